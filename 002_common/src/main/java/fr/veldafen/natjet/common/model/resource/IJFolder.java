/*
 * Resource container for a folder that can report the project that owns it.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;

@NsCopyright
public interface IJFolder extends IJResourceContainer {

	public IJProject getParentProject();
}
