/*
 * Holds the chosen properties stored on a component under the DataModel key. Three optional string
 * settings are kept among the list's own values: bean class, persistence mode and the getter-id
 * method name. Static merge and purge helpers accept a null list and delegate to the inherited
 * instance methods. Equality and hashing ignore item order.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.component.MTComponent;

public class MTDataModelListProperty extends MTListProperty<MTChosenProperty>
{
	public static final String PROPERTYNAME = "DataModel";
	public static final String BEANCLASS_PROPERTY = "BeanClass";
	public static final String PERSISTENCEMODE_PROPERTY = "PersistenceMode";
	public static final String METHODGETID_PROPERTY = "MethodGetId";
	
	public static enum PersistenceMode {
		None,
		NatOrb 
	}
	
	public MTDataModelListProperty()
	{
		super();
	}
	
	public MTDataModelListProperty(MTListProperty<MTChosenProperty> other)
	{
		super(other);
	}

	@Override
	MTChosenProperty copyItem(MTChosenProperty item)
	{
		return new MTChosenProperty(item);
	}

	@Override
	public MTDataModelListProperty newList()
	{
		return new MTDataModelListProperty();
	}

	
	/**
	 * A null list is replaced by a new empty one before delegating, and the result is cast back to
	 * this type.
	 */
	public static MTDataModelListProperty mergeModelListProperty(MTDataModelListProperty items, MTComponent component)
	{
		if ( items == null ) {
			items = new MTDataModelListProperty();
		}
		return (MTDataModelListProperty)items.mergeModelListProperty(component, PROPERTYNAME);
	}
	
	public static MTDataModelListProperty purgeModelListProperty(MTDataModelListProperty items, MTComponent component)
	{
		if ( items == null ) {
			items = new MTDataModelListProperty();
		}
		return (MTDataModelListProperty)items.purgeModelListProperty(component, PROPERTYNAME);
	}
	
	public String getPersistenceMode() {
		return (String) getValue(PERSISTENCEMODE_PROPERTY);
	}

	/**
	 * A null value removes the key rather than storing null; the method-id and bean-class setters
	 * follow the same rule.
	 */
	public void setPersistenceMode(String value) {
		if ( value == null ) {
			removeValue(PERSISTENCEMODE_PROPERTY);
		}
		else {
			setValue(PERSISTENCEMODE_PROPERTY, value);
		}			
	}
	
	public String getMethodGetId() {
		return (String) getValue(METHODGETID_PROPERTY);
	}

	public void setMethodGetId(String value) {
		if ( value == null ) {
			removeValue(METHODGETID_PROPERTY);
		}
		else {
			setValue(METHODGETID_PROPERTY, value);
		}			
	}

	public String getBeanClass() {
		return (String) getValue(BEANCLASS_PROPERTY);
	}

	public void setBeanClass(String value) {
		if ( value == null ) {
			removeValue(BEANCLASS_PROPERTY);
		}
		else {
			setValue(BEANCLASS_PROPERTY, value);
		}			
	}

	/**
	 * Order-independent comparison, paired with hashCodeNoOrder so that equal lists share a hash.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return super.equalsNoOrder(obj);
	}
	
	@Override
	public int hashCode()
	{
		return super.hashCodeNoOrder();
	}
}
