/*
 * Holds the name of one chosen field of a data model list. It has copy and factory methods for the
 * property framework. Equality joins the base class's check with a comparison of the name.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;
import fr.veldafen.natjet.common.utils.UtilsJava;

/**
 * One chosen field of a DataModel list, identified by its name.
 */
public class MTChosenProperty extends MTDynamicPropertiesTypedElement implements MTProperty
{
	public static final String TYPE = "ChosenProperty";

	String name;

	public MTChosenProperty(String name) {
		super(TYPE);
		this.name = name;
	}

	public MTChosenProperty(MTChosenProperty other) {
		super(other);
		this.name = other.name;
	}

	@Override
	public MTProperty newProperty()
	{
		// A new property starts with an empty name, not null.
		return new MTChosenProperty("");
	}

	@Override
	public MTProperty newProperty(MTProperty other)
	{
		return new MTChosenProperty((MTChosenProperty)other);
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean assertEquals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( !compareEvidentObjects(this, obj) ) {
			return false;
		}
		if ( !compareObjects(getName(), ((MTChosenProperty)obj).getName()) ) {
			return false;
		}
		return super.assertEquals(obj);
	}

	@Override
	public boolean equals(Object obj)
	{
		// The base class's equality is checked first, then the type and name.
		return super.equals(obj) && obj instanceof MTChosenProperty && UtilsJava.equals(name, ((MTChosenProperty)obj).name);
	}

	@Override
	public int hashCode()
	{
		// Uses the name as equals does, with 0 for a null name, so equal objects hash alike.
		return super.hashCode() * 31 + (name == null ? 0 : name.hashCode());
	}
}
