/*
 * Separator entry in a menu tree; it holds only dynamic properties and the link to its containing
 * menu, and copies itself through newProperty.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;

public class MTMenuSeparatorProperty extends MTDynamicPropertiesTypedElement implements MTMenuElementProperty {
	public static final String TYPE = "MenuSeparator";

	public MTMenuSeparatorProperty() {
		super(TYPE);
	}

	public MTMenuSeparatorProperty(MTMenuSeparatorProperty other) {
		super(other);
	}

	@Override
	public MTProperty newProperty() {
		return new MTMenuSeparatorProperty();
	}

	@Override
	public MTProperty newProperty(MTProperty other) {
		return new MTMenuSeparatorProperty((MTMenuSeparatorProperty) other);
	}

	// Parent is always null if this item is not in the children of MTMenuProperty
	private MTMenuProperty parent = null;

	@Override
	public MTMenuProperty getParent() {
		return parent;
	}

	@Override
	public void setParent(MTMenuProperty menu) {
		parent = menu;
	}

	/**
	 * Level is 0 without a parent, otherwise one more than the parent's, so a separator placed
	 * directly in a root menu is at level 1.
	 */
	@Override
	public int getLevel() {
		if(getParent() == null) {
			return 0;
		}
		return 1 + getParent().getLevel();
	}
}
