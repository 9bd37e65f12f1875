/*
 * Generates a project by copying one or more template directory trees into a destination directory
 * and replacing $tag$ placeholders from a shared Properties context. Callers register tag values
 * with addCustomTagValue and then call createProject. createProject fills in the date,
 * generator-version and source-path tags, then walks each template directory in list order. For
 * each template, its TemplateFiles.properties decides which file names are skipped and which have
 * their text scanned for tags; other files are copied byte for byte. Names below each template
 * root are tag-substituted, and folder names not starting with a dot are split on dots and slashes
 * into nested folders.
 */
package fr.veldafen.natjet.common.generator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProjectCreator {
    private static final Log logger = LogFactory.getLog(ProjectCreator.class);
    /**
     * Maps each literal placeholder, such as $src$, to its value. Keys are matched as plain
     * substrings, not as patterns.
     */
    private Properties context;
    private String destinationDir=null;
    /**
     * These directories are copied in list order into the same destination, so a later directory's
     * file overwrites an earlier one at the same path. Null entries are skipped.
     */
    private List<String> templateDirs=null;
    
    public  static final String TemplateFilesProperties = "TemplateFiles.properties";
    private static final String TemplateFilesSVN = ".svn";
    private static final String TemplateFilesCVS = "CVS";

    public  static final String TemplateFilesPropertiesParse = "parse";
    public  static final String TemplateFilesPropertiesExclude = "exclude";
    public  static final String TemplateFilesPropertiesDescription = "description";
    public  static final String TemplateFilesPropertiesVersion = "version";
    public  static final String TemplateFilesPropertiesSwt = "swt";

    public static final String TAG_XML_GENERATOR_VERSION = "$xmlGeneratorVersion$";
    public static final String TAG_JAVASRC = "$src$";
    public static final String TAG_SRCMAINJAVA = "$srcMainJava$";
    public static final String TAG_SRCMAINRESOURCES = "$srcMainResources$";
    public static final String TAG_SRCTESTJAVA = "$srcTestJava$";
    public static final String TAG_SRCTESTRESOURCES = "$srcTestResources$";
    public static final String TAG_SRCMAINPANELS = "$srcMainPanels$";
    public static final String TAG_SRCGENJAVA = "$srcGenJava$";
    public static final String TAG_PKGROOT = "$pkgRoot$";
    public static final String TAG_PKGMODULE = "$pkgModule$";
    public static final String TAG_WEBCONTENT = "$WebContent$";
    public static final String TAG_CONTEXTROOT = "$ContextRoot$";
    public static final String TAG_MODULENAME = "$moduleName$";
    public static final String TAG_PATHROOT = "$pathRoot$";
    public static final String TAG_PATHMODULE = "$pathModule$";
    public static final String TAG_DATETIME = "$dateTime$";
    public static final String TAG_GENTIME = "$genTime$";
    public static final String TAG_APPNAME = "$appName$";
    public static final String TAG_ECLIPSEAPPNAME = "$eclipseAppName$";
    public static final String TAG_STYLESHEETPROJECT = "$styleSheetProject$";
    public static final String TAG_STYLESHEETTHEME = "$styleSheetTheme$";

    public static final String TAG_LOCALIZATION_ACTIVATED= "$localizationActivated$";
    public static final String TAG_LOCALES_APPLICATION_LIST = "$localesApplicationList$";
    public static final String TAG_LOCALE_APPLICATION_DEFAULT = "$localeApplicationDefault$";
    public static final String TAG_LOCALIZE_PANELS_ON_DEFAULT_LOCALE="$localizePanelsOnDefaultLocale$";
    public static final String TAG_WEBXML_WEBAPP_CONTENT="$webXMLWebAppContent$";

    /**
     * This per-template state is rebuilt by fillParsedAndExcludedFiles for each template
     * directory. Matching is by simple file name, so an entry applies at any depth of the tree.
     */
    private List<String> excludedFiles=new ArrayList<String>();
    private List<String> parsedFiles=new ArrayList<String>();
    private String templateVersion=null;

    public ProjectCreator(List<String> templateDirs, String destinationDir) {
        context = new Properties();
        this.templateDirs=templateDirs;
    	this.destinationDir=destinationDir;
    }

    @Deprecated
	public ProjectCreator(String templateDir, String destinationDir, String commonDir) {
    	// The common directory comes first, so the specific template, copied afterwards, overrides
    	// any file that both provide.
    	this(new ArrayList<>(Arrays.asList(commonDir, templateDir)), destinationDir);
	}

    public void addCustomTagValue(String Tag,String TagValue) {
        context.put(Tag,TagValue);
       logger.debug("Customize file Tag :" + Tag + "=" + TagValue);
    }
    public void copyConfigurationFile(boolean replaceIfExisting){}

    public void excludeFile(String fileName) {
        excludedFiles.add(fileName);
    }

    public void parseFile(String fileName) {
        parsedFiles.add(fileName);
    }

    /**
     * Each key in the descriptor is a file name, and its value chooses the role: parse, exclude or
     * version. For version, the key itself is the version string, for example V5=version. Other
     * values are ignored. The lists are cleared first, so entries added through excludeFile or
     * parseFile do not survive into createProject.
     */
    private void fillParsedAndExcludedFiles(String pSourceDir){
        Properties lProperties = new Properties();
        FileInputStream fis;
        try {
        	parsedFiles.clear();
        	excludedFiles.clear();
        	templateVersion=null;        
			if ((new File(pSourceDir+"/"+ProjectCreator.TemplateFilesProperties)).exists()) {
				fis = new FileInputStream(pSourceDir+"/"+ProjectCreator.TemplateFilesProperties);
	        	try {
					lProperties.load(fis);
				} catch (IOException e) {
					throw new RuntimeException("Unable to read " + pSourceDir + "/" + ProjectCreator.TemplateFilesProperties, e);
				} finally {
					// An IOException thrown by close reaches the outer catch and is only printed,
					// so copying goes on.
					fis.close();
				}
				for (Map.Entry<Object, Object> lProperty : lProperties.entrySet()) {
					String lFile = lProperty.getKey().toString();
					if (ProjectCreator.TemplateFilesPropertiesParse.equals(lProperty.getValue())) {
						parsedFiles.add(lFile);
						logger.debug(lFile);
					} else if (ProjectCreator.TemplateFilesPropertiesExclude.equals(lProperty.getValue())){
						excludedFiles.add(lFile);
						logger.debug(lFile);
					} else if (ProjectCreator.TemplateFilesPropertiesVersion.equals(lProperty.getValue())){
						templateVersion=lFile;
						logger.debug(lFile);
					}
				}
				// When the descriptor exists, it is never copied itself.
				excludedFiles.add(ProjectCreator.TemplateFilesProperties);
			}
        	// Version-control folders are skipped in every template, with or without a descriptor.
        	excludedFiles.add(ProjectCreator.TemplateFilesSVN);
        	excludedFiles.add(ProjectCreator.TemplateFilesCVS);
    	} catch (FileNotFoundException e1) {
            e1.printStackTrace();
		} catch (IOException e2) {
            e2.printStackTrace();
		}
        


    }
	/**
	 * $src$ and $eclipseAppName$ must already be in the context. A missing $src$ makes the path
	 * defaults fail with a NullPointerException in either branch, and the app name becomes the top
	 * folder under destinationDir for every template.
	 */
	public void createProject() {

		Date date = null;
		if (context.get(TAG_DATETIME) == null) {
			date = new Date();
			SimpleDateFormat formater = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss z yyyy", Locale.US);
			context.put(TAG_DATETIME, formater.format(date));
		}

		if (context.get(TAG_GENTIME) == null) {
			// When both time tags are unset, they share one Date, so the formatted text and the
			// millisecond value describe the same instant.
			if (date == null) {
				date = new Date();
			}
			context.put(TAG_GENTIME, Long.toString(date.getTime()));
		}
		if (context.get(TAG_XML_GENERATOR_VERSION) == null) {
		    context.put(TAG_XML_GENERATOR_VERSION, NatJetXMLConstants.XML_GENERATOR_VERSION);
		}

		File destinationRootFile = new File(destinationDir);
		if (!destinationRootFile.exists()) {
			if (!destinationRootFile.mkdirs()) {
				throw new RuntimeException("Unable to create "
						+ destinationRootFile + " directory.");
			}
		}
		// Whether each path tag was supplied by the caller is recorded once, before the loop. This
		// lets the derived values be recomputed for each template from that template's own
		// version, instead of counting as caller-supplied after the first pass.
		boolean defaultSrcMainJava=(context.get(TAG_SRCMAINJAVA)==null);
		boolean defaultSrcMainResources=(context.get(TAG_SRCMAINRESOURCES)==null);
		boolean defaultSrcTestResources=(context.get(TAG_SRCTESTRESOURCES)==null);
		boolean defaultSrcTestJava=(context.get(TAG_SRCTESTJAVA)==null);
		boolean defaultSrcMainPanels=(context.get(TAG_SRCMAINPANELS)==null);
		boolean defaultSrcGenJava=(context.get(TAG_SRCGENJAVA)==null);

		for (String templateDir : templateDirs) {
			if (templateDir != null ) {
				fillParsedAndExcludedFiles(templateDir);
  				// Example with $src$=src: a V5 template maps main java, main resources, panels and
  				// gen java all to src and leaves the test tags untouched. Any other version gives
  				// src/main/java, src/main/resources, src/main/panels, src/test/java,
  				// src/test/resources and src/gen/java.
  				if ("V5".equals(templateVersion)){
  					// Compatible with version 5
	  				if (defaultSrcMainJava){context.put(TAG_SRCMAINJAVA, context.get(TAG_JAVASRC));};
	  				if (defaultSrcMainResources){context.put(TAG_SRCMAINRESOURCES, context.get(TAG_JAVASRC));};
	  				if (defaultSrcMainPanels){context.put(TAG_SRCMAINPANELS, context.get(TAG_JAVASRC));};
	  				if (defaultSrcGenJava){context.put(TAG_SRCGENJAVA, context.get(TAG_JAVASRC));}
  				}else{
  					if (defaultSrcMainJava){context.put(TAG_SRCMAINJAVA, context.get(TAG_JAVASRC).toString()+"/main/java");};
	  				if (defaultSrcMainResources){context.put(TAG_SRCMAINRESOURCES, context.get(TAG_JAVASRC).toString()+"/main/resources");};
	  				if (defaultSrcMainPanels){context.put(TAG_SRCMAINPANELS, context.get(TAG_JAVASRC).toString()+"/main/panels");};
	  				if (defaultSrcTestJava){context.put(TAG_SRCTESTJAVA, context.get(TAG_JAVASRC).toString()+"/test/java");};
	  				if (defaultSrcTestResources){context.put(TAG_SRCTESTRESOURCES, context.get(TAG_JAVASRC).toString()+"/test/resources");};
	  				if (defaultSrcGenJava){context.put(TAG_SRCGENJAVA, context.get(TAG_JAVASRC).toString()+"/gen/java");};
  				}				

  				File templateRootFile = new File(templateDir);
				// The root is copied under the app name as one whole folder name, without
				// splitting on dots.
				copyFile(templateRootFile, destinationRootFile, context.getProperty(TAG_ECLIPSEAPPNAME), true);
			}
		}
	}
	private void copyFile(File source, File destParent, String destName,
			boolean destNameAsWholeName) {
		
		// Exclusion is checked before anything is created, so an excluded folder's whole subtree
		// is skipped.
		if (excludedFiles.contains(source.getName())) {
			return;
		}

		if (source.isDirectory()) {
			// The dot test looks at the source name, not the substituted one. Example: a folder
			// named $pkgRoot$ with $pkgRoot$=com.example.app becomes com/example/app, while a
			// source folder .settings stays a single folder.
			if (source.getName().startsWith(".") || destNameAsWholeName) { 
				destParent = new File(destParent, destName);
				if (!destParent.exists()) {
					if (!destParent.mkdir()) {
						throw new RuntimeException("Unable to create "
								+ destParent.getAbsolutePath()
								+ " directory.");
					}
				}
			} else {
				// Folders that already exist are reused, so several templates can merge into one
				// package tree.
				for (String rep : destName.split("\\.|/")) {
					destParent = new File(destParent, rep);
					if (!destParent.exists()) {
						if (!destParent.mkdir()) {
							throw new RuntimeException("Unable to create "
									+ destParent.getAbsolutePath()
									+ " directory.");
						}
					}
				}
			}

			// Children are visited in file-system order. Each child name is tag-substituted before
			// the recursion, which passes false so that subfolders get the dot-splitting rule.
			for (File child : source.listFiles()) {
				String sourceChildName = child.getName();
				String destChildName = replaceTag(sourceChildName);

				copyFile(child, destParent, destChildName, false);
			}

		} else {
			logger.debug("got this source to copy : " + destName);
			copyFileContents(source, new File(destParent, destName));
		}

	}
	private void copyFileContents(File source, File dest) {
		try {
			// A false result is only an error when the file is still absent. An existing
			// destination is kept and its contents are replaced below, because FileOutputStream
			// truncates it.
			if (!dest.createNewFile()) {
				if (!dest.exists()) {
					throw new RuntimeException("Unable to create "
							+ dest.getAbsolutePath() + " file.");
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Unable to create " + dest.getAbsolutePath()
					+ " file.", e);
		}
		// Only files marked parse in the current template's descriptor are read as UTF-8 text.
		// Every other file keeps its exact bytes.
		if (parsedFiles.contains(source.getName())) {
			String inString;
			try {
				try (FileInputStream fis = new FileInputStream(source);
						InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
						LineNumberReader in = new LineNumberReader(isr);
						FileOutputStream fos = new FileOutputStream(dest);
						OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");) {
					String outString;
					logger.debug("parsed source : " + source.getName());
					while ((inString = in.readLine()) != null) {
						outString = replaceTag(inString);
						out.write(outString);
						// Each line is written with a CRLF ending whatever the source used, and
						// the last line gets one too, even if the source ended without a newline.
						out.write("\r\n");
					}
				}
			} catch (IOException e) {
				throw new RuntimeException("Unable to copy " + source + " to " + dest, e);
			}
		} else {
			// Each read returns how many bytes it filled, at most 100, and only those are written.
			// The value -1 marks the end of the file.
			byte[] buf = new byte[100];
			int len = -1;
			try {
				try (FileInputStream in = new FileInputStream(source);
						FileOutputStream out = new FileOutputStream(dest);) {
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				}
			} catch (IOException e) {
				throw new RuntimeException("Unable to copy " + source + " to " + dest, e);
			}
		}
	}
    private String replaceTag(String tagedString) {
        // Strings without a $ skip the scan. Each context entry is applied once, in Hashtable
        // iteration order, and replaces all its literal occurrences. A value that itself contains
        // a tag is expanded only if that tag's entry comes later in the iteration.
        if (tagedString.contains("$")) {
            String replaceTag = tagedString;
            for (Map.Entry<Object, Object> entry : context.entrySet()) {
                if (replaceTag.contains((String) entry.getKey())) {
                    replaceTag = replaceTag.replace((String) entry.getKey(), (String) entry.getValue());
                    logger.debug("replaced this tag "+entry.getKey()+" by this value "+entry.getValue());
                }

            }
            return replaceTag;
        } else {
            return tagedString;
        }

    }
}
