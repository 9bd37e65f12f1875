/*
 * Java-file resource placed in a package, typed FileJava when no type is given. Its Java path is
 * built from the parent package's path, and it can only be moved into a package.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;

public class JElement extends JResource implements IJElement {

	public JElement(IJPackage parentPackage, String name, ResType type) {
		super(parentPackage, name, type);
	}
	
	public JElement(IJPackage parentPackage, String name) {
		this(parentPackage, name, ResType.FileJava);
	}
	
	public JElement(String name, ResType type) {
		this(null, name, type);
	}
	
	public JElement(String name) {
		this(null, name, ResType.FileJava);
	}
	
	@Override
	public IJPackage getParentContainer() {
		return (IJPackage) super.getParentContainer();
	}
	
	@Override
	public String getJavaPath() {
		// Example: a parent package path "a.b" and name "Foo" give "a.b.Foo". With no parent, or a
		// parent whose Java path is empty, the result is just "Foo" with no leading dot.
		StringBuilder jPath = new StringBuilder();
		if (getParentContainer() != null && !"".equals(getParentContainer().getJavaPath())) {
			jPath.append(getParentContainer().getJavaPath()).append(".");
		}
		jPath.append(this.getName());
		return jPath.toString();
	}

	@Override
	public boolean refactorParentContainer(IJResourceContainer parentResourceContainer) {
		// Any container that is not a package is refused with false and the current parent is
		// kept.
		if (parentResourceContainer instanceof IJPackage) {
			return super.refactorParentContainer(parentResourceContainer);
		}
		return false;
	}
	
}
