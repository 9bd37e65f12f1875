/*
 * Holds the binder properties stored on a component under the ListBinders key, and copies each
 * item through the binder copy constructor. The static merge and purge helpers accept a null list
 * and delegate to the inherited instance versions. cleanForIntegrity prunes redundant bindings and
 * clears the parent's entry once nothing is left. Equality and hashing ignore item order.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.component.MTComponent;

import java.util.ArrayList;
import java.util.List;

public class MTBindersListProperty extends MTListProperty<MTBinderProperty>
{
	public static final String PROPERTYNAME = "ListBinders";
	
	public MTBindersListProperty()
	{
		super();
	}
	
	public MTBindersListProperty(MTListProperty<MTBinderProperty> other)
	{
		super(other);
	}

	@Override
	MTBinderProperty copyItem(MTBinderProperty item)
	{
		return new MTBinderProperty(item);
	}

	@Override
	public MTBindersListProperty newList()
	{
		return new MTBindersListProperty();
	}

	
	/**
	 * A null list is replaced by a new empty one so the inherited merge always has a receiver; the
	 * result is cast back to this type.
	 */
	public static MTBindersListProperty mergeModelListProperty(MTBindersListProperty items, MTComponent component)
	{
		if ( items == null ) {
			items = new MTBindersListProperty();
		}
		return (MTBindersListProperty)items.mergeModelListProperty(component, PROPERTYNAME);
	}
	
	public static MTBindersListProperty purgeModelListProperty(MTBindersListProperty items, MTComponent component)
	{
		if ( items == null ) {
			items = new MTBindersListProperty();
		}
		return (MTBindersListProperty)items.purgeModelListProperty(component, PROPERTYNAME);
	}
	
	/**
	 * Example: bindings (p, A), (p, null), (q, null), (q, null) end as (p, A), (q, null); the
	 * first pass drops (p, null) because p is already bound to a component, and the second drops
	 * the repeated (q, null).
	 */
	public void cleanForIntegrity(MTComponent parent)
	{
		// supprimer les bindings sans composant dont la propriété est déjà liée à un composant
		List<String> selectedBindings = new ArrayList<String>();
		for ( MTBinderProperty binding : this ) {
			if ( binding.getComponentName() != null ) {
				selectedBindings.add(binding.getPropertyName());
			}
		}
		// Removals are collected first and applied after the loop, so the list is not changed
		// while it is being iterated.
		List<MTBinderProperty> toBeRemovedBindings = new ArrayList<MTBinderProperty>();
		for ( MTBinderProperty binding : this ) {
			if ( binding.getComponentName() == null && selectedBindings.contains(binding.getPropertyName()) ) {
				toBeRemovedBindings.add(binding);
			}
		}
		for ( MTBinderProperty binding : toBeRemovedBindings ) {
			this.remove(binding);
		}
		
		// supprimer les doublons parmi les bindings sans composant
		selectedBindings.clear();
		toBeRemovedBindings.clear();
		for ( MTBinderProperty binding : this ) {
			if ( binding.getComponentName() == null ) {
				if ( selectedBindings.contains(binding.getPropertyName()) ) {
					toBeRemovedBindings.add(binding);
				} else {
					selectedBindings.add(binding.getPropertyName());
				}
			}
		}
		for ( MTBinderProperty binding : toBeRemovedBindings ) {
			this.remove(binding);
		}
		
		// An emptied list clears the parent's ListBinders value; a null parent skips this.
		if ( parent != null && this.size() == 0 ) {
			parent.setValue(PROPERTYNAME, null);
		}
	}
	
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
