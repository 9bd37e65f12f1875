/*
 * Base contract for properties: create an empty instance, copy an existing one, and compare with
 * assertEquals.
 */
package fr.veldafen.natjet.common.model.property;

public interface MTProperty {

	public static final String DESCRIPTION_PROPERTYNAME = "Description";

	public abstract MTProperty newProperty();
	
	public abstract MTProperty newProperty(MTProperty other);

	boolean assertEquals(Object paramObject);

}
