/*
 * Adds a list of children to a resource so it can hold other resources. It also turns its dotted
 * name into a slash path, so its children's full paths nest beneath it.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class JResourceContainer extends JResource implements IJResourceContainer
{
	//-----------------------------------------------------------------------------------
	
	protected Collection<IJResource> resources = new ArrayList<IJResource>();

	//-----------------------------------------------------------------------------------
	
	public JResourceContainer(IJResourceContainer parent, String name, ResType resType)
	{
		super(parent,name,resType);
	}
	
	//-----------------------------------------------------------------------------------
	
	public Collection<IJResource> getResources()
	{
		return this.resources;
	}
	public boolean addResource(IJResource resource)
	{
		return this.resources.add(resource);
	}
	public boolean removeResource(IJResource resource)
	{
		return this.resources.remove(resource);
	}
	public IJResource getResource(String name)
	{
		return getResource(name,null);
	}
	/**
	 * Names compare case-insensitively, and a null type matches every kind, which is what the
	 * public getResource and containsResource pass.
	 */
	private IJResource getResource(String name, ResType type)
	{
		for(Iterator<IJResource> iter = this.resources.iterator();iter.hasNext();)
		{
			IJResource resource = iter.next();
			if (resource.getName().equalsIgnoreCase(name)
				&&	(type==null||type.equals(resource.getType())))
			{
				return resource;
			}
		}
		
		return null;
	}
	public boolean containsResource(String name)
	{
		return containsResource(name,null);
	}
	private boolean containsResource(String name, ResType type)
	{
		return getResource(name,type) != null;
	}
	/**
	 * Returns an existing child with the same name and type instead of adding a duplicate.
	 * Otherwise the new JResource adds itself to this container through its constructor.
	 */
	public IJResource createResource(ResType type, String name)
	{
		IJResource res = getResource(name,type);
		if (res != null) return res;

		return new JResource(this,name,type);
	}
	/**
	 * For example, a name "com.acme.shop" yields "com/acme/shop", which getFullPath then joins
	 * between the parent path and the children's names.
	 */
	public String getPath()
	{
		return super.getName().replace('.', '/');
	}
	
	//-----------------------------------------------------------------------------------
}
