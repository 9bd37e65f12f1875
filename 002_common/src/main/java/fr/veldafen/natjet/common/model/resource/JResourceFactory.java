/*
 * Builds the in-memory resource model of packages, folders, modules, elements and form resources.
 * All storage work is left to abstract methods that a concrete subclass supplies: opening streams,
 * checking existence, listing, creating folders and packages, and handling jars. Package names for
 * module localization, module documentation and the application default come from the project
 * configuration's layout flags. Creating a module also makes sure its form container holds a
 * properties file recording the module's package path, which uses the model and the storage
 * methods together.
 */
package fr.veldafen.natjet.common.model.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class JResourceFactory
{
	//-----------------------------------------------------------------------------------
	
	private static final Log logger = LogFactory.getLog(JResourceFactory.class);
	
	//-----------------------------------------------------------------------------------
	
	public IJPackage createPackage(IJProject project, IJFolder parent, String javaPath)
	{
		return new JPackage(parent,javaPath);
	}
	public IJFolder createFolder(IJProject project, IJFolder parent, String name)
	{
		// A null parent makes the folder a direct child of the project; otherwise it nests under
		// the given folder.
		if (parent==null)
			return new JFolder(project,name);
		else
			return new JFolder(parent,name);
	}
	public IJModule createModule(IJProject project, String name, String pkgname)
	{
		JModule module = new JModule(project,name,pkgname);
        // Runs only after the module is constructed, because it reads the module's form container
        // and package name.
        ensureModulePackageFileExist(module);
        return module;
	}
	public IJElement createElement(IJProject project, IJPackage parent, String name, JResourceConstants.ResType type)
	{
		return new JElement(parent,name,type);
	}
	public IJResource createResource(IJProject project, IJResourceContainer parent, String name, JResourceConstants.ResType type)
	{
		return new JResource(parent,name,type);
	}
	/**
	 * ModuleFormFolder yields a JFormResource when isModulesDirAsNatJet5 is set and a JFormElement
	 * otherwise. The four package container types always yield a JFormElement, and any other type
	 * yields null.
	 */
	public IJResource createFormResource(IJProject project, IJResource moduleForm, IJModule.ContainerType type)
	{
		switch(type)
		{
			case ModuleFormFolder:
	        {
				if (project.getProjectConfiguration().isModulesDirAsNatJet5())
					return new JFormResource(moduleForm, type);
				else
					return new JFormElement(moduleForm, type);
	        }
			case ModuleUiJavaPackage:
			case ModuleApiJavaPackage:
			case ModuleLocalizationPropertiesPackage:
			case ModuleDocumentationPackage:
	        {
	        	return new JFormElement(moduleForm, type);
	        }
			default:return null;
        }
	}
	public String buildModuleLocalizationPackageName(IJProject project, String moduleName)
	{
		// For module "orders", the NatJet5 layout gives
		// "fr.veldafen.resource.localization.orders", otherwise "orders.localization".
		if (project.getProjectConfiguration().isResourcesDirAsNatJet5())
		{
			return IJProject.DEFAULT_PACKAGE_RESOURCE_V5+IJProject.PACKAGE_LOCALISATION_SECTION+"."+moduleName;
		}
		else
		{
			return moduleName+IJProject.PACKAGE_LOCALISATION_SECTION;
		}
	}
	/**
	 * Mirrors buildModuleLocalizationPackageName, using the documentation-images section in place
	 * of the localization one.
	 */
	public String buildModuleDocumentationPackageName(IJProject project, String moduleName)
	{
		if (project.getProjectConfiguration().isResourcesDirAsNatJet5())
		{
			return IJProject.DEFAULT_PACKAGE_RESOURCE_V5+IJProject.PACKAGE_DOCUMENTATION_IMAGES_SECTION+"."+moduleName;
		}
		else
		{
			return moduleName+IJProject.PACKAGE_DOCUMENTATION_IMAGES_SECTION;
		}
	}
	protected String buildDefaultPackageForApplication(String appname, ProjectConfiguration pc)
	{
		StringBuilder builder = new StringBuilder();
		// The application name is lowercased, e.g. "Shop" gives "fr.veldafen.natjet.app.shop" or
		// "fr.veldafen.natjet.shop".
		builder.append(pc.isSrcJavaDirAsNatJet5()?IJProject.DEFAULT_PACKAGE_ROOT_V5:IJProject.DEFAULT_PACKAGE_ROOT);
		builder.append(".");
		builder.append(appname.toLowerCase());
		return builder.toString();
	}
	/**
	 * Wraps the plain file name in a parentless FileAnonymous resource, whose full path is the
	 * name itself with no extension added, then hands it to the abstract overload. openReader and
	 * openOutputStream do the same.
	 */
	public InputStream openInputStream(IJProject project, String fileName)
	throws JException
	{
		return openInputStream(project,new JResource(fileName,JResourceConstants.ResType.FileAnonymous));
	}
	public Reader openReader(IJProject project, String fileName)
	throws JException
	{
		return openReader(project,new JResource(fileName,JResourceConstants.ResType.FileAnonymous));
	}
	public OutputStream openOutputStream(IJProject project, String fileName)
	throws JException
	{
		return openOutputStream(project,new JResource(fileName,JResourceConstants.ResType.FileAnonymous));
	}
    public void ensureModulePackageFileExist(IJModule module)
    {
		// Gestion fichier de référence dans un package
		IJResourceContainer formContainer = module.getResourceContainer(IJModule.ContainerType.ModuleFormFolder);
		// This is checked before createResource, which adds a ".package" entry to the container.
		// The last line removes that entry again when it was not there before.
		boolean toDelete = !formContainer.containsResource(IJProject.ModulePropertiesFile);
        // The container must exist in storage before the output stream below can be opened in it.
        // A container that is neither a JFolder nor a JPackage is not prepared here.
        if (formContainer instanceof JFolder)
        {
            ensureFolderExist((IJFolder)formContainer);
        }
        else if (formContainer instanceof JPackage)
        {
            ensurePackageExist((IJPackage)formContainer);
        }
        // Returns the existing FileAnonymous entry if there is one; otherwise it creates a new
        // entry and registers it in the container.
        IJResource packageFile = formContainer.createResource(JResourceConstants.ResType.FileAnonymous, IJProject.ModulePropertiesFile);
        if (!isResourceExist(module.getParentProject(), packageFile))
        {
        	try
			{
        		// Try-with-resources closes the stream even when store fails.
        		try (OutputStream outputStream = openOutputStream(module.getParentProject(), packageFile))
        		{
        			Properties properties = new Properties();
					// The package name is stored as a path, so "com.acme.orders" becomes
					// "com/acme/orders".
					properties.put(IJProject.ModulePropertyPackageName, module.getPackageName().replace('.', '/'));
        			properties.store(outputStream,null);
        		}
			}
			catch(JException e)
			{
				// Failures are logged at debug level and swallowed, so createModule still returns
				// the module even without the file.
				logger.debug(e.getMessage(),e);
			}
			catch(IOException e)
			{
				logger.debug(e.getMessage(),e);
			}
        }
		if (toDelete) formContainer.removeResource(packageFile);
    }
    
	public abstract InputStream openInputStream(IJProject project, IJResource resource)
	throws JException;
	public abstract Reader openReader(IJProject project, IJResource resource)
	throws JException;
	public abstract OutputStream openOutputStream(IJProject project, IJResource resource)
	throws JException;
	public abstract boolean isResourceExist(IJProject project, IJResource resource);
	public abstract List<String> listResources(IJProject project, IJResourceContainer parentContainer, String filterExtension);
	public abstract List<String> listDirectories(IJProject project, IJResourceContainer parentContainer, String prefix);
	public abstract void ensurePackageExist(IJPackage packageToGenerate);
	public abstract void ensureFolderExist(IJFolder folderToGenerate);
	public abstract void fillExternalContainer(IJProject project, IJSubProjectsContainer subProjectsContainer, IJJarsContainer jarsContainer);
	public abstract JarFile openJarFile(IJProject project, IJResource resource);
	public abstract void closeJarFile(JarFile jar);

	//-----------------------------------------------------------------------------------
}
