package fr.veldafen.natjet.common.model.property;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;

@NsCopyright()
public class MTMenuItemProperty extends MTDynamicPropertiesTypedElement implements MTMenuElementProperty {
	
	public static final String TYPE = "MenuItem";
	
	// TYPEEXTRA est obsolète et déprécié. Il suffit d'utiliser MTMenuItemProperty.TYPE
	@Deprecated()
	public static final String TYPEEXTRA = "MenuItemExtra"; 

	public MTMenuItemProperty() {
		super(TYPE);
	}
	
	public MTMenuItemProperty(MTMenuItemProperty other) {
		super(other);
	}

	@Override
	public MTProperty newProperty() {
		return new MTMenuItemProperty();
	}

	@Override
	public MTProperty newProperty(MTProperty other) {
		// Throws ClassCastException unless other is an MTMenuItemProperty.
		return new MTMenuItemProperty((MTMenuItemProperty) other);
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

	@Override
	public int getLevel() {
		// Counts enclosing menus. An item added to a menu that has no parent has level 1.
		if(getParent() == null) {
			return 0;
		}
		return 1 + getParent().getLevel();
	}
}
