/*
 * Describes one binding between a named property and an optional component name, with a direction
 * kept among the inherited dynamic values. The two names live in plain fields, while the direction
 * goes through setValue and removeValue so the default "Both" is never stored. The newProperty
 * methods act as factories for blank and copied instances. equals and assertEquals combine the
 * inherited checks with the two names, while hashCode uses only the names.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;
import fr.veldafen.natjet.common.utils.UtilsJava;

public class MTBinderProperty extends MTDynamicPropertiesTypedElement implements MTProperty
{
	/**
	 * Type name passed to the inherited constructor, so instances from newProperty() carry it too.
	 */
	public static final String TYPE = "ListBinder";
	
	// Dynamic Properties
	public static final String PROPERTYNAME_PROPERTY = "PropertyName";
	public static final String COMPONENTNAME_PROPERTY = "ComponentName";
	public static final String DIRECTION_PROPERTY = "Direction";
	
	/**
	 * Treated as the implicit direction: setDirection removes the stored entry instead of writing
	 * this value.
	 */
	private static final String DIRECTION_PROPERTY_DEFAULT = "Both";

	String propertyName;
	String componentName;
	
	
	/**
	 * Leaves componentName null and passes a null direction, so no Direction entry is stored.
	 */
	public MTBinderProperty(String property) {
		this(property, null, null);
	}
	
	public MTBinderProperty(String property, String componentName, String direction) {
		super(TYPE);
		this.propertyName = property;
		this.componentName = componentName;
		setDirection(direction);
	}

	/**
	 * Copies only the two name fields; the direction is not set here and comes only from what the
	 * inherited copy constructor carries.
	 */
	public MTBinderProperty(MTBinderProperty otherBinder) {
		super(otherBinder);
		this.propertyName = otherBinder.propertyName;
		this.componentName = otherBinder.componentName;
	}

	@Override
	public MTProperty newProperty()
	{
		return new MTBinderProperty("");
	}

	@Override
	public MTProperty newProperty(MTProperty other)
	{
		return new MTBinderProperty((MTBinderProperty)other);
	}
	
	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String property) {
		this.propertyName = property;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	
	public String getDirection() {
		return (String) super.getValue(DIRECTION_PROPERTY);
	}

	public void setDirection(String direction) {
		if ( DIRECTION_PROPERTY_DEFAULT.equals(direction) || direction == null ) {
			super.removeValue(DIRECTION_PROPERTY);	
		} else {
			super.setValue(DIRECTION_PROPERTY, direction);
		}
	}

	@Override
	public String toString() {
		return super.toString()+".("+propertyName+","+componentName+","+getValue(DIRECTION_PROPERTY)+")";
	}
	
	@Override
	public boolean assertEquals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		// The cast below relies on this check having passed.
		if ( !compareEvidentObjects(this, obj) ) {
			return false;
		}
		MTBinderProperty cmp = (MTBinderProperty)obj;
		if ( !compareObjects(getPropertyName(), cmp.getPropertyName()) ) {
			return false;
		}
		if ( !compareObjects(getComponentName(), cmp.getComponentName()) ) {
			return false;
		}
		return super.assertEquals(obj);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if ( !super.equals(obj) ) {
			return false;
		}
		if ( !UtilsJava.equals(propertyName,((MTBinderProperty)obj).propertyName) ) {
			return false;
		}
		if ( !UtilsJava.equals(componentName,((MTBinderProperty)obj).componentName) ) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		// A null propertyName gives 7 whatever the component is; otherwise, for example, "a" with
		// no component gives 97*11 + 3 = 1070.
		return propertyName == null ? 7 : propertyName.hashCode()*11 + (componentName == null ? 3 : componentName.hashCode());
	}
}
