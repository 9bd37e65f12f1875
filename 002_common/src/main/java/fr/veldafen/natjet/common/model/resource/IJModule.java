/*
 * Module of a project: a container whose forms are spread over several containers, one per
 * ContainerType, with each container holding one file per form. The module also exposes its
 * package name and can rename it.
 */
package fr.veldafen.natjet.common.model.resource;

public interface IJModule extends IJResourceContainer {
	
	public enum ContainerType  {ModuleLocalizationPropertiesPackage, ModuleDocumentationPackage, ModuleUiJavaPackage, ModuleApiJavaPackage, ModuleFormFolder};
    
    public IJProject getParentProject();

    /**
     * The form name is the bare form name; the implementation derives the actual file name from it
     * for the given container.
     */
    public IJResource getModuleFormFile(String formName, ContainerType containerType);

    public IJResourceContainer getResourceContainer(ContainerType containerType);

    public String getPackageName();

    public void createForm(String formName);
    
    public boolean refactorPackageName(String newPackageName);

}
