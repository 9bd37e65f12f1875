/*
 * Finds NatJet modules and their panels inside a project's JAR resources, and opens single panel
 * entries for reading. A module is any entry whose name ends with IJProject.ModulePropertiesFile;
 * the prefix before that name is the module folder. Each ".xml" entry under that prefix whose
 * remaining name passes JavaUtils.isNameLegit is a panel. loadModulesOfJar and loadPanelsOfModule
 * open and close the jar through the project's resource factory on each call. openJarEntry instead
 * leaves the JarFile open inside the returned ProjectJarEntry: the caller reads through
 * openJarInputStreamEntry and must then call closeJarEntry.
 */
package fr.veldafen.natjet.common.utils;

import fr.veldafen.internaltools.lang.JavaUtils;
import fr.veldafen.natjet.common.model.resource.IJJarsContainer;
import fr.veldafen.natjet.common.model.resource.IJProject;
import fr.veldafen.natjet.common.model.resource.IJResource;
import fr.veldafen.natjet.common.model.resource.JResourceConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JarUtils {

	/**
	 * Identifies a module by its jar resource, its folder prefix inside the jar (moduleEntry,
	 * ending just before the properties file name) and its dotted package name.
	 */
	static public class ProjectJarModule {

		IJResource jarResource;
		String moduleEntry;
		String packageName;

		public ProjectJarModule(IJResource jarResource, String moduleFolder,
				String packageName) {
			super();
			this.jarResource = jarResource;
			this.moduleEntry = moduleFolder;
			this.packageName = packageName;
		}

		@Override
		public String toString() {
			return packageName;
		}

		public IJResource getJarResource() {
			return jarResource;
		}

		public String getModuleEntry() {
			return moduleEntry;
		}

		public String getPackageName() {
			return packageName;
		}

		/**
		 * Compares all three fields, which lets loadModulesOfJar drop duplicates with
		 * List.contains.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ProjectJarModule))
				return false;
			ProjectJarModule pjm = (ProjectJarModule) obj;
			return UtilsJava.equals(pjm.getJarResource(), getJarResource())
					&& UtilsJava.equals(pjm.getModuleEntry(), getModuleEntry())
					&& UtilsJava.equals(pjm.getPackageName(), getPackageName());
		}

		/**
		 * Combines the same three fields that equals compares; a null field contributes 0.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ ((jarResource == null) ? 0 : jarResource.hashCode());
			result = prime * result
					+ ((moduleEntry == null) ? 0 : moduleEntry.hashCode());
			result = prime * result
					+ ((packageName == null) ? 0 : packageName.hashCode());
			return result;
		}

	}

	/**
	 * The panel name is the entry path relative to the module folder, without ".xml".
	 */
	static public class ProjectJarPanel {

		ProjectJarModule projectJarModule;
		String panelName;

		public ProjectJarPanel(ProjectJarModule projectJarModule,
				String panelName) {
			super();
			this.projectJarModule = projectJarModule;
			this.panelName = panelName;
		}

		@Override
		public String toString() {
			return panelName;
		}

		public ProjectJarModule getProjectJarModule() {
			return projectJarModule;
		}

		public String getPanelName() {
			return panelName;
		}

	}

	/**
	 * Owns an open JarFile, so it must be released with closeJarEntry once reading is done.
	 */
	static public class ProjectJarEntry {

		ProjectJarPanel projectJarPanel;
		JarFile jarFile;
		JarEntry jarEntry;

		public ProjectJarEntry(ProjectJarPanel projectJarPanel, JarFile jarFile,
				JarEntry jarEntry) {
			super();
			this.projectJarPanel = projectJarPanel;
			this.jarFile = jarFile;
			this.jarEntry = jarEntry;
		}

		public ProjectJarPanel getProjectJarPanel() {
			return projectJarPanel;
		}

		public JarFile getJarFile() {
			return jarFile;
		}

		public JarEntry getJarEntry() {
			return jarEntry;
		}

	}

	static private final Log logger = LogFactory.getLog(JarUtils.class);

	/**
	 * Opens the jar once for the whole scan; the finally block closes it, including on the early
	 * return when opening fails.
	 */
	public static List<ProjectJarModule> loadModulesOfJar(IJProject project,
			IJResource jarResource) {
		List<ProjectJarModule> moduleFolders = new ArrayList<ProjectJarModule>();
		JarFile jarFile = null;
		try {
			jarFile = project.getResourceFactory().openJarFile(project,
					jarResource);
			if (jarFile == null) {
				return moduleFolders;
			}
			List<JarEntry> moduleEntries = listJarModuleEntries(project,
					jarFile);
			for (JarEntry jarEntry : moduleEntries) {
				String moduleEntry = jarEntry.getName();
				// Remove .package
				moduleEntry = moduleEntry.substring(0, moduleEntry.length()
						- IJProject.ModulePropertiesFile.length());
				// Verifying that module is a Natjet module holding screens
				List<String> listJarModulePanelNames = listJarModulePanelNames(
						project, jarFile, moduleEntry);
				// Modules with no panels are skipped before their properties are read.
				if (listJarModulePanelNames.isEmpty()) {
					continue;
				}
				Properties packageProperties = loadProperties(project, jarFile,
						jarEntry);
				String packageName = packageProperties
						.getProperty(IJProject.ModulePropertyPackageName);
				// A properties file with no package-name key, or one that failed to load, leaves
				// packageName null, so that module is skipped. Slashes are turned into dots, so
				// "app/orders" becomes "app.orders".
				if (packageName != null) {
					ProjectJarModule projectJarModule = new ProjectJarModule(
							jarResource, moduleEntry,
							packageName.replace('/', '.'));
					if (!moduleFolders.contains(projectJarModule)) {
						moduleFolders.add(projectJarModule);
					}
				}
			}
		} finally {
			project.getResourceFactory().closeJarFile(jarFile);
		}
		return moduleFolders;
	}

	/**
	 * Reopens the module's jar and wraps each panel name found under the module folder; returns an
	 * empty list if the jar cannot be opened.
	 */
	public static List<ProjectJarPanel> loadPanelsOfModule(
			IJProject project, ProjectJarModule projectJarModule) {
		List<ProjectJarPanel> panels = new ArrayList<ProjectJarPanel>();
		JarFile jarFile = null;
		try {
			jarFile = project.getResourceFactory().openJarFile(project,
					projectJarModule.getJarResource());
			if (jarFile == null) {
				return panels;
			}
			List<String> panelEntries = listJarModulePanelNames(project,
					jarFile, projectJarModule.getModuleEntry());
			for (String panelEntry : panelEntries) {
				ProjectJarPanel projectJarPanel = new ProjectJarPanel(
						projectJarModule, panelEntry);
				panels.add(projectJarPanel);
			}
		} finally {
			project.getResourceFactory().closeJarFile(jarFile);
		}
		return panels;
	}

	/**
	 * Returns the list of modules of this JAR.
	 * 
	 * A module is recognized by an entry ending with ".package".
	 * 
	 * @param jarFile
	 * @return List
	 */
	private static List<JarEntry> listJarModuleEntries(IJProject project,
			JarFile jarFile) {
		List<JarEntry> moduleEntries = new ArrayList<JarEntry>();
		if (jarFile == null) {
			return moduleEntries;
		}
		Enumeration<JarEntry> jarEntries = jarFile.entries();
		while (jarEntries.hasMoreElements()) {
			JarEntry jarEntry = jarEntries.nextElement();
			String name = jarEntry.getName();
			// Matches on the suffix, so entries in any folder depth are found, each yielding one
			// module.
			if (name.endsWith(IJProject.ModulePropertiesFile)) {
				moduleEntries.add(jarEntry);
			}
		}
		return moduleEntries;
	}

	/**
	 * Returns the list of panels present in this module of the Jar.
	 * 
	 * @param jarFile
	 * @param moduleEntry
	 * @return List
	 */
	private static List<String> listJarModulePanelNames(IJProject project,
			JarFile jarFile, String moduleEntry) {
		List<String> panelNames = new ArrayList<String>();
		if (jarFile == null) {
			return panelNames;
		}
		Enumeration<JarEntry> jarEntries = jarFile.entries();
		while (jarEntries.hasMoreElements()) {
			JarEntry jarEntry = jarEntries.nextElement();
			String name = jarEntry.getName();
			// The prefix test also accepts deeper paths: for module "app/orders/", the entry
			// "app/orders/sub/F.xml" yields "sub/F", which is kept only if isNameLegit accepts it.
			if (name.endsWith(".xml") && name.startsWith(moduleEntry)) {
				String panelName = name.substring(moduleEntry.length(),
						name.length() - ".xml".length());
				if (JavaUtils.isNameLegit(panelName)) {
					panelNames.add(panelName);
				}
			}
		}
		return panelNames;
	}

	/**
	 * Opens the specified Jar entry.
	 * 
	 * @param moduleName
	 * @param formName
	 * @param resType
	 * @return ProjectJarEntry
	 */
	public static ProjectJarEntry openJarEntry(IJProject project,
			String moduleName, String formName, JResourceConstants.ResType resType) {

		IJJarsContainer jarContainer = project.getJarContainer();

		Collection<IJResource> jarList = jarContainer.getResources();
		List<ProjectJarModule> retainedModules = new ArrayList<ProjectJarModule>();
		for (IJResource jarResource : jarList) {
			List<ProjectJarModule> moduleList = loadModulesOfJar(project,
					jarResource);
			for (ProjectJarModule projectJarModule : moduleList) {
				// Both the platform separator and '/' become '.', so the comparison is made on
				// dotted segments.
				String match = projectJarModule.getModuleEntry()
						.replace(File.separatorChar, '.').replace('/', '.');
				// Example: the entry "app/orders/" becomes "app.orders.", which matches the
				// moduleName "orders" but not "rders".
				if (match.equals(moduleName + ".") || match.endsWith("." + moduleName + ".")) {
					retainedModules.add(projectJarModule);
				}
			}
		}
		// Candidates are tried in container order, then module order, and the first hit wins.
		for (ProjectJarModule projectJarModule : retainedModules) {
			ProjectJarEntry projectJarEntry = openJarEntry(project,
					new ProjectJarPanel(projectJarModule, formName), resType);
			if (projectJarEntry != null) {
				return projectJarEntry;
			}
		}
		return null;
	}

	/**
	 * Opens the specified Jar entry.
	 * 
	 * @param jarPanel
	 * @param resType
	 * @return ProjectJarEntry
	 */
	public static ProjectJarEntry openJarEntry(IJProject project,
			ProjectJarPanel jarPanel, JResourceConstants.ResType resType) {
		JarFile jarFile = project.getResourceFactory().openJarFile(project,
				jarPanel.getProjectJarModule().getJarResource());
		if (jarFile == null) {
			return null;
		}
		JarEntry jarEntry = getPanelJarEntry(jarFile, jarPanel
				.getProjectJarModule().getModuleEntry(), jarPanel
				.getPanelName(), resType);
		if (jarEntry == null) {
			project.getResourceFactory().closeJarFile(jarFile);
			return null;
		}
		return new ProjectJarEntry(jarPanel, jarFile, jarEntry);
	}

	/**
	 * Closes the project jar entry.
	 * 
	 * @param projectJarEntry
	 */
	public static void closeJarEntry(IJProject project,
			ProjectJarEntry projectJarEntry) {
		// Closing the JarFile also ends any stream opened from this entry, so streams must be read
		// before this call.
		project.getResourceFactory().closeJarFile(projectJarEntry.getJarFile());
	}

	/**
	 * Opens the input stream of specified Jar entry.
	 * 
	 * @param projectJarEntry
	 * @return InputStream
	 */
	public static InputStream openJarInputStreamEntry(
			ProjectJarEntry projectJarEntry) {
		// An IOException is logged with the package and panel names, and null is returned instead
		// of throwing.
		try {
			return projectJarEntry.getJarFile().getInputStream(
					projectJarEntry.getJarEntry());
		} catch (IOException e) {
			logger.error("Unable to get InputStream for "
					+ projectJarEntry.getProjectJarPanel()
							.getProjectJarModule().getPackageName() + "."
					+ projectJarEntry.getProjectJarPanel().panelName + " from "
					+ projectJarEntry.getJarFile().getName());
		}
		return null;
	}

	/**
	 * Returns the jar entry of the described Panel from the jar.
	 * 
	 * @param jarFile
	 * @param moduleEntry
	 * @param formName
	 * @param type
	 * @return JarEntry
	 */
	private static JarEntry getPanelJarEntry(JarFile jarFile,
			String moduleEntry, String formName, JResourceConstants.ResType type) {
		// For example, "app/orders/" + "Main" + the type extension; the match is an exact,
		// case-sensitive comparison of the full entry name.
		String targetName = moduleEntry + formName + type.getExtension();
		Enumeration<JarEntry> jarEntries = jarFile.entries();
		while (jarEntries.hasMoreElements()) {
			JarEntry jarEntry = jarEntries.nextElement();
			String name = jarEntry.getName();
			if (targetName.equals(name)) {
				return jarEntry;
			}
		}
		return null;
	}

	/**
	 * Returns the properties of a model from a jarEntry of jar file
	 * 
	 * @param jarFile
	 * @param entry
	 * @return Properties
	 */
	private static Properties loadProperties(IJProject project,
			JarFile jarFile, JarEntry entry) {
		// Reads the entry as UTF-8. Any failure listed below is only logged, and whatever was
		// loaded before it (possibly nothing) is returned.
		Properties properties = new Properties();
		try (InputStream is = jarFile.getInputStream(entry);
				Reader reader = new InputStreamReader(is, "UTF-8")) {
			properties.load(reader);
		} catch (ZipException e) {
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} catch (SecurityException e) {
			logger.error(e.getMessage(), e);
		} catch (IllegalStateException e) {
			logger.error(e.getMessage(), e);
		}
		return properties;
	}

}
