/*
 * Holds a menu as a tree in which submenus are nested MTMenuProperty lists beside item and
 * separator entries. Each add links the child to this menu as its parent, and getLevel follows
 * those links upward to compute depth. Copies are deep, made one element type at a time. The
 * static helpers run the inherited template merge and purge, starting from an empty tree when no
 * list is given.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.model.component.MTComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@NsCopyright()
/**
 * Classe MTMenuProperty : liste hiérarchique d'éléments d'un menu
 */
public class MTMenuProperty extends MTTreeProperty<MTMenuElementProperty> implements MTMenuElementProperty {

	public static final String PROPERTYNAME = "MenuContent";

	public static final String CONTEXTMENU_PROPERTYNAME = "ContextMenuContent";

	public static final String MENUBAR_PROPERTYNAME = "MenuBarContent";
	
	public static final String TYPE = "Menu";

	// TYPEEXTRA est obsolète et déprécié. Il suffit d'utiliser MTMenuProperty.TYPE
	@Deprecated()
	public static final String TYPEEXTRA = "MenuExtra";

	public MTMenuProperty() {
		super(TYPE);
	}
	
	public MTMenuProperty(String type) {
		super(type);
	}
	
	public MTMenuProperty(MTMenuProperty other) {
		super(other);
	}

	/**
	 * Copies by concrete type so that copied menus own their children; an element of any other
	 * type becomes null in the copy.
	 */
	@Override
	MTMenuElementProperty copyItem(MTMenuElementProperty item) {
		if(item instanceof MTMenuProperty) {
			return new MTMenuProperty((MTMenuProperty) item);
		} else if(item instanceof MTMenuItemProperty) {
			return new MTMenuItemProperty((MTMenuItemProperty) item);
		} else if(item instanceof MTMenuSeparatorProperty) {
			return new MTMenuSeparatorProperty((MTMenuSeparatorProperty) item);
		}
		return null;
	}

	/**
	 * Lists created during merging and purging are typed TREE rather than Menu.
	 */
	@Override
	public MTMenuProperty newList() {
		return new MTMenuProperty("TREE");
	}

	@Override
	public MTProperty newProperty() {
		return new MTMenuProperty();
	}

	@Override
	public MTProperty newProperty(MTProperty other) {
		return new MTMenuProperty((MTMenuProperty) other);
	}
	
	public static MTMenuProperty mergeModelListProperty(MTMenuProperty items, MTComponent component, String propertyName) {
		if(items == null) {
			items = new MTMenuProperty("TREE"); 
		}
		return (MTMenuProperty) items.mergeModelListProperty(component, propertyName);
	}

	public static MTMenuProperty purgeModelListProperty(MTMenuProperty items, MTComponent component, String propertyName) {
		if(items == null) {
			items = new MTMenuProperty("TREE");
		}
		return (MTMenuProperty) items.purgeModelListProperty(component, propertyName);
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
	 * Counts ancestors: a direct child of a root menu is at level 1, and a child of its submenu is
	 * at level 2.
	 */
	@Override
	public int getLevel() {
		if(getParent() == null) {
			return 0;
		}
		return 1 + getParent().getLevel();
	}
	
	/**
	 * Starts with an empty string entry, followed by the Id of every item, depth first. Submenus
	 * contribute their items' Ids but not their own.
	 */
	public List<String> getItemIdentifiers() {
		List<String> list = new ArrayList<String>();
		list.add("");
		list.addAll(getChildItemIdentifiers());
		return list;
		
	}
	
	private List<String> getChildItemIdentifiers() {
		List<String> list = new ArrayList<String>();
		Iterator<MTMenuElementProperty> iterator = this.iterator();
		while(iterator.hasNext()) {
			MTMenuElementProperty element = iterator.next();
			if(element instanceof MTMenuItemProperty) {
				Object oId = element.getValue("Id");
				if(oId != null) {
					list.add(oId.toString());
				}
			} else if(element instanceof MTMenuProperty) {
				list.addAll(((MTMenuProperty)element).getChildItemIdentifiers());
			}
		}
		return list;
	}

	/**
	 * Setting the parent after insertion keeps getParent and getLevel right for children added by
	 * either add form; items inserted through toList get no parent.
	 */
	@Override
	public void add(int i, MTMenuElementProperty prop) {
		super.add(i, prop);
		prop.setParent(this);
	}

	@Override
	public void add(MTMenuElementProperty prop) {
		super.add(prop);
		prop.setParent(this);
	}
}
