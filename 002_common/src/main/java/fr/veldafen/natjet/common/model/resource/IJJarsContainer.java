/*
 * Container of jar resources, each created from the jar's full path.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;

@NsCopyright
public interface IJJarsContainer extends IJResourceContainer {
	
	public IJResource createResource(String jarFullPath);

}
