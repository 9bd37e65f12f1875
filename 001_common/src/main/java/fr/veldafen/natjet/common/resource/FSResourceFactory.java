/*
 * Implements the resource factory on the local file system. Each project resource maps to a File
 * built from its full path, and streams, readers and jar files are opened on that file. Failures
 * to open are logged and returned as null, so callers must check results. Directory helpers create
 * missing folders, list entries whose names match a regex, and walk subdirectories.
 * fillExternalContainer rebuilds a project's jar list from the files found in its WEB-INF/lib.
 */
package fr.veldafen.natjet.common.resource;

import fr.veldafen.natjet.common.model.resource.IJFolder;
import fr.veldafen.natjet.common.model.resource.IJJarsContainer;
import fr.veldafen.natjet.common.model.resource.IJPackage;
import fr.veldafen.natjet.common.model.resource.IJProject;
import fr.veldafen.natjet.common.model.resource.IJResource;
import fr.veldafen.natjet.common.model.resource.IJResourceContainer;
import fr.veldafen.natjet.common.model.resource.IJSubProjectsContainer;
import fr.veldafen.natjet.common.model.resource.JResourceConstants;
import fr.veldafen.natjet.common.model.resource.JResourceFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FSResourceFactory extends JResourceFactory {

    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    /**
     * Logger.
     */
    private static final Log logger = LogFactory.getLog(FSResourceFactory.class);

    public InputStream openInputStream(IJProject project, IJResource resource) {
    	
		try {
			
			// The path comes from the resource alone, not from the project; a missing file gives
			// null and is logged only at debug level.
			File file = getFile(resource);			
			return new FileInputStream(file);
			
		} catch (FileNotFoundException e) {
			logger.debug(e.getMessage(), e);
		}
		
		return null;
    }

    public Reader openReader(IJProject project, IJResource resource) {
		
		try {
			
			File file = getFile(resource);
			
			FileInputStream fis = new FileInputStream(file);
			
			// The reader always decodes UTF-8, whatever the platform default, and the caller owns
			// and must close it.
			return new InputStreamReader(fis, "UTF-8");
			
		} catch(FileNotFoundException e) {
			logger.debug(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			logger.debug(e.getMessage(), e);
		}
    	
		return null;    	
    }

    public OutputStream openOutputStream(IJProject project, IJResource resource) {

		try {
	
			File file = getFile(resource);
			
			// mkdirs returns false both when it fails and when the parent already exists, so
			// exists() tells the two apart; only a real failure prints a stack trace and returns
			// null.
			if(!file.getParentFile().mkdirs()) {
				if(!file.getParentFile().exists()) {
					new RuntimeException("Unable to create "+file.getParentFile().getAbsolutePath()+"directory.").printStackTrace();
					return null;
				}
			}
						
			// FileOutputStream truncates an existing file rather than appending to it.
			return new FileOutputStream(file);
	
		} catch (FileNotFoundException e) {
			logger.debug(e.getMessage(), e);
		}
		
		return null;
    	
    }

    public boolean isResourceExist(IJProject project, IJResource resource) {
    	
    	File file = getFile(resource);
    	return file.exists();
    	
    }
    
    public void ensurePackageExist(IJPackage pkg) {
    	ensureFolderExist(getFile(pkg));
    }

    public void ensureFolderExist(IJFolder folder) {
    	ensureFolderExist(getFile(folder));
    }
    
    private void ensureFolderExist(File file) {
    	// This uses the same mkdirs/exists test as openOutputStream, but a failure is only printed
    	// and is not reported to the caller.
    	if(!file.mkdirs()) {
			if(!file.exists()) {
				new RuntimeException("Unable to create "+file.getAbsolutePath()+"directory.").printStackTrace();
			}
		}
    }

    private File getFile(IJResource resource) {
    	// A relative full path resolves against the process working directory.
    	return new File(resource.getFullPath());
    }

	@Override
	public List<String> listResources(IJProject project, IJResourceContainer resourceContainer, String filter) {
		
		List<String> list = new ArrayList<>();
		
		if (isResourceExist(project, resourceContainer)) {			
			File fdir = getFile(resourceContainer);			
			if (fdir.isDirectory()) {
				File[] resources;				
				// The filter is a regex matched against the whole name with String.matches, so
				// ".+\\.jar$" accepts lib.jar but not lib.jar.bak; both files and directories are
				// returned, by name only.
				if (filter != null) {
					resources = fdir.listFiles(new ResourcesFileFilter(filter));
				} else {
					resources = fdir.listFiles();
				}				
				// listFiles returns null on an I/O error, which leaves the list empty.
				if (resources != null) {
					for (File file : resources) {
						list.add(file.getName());
					}
				}
			}			
		}
		return list;
	}

	/**
	 * For each subdirectory, finds the directories below it that hold a file whose whole name
	 * matches the regex fileFilter, as in listResources. Paths are slash-joined and start at that
	 * subdirectory; the container itself is never listed. Example: container/a/b/x.xml with
	 * ".+\\.xml" gives "a/b".
	 */
	public List<String> listDirectories(IJProject project, IJResourceContainer resourceContainer, String fileFilter) {
		
		List<String> list = new ArrayList<>();
		
		if (isResourceExist(project, resourceContainer)) {
			
			File fdir = getFile(resourceContainer);
	    	
	    	if(fdir.isDirectory()) {
	    		
	    		File[] resources = fdir.listFiles();
	    		
	        	// Plain files directly in the container are skipped; only subdirectories are
	        	// walked.
	        	for (File file : resources) {
	        		
	    			if(file.isDirectory()) {	    				
	    				list.addAll(listDirectories(file, fileFilter));
	    			}
	    		}	    		
	    	}	    	
		}		
		return list;
	}
	
	private List<String> listDirectories(File fdir, String fileFilter) {
		
		List<String> list = new ArrayList<>();
		
		File[] resources = fdir.listFiles();
		
		if(resources != null) {
			for (File file : resources) {
				
				if(file.isDirectory()) {	    					
					for(String dir : listDirectories(file, fileFilter)) {
						// Each nested result is prefixed with this directory's name, so the
						// relative path is built bottom-up; for a/b/x.xml the call on b gives "b",
						// and the call on a turns it into "a/b".
						list.add(fdir.getName() + "/" + dir);
					}
				} else {					
					if(file.getName().matches(fileFilter)) {
						// A directory is added once per matching file, so two matching files in
						// a/b give "a/b" twice, and a directory with its own match plus a matching
						// subdirectory gives both "a" and "a/b".
						list.add(fdir.getName());
					}
				}
			}
		}
		return list;
		
	}
	
    private static class ResourcesFileFilter implements FileFilter {
    	
    	String filter;
    	
    	public ResourcesFileFilter(String filter) {
    		this.filter = filter;
    	}

		@Override
		public boolean accept(File file) {
			return file.getName().matches(filter);
		}
    	
    }
    
	@Override
	public JarFile openJarFile(IJProject project, IJResource jarResource) {
		
		JarFile jfile = null;
		try {
			File file = getFile(jarResource);
			// If the file cannot be opened, the resource name is logged and null is returned;
			// closeJarFile accepts that null.
			jfile = new JarFile(file.getAbsolutePath());			
		} catch (IOException e) {
			logger.error("Unable to open JarFile : "+jarResource.getName());
		}
		
		return jfile;
	}

	@Override
	public void closeJarFile(JarFile jarFile) {
		try {
			if(jarFile != null) {
				jarFile.close();
			}
		} catch (IOException e) {
			logger.error("Unable to close JarFile"+jarFile.getName());
		}		
	}
	
	public void fillExternalContainer(IJProject project, IJSubProjectsContainer subProjectsContainer, IJJarsContainer jarsContainer) {
		
		IJFolder folderLib = getWebInfLib(project);
		// A project without a web content folder has no WEB-INF/lib, so there is nothing to list.
		if(folderLib == null) return;
		
		// Iterating over a copied array keeps removeResource from changing the sequence being
		// looped over, and clearing the container first means jars deleted from disk disappear
		// from it.
		IJResource[] oldJars = folderLib.getResources().toArray(new IJResource[0]);
		for (IJResource jar : oldJars) {
			folderLib.removeResource(jar);
		}
		
		// Listing goes through the project's own resource factory, and the regex keeps only names
		// ending in .jar.
		List<String> jars = project.getResourceFactory().listResources(project, folderLib, ".+\\.jar$");
		for (String jar : jars) {
			// The FileJar type adds the extension back, so the resource is named without it.
			IJResource jRes = folderLib.createResource(JResourceConstants.ResType.FileJar, jar.substring(0, jar.length() - ".jar".length()));
			// Each rebuilt FileJar resource, for example "commons" from commons.jar, is also added
			// to jarsContainer.
			jarsContainer.addResource(jRes);
		}
		
	}

	/**
	 * Returns WEB-INF/lib under the web content folder and creates each missing level through the
	 * project's resource factory; the result is null only when the project has no web content
	 * folder. The casts assume that existing entries with these names are folders.
	 */
	private static IJFolder getWebInfLib(IJProject project) {

		IJFolder webContent = project.getWebContentFolder();
		if(webContent == null) return null;

		IJFolder folderWebInf = (IJFolder) webContent.getResource("WEB-INF");
		if(folderWebInf == null) {				
			folderWebInf = project.getResourceFactory().createFolder(project, webContent, "WEB-INF");
		}

		IJFolder folderlib = (IJFolder) folderWebInf.getResource("lib");
		if(folderlib == null) {				
			folderlib = project.getResourceFactory().createFolder(project, folderWebInf, "lib");
		}		
		
		return folderlib;

	}


}
