/*
 * Represents a generic list item as a typed element that carries dynamic properties; its factory
 * methods produce plain items.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;

/** 
 * Simple representation of document element Item
 */ 
public class MTItemProperty extends MTDynamicPropertiesTypedElement implements MTProperty {
	
  public final static String TYPE = "Item";

  public MTItemProperty() {
		super(TYPE);
	}

	/**
	 * Lets subclasses supply their own type name while reusing the item's property storage.
	 */
	protected MTItemProperty(String itemType) {
		super(itemType);
	}

	public MTItemProperty(MTItemProperty item) {
		super(item);
	}

	@Override
	public MTProperty newProperty() {
		return new MTItemProperty();
	}

	@Override
	public MTProperty newProperty(MTProperty other) {
		return new MTItemProperty((MTItemProperty) other);
	}
}
