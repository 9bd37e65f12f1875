/*
 * Builds the in-memory model of a UI project from its directory layout and keeps the two in step.
 * The constructor fills missing layout settings with defaults, reads the project properties file,
 * creates the source, resource, web, modules and generated folders through the resource factory,
 * and then registers modules and their XML forms. loadForm reads a form XML into a component tree,
 * falling back to sub-projects and jars for templates and resolving parent templates recursively.
 * saveForm writes the tree back as XML, and regenerateForm then writes the Java classes and the
 * localization properties. Two layouts exist, chosen by whether the modules directory was
 * defaulted (NatJet 5 mode) or configured.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.generator.AbstractFormGenerator;
import fr.veldafen.natjet.common.generator.FormGenerator;
import fr.veldafen.natjet.common.generator.GeneratorConstants;
import fr.veldafen.natjet.common.generator.LocalizationPropertiesGenerator;
import fr.veldafen.natjet.common.generator.NatJetDOMFormGenerator;
import fr.veldafen.natjet.common.model.DTPropertyLinker;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.parser.NatjetSaxContentHandler;
import fr.veldafen.natjet.common.utils.JarUtils;
import fr.veldafen.natjet.common.utils.NsModelException;
import fr.veldafen.natjet.common.utils.UtilsModel;
import fr.veldafen.natjet.common.writer.TextWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Cette classe definit la structure d'un projet de l'application UI. C'est
 * un objet qui realise la liaison entre la structure fichier du projet et
 * son pendant memoire pour l'edition a l'aide du format XML des modules de l'application
 */
@NsCopyright
public class JProject extends JResourceContainer implements IJProject {

	
	// Donnees attachees a ce projet
	private Map<String, Object> datas = new HashMap<String, Object>();
	
    // Les modules de l'application
    private Map<String, IJModule> modules;

    // Permet d'acceder aux caracteristiques definissant la structure du projet
    ProjectConfiguration projectConfiguration;

    // Permettant de creer les entites de tout le projet (Fichier,Dossier, Package, Module,...)
    JResourceFactory resourceFactory;

    // Permet de recuperer le linker associe a un projet.
    DTPropertyLinker propLinker;

    // Le package root de l'application
    IJPackage packageApplication;

    // Le path vers le dossier qui est utilise comme root du projet
   String rootProjDir;

    // L'objet representant le dossier qui contient les fichiers java
    IJFolder srcJavaFolder;

    // L'objet representant le dossier qui contient les fichiers de resources
    IJFolder srcResFolder;

    // L'objet representant le dossier qui contient les fichiers generees
    IJFolder genJavaFolder;

    // Le dossier contenant les modules
    IJFolder modulesFolder;

    // La valeur lue dans le fichier .package
    String appName;
    
    // Le packageRoot du projet
    String pkgRoot;
    
    // Le nom du module par defaut en mode NatJet 5
    String defaultModuleNameV5;
    
    // Le nom du package du module par defaut en mode NatJet 5
    String defaultModulePkgNameV5;


    // Le dossier WebContent
    IJFolder webContentFolder;

    // Le container qui contient les jar utilises par ce projet
    IJJarsContainer jarContainer;

    // Le container qui contient les sous-projets utilises par ce projet
    IJSubProjectsContainer subProjectContainer;

    /**
     * False by default and set one way only by setV6Compatibility; it is read only when a form is
     * written back as XML, so it must be set before saveForm to affect the output.
     */
    private boolean v6Compatibility = false;

    /**
     * Constructeur de la creation du projet
     *
     * @param rootDir         Le parentPath du projet
     * @param projName        Le nom du projet
     * @param configuration   La classe qui contient les valeurs definissant la structure du projet
     * @param resourceFactory L'usine pour creer les entites
     * @param propLinker      Le linker de proprietes associe au projet
     */
    public JProject(String rootDir, String projName, ProjectConfiguration configuration, JResourceFactory resourceFactory, DTPropertyLinker propLinker) {
        // The project is the root of the resource tree, so it has no parent container.
        super(null, projName, JResourceConstants.ResType.ProjectTree);
        this.resourceFactory = resourceFactory;
        this.projectConfiguration = configuration;
        this.propLinker = propLinker;
        // With no parent directory the project name alone is the root path; otherwise they are
        // joined, for example "/ws" and "demo" give "/ws/demo".
        this.rootProjDir = rootDir == null ? projName : new StringBuilder(rootDir).append('/').append(projName).toString();

        //Fill all missing parameter with default value
        if (configuration.getWebContentDir() == null)
        	configuration.setWebContentDir(DEFAULT_WEBCONTENT_DIR);
        
        // A missing modules directory both gets a default under the web content directory and
        // switches the project to NatJet 5 mode, which later decides how modules are found and
        // named.
        if (configuration.getModulesDir() == null) {
        	// The web content directory is filled in just above, so it is never null when used
        	// here.
        	configuration.setModulesDir(new StringBuilder(configuration.getWebContentDir()).append('/').append(DEFAULT_MODULES_DIR_V5).toString());
        	configuration.setModulesDirAsNatJet5(true);
        }
        // The source directory must be filled before the resource and generated directories,
        // because both of those default to it.
        if (configuration.getSrcJavaDir() == null) {
        	configuration.setSrcJavaDir(DEFAULT_SOURCE_JAVA_DIR_V5);
        	configuration.setSrcJavaDirAsNatJet5(true);
        }
        if (configuration.getResourcesDir() == null) {
        	configuration.setResourcesDir(configuration.getSrcJavaDir());
        	configuration.setResourcesDirAsNatJet5(true);
        }
        if (configuration.getGenJavaDir() == null) {
        	configuration.setGenJavaDir(configuration.getSrcJavaDir());
        	configuration.setGenJavaDirAsNatJet5(true);
        }

        // The properties file lives in the modules directory, so that directory has to be resolved
        // first; for example root "/ws/demo" and modules dir "WebContent/m" give
        // "/ws/demo/WebContent/m/" followed by the file name.
        StringBuilder projectPropertiesFile = new StringBuilder(rootProjDir).append('/')
                .append(configuration.getModulesDir()).append('/')
                .append(ProjectPropertiesFile);
        
        Properties projectProperties = UtilsModel.loadProperties(this, projectPropertiesFile.toString());

        
        appName = projectProperties.getProperty(ProjectPropertyAppName);

        // The root package is required; without it construction fails, while a missing application
        // name only falls back to the project name.
        pkgRoot = projectProperties.getProperty(ProjectPropertyRootPackageName);
        if (pkgRoot == null)
            throw new NsModelException("Invalid " + projectPropertiesFile.toString() + " file");
        // Slash-separated values become Java package names, for example "com/acme/app" becomes
        // "com.acme.app".
        pkgRoot = pkgRoot.replace('/', '.');

        if (appName == null)
            appName = projName;

        srcJavaFolder = resourceFactory.createFolder(this, null, configuration.getSrcJavaDir());
        srcResFolder = resourceFactory.createFolder(this, null, configuration.getResourcesDir());
        webContentFolder = resourceFactory.createFolder(this, null, configuration.getWebContentDir());

        subProjectContainer = new JSubProjectsContainer(this);
        jarContainer = new JJarsContainer(this);
        // The factory fills the sub-project and jar containers; loadForm later searches them for
        // templates it cannot find locally.
        resourceFactory.fillExternalContainer(this, subProjectContainer, jarContainer);

        // The modules folder must exist before loadModulePkgName runs, since that method builds
        // its properties path from this folder's full path.
        modulesFolder = resourceFactory.createFolder(this, null, configuration.getModulesDir());
        genJavaFolder = resourceFactory.createFolder(this, null, configuration.getGenJavaDir());

        packageApplication = resourceFactory.createPackage(this, srcJavaFolder, pkgRoot);

        // In NatJet 5 mode the application class and its Context class sit directly in the root
        // package; otherwise they go in a sub-package of it.
        if (configuration.isSrcJavaDirAsNatJet5()) {
            resourceFactory.createElement(this, packageApplication, appName, JResourceConstants.ResType.FileJava);
            resourceFactory.createElement(this, packageApplication, new StringBuilder(appName).append("Context").toString(), JResourceConstants.ResType.FileJava);
        } else {
            IJPackage packageApplicationApp = resourceFactory.createPackage(this, srcJavaFolder, pkgRoot + PACKAGE_APP_SECTION);
            resourceFactory.createElement(this, packageApplicationApp, appName, JResourceConstants.ResType.FileJava);
            resourceFactory.createElement(this, packageApplicationApp, new StringBuilder(appName).append("Context").toString(), JResourceConstants.ResType.FileJava);
        }

        modules = new HashMap<String, IJModule>();
        
        // Only NatJet 5 mode has a default module; its name comes from the project properties,
        // falling back to the application name.
        if (configuration.isModulesDirAsNatJet5()) {
            // On cree un module par defaut
        	defaultModuleNameV5 = projectProperties.getProperty(ProjectPropertyMainModuleNameV5);
        	if (defaultModuleNameV5 == null)
        		defaultModuleNameV5 = appName;
        	// The default module is loaded as a root module with fallback enabled, so a missing or
        	// empty package property yields pkgRoot plus ".ui".
        	defaultModulePkgNameV5 = loadModulePkgName(defaultModuleNameV5, true, true);
            IJModule defaultModule = resourceFactory.createModule(this, getDefaultModuleName(), defaultModulePkgNameV5);
            // The default module is registered before loadModules runs, and loadModules skips its
            // name so that this entry is not replaced.
            addModule(defaultModule);
        }

        // Modules must be registered before loadForms, which only scans modules already in the
        // map.
        loadModules();
        loadForms();
    }

    /**
     * Reads the package name from the module's properties file under the modules folder and turns
     * slashes into dots. A missing value is returned as null unless defaultIfNull is set. An empty
     * value always falls back to a default built from the root package.
     */
    private String loadModulePkgName(String moduleName, boolean rootModule, boolean defaultIfNull) {
    	StringBuilder defaultModulePropertiesFile = new StringBuilder(modulesFolder.getFullPath()).append('/')
                .append(moduleName).append('/')
                .append(ModulePropertiesFile);

    	Properties properties = UtilsModel.loadProperties(this, defaultModulePropertiesFile.toString());
    	
    	String modulePkgName = properties.getProperty(ModulePropertyPackageName);
    	modulePkgName = modulePkgName == null ? null : modulePkgName.replace('/', '.');

        // Example with pkgRoot "com.acme": a root module gets "com.acme.ui"; a non-root module
        // gets "com.acme.ui.", then the converted module name, then ".ui".
        if ((modulePkgName == null && defaultIfNull) || "".equals(modulePkgName)) {
        	modulePkgName = pkgRoot;
        	if (!rootModule)
        		modulePkgName = modulePkgName  + ".ui." + UtilsModel.camelCase2package(moduleName);
            modulePkgName = modulePkgName  + ".ui";
        }
        
        return modulePkgName;
    }

    /**
     * Fills the module map from the modules folder. NatJet 5 mode lists the folder's entries and
     * derives package names from properties. The other mode treats each matching subdirectory path
     * as both module name and package name.
     */
    private void loadModules() {
        if (projectConfiguration.isModulesDirAsNatJet5()) {
            List<String> listModules = getResourceFactory().listResources(this, modulesFolder, null);
            // Directories returned for the XML file pattern let an entry with no package property
            // still become a module, using the default package name.
            List<String> listSecondary= getResourceFactory().listDirectories(this, modulesFolder, ".+\\.xml");
            for (String moduleName : listModules) {
                // The default module, already registered by the constructor, and the project
                // properties file are both skipped, since neither is a secondary module.
                if (!moduleName.equals(defaultModuleNameV5) && !moduleName.equals(ProjectPropertiesFile)) {
                	String pkgName = loadModulePkgName(moduleName, false,false);
                	if (pkgName == null) {
                		if (listSecondary.contains(moduleName))
                			pkgName = loadModulePkgName(moduleName, false, true);
                	}
                	// Entries with no package name are ignored, so plain files or directories
                	// without properties or XML forms do not become modules.
                	if (pkgName != null)
                		modules.put( moduleName, getResourceFactory().createModule(this, moduleName, pkgName));
                }
            }
        } else {
            // Directories holding a module properties file are merged with directories holding XML
            // files, and duplicates are skipped so each module is created once.
            List<String> listDirectories = getResourceFactory().listDirectories(this, modulesFolder, ModulePropertiesFile);
            List<String> listSecondary= getResourceFactory().listDirectories(this, modulesFolder, ".+\\.xml");
            
            for (String secondary : listSecondary) {
            	if (!listDirectories.contains(secondary))
            		listDirectories.add(secondary);
            }
            	
            for (String dirPath : listDirectories) {
                // The directory path becomes a dotted name, for example "admin/users" becomes
                // "admin.users", which is used as both the module name and its package.
                String moduleName = dirPath.replace('/', '.');
                modules.put(moduleName, getResourceFactory().createModule(this, moduleName, moduleName));
            }
        }
    }


    /**
     * Registers one form per XML file in each module. The first ".xml" is cut from the file name,
     * so "Login.xml" becomes form "Login".
     */
    private void loadForms() {
    	for (IJModule module : modules.values()) {
            List<String> listForms = getResourceFactory().listResources(this, module, ".*\\.xml");
            for (String form : listForms) {
                String formName = form.replaceFirst("\\.xml", "");
                module.createForm( formName);
            }
        }
    }

    /**
     * Retourne le linker de proprietes du projet
     */
    @Override
    public DTPropertyLinker getPropertyLinker() {
        return propLinker;
    }

    /**
     * Retourne l'usine qui permet de creer les entites un projet
     */
    @Override
    public JResourceFactory getResourceFactory() {
        return resourceFactory;
    }

    /**
     * Returns the configuration as completed by the constructor, with every directory filled in
     * and the NatJet 5 flags set for the defaulted ones.
     */
    @Override
    public ProjectConfiguration getProjectConfiguration() {
        return projectConfiguration;
    }

    /**
     * Retourne le dossier contenant les sources java
     */
    @Override
    public IJFolder getSrcJavaFolder() {
        return srcJavaFolder;
    }
    
    /**
     * Retourne le dossier contenant les sources java generees.
     */
    @Override
    public IJFolder getGenJavaFolder() {
        return genJavaFolder;
    }

    /**
     * Retourne le dossier contenants toutes les resources
     */
    @Override
    public IJFolder getSrcResFolder() {
        return srcResFolder;
    }

    /**
     * Retourne le dossier contenant tous les modules
     */
    @Override
    public IJFolder getModulesFolder() {
        return modulesFolder;
    }

    /**
     * Retourne le nom par defaut du module (en mode V5)
     */
    @Override
    public String getDefaultModuleName() {
        // Null outside NatJet 5 mode, where no default module is created.
        return defaultModuleNameV5;
    }
    
    /**
     * Retourne le nom de l'application definie dans le fichier ".package"
     */
    @Override
    public String getApplicationName() {
        return appName;
    }

    /**
     * Retourne le nom de package par defaut du module fourni
     */
    @Override
    public String getDefaultModulePkgName(String moduleName) {
        // In NatJet 5 mode the default module keeps its stored package, and any other module nests
        // under it as that package, a dot, the converted module name and ".ui". Otherwise the
        // package is built from the application package's Java path.
        if (projectConfiguration.isModulesDirAsNatJet5()) {
        	if (moduleName.equals(getDefaultModuleName()))
        		return defaultModulePkgNameV5;

        	return defaultModulePkgNameV5 + "." + UtilsModel.camelCase2package(moduleName) + ".ui";
        } else {
            return getPackageApplication().getJavaPath() + DEFAULT_PACKAGE_MODULES_SECTION + "." + UtilsModel.camelCase2package(moduleName);
        }
    }

    /**
     * Retourne le dossier WebContent
     */
    @Override
    public IJFolder getWebContentFolder() {
        return webContentFolder;
    }

    /**
     * Retourne le jar container de ce projet
     */
    @Override
    public IJJarsContainer getJarContainer() {
        return jarContainer;
    }

    /**
     * Retourne le container de sous-projet
     */
    @Override
    public IJSubProjectsContainer getSubProjectContainer() {
        return subProjectContainer;
    }

    /**
     * Retourne la liste des nom des modules
     */
    @Override
    public Collection<String> getModulesName() {
        // The key set is a live view of the module map, so later calls to addModule or close
        // change what the caller sees.
        return modules.keySet();
    }

    /**
     * Retourne la liste des modules
     */
    @Override
    public Collection<IJModule> getModules() {
        return modules.values();
    }

    /**
     * Ajoute un nouveau module
     */
    @Override
    public void addModule(IJModule module) {
        // A module with a name already present replaces the earlier one.
        modules.put(module.getName(), module);
    }

    /**
     * Retourne le module dont le nom est fourni
     *
     * @param moduleName Le nom du module
     */
    @Override
    public IJModule getModule(String moduleName) {
        return modules.get(moduleName);
    }

    /**
     * Retourne le package root
     */
    @Override
    public IJPackage getPackageApplication() {
        return packageApplication;
    }

    /**
     * Replacing the root package changes the result of getDefaultModulePkgName outside NatJet 5
     * mode, which reads this package's Java path.
     */
    public void setPackageApplication(IJPackage packageRoot) {
        this.packageApplication = packageRoot;
    }

    /**
     * Retourne le path relatif lie au project
     */
    @Override
    public String getProjectRelativPath() {
        // The project is the root of all relative paths, so its own relative path is empty.
        return "";
    }

    /**
     * Retourne le path complet
     */
    @Override
    public String getFullPath() {
        return rootProjDir == null ? "" : rootProjDir;
    }

    /**
     * Charge un arbre de composants a l'aide du nom du module et le nom du fichier XML sans l'extension .xml
     *
     * @param moduleName Le nom du module
     * @param formName    Le nom du fichier XML
     * @throws JException
     */
    @Override
    public MTRootComponent loadForm(String moduleName, String formName) throws JException {
    	// A plain load does not search sub-projects or jars, so it returns null when the form is
    	// absent from the local module.
    	return loadForm(moduleName, formName, false);
    }
    
    /**
     * Returns null when no source is found. Otherwise it parses the XML and attaches any parent
     * template, loading it recursively, so a chain of templates resolves one level per call.
     */
    @Override
    public MTRootComponent loadForm(String moduleName, String formName, boolean asModel) throws JException {
        InputStream is = null;
        IJModule module = getModule(moduleName);
        String resourcePath = null;
        JarUtils.ProjectJarEntry projectJarEntry = null;
        MTRootComponent root = null;

        try {
        	// The local module file is tried first; resourcePath is set only for this source, so
        	// errors on forms read from jars carry a null path.
        	if (module != null && module.containsResource(formName))
        	{
	            IJResource fileXML = module.getModuleFormFile( formName, IJModule.ContainerType.ModuleFormFolder) ;
	            if (fileXML != null) {
	            	if(getResourceFactory().isResourceExist(this, fileXML))
	                {
	                	resourcePath = fileXML.getFullPath();
	                	is = getResourceFactory().openInputStream(this, fileXML);
	                }
	            }
        	}

            // Cherche dans les sous-projets puis dans les jars
            if (is == null && asModel) {
				// Sub-projects are asked in order with asModel set, so they may in turn search
				// their own sub-projects and jars; the first tree found is returned at once.
				for (IJProject subProject : getSubProjectContainer().getProjects()) {
					root = subProject.loadForm(moduleName, formName, true);
					if (root != null) return root;
				}
            	
        		projectJarEntry =  JarUtils.openJarEntry(this, moduleName, formName, JResourceConstants.ResType.FileXml);
            	if (projectJarEntry != null) {
            		is = JarUtils.openJarInputStreamEntry(projectJarEntry);
            		// A jar entry that yields no stream is closed here and cleared, so the finally
            		// block does not close it a second time.
            		if (is == null) {
            			JarUtils.closeJarEntry(this, projectJarEntry);
            			projectJarEntry = null;
            		}
            	}
            }

            if (is == null) return null;

            // The parser closes its reader, which also closes this stream; the close in the
            // finally block below then covers the paths that return before parsing.
            root = parseXMLStream2MT(is, resourcePath);
        } finally {
            // The input stream, and the jar it was read from, are closed here on every path. A
            // failure on close is ignored so it cannot hide the parse result.
            if (is != null) try {
                is.close();
            } catch (IOException e) {}
            if (projectJarEntry != null) {
            	JarUtils.closeJarEntry(this, projectJarEntry);
            }
        }
        
        if (root == null) return null;
        
        // A parent model value has the form "module.form", split at the last dot, for example
        // "common.BaseForm" gives module "common" and form "BaseForm".
        String parent = (String)root.getValue(MTRootComponent.PARENTMODEL_PROPERTY);
        
        // Cherche dans les modeles
        if (parent != null && parent.lastIndexOf(".") != -1 ) {
        	String templateModuleName = parent.substring(0, parent.lastIndexOf("."));
        	String templateFormName = parent.substring(parent.lastIndexOf(".") + 1);
        	// The Java parent value is set to the same module and form pair, so both parent
        	// properties agree after loading.
        	root.setValue(MTRootComponent.PARENTJAVA_PROPERTY, templateModuleName + "." + templateFormName);
        	// The parent is loaded as a model, so it may come from a sub-project or a jar; if none
        	// is found, loading fails rather than returning a tree without its template.
        	MTRootComponent templateParent = loadForm(templateModuleName, templateFormName, true);
        	if (templateParent == null)
        		throw new JException(resourcePath, "Unable to load parent template " + parent);
        	root.setTemplateParent(templateParent);
        }
        
        // When only the Java parent is given, as "package.Form", the module is found by matching
        // its package name; an unmatched package leaves the module name empty.
        if (parent == null) {
	        parent = (String)root.getValue(MTRootComponent.PARENTJAVA_PROPERTY);
	        
	        if (parent != null && parent.lastIndexOf(".") != -1 ) {
	        	String templateModulePackage = parent.substring(0, parent.lastIndexOf("."));
	        	String templateFormName = parent.substring(parent.lastIndexOf(".") +1);
	        	String templateModuleName = "";
	        	for (IJModule templateModule : getModules()) {
	        		if (templateModule.getPackageName().equals(templateModulePackage)) {
	        			templateModuleName = templateModule.getName();
	        			break;
	        		}
	        	}
	        	// A form naming itself as its parent is returned as is, which stops the recursion
	        	// from looping on itself.
	        	if (moduleName.equals(templateModuleName) && formName.equals(templateFormName))
		        	return root;	
	        	root.setValue(MTRootComponent.PARENTMODEL_PROPERTY, templateModuleName + "." + templateFormName);
	        	// Unlike the branch above, this parent is loaded without the model flag, so only
	        	// local modules are searched.
	        	MTRootComponent templateParent = loadForm(templateModuleName, templateFormName);
	        	if (templateParent == null)
	        		throw new JException(resourcePath, "Unable to load parent template " + parent);
	        	root.setTemplateParent(templateParent);
	        }
        }

        return root;
    }

    /**
     * The caller owns the returned writer and must close it, which the callers do with
     * try-with-resources. UTF-8 is a charset every Java platform supports, so the encoding
     * exception is only wrapped for the compiler.
     */
    private TextWriter getTextWriter(IJResource file) throws JException {
        try {
        	OutputStream outputStream = getResourceFactory().openOutputStream(this, file);
			OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
			return new TextWriter(writer);
		} catch (UnsupportedEncodingException e) {
			throw new JException(file, e);
		}
    }

    /**
     * Writes the XML first and regenerates the Java code only if that step succeeds, because the
     * && stops at the first false.
     */
    @Override
    public boolean saveForm(String moduleName, String formName, MTRootComponent form) throws JException {
        IJModule module = getModule(moduleName);
        if (module == null) return false;

        if (!module.containsResource(formName)) return false;

        IJResource resForm = module.getResource(formName);
        if (resForm == null) return false;

        boolean success = true;
        success = success && generateMT2XMLStream(form, module, resForm);
        success = success && regenerateForm(moduleName, formName, form);
        
        return success;
    }
    
    
    /**
     * A null form fails, while a form that forbids generation counts as success with nothing
     * written.
     */
    @Override
    public boolean regenerateForm(String moduleName, String formName, MTRootComponent form) throws JException {
    	if (form == null) return false;
    	
    	if (!form.isGenerationAllowed()) return true;
    	
        IJModule module = getModule(moduleName);
        if (module == null) return false;

        if (!module.containsResource(formName)) return false;

        IJResource resForm = module.getResource(formName);
        if (resForm == null) return false;


        boolean success = true;
        // Three outputs are produced in order: the concrete form class, the abstract API class and
        // the localization properties; the first one that returns false stops the rest.
        success = success && generateMT2Form(form, module, resForm, propLinker);
        success = success && generateMT2AbstractForm(form, module, resForm, propLinker);
        success = success && generateMT2LocalizationProperties(form, module, resForm, propLinker);
        
        return success;
    }

    /**
     * The abstract API class is rewritten on every call, unlike the concrete class, which is
     * created only once.
     */
    private boolean generateMT2AbstractForm(MTRootComponent rootComponent, IJModule module, IJResource form, DTPropertyLinker propertyLinker) throws JException {
    	if (!rootComponent.isGenerationAllowed()) return true;
        IJResource file = module.getModuleFormFile(form.getName(), IJModule.ContainerType.ModuleApiJavaPackage);
        if (file == null) return false;

        // The API container is expected to be a package; it is created if missing so the file can
        // be written into it.
        IJPackage pkg = (IJPackage) module.getResourceContainer(IJModule.ContainerType.ModuleApiJavaPackage);
        getResourceFactory().ensurePackageExist(pkg);
        
        Map<String, Object> params = new HashMap<String, Object>();
        // The generator reads the target package and class name from this map; the class takes the
        // form's name.
        params.put(GeneratorConstants.TARGETAPIPACKAGE, pkg.getJavaPath());
        params.put(GeneratorConstants.TARGETCLASSNAME, form.getName());

        try (TextWriter textWriter = getTextWriter(file);) {
        	AbstractFormGenerator generator = new AbstractFormGenerator(textWriter, propertyLinker, params);
        	generator.visitForm(rootComponent);
		} catch (IOException e) {
			throw new JException(file, e);
		}
        return true;
    }

    private boolean generateMT2Form (MTRootComponent rootComponent, IJModule module, IJResource form, DTPropertyLinker propertyLinker) throws JException {
    	if (!rootComponent.isGenerationAllowed()) return true;

        IJResource file = module.getModuleFormFile(form.getName(), IJModule.ContainerType.ModuleUiJavaPackage);
        if (file == null) return false;

        // An existing concrete form class is left untouched and reported as success, so only the
        // first generation writes it.
        if(getResourceFactory().isResourceExist(this, file)) return true;
        
        IJPackage pkg = (IJPackage) module.getResourceContainer(IJModule.ContainerType.ModuleUiJavaPackage);
        getResourceFactory().ensurePackageExist(pkg);
        IJPackage pkgApi = (IJPackage) module.getResourceContainer(IJModule.ContainerType.ModuleApiJavaPackage);
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(GeneratorConstants.TARGETPACKAGE, pkg.getJavaPath());
        // The concrete class needs the API package as well, since it refers to the abstract class
        // generated there.
        params.put(GeneratorConstants.TARGETAPIPACKAGE, pkgApi.getJavaPath());
        params.put(GeneratorConstants.TARGETCLASSNAME, form.getName());

        try (TextWriter textWriter = getTextWriter(file);) {
        	FormGenerator generator = new FormGenerator(textWriter, propertyLinker, params);
        	generator.visitForm(rootComponent);
        }catch (IOException e) {
        	throw new JException(file, e);
        }

        return true;
    }

    private boolean generateMT2LocalizationProperties(MTRootComponent rootComponent, IJModule module, IJResource form, DTPropertyLinker propertyLinker) throws JException {
    	if (!rootComponent.isGenerationAllowed()) return true;

        // The properties file is rewritten on each regeneration, after its package has been
        // created if needed.
        IJResource file = module.getModuleFormFile(form.getName(), IJModule.ContainerType.ModuleLocalizationPropertiesPackage);
        if (file == null) return false;

        IJPackage pkg = (IJPackage) module.getResourceContainer(IJModule.ContainerType.ModuleLocalizationPropertiesPackage);
        getResourceFactory().ensurePackageExist(pkg);
        
        try (TextWriter textWriter = getTextWriter(file);) {
        	LocalizationPropertiesGenerator generator = new LocalizationPropertiesGenerator(textWriter, propertyLinker);
        	generator.visitForm(rootComponent);
        }catch (IOException e) {
        	throw new JException(file, e);
        }

        return true;
    }

    /**
     * Rebuilds the form file from the tree as a DOM document and serializes it with indentation, a
     * standalone declaration and UTF-8 encoding.
     */
    private boolean generateMT2XMLStream(MTRootComponent rootComponent, IJModule module, IJResource form ) throws JException {
    	if (!rootComponent.isGenerationAllowed()) return true;

        IJResource file = module.getModuleFormFile(form.getName(), IJModule.ContainerType.ModuleFormFolder);
        if (file == null) return false;

        // The compatibility flag is fixed when the generator is created, so it must be set before
        // this call.
        NatJetDOMFormGenerator generator = new NatJetDOMFormGenerator(v6Compatibility);

        try (TextWriter textWriter = getTextWriter(file);) {
        	generator.visitForm(rootComponent);
        	Document doc = generator.getDocument();
       
        	TransformerFactory transfac = TransformerFactory.newInstance();
        	Transformer trans = transfac.newTransformer();
        	trans.setOutputProperty(OutputKeys.INDENT, "yes");
        	trans.setOutputProperty(OutputKeys.STANDALONE, "yes");
        	trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        	// An indent amount of 2 applies only to transformers that honour this property, such
        	// as the one bundled with the JDK.
        	trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        
        	StringWriter sw = new StringWriter();
        	StreamResult result = new StreamResult(sw);
        	DocumentType doctype = doc.getDoctype();
        	// Copying the document type's public and system ids keeps the DOCTYPE line in the
        	// written file; without it the transformer would leave it out.
        	if (doctype != null) {
        		trans.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
        		trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,  doctype.getSystemId());
        	}
        	DOMSource source = new DOMSource(doc);
        	trans.transform(source, result);
        
        	// The XML is built in memory first, so the form file is written only after the
        	// transform has succeeded.
        	textWriter.writeln(sw.toString());
        }
        catch (TransformerConfigurationException e) {
        	throw new JException(file, e);
        } 
        catch (TransformerException e) {
        	throw new JException(file, e);
        } 
        catch (IOException e) {
    		throw new JException(file, e);
    	}

        return true;
    }

    /**
     * Decodes the stream as UTF-8 and lets the SAX handler build the component tree. Each parser,
     * I/O or configuration error is wrapped with the resource path, which may be null.
     */
    private MTRootComponent parseXMLStream2MT(InputStream inputStream, String resourcePath) throws JException {
    	Reader reader = null;
        try {
            reader = new InputStreamReader(inputStream, "UTF-8");

            InputSource is = new InputSource(reader);
            // The encoding is set on the source as well, matching the reader, so the parser does
            // not pick its own from the XML header.
            is.setEncoding("UTF-8");

            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Les entites generales externes ne sont pas resolues
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            SAXParser parser = factory.newSAXParser();

            NatjetSaxContentHandler handler = new NatjetSaxContentHandler();
            parser.parse(is, handler);
            return handler.getRootComponent();
        } catch (SAXException e) {
			throw new JException(resourcePath, e);
		} catch (IOException e) {
			throw new JException(resourcePath, e);
		} catch (ParserConfigurationException e) {
			throw new JException(resourcePath, e);
		}
        finally {
        	if (reader != null) try {
				reader.close();
			} catch (IOException e) {
				throw new JException(resourcePath, e);
			}
        }
    }

    /**
     * Closes the property linker and empties the module map; afterwards getModule returns null for
     * every name, and the views returned earlier are empty.
     */
    @Override
    public void close() throws IOException {
        getPropertyLinker().close();
        modules.clear();
    }

	@Override
	public void setProjectData(String key, Object data) {
		// A key already present is overwritten; the map is shared by all callers of this project.
		datas.put(key, data);
		
	}

	@Override
	public Object getProjectData(String key) {
		// Returns null for an unknown key.
		return datas.get(key);
	}

	/**
	 * This function used to activate a full compatibility with NatJet V6.
	 */
	public void setV6Compatibility() {
		// The flag cannot be cleared again and only changes XML written by later saves.
		v6Compatibility = true;
	}

}
