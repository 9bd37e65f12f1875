/*
 * Per-form file resource derived from a module form like JFormElement, but its parent container is
 * not required to be a package. It therefore also fits the folder used for forms in the NatJet5
 * layout.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.natjet.common.model.resource.IJModule.ContainerType;

public class JFormResource extends JResource implements IJForm {
	
	private IJResource moduleForm = null;

	public JFormResource(IJResource moduleForm, ContainerType containerType) {
		// The module form's parent must be an IJModule, otherwise the cast fails.
		super(((IJModule)moduleForm.getParentContainer()).getResourceContainer(containerType), 
				JModule.getModuleFormFileName(moduleForm.getName(), containerType), JModule.getResourceType(containerType));
		this.moduleForm = moduleForm;
	}

	@Override
	public IJResource getModuleForm() {
		return moduleForm;
	}

}
