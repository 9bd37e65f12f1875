/*
 * Container whose children are sub-projects, created from a project full path and its
 * configuration.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;

import java.util.Collection;

@NsCopyright
public interface IJSubProjectsContainer extends IJResourceContainer {
	
	public IJResource createResource(String projectFullPath, ProjectConfiguration projectConf);
	
	public Collection<IJProject> getProjects();

}
