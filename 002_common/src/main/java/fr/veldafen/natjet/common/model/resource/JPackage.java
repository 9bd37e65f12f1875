/*
 * Package container in a folder whose Java path is just its own dotted name. A JElement inside a
 * package "a.b" therefore gets a path such as "a.b.Foo".
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;

public class JPackage extends JResourceContainer implements IJPackage {

	public JPackage(IJFolder parent, String name) {
		super(parent, name, ResType.ContainerPackage);
	}
	
	@Override
	public String getJavaPath() {
		return this.getName();
	}
	
	public static boolean isPackageNameValid(String packageName) {
        assert packageName != null;

        // Requires dot-separated segments of letters and underscores, each starting with a letter,
        // so "fr.app_x" passes while digits or an empty string fail.
        return packageName.matches("(([a-zA-Z][a-zA-Z_]*)(\\.[a-zA-Z][a-zA-Z_]*)*)");
    }

}
