/*
 * Stores an element's dynamic values in a HashMap keyed by property name, on top of the type
 * string kept by MTTypedElement. The copy constructor creates new instances of the known property
 * classes instead of sharing them with the source. mergeProperties and purgeProperties walk a
 * component and its chain of template parents, either adding inherited values or dropping ones
 * that only repeat them. Typed getters convert Boolean, Integer or String entries and fall back to
 * a default. equals and hashCode combine the map with the type, while assertEquals does a
 * field-by-field comparison that logs the first mismatch.
 */
package fr.veldafen.natjet.common.model;

import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.property.MTBinderProperty;
import fr.veldafen.natjet.common.model.property.MTChosenProperty;
import fr.veldafen.natjet.common.model.property.MTColorProperty;
import fr.veldafen.natjet.common.model.property.MTDateProperty;
import fr.veldafen.natjet.common.model.property.MTEventProperty;
import fr.veldafen.natjet.common.model.property.MTFontProperty;
import fr.veldafen.natjet.common.utils.UtilsJava;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class MTDynamicPropertiesTypedElement extends MTTypedElement implements MTDynamicPropertiesElement {
    
    /**
     * Package-private map holding all values. A key may be present with a null value, and
     * isValueSet then reports it as set.
     */
    Map<String, Object> properties = new HashMap<>();
    
    public MTDynamicPropertiesTypedElement(String type) {
        super(type);
    }

    public MTDynamicPropertiesTypedElement(MTDynamicPropertiesTypedElement source) {
        super(source);
        // The listed property classes get new instances through their copy constructors. Any other
        // value, including strings and boxed numbers, is put in by reference and shared with the
        // source.
        for (Map.Entry<String, Object> entry : source.properties.entrySet()) {
            // Il faut recopier les propriétes si elles sont mutables
            if (entry.getValue() instanceof MTEventProperty) {
                properties.put(entry.getKey(), new MTEventProperty((MTEventProperty) entry.getValue()));
            } else if (entry.getValue() instanceof MTDateProperty) {
                properties.put(entry.getKey(), new MTDateProperty((MTDateProperty) entry.getValue()));
            } else if (entry.getValue() instanceof MTColorProperty) {
                // The Transparent constant is kept as the same instance rather than rebuilt, so
                // identity checks like this one still match on the copy.
                if (MTColorProperty.Transparent == entry.getValue()) {
                    properties.put(entry.getKey(), entry.getValue());
                } else {
                    properties.put(entry.getKey(), new MTColorProperty((MTColorProperty) entry.getValue()));
                }
            } else if (entry.getValue() instanceof MTFontProperty) {
                // Same rule for the FontDefault constant.
                if (MTFontProperty.FontDefault == entry.getValue()) {
                    properties.put(entry.getKey(), entry.getValue());
                } else {
                    properties.put(entry.getKey(), new MTFontProperty((MTFontProperty) entry.getValue()));
                }
            } else if (entry.getValue() instanceof MTChosenProperty) {
                properties.put(entry.getKey(), new MTChosenProperty((MTChosenProperty) entry.getValue()));
            } else if (entry.getValue() instanceof MTBinderProperty) {
                properties.put(entry.getKey(), new MTBinderProperty((MTBinderProperty) entry.getValue()));
            } else {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
    }
    
    @Override
    public Object getValue(String property) {
        return properties.get(property);
    }
    
    /**
     * Also true for a key stored with a null value; mergeProperties relies on this to decide what
     * is already set.
     */
    public boolean isValueSet(String name) {
        return properties.containsKey(name);
    }
    
    public void setValue(String property, Object value) {
        properties.put(property, value);
    }
    
    /**
     * Use this rather than setValue(property, null). A stored null counts as set, so
     * mergeProperties would skip the inherited value, whereas removing the key lets it be filled.
     */
    public void setNoNullValue(String property, Object value) {
        if (value == null)
            removeValue(property);
        else
            setValue(property, value);
    }

    @Override
    public Object removeValue(String property) {
        return properties.remove(property);
    }

    @Override
    public Set<String> getPropertyNames() {
        // Returns the map's live key view, so removing a name through it removes that property
        // from this element.
        return properties.keySet();
    }

    @Override
    public Set<Map.Entry<String, Object>> getProperties() {
        // Live entry view; mergeProperties and purgeProperties iterate it on the other element
        // while modifying only this one.
        return properties.entrySet();
    }

    /**
     * Only keys not yet set here are filled. The component is merged first, then its template
     * parents, recursively. The nearest value therefore wins: a template sets Width=10 and the
     * component sets Width=20; after merging, this element has Width=20.
     */
    @Override
    public void mergeProperties(MTDynamicPropertiesElement component) {
        // A null argument ends the recursion, including a missing template parent at the end of
        // the chain.
        if (component == null) return;
        for (Map.Entry<String, Object> property : component.getProperties()) {
            if (isValueSet(property.getKey()))
                continue;
            setValue(property.getKey(), property.getValue());
        }
        if (component instanceof MTComponent)
            mergeProperties(((MTComponent)component).getTemplateParent());
    }
    
    public void purgeProperties(MTDynamicPropertiesElement component) {
        if (component == null) return;
        // Ancestors are purged first and the nearest component last. Example: template Width=10,
        // component Width=20. If this has Width=20, only the component pass removes it. If it has
        // Width=10, the template pass removes it, and the component pass then finds null, not 20,
        // so nothing more is removed.
        if (component instanceof MTComponent)
            purgeProperties(((MTComponent)component).getTemplateParent());
        for (Map.Entry<String, Object> property : component.getProperties()) {
            // Values are compared with UtilsJava.equals; a match means the value adds nothing over
            // the source, so the key is dropped.
            if (UtilsJava.equals(getValue(property.getKey()), property.getValue()))
                removeValue(property.getKey());
        }
    }

    @Override
    public boolean assertEquals(Object obj) {
        if (this == obj) { // optimisation
            return true;
        }
        if (!compareEvidentObjects(this, obj)) {
            return false;
        }
        // compareEvidentObjects has confirmed the same runtime class, so this cast cannot fail.
        MTDynamicPropertiesTypedElement cmp = (MTDynamicPropertiesTypedElement)obj;
        // The map comparison checks size and keys, then compares each value with assertEquals for
        // MTTypedElement values or equals otherwise, logging the first mismatch.
        if (!compareObjects(properties, cmp.properties)) {
            return false;
        }
        return super.assertEquals(obj);
    }

    @Override
    public boolean equals(Object anObject) {
        if (anObject == this) { // optimisation
            return true;
        }
        if (!(anObject instanceof MTDynamicPropertiesTypedElement)) { // de meme type
            return false;
        }
        MTDynamicPropertiesTypedElement inst = (MTDynamicPropertiesTypedElement)anObject;
        
        // Entry sets are equal when they hold the same keys with equal values, regardless of
        // insertion order.
        if( !getProperties().equals(inst.getProperties()) ) {
            return false;
        }

        return super.equals(anObject);
    }
    
    @Override
    public int hashCode() {
        // Combines the map's hash with the type's, matching what equals compares. Changing a
        // property changes the hash, so an element should not be modified while stored in a hashed
        // collection.
        return getProperties().hashCode() * 31 + super.hashCode();
    }
    
    public boolean getBooleanValue(String property) {
        return getBooleanValue(property, false);
    }
    
    public boolean getBooleanValue(String property, boolean defaultValue) {
        Object o = getValue(property);
        if (o instanceof Boolean) {
            return (boolean) o;
        }
        else if (o instanceof String) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so "yes" gives
            // false, not defaultValue. Missing keys, null values and other types give
            // defaultValue.
            return Boolean.parseBoolean((String) o); // va retourner "false" si pas "true"
        }
        return defaultValue;

    }
    
    public int getIntegerValue(String property) {
        // -1 marks an absent or unreadable value.
        return getIntegerValue(property, -1);
    }
    
    public int getIntegerValue(String property, int defaultValue) {
        Object o = getValue(property);
        try {
            if (o instanceof Integer) {
                // Only Integer and String are read, so a stored Long or Double yields
                // defaultValue. Example: "12" gives 12, while "12.5" or "abc" throws
                // NumberFormatException, which is caught below, and gives defaultValue.
                return (int) o;
            }
            else if (o instanceof String) {
                return Integer.parseInt((String) o);
            }
        }
        catch( NumberFormatException e) {
            // Ne rien faire
        }
        return defaultValue;
    }

}
