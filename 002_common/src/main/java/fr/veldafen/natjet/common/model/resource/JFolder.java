/*
 * Folder resource that sits either directly under a project or under another folder. Only
 * top-level folders keep the project link, and nested folders reach the owning project by walking
 * their parent chain.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;

import java.util.ArrayList;

@NsCopyright
public class JFolder extends JResourceContainer implements IJFolder {
	
	/**
	 * Set only by the project constructor and null for nested folders. When set, it makes
	 * getFullPath prefix the project's path.
	 */
	IJProject projectParent = null;
	
	public JFolder(IJProject parentProject, String folderName) {
		// The folder is built with no parent folder first, and the project is recorded afterwards,
		// because a constructor must call this() before any other statement.
		this((IJFolder)null, folderName);
		this.projectParent = parentProject;
	}

	public JFolder(IJFolder parentFolder, String folderName) {
		super(parentFolder, folderName, ResType.ContainerFolder);
		resources = new ArrayList<IJResource>();
	}
	
	@Override
	public IJFolder getParentContainer() {
		return (IJFolder) super.getParentContainer();
	}
	
	/**
	 * Example: project full path "p" and inherited path "conf" give "p/conf". If the project path
	 * is empty, no separator is added and the result is "conf".
	 */
	@Override
	public String getFullPath() {
		StringBuilder fullPath = new StringBuilder();
		if (projectParent != null) {
			String parentProjectFullPath = projectParent.getFullPath();
			if (!"".equals(parentProjectFullPath)) {
				fullPath.append(parentProjectFullPath);
				fullPath.append(PortableFileSeparator);
			}
		}
		fullPath.append(super.getFullPath());
		return fullPath.toString();
	}


	/**
	 * Returns the stored project if set, otherwise asks the parent folder recursively. It returns
	 * null for a folder with neither a project nor a parent.
	 */
	@Override
	public IJProject getParentProject() {
		if (projectParent != null) {
			return projectParent;
		} else if (getParentContainer() != null) {
			return getParentContainer().getParentProject();
		}
		return null;
	}
	
}
