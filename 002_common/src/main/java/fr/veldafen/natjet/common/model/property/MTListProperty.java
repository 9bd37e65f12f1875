/*
 * Keeps an ordered list of child properties beside the element's own dynamic properties, and
 * merges or purges that list against the same property of a component's template parent. Merging
 * walks the template chain up from a component and copies the template items flagged _FromModel.
 * It then places local items by name for the DataModel property, by component or property name for
 * ListBinders, and by _InsertionIndex position for any other property. Purging reverses this,
 * keeping only what differs from the merged template so it can be stored locally. reindex writes
 * the position markers the positional merge relies on, and desindex strips them.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesElement;
import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.utils.UtilsJava;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class MTListProperty<T extends MTProperty> extends MTDynamicPropertiesTypedElement
		implements MTProperty, Iterable<T> {
	public static final String TYPE = "LIST";

	public static final String ListItemInsertionIndex_PROPERTY = "_InsertionIndex";

	public static final String ListItemFromModel_PROPERTY = "_FromModel";

	public static final String ListItemId_PROPERTY = "Id";

	public static final String ListChildren_PROPERTY = "Children";

	/**
	 * Backing list of items; toList hands it out directly, so changes made through it skip the add
	 * overrides of subclasses.
	 */
	List<T> list = new ArrayList<T>();

	public abstract MTListProperty<T> newList();

	public MTListProperty() {
		this(TYPE);
	}

	public MTListProperty(String type) {
		super(type);
	}

	/**
	 * Items are taken through copyItem, which by default returns the same instance, so both lists
	 * share items; subclasses override it to copy deeply. add is called here, so subclass add
	 * overrides run during construction.
	 */
	public MTListProperty(MTListProperty<T> other) {
		super(other);
		for (T item : other) {
			add(copyItem(item));
		}
	}

	T copyItem(T item) {
		return item;
	}

	public void clear() {
		list.clear();
	}

	public void add(T prop) {
		list.add(prop);
	}

	public void add(int i, T prop) {
		list.add(i, prop);
	}

	public void set(int i, T prop) {
		list.set(i, prop);
	}

	public void addAll(Collection<T> collection) {
		for (T prop : collection) {
			list.add(prop);
		}
	}

	public void addAll(int i, Collection<T> collection) {
		int index = i;
		for (T prop : collection) {
			list.add(index, prop);
			index++;
		}
	}

	/**
	 * Empty only when there are no items and no list-level properties; the merge and purge methods
	 * use this to decide when to return null.
	 */
	public boolean isEmpty() {
		return list.isEmpty() && getProperties().size() == 0;
	}

	public void remove(MTProperty prop) {
		list.remove(prop);
	}

	public void remove(int i) {
		list.remove(i);
	}

	public T get(int i) {
		return list.get(i);
	}

	public Iterator<T> iterator() {
		return list.iterator();
	}

	public int size() {
		return list.size();
	}

	public int indexOf(T prop) {
		return list.indexOf(prop);
	}

	/**
	 * Tries prefix0, prefix1 and so on until no item in this tree carries that Id; with items
	 * whose Ids are col0 and col1 and prefix col, it returns col2.
	 */
	public String getUniqueId(String prefix) {
		int id = 0;
		String sid = null;
		do {
			sid = prefix + (id++);
		} while (!isNewIdUnique(sid));
		return sid;
	}

	/**
	 * False for an empty string, or when any item at any depth of nested lists already holds sid
	 * as its Id value.
	 */
	public boolean isNewIdUnique(String sid) {
		if (UtilsJava.isEmptyString(sid)) {
			return false;
		}
		for (T element : this) {
			if ((element instanceof MTDynamicPropertiesElement) && sid.equals(((MTDynamicPropertiesElement) element).getValue(MTListProperty.ListItemId_PROPERTY))) {
				return false;
			}
			if (element instanceof MTListProperty) {
				if (((MTListProperty)element).isNewIdUnique(sid) == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Converts a position in this list into the position of the matching template item by counting
	 * only _FromModel items. Returns -1 for a local item, an index out of range, a null template,
	 * or a template shorter than the count. For [A model, L local, B model] and index 2, A counts
	 * as template 0 and B is returned as 1.
	 */
	public int indexInTemplate(int localIndex, MTListProperty<T> templateList) {
		if (localIndex < 0 || localIndex >= size()) {
			return -1;
		} else {
			if(templateList == null) {
				return -1;
			}
			MTDynamicPropertiesElement prop = (MTDynamicPropertiesElement) get(localIndex);
			if (prop.getBooleanValue(ListItemFromModel_PROPERTY) == false) {
				return -1;
			}
			int templateIndex = 0;
			int index = 0;
			for(T item : this) {
				if (((MTDynamicPropertiesElement) item).getBooleanValue(ListItemFromModel_PROPERTY)) {
					if(templateIndex >= templateList.size()) {
						return -1;
					}
					if(index == localIndex) {
						return templateIndex;
					}
					templateIndex ++;
				}
				if(index == localIndex) {
					return -1;
				}
				index ++;
			}
			return -1;
		}
	}
	
	/**
	 * Resolves the template list by recursing up template parents first, so it already holds every
	 * ancestor's contribution; that recursion may return null when its result is empty. Template
	 * items always come first, copied and flagged _FromModel.
	 */
	public MTListProperty<T> mergeModelListProperty(MTComponent component, String propertyName) {
		MTComponent templateParent = component.getTemplateParent();
		if (templateParent == null) {
			return isEmpty() ? null : this;
		}
		MTListProperty<T> templateList = (MTListProperty<T>) templateParent.getValue(propertyName);
		if (templateList == null) {
			templateList = newList();
		}
		templateList = templateList.mergeModelListProperty(templateParent, propertyName);
		if ("DataModel".equals(propertyName)) {
			MTListProperty<T> mergeList = newList();
			if(templateList != null) {
				for(T templateItem : templateList) {
					T mergeItem = (T) templateItem.newProperty(templateItem);
					((MTDynamicPropertiesElement) mergeItem).setValue(ListItemFromModel_PROPERTY, true);
					mergeList.add(mergeItem);
				}
			}
			// A local item is added only when no item with the same name is already present, so a
			// template item wins over a local one of that name; nameless items are dropped.
			for(T item : this) {
				String field = ((MTChosenProperty) item).getName();
				if (field == null) {
					continue;
				}
				T merged = (T) item.newProperty(item);
				boolean found = false;
				for(T alreadyMerged : mergeList) {
					MTChosenProperty cAlreadyMerged = (MTChosenProperty) alreadyMerged;
					if (field.equals(cAlreadyMerged.getName())) {
						found = true;
						break;
					}
				}
				if(!found) {
					mergeList.add(merged);
				}
			}
			// superCall true merges only list-level properties, local then template, so the items
			// matched by name above are kept.
			mergeList.mergeProperties(this, true);
			mergeList.mergeProperties(templateList, true);
			return mergeList.isEmpty() ? null : mergeList.reindex();
		} else if ("ListBinders".equals(propertyName)) {
			MTListProperty<T> mergeList = newList();
			if(templateList != null) {
				for(T templateItem : templateList) {
					T mergeItem = (T) templateItem.newProperty(templateItem);
					((MTDynamicPropertiesElement) mergeItem).setValue(ListItemFromModel_PROPERTY, true);
					mergeList.add(mergeItem);
				}
			}
			// A local binder with a component name replaces the first entry for that component and
			// moves to the end, or is appended if there is no such entry. A binder without a
			// component name is added only when no entry binds the same property name.
			for(T item : this) {
				String field = ((MTBinderProperty) item).getPropertyName();
				String componentName = ((MTBinderProperty) item).getComponentName();
				T merged = (T) item.newProperty(item);
				boolean foundField = false;
				int foundComponent = -1;
				for (T alreadyMerged : mergeList) {
					MTBinderProperty cAlreadyMerged = (MTBinderProperty) alreadyMerged;
					if (componentName != null && componentName.equals(cAlreadyMerged.getComponentName())) {
						foundComponent = mergeList.indexOf(alreadyMerged);
						break;
					}
					if (field.equals(cAlreadyMerged.getPropertyName())) {
						foundField = true;
					}
				}
				if (foundComponent != -1) {
					mergeList.remove(foundComponent);
					mergeList.add(merged); // ajout de la propriété en fin de liste même si une propriété du même nom
					// existait dans le template
				} else {
					if(componentName != null) {
						mergeList.add(merged); // ajout de la propriété en fin de liste même si une propriété du même nom
						// existait dans le template
					} else {
						if (foundField == false) {
							mergeList.add(merged);
						}
					}
				}
			}
			mergeList.mergeProperties(this, true);
			mergeList.mergeProperties(templateList, true);
			return mergeList.isEmpty() ? null : mergeList.reindex();
		} else {
			MTListProperty<T> mergeList = mergeModelListProperty(templateList);
			return mergeList.isEmpty() ? null : mergeList.reindex();
		}
	}

	/**
	 * Flags the property and, through nested lists, every descendant as coming from the template.
	 */
	public static void setValueFromModelInTree(MTProperty property) {
		if(property instanceof MTDynamicPropertiesElement) {
			((MTDynamicPropertiesElement)property).setValue(ListItemFromModel_PROPERTY, true);
		}
		if (property instanceof MTListProperty) {
			for(MTProperty childProperty : (MTListProperty<MTProperty>)property) {
				setValueFromModelInTree(childProperty);
			}
		}
	}

	/**
	 * Positional merge: template items are copied with their whole subtree flagged, then each
	 * local item is placed at its _InsertionIndex, or at the running position when that value is
	 * -1. With template [T0, T1], a local item with index 1 gives [T0, L, T1]. A _FromModel item M
	 * with index 0 is merged with T0 and replaces it, giving [M, T1].
	 */
	private MTListProperty<T> mergeModelListProperty(MTListProperty<T> templateList) {
		MTListProperty<T> mergeList = newList();
		if(templateList != null) {
			for(T templateItem : templateList) {
				T mergeItem = (T) templateItem.newProperty(templateItem);
				setValueFromModelInTree(mergeItem);
				mergeList.add(mergeItem);
			}
		}
		int index = 0;
		for(T item : this) {
			T merged = (T) item.newProperty(item);
			int newIndex = ((MTDynamicPropertiesElement) merged).getIntegerValue(ListItemInsertionIndex_PROPERTY);
			if(newIndex != -1) {
				index = newIndex;
			}
			// Without an index, the item replaces the template entry at the running position and
			// is itself flagged as coming from the template.
			if (newIndex == -1) {
				if (index < mergeList.size()) {
					mergeList.remove(index);
				}
				((MTDynamicPropertiesElement) merged).setValue(ListItemFromModel_PROPERTY, true);
			} else if(((MTDynamicPropertiesElement) merged).getBooleanValue(ListItemFromModel_PROPERTY)) {
				if (index < mergeList.size()) {
					MTProperty templateItem = mergeList.get(index);
					((MTDynamicPropertiesElement) merged).mergeProperties((MTDynamicPropertiesElement) templateItem);
					mergeList.remove(index);
				}
			}
			if (index > mergeList.size()) { // Cas de retirer un FromModel qui a été déplacé parmi des éléments d'initialisation
				index = mergeList.size();
			}
			// index advances after each insertion so that following unindexed items land right
			// after this one.
			mergeList.add(index, merged);
			index++;
		}
		// Rewrites positions so each item's _InsertionIndex matches its final place in the result.
		mergeList.mergeProperties(this, true);
		mergeList.mergeProperties(templateList, true);
		return mergeList.reindex();	
	}
	
	@Override
	public void mergeProperties(MTDynamicPropertiesElement templateList) {
		mergeProperties(templateList, false);
	}

	/**
	 * With superCall false, the items are first replaced by the positional merge with
	 * templateList, which must then be an MTListProperty or the cast fails. List-level properties
	 * are merged in both cases.
	 */
	public void mergeProperties(MTDynamicPropertiesElement templateList, boolean superCall) {
		if (superCall == false) {
			MTListProperty<T> mergedList = mergeModelListProperty((MTListProperty<T>) templateList);
			clear();
			for(T t : mergedList) {
				add(t);
			}
		}
		super.mergeProperties(templateList);
	}

	/**
	 * Reverse of mergeModelListProperty: returns the local part to store. Without a template
	 * parent, the list's insertion indexes are stripped in place and it is returned, or null when
	 * it is empty. Otherwise the merged template chain is resolved as in the merge.
	 */
	public MTListProperty<T> purgeModelListProperty(MTComponent component, String propertyName) {
		MTComponent templateParent = component.getTemplateParent();
		if (templateParent == null) {
			return isEmpty() ? null : desindex();
		}
		MTListProperty<T> templateList = (MTListProperty<T>) templateParent.getValue(propertyName);
		if (templateList == null) {
			templateList = newList();
		}
		templateList = templateList.mergeModelListProperty(templateParent, propertyName);
		MTListProperty<T> purgeList = newList();
		if ("DataModel".equals(propertyName)) {
			// Only items whose name is absent from the template are kept; nameless items are
			// dropped.
			for(T item : this) {
				String field = ((MTChosenProperty) item).getName();
				if (field == null) {
					continue;
				}
				boolean found = false;
				if(templateList != null) {
					for(T alreadyMerged : templateList) {
						MTChosenProperty cAlreadyMerged = (MTChosenProperty) alreadyMerged;
						if (field.equals(cAlreadyMerged.getName())) {
							found = true;
							break;
						}
					}
				}
				if(!found) {
					T purged = (T) item.newProperty(item);
					purgeList.add(purged);
				}
			}
			purgeList.mergeProperties(this);
			purgeList.purgeProperties(templateList);			
		} else if ("ListBinders".equals(propertyName)) {
			// A binder is kept unless the template has one with the same property name and the
			// same component name, where two null component names count as equal. No list-level
			// properties are copied in this branch.
			for(T item : this) {
				String field = ((MTBinderProperty) item).getPropertyName();
				String componentName = ((MTBinderProperty) item).getComponentName();
				boolean found = false;
				if(templateList != null) {
					for(T alreadyMerged : templateList) {
						MTBinderProperty cAlreadyMerged = (MTBinderProperty) alreadyMerged;
						if (field.equals(cAlreadyMerged.getPropertyName())) {
							if(((componentName == null && cAlreadyMerged.getComponentName() == null) ||
								(componentName != null && componentName.equals(cAlreadyMerged.getComponentName())))) {
								found = true;
								break;
							}
						}
					}
				}
				if(!found) {
					T purged = (T) item.newProperty(item);
					purgeList.add(purged);
				}
			}
		} else {
			purgeList = purgeModelListProperty(templateList);
		}
		return purgeList;
	}

	/**
	 * Each item gets its position here as _InsertionIndex. _FromModel items are paired in order
	 * with template items and purged against them. If nothing but the two markers would remain,
	 * and a list would have no items, the item is dropped because the template supplies it. For [A
	 * model, L, B model] with template [T0, T1], A is dropped if it purges to nothing, L keeps
	 * index 1 and B keeps index 2 with whatever differs from T1.
	 */
	private MTListProperty<T> purgeModelListProperty(MTListProperty<T> templateList) {
		MTListProperty<T> purgeList = newList();
		int templateIndex = 0;
		int index = 0;
		for(T item : this) {
			T purged = (T) item.newProperty(item);
			((MTDynamicPropertiesElement) purged).setValue(ListItemInsertionIndex_PROPERTY, index++);
			if (((MTDynamicPropertiesElement) purged).getBooleanValue(ListItemFromModel_PROPERTY) &&
					templateList != null && templateIndex < templateList.size()) {
				((MTDynamicPropertiesElement) purged).purgeProperties((MTDynamicPropertiesElement) templateList.get(templateIndex));
				// The markers are removed from a copy only, to test emptiness; the kept item still
				// holds them.
				MTProperty unflagged = purged.newProperty(purged);
				((MTDynamicPropertiesElement) unflagged).removeValue(ListItemFromModel_PROPERTY);
				((MTDynamicPropertiesElement) unflagged).removeValue(ListItemInsertionIndex_PROPERTY);
				templateIndex ++;
				if (((MTDynamicPropertiesElement) unflagged).getProperties().size() == 0 &&
						(!(unflagged instanceof MTListProperty) || ((MTListProperty<?>) unflagged).size() == 0)) {
					continue;
				}
			}
			purgeList.add(purged);
		}
		return purgeList;
	}

	/**
	 * List-level properties are purged first, then the items are replaced by the positional purge;
	 * the argument must be an MTListProperty.
	 */
	@Override
	public void purgeProperties(MTDynamicPropertiesElement templateList) {
		super.purgeProperties(templateList);
		MTListProperty<T> purgedList = purgeModelListProperty((MTListProperty<T>) templateList);
		clear();
		for(T t : purgedList) {
			add(t);
		}
	}

	/**
	 * Writes each item's position as _InsertionIndex, except in binder and data model lists, which
	 * are returned unchanged; returns this for chaining.
	 */
	public MTListProperty<T> reindex() {
		if((this instanceof MTBindersListProperty) ||
		   (this instanceof MTDataModelListProperty)) {
			return this;
		}
		int index = 0;
		for (T item : this) {
			((MTDynamicPropertiesElement) item).setValue(ListItemInsertionIndex_PROPERTY, index);
			index ++;
		}
		return this;
	}
	/**
	 * Strips _InsertionIndex from every item in place, leaving the same two list types untouched.
	 */
	public MTListProperty<T> desindex() {
		if((this instanceof MTBindersListProperty) ||
		   (this instanceof MTDataModelListProperty)) {
			return this;
		}
		for (T item : this) {
			if (((MTDynamicPropertiesElement) item).isValueSet(ListItemInsertionIndex_PROPERTY)) {
				((MTDynamicPropertiesElement) item).removeValue(ListItemInsertionIndex_PROPERTY);
			}
		}
		return this;
	}

	/**
	 * True only for an index in range whose item is not flagged _FromModel.
	 */
	public boolean isLocalIndex(int index) {
		if(index < 0 || index >= size()) {
			return false;
		}
		T item = get(index);
		if(((MTDynamicPropertiesElement) item).getBooleanValue(ListItemFromModel_PROPERTY)) {
			return false;
		}
		return true;
	}

	/**
	 * Keeps the indexes of local items in their original order. The input array is changed:
	 * rejected entries become -1. For [0, 2, 5] on four items where item 2 is from the template,
	 * the result is [0] and the input becomes [0, -1, -1].
	 */
	public int[] filterLocalIndexes(int[] indexes) { // Filtrage à partir d'une liste d'indexes
		int notFromModelCount = 0;
		for (int i = 0; i < indexes.length; i++) {
			if(isLocalIndex(indexes[i]) == false) {
				indexes[i] = -1;
			} else {
				notFromModelCount ++;
			}
		}
		int[] indexesLocal = new int[notFromModelCount];
		int l = 0;
		for(int i = 0; i < indexes.length; i++) {
			if(indexes[i] != -1) {
				indexesLocal[l++] = indexes[i];
			}
		}
		return indexesLocal;
	}

	@Override
	public boolean assertEquals(Object obj) {
		if (this == obj)
			return true;
		if (!compareEvidentObjects(this, obj))
			return false;
		MTListProperty<?> cmp = (MTListProperty<?>) obj;
		if (!compareObjects(list, cmp.list))
			return false;
		return super.assertEquals(obj);
	}

	public Object[] toArray() {
		return list.toArray();
	}
	
	public List<T> toList(){
		return list;
	}
	
	/**
	 * Output has the form {(a), (b)}, using each item's toString.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		boolean first = true;
		for(MTProperty property : list) {
			if(!first) {
				sb.append(", ");
			}
			first = false;
			sb.append("(");
			sb.append(property.toString());
			sb.append(")");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * A null argument equals an empty list. Items are matched by equals regardless of order, but
	 * repeats are not counted: with equal sizes, [a, a] passes this loop against [a, b]. The
	 * superclass equals then decides.
	 */
	public boolean equalsNoOrder(Object obj) {
	    if (obj == this) return true;
	    if (obj == null && isEmpty()) return true;
	    if (!(obj instanceof MTListProperty)) return false;
	    @SuppressWarnings("unchecked")
	    MTListProperty<T> inst = (MTListProperty<T>) obj;
	    if(inst.size() != this.size()) return false;
	    for(T item : list) {
	    	boolean found = false;
	    	for(T item2 : inst.list) {
	    		if(item.equals(item2)) {
	    			found = true;
	    			break;
	    		}
	    	}
	    	if(found == false) {
	    		return false;
	    	}
	    }
	    return super.equals(obj);
	  }

	/**
	 * Summing the item hashes makes the result independent of order, matching equalsNoOrder.
	 */
	public int hashCodeNoOrder() {
		int hash = 0;
		for(MTProperty prop : this) {
			hash += prop.hashCode();
		}
		return size() * 7 + hash * 13 + super.hashCode();
	}

	/**
	 * Order-sensitive; as in equalsNoOrder, null counts as equal to an empty list.
	 */
	public boolean equals(Object obj) {
	    if (obj == this) return true;
	    if (obj == null && isEmpty()) return true;
	    if (!(obj instanceof MTListProperty)) return false;
	    MTListProperty<?> inst = (MTListProperty<?>) obj;
	    if(!list.equals(inst.list)) return false;
	    return super.equals(obj);
	  }

	public int hashCode() {
		return list.hashCode() * 31 + super.hashCode();
	}
}
