/*
 * Per-form file resource that links back to the module-level form it was derived from.
 */
package fr.veldafen.natjet.common.model.resource;

public interface IJForm extends IJResource {
	
	public IJResource getModuleForm();

}
