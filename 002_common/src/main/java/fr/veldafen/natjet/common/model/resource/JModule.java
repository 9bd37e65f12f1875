package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;

import java.util.HashMap;
import java.util.Map;

/**
 * Module resource in the project's modules folder that maps each ContainerType to a separate
 * package or folder holding one kind of per-form file. The constructor fixes the package name and
 * the NatJet5 layout flag, then builds every container. createForm asks the project's resource
 * factory to create the per-form files, and refactorPackageName rebuilds the containers whose
 * names depend on the package. The static helpers give the file type and file name that form
 * resources use in each container.
 */
public class JModule extends JResourceContainer implements IJModule{
    
	private IJProject parentProject;
    /**
     * After construction it holds an entry for every ContainerType, so getResourceContainer and
     * getModuleFormFile find a container for any non-null type.
     */
    Map<ContainerType, IJResourceContainer> resourceContainers;
    private String packageName;
    /**
     * Read once from the project configuration. When true, the form, localization and
     * documentation containers are named after the module rather than its package, and the form
     * container is a plain folder.
     */
    private boolean asNatjet5;
    
    public JModule(IJProject parentProject, String moduleName) {
    	// A null package name makes the module fall back to the application package's Java path.
    	this(parentProject, moduleName, null);
    }

    public JModule(IJProject parentProject, String moduleName, String modulePackageName) {
        // parentProject must be non-null here, since the super call already reads its modules
        // folder.
        super(parentProject.getModulesFolder(), moduleName, ResType.ContainerModule);
        this.parentProject = parentProject;
        this.packageName = ((modulePackageName == null)?parentProject.getPackageApplication().getJavaPath():modulePackageName);
        this.asNatjet5 = parentProject.getProjectConfiguration().isModulesDirAsNatJet5();
        // Must run after the fields above are set, because buildModulePackageName reads asNatjet5,
        // the package name and parentProject through getParentProject.
        createContainers();
    }
    
    @Override
    public IJProject getParentProject() {
        return parentProject;
    }
    
    @Override
    public String getPackageName() {
        return packageName;
    }
    
    @Override
    public IJResourceContainer getResourceContainer(ContainerType containerType) {
        return resourceContainers.get(containerType);
    }

    @Override
	public void createForm(String formName) {
    	// Does nothing if this module already contains a resource with that name. Otherwise the
    	// factory creates the XML, UI Java, abstract API Java and properties files; no
    	// documentation file is created.
    	if (!containsResource(formName)) {
			IJResource moduleFormResource = new JResource(this, formName, ResType.ModuleForm);
			parentProject.getResourceFactory().createFormResource(parentProject, moduleFormResource, ContainerType.ModuleFormFolder);
			parentProject.getResourceFactory().createFormResource(parentProject, moduleFormResource, ContainerType.ModuleUiJavaPackage);
			parentProject.getResourceFactory().createFormResource(parentProject, moduleFormResource, ContainerType.ModuleApiJavaPackage);
			parentProject.getResourceFactory().createFormResource(parentProject, moduleFormResource, ContainerType.ModuleLocalizationPropertiesPackage);
		}
	}
    
    /**
     * Gives the file type of the per-form file in each container; for example the API package
     * holds FileJava files. A null argument throws NullPointerException from the switch.
     */
    public static ResType getResourceType(ContainerType containerType) {
    	switch (containerType) {
			case ModuleFormFolder : 
				return ResType.FileXml;
			case ModuleUiJavaPackage :
				return ResType.FileJava;
			case ModuleApiJavaPackage :
				return ResType.FileJava;
			case ModuleLocalizationPropertiesPackage : 
				return ResType.FileProperties;
			case ModuleDocumentationPackage : 
				return ResType.FileImageUnknownFormat;
		}
		return null;
	}
    
    /**
     * Only the API package changes the name: form "Order" becomes "AbstractOrder" there and stays
     * "Order" in every other container.
     */
    public static String getModuleFormFileName(String formKey, ContainerType containerType) {
    	switch (containerType) {
			case ModuleFormFolder : 
				return formKey;
			case ModuleUiJavaPackage :
				return formKey;
			case ModuleApiJavaPackage :
				return "Abstract" + formKey;
			case ModuleLocalizationPropertiesPackage : 
				return formKey;
			case ModuleDocumentationPackage : 
				return formKey;
		}
		return null;
	}
    
	@Override
	public IJResource getModuleFormFile(String formName, ContainerType containerType) {
		// Pass the bare form name even for the API package, because the "Abstract" prefix is added
		// here.
		String fileName = getModuleFormFileName(formName, containerType);
		return resourceContainers.get(containerType).getResource(fileName);
	}
    
    /**
     * UI Java goes under the source Java folder, API Java under the generated Java folder, and
     * localization and documentation under the resource source folder. Forms go in the modules
     * folder: as a folder named after the module in the NatJet5 layout, otherwise as a package
     * named like the UI package.
     */
    private void createContainers() {
        resourceContainers = new HashMap<ContainerType, IJResourceContainer>();
        resourceContainers.put(ContainerType.ModuleUiJavaPackage,
                new JPackage(getParentProject().getSrcJavaFolder(), 
                		buildModulePackageName(getName(), packageName, ContainerType.ModuleUiJavaPackage)));
        resourceContainers.put(ContainerType.ModuleApiJavaPackage,
                new JPackage(getParentProject().getGenJavaFolder(), 
                		buildModulePackageName(getName(), packageName, ContainerType.ModuleApiJavaPackage)));
        resourceContainers.put(ContainerType.ModuleLocalizationPropertiesPackage,
                new JPackage(getParentProject().getSrcResFolder(), 
                		buildModulePackageName(getName(), packageName, ContainerType.ModuleLocalizationPropertiesPackage)));
        resourceContainers.put(ContainerType.ModuleDocumentationPackage,
                new JPackage(getParentProject().getSrcResFolder(), 
                		buildModulePackageName(getName(), packageName, ContainerType.ModuleDocumentationPackage)));
        if (asNatjet5) {
            resourceContainers.put(ContainerType.ModuleFormFolder,
                    new JFolder(getParentProject().getModulesFolder(), 
                    		buildModulePackageName(getName(), packageName, ContainerType.ModuleFormFolder)));
        } else {
            resourceContainers.put(ContainerType.ModuleFormFolder,
                    new JPackage(getParentProject().getModulesFolder(), 
                    		buildModulePackageName(getName(), packageName, ContainerType.ModuleFormFolder)));
        }
    }

	@Override
	public boolean refactorPackageName(String newPackageName) {
		// The field is updated, but the containers below are named from the parameter, which holds
		// the same value.
		this.packageName = newPackageName;
		// The four package-derived containers are replaced by new ones built from the new name;
		// the remove calls are followed by put for the same keys.
		resourceContainers.remove(ContainerType.ModuleUiJavaPackage) ;
		resourceContainers.remove(ContainerType.ModuleApiJavaPackage) ;
		resourceContainers.remove(ContainerType.ModuleLocalizationPropertiesPackage) ;
		resourceContainers.remove(ContainerType.ModuleDocumentationPackage) ;
		resourceContainers.put(ContainerType.ModuleUiJavaPackage,
                new JPackage(getParentProject().getSrcJavaFolder(), 
                		buildModulePackageName(getName(), newPackageName, ContainerType.ModuleUiJavaPackage)));
        resourceContainers.put(ContainerType.ModuleApiJavaPackage,
                new JPackage(getParentProject().getGenJavaFolder(), 
                		buildModulePackageName(getName(), newPackageName, ContainerType.ModuleApiJavaPackage)));
        resourceContainers.put(ContainerType.ModuleLocalizationPropertiesPackage,
                new JPackage(getParentProject().getSrcResFolder(), 
                		buildModulePackageName(getName(), newPackageName, ContainerType.ModuleLocalizationPropertiesPackage)));
        resourceContainers.put(ContainerType.ModuleDocumentationPackage,
                new JPackage(getParentProject().getSrcResFolder(), 
                		buildModulePackageName(getName(), newPackageName, ContainerType.ModuleDocumentationPackage)));
		// In the NatJet5 layout the form folder is named after the module, so a package rename
		// leaves it unchanged and it is kept as is.
		if (!asNatjet5) {
			resourceContainers.remove(ContainerType.ModuleFormFolder) ;
	        resourceContainers.put(ContainerType.ModuleFormFolder,
	                new JPackage(getParentProject().getModulesFolder(), 
	                		buildModulePackageName(getName(), newPackageName, ContainerType.ModuleFormFolder)));
		}
		// Always reports success.
		return true;
	}

	@Override
	public boolean refactorParentContainer(IJResourceContainer parentResourceContainer) {
		// Modules stay in the project's modules folder, so a move is always refused.
		return false;
	}

    /**
     * The packageName parameter shadows the field, so callers choose which name to build from.
     * Example with package "com.x", module "sales" and abstract package name "gen": UI is "com.x",
     * API is "com.x.gen", and forms are "com.x", or "sales" in the NatJet5 layout. The resource
     * factory derives the localization and documentation names from the same choice of "com.x" or
     * "sales".
     */
    private String buildModulePackageName(String moduleName, String packageName, ContainerType packageTypeName) {
        switch (packageTypeName) {
            case ModuleApiJavaPackage:
                return buildModulePackageName(moduleName, packageName, ContainerType.ModuleUiJavaPackage) + "." + 
                		getParentProject().getProjectConfiguration().getAbstractPackageName();
            case ModuleDocumentationPackage:
                return getParentProject().getResourceFactory().buildModuleDocumentationPackageName(getParentProject(), 
                		((asNatjet5) ? moduleName : packageName));
            case ModuleFormFolder:
                return (asNatjet5) ? moduleName : packageName;
            case ModuleUiJavaPackage:
                return packageName;
            case ModuleLocalizationPropertiesPackage:
                return getParentProject().getResourceFactory().buildModuleLocalizationPackageName(getParentProject(), 
                		((asNatjet5) ? moduleName : packageName));
        }
        return null;
    }
    
}
