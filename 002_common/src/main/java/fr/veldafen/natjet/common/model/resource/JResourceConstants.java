/*
 * Lists the resource kinds and maps each to a file extension. Kinds such as containers, forms and
 * anonymous files map to null because they have no extension of their own.
 */
package fr.veldafen.natjet.common.model.resource;

public interface JResourceConstants
{
	//-----------------------------------------------------------------------------------
	
	public static enum ResType
	{
		
		FileJava("java"),FileXml("xml"),FileJsp("jsp"),FileHtml("html"),
		FileTxt("txt"),FileProperties("properties"),FileStyleSheet("stylesheet"),FileCss("css"),
		FileWebflow("webflow"),FileJar("jar"),FileAnonymous(null),
		
		FileImageJpeg("jpg"), FileImageBmp("bmp"), FileImageBmpRle("bmp"), FileImageTiff("tiff"),
		FileImageIco("ico"), FileImageGif("gif"), FileImagePng("png"), FileImageUnknownFormat(null),
		
		ModuleForm(null),
		
		ContainerFolder(null), ContainerPackage(null), ContainerModule(null), 
		ContainerJar(null), ContainerSubProject(null), ProjectTree(null);
		
		//-------------------------------------------------------------------------------
		
		private String extension;
		
		//-------------------------------------------------------------------------------
		
		private ResType(String extension)
		{
			this.extension = extension;
		}
		
		//-------------------------------------------------------------------------------

		public String getPureExtension()
		{
			// Returns the raw extension without the dot, or null for kinds that have none, so
			// callers must check for null.
			return this.extension;
		}
		
		//-------------------------------------------------------------------------------
		
		public String getExtension()
		{
			// Used when building paths: FileJava gives ".java", while a null extension gives "" so
			// the name stays as it is. FileImageBmp and FileImageBmpRle both give ".bmp", so the
			// extension alone does not identify the kind.
			return this.extension==null?"":"."+this.extension;
		}
		
		//-------------------------------------------------------------------------------
	}
	
	//-----------------------------------------------------------------------------------
}
