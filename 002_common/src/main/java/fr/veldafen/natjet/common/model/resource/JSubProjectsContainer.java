/*
 * Groups a project's sub-projects under one unnamed container, which registers itself with the
 * parent project through the inherited constructor. Its full and project-relative paths are empty,
 * so each child's path starts at its own name with no prefix or separator.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;
import fr.veldafen.natjet.common.utils.UtilsModel;

import java.util.Collection;

@NsCopyright
public class JSubProjectsContainer extends JResourceContainer implements IJSubProjectsContainer
{
	//-----------------------------------------------------------------------------------
	
	public JSubProjectsContainer(IJProject parentProject)
	{
		super(parentProject, null, ResType.ContainerSubProject);
	}

	//-----------------------------------------------------------------------------------
	
	@Override
	public IJResource createResource(String name, ProjectConfiguration config)
	{
		// Reuses an already opened project with that name before creating a new one with the
		// parent project's resource factory and property linker. Only a non-null result is added
		// to this container.
		IJProject subProject = UtilsModel.openedProjectLoad(name);
		if(subProject==null)
		{
			IJProject parent = getParentContainer();
			subProject = UtilsModel.openedProjectCreate(null, name, config, parent.getResourceFactory(), parent.getPropertyLinker());
		}
		if(subProject!=null) this.addResource(subProject);
		return subProject;
	}
	public String getFullPath()
	{
		return "";
	}
	@Override
	public String getProjectRelativPath()
	{
		return "";
	}
	@Override
	public IJProject getParentContainer()
	{
		return (IJProject)super.getParentContainer();
	}
	@Override
	public Collection<IJProject> getProjects()
	{
		// The unchecked cast assumes every entry is an IJProject, which holds for entries added
		// through createResource.
		return (Collection)getResources();
	}
	
	//-----------------------------------------------------------------------------------
}
