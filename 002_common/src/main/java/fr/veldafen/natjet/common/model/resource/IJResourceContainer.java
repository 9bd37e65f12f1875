/*
 * Resource that holds child resources looked up by name. Callers can test for, fetch, add, remove
 * or list children, or create a new child of a given type and name.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;

import java.util.Collection;

public interface IJResourceContainer extends IJResource {

    public boolean containsResource(String resourceName);
    
    public IJResource getResource(String resourceName);
    
    public boolean addResource(IJResource resource);
    
    public boolean removeResource(IJResource resource);
    
    public Collection<IJResource> getResources();

	public IJResource createResource(ResType type, String name);
    
}
