package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.model.DTPropertyLinker;
import fr.veldafen.natjet.common.model.component.MTRootComponent;

import java.io.Closeable;
import java.util.Collection;

/**
 * Root of the resource tree; Closeable, so it can be used in try-with-resources.
 */
@NsCopyright
public interface IJProject extends IJResourceContainer, Closeable {

	/**
	 * Default package roots; constants ending in V5 hold the NatJet5 values.
	 */
	static public final String DEFAULT_PACKAGE_ROOT_V5 = "fr.veldafen.natjet.app";
	static public final String DEFAULT_PACKAGE_ROOT = "fr.veldafen.natjet";
	static public final String DEFAULT_PACKAGE_RESOURCE_V5 = "fr.veldafen.resource";

	/**
	 * Folder names relative to the project.
	 */
	static public final String DEFAULT_SOURCE_JAVA_DIR_V5 = "src";
	static public final String DEFAULT_MODULES_DIR_V5 = "resources";
	static public final String DEFAULT_WEBCONTENT_DIR = "WebContent";
	static public final String FOLDER_SPRING_V5 = "WEB-INF";
	
	/**
	 * Fichier de properties du projet. 
	 */
	static public final String ProjectPropertiesFile = ".package";

	/**
	 * NatJet5 : Propriétés du projet : nom de l'application
	 */
	static public final String ProjectPropertyAppName = "appName";
	
	/**
	 * NatJet5 : Propriétés du projet : nom de module principal
	 */
	static public final String ProjectPropertyMainModuleNameV5 = "mainModuleName";
	
	/**
	 * Propriétés du projet : package racine des classes java du projet et des jars (initialisé seulement à la création du projet)
	 */
	static public final String ProjectPropertyRootPackageName = "packageName";

	/**
	 * Fichier de properties d'un module. 
	 */
	static public final String ModulePropertiesFile = ".package";

	/**
	 * Package name du module
	 */
	static public final String ModulePropertyPackageName = "packageName";
	
	/**
	 * Module properties file key for the module name, next to the packageName key.
	 */
	static public final String ModulePropertyModuleName = "moduleName";
	
	/**
	 * Suffixe de package par défaut de l'application et des modules
	 */
	static public final String PACKAGE_APP_SECTION = ".app";
	/**
	 * Each suffix starts with a dot so it can be appended to a package name, e.g.
	 * "fr.veldafen.natjet" + ".modules" gives "fr.veldafen.natjet.modules".
	 */
	static public final String DEFAULT_PACKAGE_MODULES_SECTION = ".modules";
	static public final String PACKAGE_LOCALISATION_SECTION = ".localization";
	static public final String PACKAGE_DOCUMENTATION_IMAGES_SECTION = ".documentation.images";

	/**
	 * Fichier ou répertoire spécifiques NatJet
	 */
	static public final String SUBFOLDER_CONF = "conf";
	/**
	 * Built with '/', the portable separator, whatever the platform, e.g. "conf/spring".
	 */
	static public final String SUBFOLDER_CONF_SPRING = SUBFOLDER_CONF + "/spring";
	static public final String SUBFOLDER_CONF_LOGS = SUBFOLDER_CONF + "/logs";
	static public final String SUBFOLDER_CONF_FLOWS = SUBFOLDER_CONF + "/flows";

	
	public DTPropertyLinker getPropertyLinker();
	public JResourceFactory getResourceFactory();
	
	/**
	 * JModule uses the Java path of this package as a module's package name when none is given.
	 */
	public IJPackage getPackageApplication();
	
    /**
     * JModule puts UI form classes in the src Java folder, Abstract API classes in the generated
     * Java folder, and localization and documentation packages in the resource folder.
     */
    public IJFolder getSrcJavaFolder();
    
    public IJFolder getGenJavaFolder();
    
    public IJFolder getSrcResFolder();
    
    /**
     * Parent of every module and of each module's form folder.
     */
    public IJFolder getModulesFolder();
    
    public IJFolder getWebContentFolder();
    
    public IJJarsContainer getJarContainer();
    
    public IJSubProjectsContainer getSubProjectContainer();
    
    public ProjectConfiguration getProjectConfiguration();
    
	/**
	 * Stores arbitrary data under a property path; getProjectData reads it back by the same path.
	 */
	public void setProjectData(String propertyPathName, Object data);

	public Object getProjectData(String propertyPathName);

    public String getApplicationName();
    
    public String getDefaultModuleName();
    
    public Collection<String> getModulesName();
    
    public Collection<IJModule> getModules();
    
    public IJModule getModule(String moduleName);
    
    public void addModule(IJModule module);
    
    public String getDefaultModulePkgName(String moduleName);
    
    /**
     * Loads the root component of a form; problems with the form file are raised as JException.
     */
    public MTRootComponent loadForm(String moduleName, String formName) throws JException;
    
    public MTRootComponent loadForm(String moduleName, String formName, boolean withLibs) throws JException;
    
    public boolean saveForm(String moduleName, String formName, MTRootComponent root) throws JException;
    
    public boolean regenerateForm(String moduleName, String formName, MTRootComponent root) throws JException;
}
