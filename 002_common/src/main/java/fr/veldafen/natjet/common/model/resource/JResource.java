/*
 * Models a named, typed resource that can sit in a parent container and builds its paths by
 * walking up that chain of parents. The resource keeps a link to its parent, and the parent also
 * lists the resource, so moves should go through refactorParentContainer.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;

@NsCopyright
public class JResource implements IJResource
{
	//-----------------------------------------------------------------------------------
	
	private String name;
	private ResType type;
	
	protected IJResourceContainer parentContainer;
	
	//-----------------------------------------------------------------------------------

	public JResource(IJResourceContainer rc, String name, ResType type)
	{
		this.name = name;
		this.type = type;
		
		// Once the constructor returns, a resource built with a non-null container is already
		// listed in that container; a null container leaves it free-standing.
		this.parentContainer = rc;
		if (this.parentContainer != null)
		{
			this.parentContainer.addResource(this);
		}
	}
	
	public JResource(String name, ResType type)
	{
		this(null,name,type);
	}
	
	//-----------------------------------------------------------------------------------

	public String getName()
	{
		return this.name;
	}
	public String getPath() 
	{
		return getName(); 
	}
	/**
	 * Builds the path the same way as getFullPath but from the parents' project-relative paths, so
	 * a container that overrides only one of the two changes only that result.
	 */
	public String getProjectRelativPath() 
	{
		StringBuilder builder = new StringBuilder();
		
		if (getParentContainer()!=null)
		{
			String parentFullPath = getParentContainer().getProjectRelativPath();
			if (!"".equals(parentFullPath))
			{
				builder.append(parentFullPath);
				if (!getPath().isEmpty()) builder.append('/');
			}
		}
		
		builder.append(getPath());

		builder.append(getType().getExtension());
		
		return builder.toString();
	}
	public String getFullPath()
	{
		StringBuilder builder = new StringBuilder();
		
		if (getParentContainer()!=null)
		{
			String parentFullPath = getParentContainer().getFullPath();
			if (!"".equals(parentFullPath))
			{
				builder.append(parentFullPath);
				// The slash is skipped when this resource's own path is empty, and an empty parent
				// path adds no prefix. Example: parent "src/com/acme", name "Foo", type FileJava
				// gives "src/com/acme/Foo.java".
				if (!getPath().isEmpty()) builder.append('/');
			}
		}
		
		builder.append(getPath());

		builder.append(getType().getExtension());
		
		return builder.toString();
	}
	public ResType getType()
	{
		return this.type;
	}
	public IJResourceContainer getParentContainer()
	{
		return this.parentContainer;
	}
	/**
	 * Leaves the old container before joining the new one, so the resource is never listed in
	 * both. Passing null only detaches it, and the method always returns true.
	 */
	public boolean refactorParentContainer(IJResourceContainer rc)
	{
		if (this.parentContainer != null)
		{
			this.parentContainer.removeResource(this);
		}
		this.parentContainer = rc;
		if (this.parentContainer != null)
		{
			this.parentContainer.addResource(this);
		}
		
		return true;
	}
	
	//-----------------------------------------------------------------------------------
}
