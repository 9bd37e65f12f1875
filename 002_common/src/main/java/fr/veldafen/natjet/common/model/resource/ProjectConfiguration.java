/*
 * Holds a project's directory locations and layout flags, all changeable through setters. The
 * directories stay null until they are set, and every flag starts false. Here the flags drive
 * getSrcDir and getAbstractPackageName, and the resource factory reads the source, resources and
 * modules flags to choose package names and form resource kinds.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;

@NsCopyright
public class ProjectConfiguration
{
	//-----------------------------------------------------------------------------------
	
	public static final String DefaultSrcDir = "src";
	/**
	 * Fragments that begin with "/" are joined onto a base path; for example, DefaultSrcDir +
	 * MainJavaDir gives "src/main/java".
	 */
	public static final String MainPanelsDir = "/main/panels";
	public static final String MainResourcesDir = "/main/resources";
	public static final String MainJavaDir = "/main/java";
	public static final String TestJavaDir = "/test/java";
	public static final String TestResourcesDir = "/test/resources";
	public static final String GenJavaDir = "/gen/java";
	public static final String LibDir = "lib";
	public static final String SwtJar = "/natsys-nsimplswt.jar";
	public static final String ConfDir = "conf";
	public static final String SpringDir = "/spring";
	public static final String SpringSwtFile = "/applicationContextSwt.xml";
	
	public static final String AbstractPackageNameV5 = "api";
	public static final String AbstractPackageName = "uigen";
	public static final String ModuleSubDirV5 = "/resources";
	
	//-----------------------------------------------------------------------------------
	
	private String srcJavaDir;
	private String resourcesDir;
	private String webContentDir;
	private String modulesDir;
	private String genJavaDir;
	
	private boolean srcJavaDirAsNatJet5 = false;
	private boolean resourcesDirAsNatJet5 = false;
	private boolean modulesDirAsNatJet5 = false;
	private boolean genJavaDirAsNatJet5 = false;
	private boolean libHasSwtJars = false;
	
	//-----------------------------------------------------------------------------------

	public String getSrcDir()
	{
		if (isSrcJavaDirAsNatJet5())
			return getSrcJavaDir();
		// When srcJavaDirAsNatJet5 is false, the source root is the Java dir with its first
		// "/main/java" removed, so "src/main/java" gives "src". The pattern is a regular
		// expression, but it holds no special characters, so it matches literally.
		return getSrcJavaDir().replaceFirst("/main/java","");
	}
	public String getSrcJavaDir()
	{
		return this.srcJavaDir;
	}
	public void setSrcJavaDir(String srcJavaDir)
	{
		this.srcJavaDir = srcJavaDir;
	}
	public String getResourcesDir()
	{
		return this.resourcesDir;
	}
	public void setResourcesDir(String resourcesDir)
	{
		this.resourcesDir = resourcesDir;
	}
	public String getWebContentDir()
	{
		return this.webContentDir;
	}
	public void setWebContentDir(String webContentDir)
	{
		this.webContentDir = webContentDir;
	}
	public String getModulesDir()
	{
		return this.modulesDir;
	}
	public void setModulesDir(String modulesDir)
	{
		this.modulesDir = modulesDir;
	}
	public String getGenJavaDir()
	{
		return this.genJavaDir;
	}
	public void setGenJavaDir(String genJavaDir)
	{
		this.genJavaDir = genJavaDir;
	}
	public void setSrcJavaDirAsNatJet5(boolean asNatJet5)
	{
		this.srcJavaDirAsNatJet5 = asNatJet5;
	}
	public boolean isSrcJavaDirAsNatJet5()
	{
		return this.srcJavaDirAsNatJet5;
	}
	public void setResourcesDirAsNatJet5(boolean asNatJet5)
	{
		this.resourcesDirAsNatJet5 = asNatJet5;
	}
	public boolean isResourcesDirAsNatJet5()
	{
		return this.resourcesDirAsNatJet5;
	}
	public void setModulesDirAsNatJet5(boolean asNatJet5)
	{
		this.modulesDirAsNatJet5 = asNatJet5;
	}
	public boolean isModulesDirAsNatJet5()
	{
		return this.modulesDirAsNatJet5;
	}
	public void setGenJavaDirAsNatJet5(boolean asNatJet5)
	{
		this.genJavaDirAsNatJet5 = asNatJet5;
	}
	public boolean isGenJavaDirAsNatJet5()
	{
		return this.genJavaDirAsNatJet5;
	}
	public String getAbstractPackageName()
	{
		// Chooses "api" when isGenJavaDirAsNatJet5 is set and "uigen" otherwise.
		return isGenJavaDirAsNatJet5()?AbstractPackageNameV5:AbstractPackageName;
	}
	public void setLibHasSwtJars(boolean libHasSwtJars)
	{
		this.libHasSwtJars = libHasSwtJars;
	}
	public boolean isLibHasSwtJars()
	{
		return this.libHasSwtJars;
	}
	
	//-----------------------------------------------------------------------------------
}
