/*
 * Accepts a name only when it refers to an existing regular file whose name ends with ".xml" in
 * any letter case; directories and missing paths are rejected.
 */
package fr.veldafen.natjet.common.utils;

import java.io.File;
import java.io.FilenameFilter;

public class XMLFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		String fileNameUpc = name.toUpperCase();
		String fileExt = ".XML";
		File file = new File(dir.getAbsolutePath() +  File.separator + name);
		if (file.isFile()) {
			return fileNameUpc.endsWith(fileExt.toUpperCase());
		} 
		else {
			return false;
		}
	}
}
