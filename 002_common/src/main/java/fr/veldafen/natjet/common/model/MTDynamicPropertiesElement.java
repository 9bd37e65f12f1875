/*
 * Contract for elements holding a string-keyed bag of arbitrary values: raw access, typed readers
 * with fallbacks, and operations that fill in missing values from another element or strip values
 * equal to another element's. assertEquals is a logging comparison kept separate from equals.
 */
package fr.veldafen.natjet.common.model;

import java.util.Map;
import java.util.Set;

public interface MTDynamicPropertiesElement{
	public Set<String> getPropertyNames();
	public Set<Map.Entry<String, Object>> getProperties();
	public Object getValue(String property);
	public void setValue(String property, Object value);
	public Object removeValue(String property);
	boolean isValueSet(String name);
	public void setNoNullValue(String name, Object value);
	public boolean getBooleanValue(String property);
	public boolean getBooleanValue(String property, boolean defaultValue);
	public int getIntegerValue(String property);
	public int getIntegerValue(String property, int defaultValue);
	public void mergeProperties(MTDynamicPropertiesElement component);
	public void purgeProperties(MTDynamicPropertiesElement component);
	boolean assertEquals(Object obj);

}
