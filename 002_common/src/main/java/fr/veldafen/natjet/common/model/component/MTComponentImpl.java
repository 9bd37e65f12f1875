/*
 * A node in a tree of components: it holds typed dynamic properties from its superclass, a library
 * name and an insertion-ordered map of children keyed by name. addChild, removeChild,
 * setParentComponent and setValue work together so that each child stays filed under its current
 * name and belongs to at most one parent. A component may point to a template parent. Value
 * lookups, documentation flags and locking fall back along that template chain, and
 * setTemplateParent builds any missing children so this tree mirrors the template's tree. Unlocked
 * and documented property names are kept as lists and exchanged as comma-separated strings.
 */
package fr.veldafen.natjet.common.model.component;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;
import fr.veldafen.natjet.common.model.property.MTListProperty;
import fr.veldafen.natjet.common.utils.UtilsJava;
import fr.veldafen.natjet.common.utils.UtilsModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MTComponentImpl extends MTDynamicPropertiesTypedElement implements MTComponent, MTNamedElement {
	
	/**
	 * Library name; the constructors that take only a type set it to "JET".
	 */
	String libName;
	
	/**
	 * Changed only through setParentComponent, which addChild and removeChild call.
	 */
	MTComponent parentComponent;
	
	/**
	 * Keyed by each child's name at the time it was added; LinkedHashMap keeps insertion order for
	 * getChildren, and a second child with the same name replaces the first in the map.
	 */
	Map<String,MTComponent> children;
	
	boolean isLocked = false;
	
	/**
	 * Null means no template: getTrueValue, isTrueValueSet and isPropertyDocumented stop here, and
	 * isPropertyLocked ends with false.
	 */
	private MTComponent templateParent;
	/**
	 * Names unlocked one by one; the single UNLOCK_LAYOUT_PROPERTIES entry stands for every layout
	 * property.
	 */
	private List<String> unlockedProperties = new ArrayList<String>();
	/**
	 * Takes precedence over the list; setUnlockedProperties empties the list whenever it sets this
	 * flag.
	 */
	private boolean allPropertiesUnlocked = false;
	/**
	 * Entries are property names, or "-" followed by a name; the dash form cancels documentation
	 * inherited from the template.
	 */
	private List<String> documentedProperties = new ArrayList<String>();

	public MTComponentImpl(String type) {
		this("JET", type);
		
	}
	
	public MTComponentImpl(String libName, String type) {
		super(type);
		this.libName = libName;
		this.children = new LinkedHashMap<String,MTComponent>();
	}

	/**
	 * Children, parent, template and the unlock and documentation lists are not carried over, so
	 * the copy starts childless and detached.
	 */
	public MTComponentImpl(MTComponentImpl source) {
		super(source);
		this.libName = source.libName;
		this.isLocked = source.isLocked;
		this.children = new LinkedHashMap<String,MTComponent>();
	}

	/**
	 * Returns a childless copy built as a plain MTComponentImpl, even when the child is a
	 * subclass; any other MTComponent implementation gives null, which callers must handle.
	 */
	public MTComponent copyChildComponent(MTComponent child) {
		if(child instanceof MTComponentImpl) {
			return new MTComponentImpl((MTComponentImpl) child);
		} else {
			return null;
		}
	}

	@Override
	public String getName() {
		return (String) getValue(MTNamedElement.NAME_PROPERTY);
	}

	@Override
	public void setName(String name) {
		setValue(MTNamedElement.NAME_PROPERTY,name);
	}
	
	@Override
	public String getLibName() {
		return libName;
	}
	
	@Override
	public void setLibName(String libName) {
		this.libName = libName;
	}
	
	@Override
	public MTComponent getChild(String name) {
		return children.get(name);
	}
	
	@Override
	public MTComponent addChild(MTComponent comp) {
		if(comp != null) {
			// setParentComponent runs after the put, so a component taken from another parent is
			// removed from that parent's map; re-adding it to the same parent leaves it in place.
			children.put(comp.getName(), comp);
			comp.setParentComponent(this);
		}
		return comp;
	}
	
	@Override
	public MTComponent removeChild(MTComponent comp) {
		// Looks the child up by its current name, which is why setValue removes a component before
		// renaming it.
		return removeChild(comp.getName());
	}
	
	@Override
	public MTComponent removeChild(String name) {
		MTComponent child = children.remove(name);
		if(child != null) {
			// The child's setParentComponent(null) calls back into removeChild, finds the name
			// already gone and gets null, so the recursion stops after one extra step.
			child.setParentComponent(null);
		}
		return child;
	}

	@Override
	public void setValue(String name, Object value) {
		// Kept in a local because removeChild clears the parent link. Example: renaming "a" to "b"
		// removes key "a", stores the new name, then addChild files the component under "b" and
		// restores the parent.
		MTComponent saveParentComponent = getParentComponent();
		if(saveParentComponent != null
				&& MTNamedElement.NAME_PROPERTY.equals(name)) {
			saveParentComponent.removeChild(this);
		}
		super.setValue(name, value);
		if(saveParentComponent != null
				&& MTNamedElement.NAME_PROPERTY.equals(name)) {
			saveParentComponent.addChild(this);
		}
	}

	@Override
	public Collection<MTComponent> getChildren() {
		// A live view of the map: later adds and removes show up in it, and changing the map while
		// iterating this view fails.
		return children.values();
	}
	
	@Override
	public String toString() {
		return super.toString() + '.' + getName();
	}

	@Override
	public MTComponent getParentComponent() {
		return parentComponent;
	}

	@Override
	public void setParentComponent(MTComponent comp) {
		// Detaching from the previous parent keeps a component in at most one children map. Being
		// added again to the same parent keeps it where it was just put.
		if(getParentComponent() != null && getParentComponent() != comp) {
			getParentComponent().removeChild(this);
		}
		parentComponent = comp;
	}
	
	@Override
	public MTRootComponent getRootComponent() {
		// Walks up through parents until a class that answers for itself, such as MTRootLayout,
		// returns itself; a chain whose top answers null yields null.
		if(parentComponent == null) {
			return null;
		} else {
			return parentComponent.getRootComponent();
		}
	}
	
	@Override
	public Object getTrueValue(String name) {
		// Example: if neither this component nor its template sets "Width" but the template's
		// template does, that value is returned.
		if(isValueSet(name)){
			return getValue(name);
		} else {
			if(templateParent != null) {
				return templateParent.getTrueValue(name);
			} else {
				return null;
			}
		}
	}
	
	@Override
	public boolean isTrueValueSet(String property) {
		// Mirrors getTrueValue: true when this component or any template up the chain sets the
		// property.
		if(isValueSet(property)){
			return true;
		} else {
			if(templateParent != null) {
				return templateParent.isTrueValueSet(property);
			} else {
				return false;
			}
		}
	}
	
	@Override
	public boolean isDefaultFromTemplate() {
		// countUnheritedProperties gives -1 when there is no template, so a component without a
		// template never counts as default.
		if(countUnheritedProperties(false) != 0) return false;
		// The documented and unlocked getters return null only when nothing is recorded, so any
		// entry makes the component differ from its template.
		if(getDocumentedProperties() != null) return false;
		if(getUnlockedProperties() != null) return false;
		for(MTComponent child : getChildren()) {
			if(child.isDefaultFromTemplate() != true) return false;
		}
		return true;
	}
	
	@Override
	public boolean isUnheritedProperty(String propName, boolean considerListAsSimpleProperty) {
		MTComponent model = getTemplateParent();
		
		if(!getPropertyNames().contains(propName)) return false;
		if(model != null && MTNamedElement.NAME_PROPERTY.equals(propName)) {
			return false; // name cannot be "different from model" except when no model
		}
		if(MTRootComponent.PARENTMODEL_PROPERTY.equals(propName)) {
			return false;
		}
		if(MTRootComponent.PARENTJAVA_PROPERTY.equals(propName)) {
			return false;
		}
		if(MTRootComponent.GENERICITY_PROPERTY.equals(propName)) {
			return false;
		}
		if(MTRootComponent.ASMODEL_PROPERTY.equals(propName)) {
			return false;
		}
		// Example: with an X anchor of ANCHOR_BEGIN, XEND_PROPERTY is ignored because the begin
		// anchor makes it redundant.
		String xLocationUnused = unusedXLocationProperty();
		if(propName.equals(xLocationUnused)) {
			return false;
		}
		String yLocationUnused = unusedYLocationProperty();
		if(propName.equals(yLocationUnused)) {
			return false;
		}
		if(considerListAsSimpleProperty && "ListBinders".equals(propName)) {
			return false;
		}
		
		
		// properties of simple type (String, Bolean, ...) and with no model or a model...
		if(getValue(propName) instanceof MTListProperty) {
			// liste :
			MTListProperty<?> list = (MTListProperty<?>) getValue(propName);
			if(list.isEmpty()) {
				// si vide considérer pas ajout
				return false;
			}
			if(model == null) {
				// l'ajout est par défaut différent du modèle par défaut vide
				return true;				
			}
			// Assumes the template's effective value for a list property is itself an
			// MTListProperty or null.
			MTListProperty<?> templateList = (MTListProperty<?>) model.getTrueValue(propName);
			if(list.size() != 0) {
				// In simple mode, only whether the template has any items matters; otherwise the
				// two lists must be equal.
				if(considerListAsSimpleProperty) {
					if(templateList == null || templateList.size() == 0) {
						// l'ajout de items est différent du modèle hérité vide ou null
						return true;
					}				
				} else {
					if(templateList == null || !templateList.equals(list)) {
						// l'ajout de items est différent du modèle hérité vide ou null
						return true;
					}				
				}
			}
			// Properties attached to the list count as its own values even when its items match
			// the template's.
			if(list.getProperties().size() != 0) {
				// ajout de properties
				return true;
			}
			// aucune différence avec le modèle
			return false;
		} else {
			// propriété simple :
			return true;
		}
	}
	
	@Override
	public int countUnheritedProperties(boolean considerListAsSimpleProperty) {
		// -1 tells "no template" apart from a template with 0 differing properties.
		if(getTemplateParent() == null) {
			return -1;
		}
		int count = 0;
		for(String propName : getPropertyNames()) {
			count += isUnheritedProperty(propName, considerListAsSimpleProperty) ? 1 : 0;
		}
		return count;
	}

	@Override
	public int countListProperties() {
		int count = 0;
		for (Map.Entry<String, Object> property : getProperties()) {
			if(property.getValue() instanceof MTListProperty<?>) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public boolean isChildrenDefaultFromTemplate() {
		// Checks only direct children; a component that has a template and no children yields
		// true.
		if(getTemplateParent() == null) {
			return false;
		}
		for (MTComponent child : getChildren()) {
			if(child.getTemplateParent() == null) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void setTemplateParent(MTComponent template) {
		// The template must be non-null. Each template child is matched to a child by name, or
		// created with a class chosen from its type, and then linked recursively, so the whole
		// template subtree is mirrored; children absent from the template are kept.
		this.templateParent = template;
		for(MTComponent templateChild : this.templateParent.getChildren()) {
			String name = templateChild.getName();
			MTComponent child = getChild(name);
			if(child == null) {
				String type = templateChild.getType();
				if("MainLayout".equals(type) || "Layout".equals(type)
						|| "MDIForm".equals(type)) {
					child = new MTRootLayout();
				} else if("ContentPane".equals(type) || "Form".equals(type)
						|| "WindowPane".equals(type) || "MdiChild".equals(type)) {
					child = new MTRootPane(templateChild.getType());
				} else if("BorderLayout".equals(type)) {
					child = new MTBorderLayout();
				} else if("SplitLayout".equals(type)) {
					child = new MTSplitLayout();
				} else if("LayoutContainer".equals(type)) {
					child = new MTLayoutContainer();
				} else if("Pane".equals(type)) {
					child = new MTPane(templateChild.getType());
				} else if("SubLayout".equals(type)) {
					child = new MTSubLayout(templateChild.getType());
				} else {
					child = new MTComponentImpl(templateChild.getType());
				}
				// The name is set while the new child has no parent, so setValue does no remove
				// and re-add, and addChild files it under the template child's name.
				child.setName(templateChild.getName());
				addChild(child);
			}
			// Also relinks children that already existed, so calling this again refreshes the
			// whole subtree.
			child.setTemplateParent(templateChild);
		}
	}
	
	@Override
	public MTComponent getTemplateParent() {
		return templateParent;
	}

	@Override
	public void setUnlockedProperties(String separatedCommaProperties) {
		// Tokens are not trimmed: "a, b" stores "a" and " b". An empty string stores one empty
		// name, which getUnlockedProperties then returns.
		unlockedProperties.clear();
		allPropertiesUnlocked = false;
		if(separatedCommaProperties == null) {
			return;
		}
		for (String property : separatedCommaProperties.split(",")) {
			// Example: "Width", the all-properties token, "Height" leaves allPropertiesUnlocked
			// true and the list empty, so later tokens are dropped.
			if(MTComponent.UNLOCK_ALL_PROPERTIES.equals(property)) {
				allPropertiesUnlocked = true;
				unlockedProperties.clear();
				return;
			}
			unlockedProperties.add(property);
		}
	}

	@Override
	public String getUnlockedProperties() {
		// Gives the inverse of setUnlockedProperties, so the result can be passed back to it
		// unchanged.
		if(allPropertiesUnlocked) {
			return MTComponent.UNLOCK_ALL_PROPERTIES;
		}
		if(unlockedProperties.size() == 0) {
			return null;
		}
		StringBuffer properties = null;
		for (String property : unlockedProperties) {
			if(properties == null) {
				properties = new StringBuffer(property);
			} else {
				properties.append(',');
				properties.append(property);
			}
		}
		return properties.toString();
	}
	
	@Override
	public boolean isPropertyExplicitelyUnlocked(String propertyName) {
		if(MTRootComponent.GENERICITY_PROPERTY.equals(propertyName)) {
			return true;
		}
		if(MTRootComponent.ASMODEL_PROPERTY.equals(propertyName)) {
			return true; // la property template est forcément ouverte
		}
		if(MTNamedElement.NAME_PROPERTY.equals(propertyName)) {
			return false;
		}
		// The recursive call checks the layout token against the same flag and list.
		return allPropertiesUnlocked
			|| unlockedProperties.contains(propertyName)
			|| (UtilsModel.isPropertyLayout(propertyName) && isPropertyExplicitelyUnlocked(MTComponent.UNLOCK_LAYOUT_PROPERTIES));
	}

	@Override
	public void togglePropertyExplicitelyUnlocked(String propertyName) {
		if(propertyName == null) {
			// Null flips only the all-properties flag and leaves individual entries in place.
			if(allPropertiesUnlocked) {
				allPropertiesUnlocked = false;
			} else {
				allPropertiesUnlocked = true;
			}
			return;
		}
		if(unlockedProperties.contains(propertyName)) {
			unlockedProperties.remove(propertyName);
		} else if(UtilsModel.isPropertyLayout(propertyName)) {
			if(unlockedProperties.contains(MTComponent.UNLOCK_LAYOUT_PROPERTIES)) {
				unlockedProperties.remove(MTComponent.UNLOCK_LAYOUT_PROPERTIES);
			} else {
				unlockedProperties.add(MTComponent.UNLOCK_LAYOUT_PROPERTIES);
			}
		} else {
			unlockedProperties.add(propertyName);
		}
	}
	
	@Override
	public boolean isPropertyLocked(String propertyName) {
		// The root check comes first, so when generation is disabled every property locks,
		// including Genericity and AsModel. propertyName must be non-null.
		if(getRootComponent() != null && getRootComponent().isGenerationAllowed() != true) {
			return true;
		}
		if(propertyName.equals(MTComponent.COMPONENT_TYPE_PROPERTY)) {
			return true;
		}
		if(propertyName.equals(MTNamedElement.NAME_PROPERTY) &&
				getRootComponent() != null && getRootComponent().equals(this)) {
			return true;
		}
		if(propertyName.equals(MTRootComponent.GENERICITY_PROPERTY)) {
			return false;
		}
		if(propertyName.equals(MTRootComponent.ASMODEL_PROPERTY)) {
			return false; // la property template est forcément ouverte
		}
		if(propertyName.equals("HeaderGroups")) {
			// lock/unlock stored in HeadersList only.
			return isPropertyLocked("HeadersList");
		}
		// The template's unlock list decides, not this component's own.
		return templateParent != null
				? ! templateParent.isPropertyExplicitelyUnlocked(propertyName)
				: false;
	}
	
	@Override
	public boolean isLayoutLocked() {
		// With a template, this is locked unless the template lists the layout token or unlocks
		// all properties.
		return isPropertyLocked(MTComponent.UNLOCK_LAYOUT_PROPERTIES);
	}
	
	@Override
	public void setDocumentedProperties(String separatedCommaProperties) {
		documentedProperties.clear();
		if(separatedCommaProperties == null) {
			return;
		}
		for (String property : separatedCommaProperties.split(",")) {
			documentedProperties.add(property);
		}
	}

	@Override
	public String getDocumentedProperties() {
		if(documentedProperties.size() == 0) {
			return null;
		}
		StringBuffer properties = null;
		for (String property : documentedProperties) {
			if(properties == null) {
				properties = new StringBuffer(property);
			} else {
				properties.append(',');
				properties.append(property);
			}
		}
		return properties.toString();
	}
	
	@Override
	public boolean isPropertyExplicitelyDocumented(String propertyName) {
		return documentedProperties.contains(propertyName);
	}

	@Override
	public void togglePropertyDocumented(String propertyName) {
		// Flips the effective state with as few entries as possible. Example: the template
		// documents "Text" and there are no entries; the first toggle adds "-Text", and a second
		// toggle removes it without adding "Text", leaving the list empty.
		if (isPropertyDocumented(propertyName)) {
			if (documentedProperties.contains(propertyName)) {
				documentedProperties.remove(propertyName);
			}
			if (templateParent != null 
				&& templateParent.isPropertyDocumented(propertyName)) 
			{
				documentedProperties.add("-"+propertyName);
			}
		} else {
			if (documentedProperties.contains("-"+propertyName)) {
				documentedProperties.remove("-"+propertyName);
			}
			if (templateParent == null 
				|| (! templateParent.isPropertyDocumented(propertyName))) 
			{
				documentedProperties.add(propertyName);
			}
		}
	}
	
	@Override
	public boolean isPropertyDocumented(String propertyName) {
		// && binds tighter than ||: an own entry wins; otherwise a "-" entry blocks inheritance;
		// otherwise the template chain decides.
		return isPropertyExplicitelyDocumented(propertyName) 
			|| (! isPropertyExplicitelyDocumented("-"+propertyName))
				&& templateParent != null && templateParent.isPropertyDocumented(propertyName);
	}
	
	@Override
	public boolean assertEquals(Object obj) {
		if(obj == this) {
			return true;
		}

		if(!compareEvidentObjects(this, obj)) {
			return false;
		}

		// The cast assumes compareEvidentObjects returned false for anything that is not an
		// MTComponentImpl.
		MTComponentImpl cmp = (MTComponentImpl) obj;
		
		// Library names are compared only when both are set.
		if (getLibName() != null && cmp.getLibName() != null) {
			if(!compareObjects(getLibName(), cmp.getLibName())){
				return false;
			}
		}

		if (getParentComponent() != null && cmp.getParentComponent() != null) {
			if(!compareObjects(getParentComponent().getName(), cmp.getParentComponent().getName())){
				return false;
			}
		} else {
			// Reached when at least one parent is null; it passes only if both are null.
			if(getParentComponent() != cmp.getParentComponent()){
				return false;
			}
		}
		
		if(!compareObjects(children, cmp.children)) {
			return false;
		}

		return super.assertEquals(obj);
	}
	
	@Override
	public MTComponent copyComponent(MTComponent parent) {
		// Builds a deep copy as plain MTComponentImpl nodes under parent, which must be non-null.
		// Properties are set before addChild so the copy is filed under its final, suffixed name,
		// and each child copy then attaches under it.
		MTComponent comp = new MTComponentImpl(getLibName(), getType());
		copyProperties(comp, this);
		parent.addChild(comp);
		for(MTComponent child : getChildren()) {
			child.copyComponent(comp);
		}
		return comp;
	}
	
	private static void copyProperties(MTComponent target, MTComponent source) {
		if(source == null) {
			return;
		}
		// The template chain is applied first, farthest template first, so the source's own values
		// overwrite inherited ones. Example: a source named "ok" becomes "ok ToBeChanged"; if only
		// its template has a name, that name gets the suffix.
		copyProperties(target, source.getTemplateParent());
		for (Map.Entry<String, Object> entry : source.getProperties()) {
			if(entry.getKey().equals(MTNamedElement.NAME_PROPERTY)) {
				target.setValue(MTNamedElement.NAME_PROPERTY, 
							entry.getValue() + MTNamedElement.ASKTOBERENAMED_SUFFIX);
			} else {
				target.setValue(entry.getKey(), entry.getValue());
			}
		}
	}
	
	@Override
	public String unusedXLocationProperty() {
		// The anchor is read through the template chain. A begin-type anchor or none makes XEND
		// redundant, both ends make WIDTH redundant, an end anchor makes X redundant, and any
		// other value gives null.
		String xAnchor = (String) getTrueValue(MTComponent.XANCHOR_PROPERTY);
		if(xAnchor == null || xAnchor.equals(MTComponent.ANCHOR_BEGIN)
				|| xAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_FIXED)
				|| xAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_PROPORTIONAL)
				|| xAnchor.equals(MTComponent.ENHANCED_ANCHOR_CENTER_PROPORTIONAL)) {
			return MTComponent.XEND_PROPERTY;
		} else if(xAnchor.equals(MTComponent.ANCHOR_BOTH)
				|| xAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_FIXED_AND_END_FIXED)
				|| xAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_FIXED_AND_END_PROPORTIONAL)
				|| xAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_PROPORTIONAL_AND_END_FIXED)
				|| xAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_PROPORTIONAL_AND_END_PROPORTIONAL)) {
			return MTComponent.WIDTH_PROPERTY;
		} else if(xAnchor.equals(MTComponent.ANCHOR_END)
				|| xAnchor.equals(MTComponent.ENHANCED_ANCHOR_END_FIXED)
				|| xAnchor.equals(MTComponent.ENHANCED_ANCHOR_END_PROPORTIONAL)) {
			return MTComponent.X_PROPERTY;
		}
		return null;
	}
	
	@Override
	public String unusedYLocationProperty() {
		// The same mapping for the vertical axis, using YEND, HEIGHT and Y.
		String yAnchor = (String) getTrueValue(MTComponent.YANCHOR_PROPERTY);
		if(yAnchor == null || yAnchor.equals(MTComponent.ANCHOR_BEGIN)
				|| yAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_FIXED)
				|| yAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_PROPORTIONAL)
				|| yAnchor.equals(MTComponent.ENHANCED_ANCHOR_CENTER_PROPORTIONAL)) {
			return MTComponent.YEND_PROPERTY;
		} else if(yAnchor.equals(MTComponent.ANCHOR_BOTH)
				|| yAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_FIXED_AND_END_FIXED)
				|| yAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_FIXED_AND_END_PROPORTIONAL)
				|| yAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_PROPORTIONAL_AND_END_FIXED)
				|| yAnchor.equals(MTComponent.ENHANCED_ANCHOR_BEGIN_PROPORTIONAL_AND_END_PROPORTIONAL)) {
			return MTComponent.HEIGHT_PROPERTY;
		} else if(yAnchor.equals(MTComponent.ANCHOR_END)
				|| yAnchor.equals(MTComponent.ENHANCED_ANCHOR_END_FIXED)
				|| yAnchor.equals(MTComponent.ENHANCED_ANCHOR_END_PROPORTIONAL)) {
			return MTComponent.Y_PROPERTY;
		}
		return null;
	}

	// propriétés déclarées dans MTRootComponent

	/**
	 * retourne vrai si le composant est un modèle. 
	 */
	public boolean isTemplate() {
		return isAsModel();
	}
	
	public void setTemplate(boolean isTemplate) {
		setAsModel(isTemplate);
	}

	public boolean isAsModel() {
		// parseBoolean treats a missing value as false, so only a stored "true", in any case,
		// counts.
		return Boolean.parseBoolean((String) getValue(MTRootComponent.ASMODEL_PROPERTY));
	}
	
	public void setAsModel(boolean asModel) {
		// False removes the property instead of storing "false", so no own value is left behind.
		if(asModel) {
			setValue(MTRootComponent.ASMODEL_PROPERTY,Boolean.TRUE.toString());
		} else {
			removeValue(MTRootComponent.ASMODEL_PROPERTY);
		}
	}
	
	public String getGenericity() {
		String genericity = (String) getValue(MTRootComponent.GENERICITY_PROPERTY);
		// Wraps only the returned value: a stored "T" reads as "<T>", while "<T>" is returned as
		// it is.
		if(genericity != null && ! genericity.startsWith("<")) {
			genericity = "<"+genericity+">";
		}
		return genericity;
	}
	
	public void setGenericity(String genericity) {
		// Values that UtilsJava.isEmptyString accepts remove the property instead of storing it.
		if(UtilsJava.isEmptyString(genericity)) {
			removeValue(MTRootComponent.GENERICITY_PROPERTY);
		} else {
			setValue(MTRootComponent.GENERICITY_PROPERTY,genericity);
		}
	}

}
