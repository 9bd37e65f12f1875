/*
 * Java-file form resource derived from a module form. Its parent must be the module's container
 * for the given type, cast to IJPackage, and its name and file type come from JModule's static
 * helpers.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.natjet.common.model.resource.IJModule.ContainerType;

public class JFormElement extends JElement implements IJForm {
	
	private IJResource moduleForm = null;

	/**
	 * For the API package, form "Foo" becomes "AbstractFoo". A module form whose parent is not an
	 * IJModule, or a container that is not a package, raises ClassCastException.
	 */
	public JFormElement(IJResource moduleForm, ContainerType containerType) {
		super((IJPackage) ((IJModule)moduleForm.getParentContainer()).getResourceContainer(containerType), 
				JModule.getModuleFormFileName(moduleForm.getName(), containerType), JModule.getResourceType(containerType));
		this.moduleForm = moduleForm;
	}

	@Override
	public IJResource getModuleForm() {
		return moduleForm;
	}

}
