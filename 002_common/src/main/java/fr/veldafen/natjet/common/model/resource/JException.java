/*
 * Checked exception whose message always starts with "Exception on file " and the resource full
 * path. The IJResource constructors call getFullPath, so a null resource throws
 * NullPointerException.
 */
package fr.veldafen.natjet.common.model.resource;

public class JException extends Exception {
	
	public JException(IJResource resource, String message) {
		this(resource.getFullPath(), message);
	}
	
	public JException(IJResource resource, Throwable cause) {
		this(resource.getFullPath(), cause);
	}

	public JException(String resourceFullPath, String message) {
		super("Exception on file " + resourceFullPath + " : " + message);
	}
	
	public JException(String resourceFullPath, Throwable cause) {
		super("Exception on file " + resourceFullPath, cause);
	}

}
