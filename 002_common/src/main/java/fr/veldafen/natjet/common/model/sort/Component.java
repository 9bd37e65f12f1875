/*
 * Orders a component's children by position, passing each child's bounds to SortRectangles with
 * the sliced structured order. Bounds come from the child's X, Y, Width and Height properties.
 * Missing sizes fall back to entries in a shared parameter table, looked up from the most specific
 * key to the least, and then to fixed defaults. Each resolved value is cached on the child under
 * the property name prefixed with "__", so later lookups during the sort reuse it.
 * slicedSortChildren strips those keys once the sort and its logging are done.
 */
package fr.veldafen.natjet.common.model.sort;

import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.resource.IJModule;
import fr.veldafen.tools.sort.SortRectangles;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Component {

	static private final Log logger = LogFactory.getLog(Component.class);
		
	/**
	 * Either of these flags being true gives an auto-sized Label, CheckBox, RadioButton, Link or
	 * PushButton a width of zero.
	 */
	private static String AUTOSIZE_PROPERTY = "AutoSize";
	private static String XAUTOSIZE_PROPERTY = "XAutoSize";

	/**
	 * Lets SortRectangles read MTComponent geometry by delegating to the static helpers. It keeps
	 * the module because parameter-table keys can include the module's package name.
	 */
	static private class RectangleProvider extends SortRectangles.RectangleProviderAdapter<MTComponent> 
	{
		private IJModule module;
		
		public RectangleProvider(IJModule module) {
			super();
			this.module = module;
		}

		@Override
		public Rectangle getBounds(MTComponent component)
		{
			return Component.getBounds(module , component);
		}
		
		@Override
		public Point getPosition(MTComponent component)
		{
			return Component.getPosition(module, component);
		}
		
	}
	
	/**
	 * Sort the children of the given component
	 * using sliced sort algorithm method.
	 * 
	 * @param comp
	 */
	public static List<MTComponent> slicedSortChildren(IJModule module, MTComponent comp)
	{
	    // The provider resolves and caches each child's bounds as the sort asks for them.
	    SortRectangles<MTComponent> slicedSort = new SortRectangles<MTComponent>(
	    		SortRectangles.OrderAlgorithm.SlicedStructuredOrder, 
	    		new RectangleProvider(module) );
	    Collection<MTComponent> components = comp.getChildren(); 
	    List<MTComponent> sortedComponents = slicedSort.sortComponents(components);
	    // A failed verification is only logged; the sorted list is still returned.
	    if (!slicedSort.verifySortAlgorithm(components, sortedComponents))
	    {
    		logger.error(componentIdentifier(module, comp) + " : Internal Error during sliced sort on children");
	    }
	    
	    logger.debug(componentIdentifier(module, comp) + " : Sliced Sort on " + components.size() + " children components.");
	    for (MTComponent component : sortedComponents) {
	    	logger.debug("             Component [" + component.getType() + "] " + component.getName());
		}
	    
	    // The "__" caches are removed only after sorting has finished, so every bounds request
	    // made during the sort can reuse them.
	    for (MTComponent child : comp.getChildren()) {
	    	cleanProperties(child);
	    }
	    return sortedComponents;
    }
		
	/**
	 * Removes all temporary properties created on a component
	 * 
	 * @param child
	 */
	private static void cleanProperties(MTComponent child) {
		// Keys are gathered first and removed in a second pass, so the properties are not changed
		// while they are being iterated.
		Collection<String> propertiesToBeRemoved = new ArrayList<String>();
		for (Map.Entry<String, Object> property: child.getProperties()) {
			if(property.getKey().startsWith("__")) {
				propertiesToBeRemoved.add(property.getKey());
			}
		}
		for (String propertyName : propertiesToBeRemoved) {
			child.removeValue(propertyName);			
		}
		
	}

	private static Point getPosition(IJModule module, MTComponent component) {
		return new Point(getXPosition(module, component), getYPosition(module, component));
	}

	private static int getXPosition(IJModule module, MTComponent component) {
		// Because a non-null default of 0 is passed, X and Y never consult the parameter table; a
		// missing or non-numeric value is cached and returned as 0.
		return getIntegerValue(module, component, "X", 0);
	}
	
	private static int getYPosition(IJModule module, MTComponent component) {
		return getIntegerValue(module, component, "Y", 0);	
	}
	
	private static int getHeightSize(IJModule module, MTComponent component) {
		return getSize(module, component,false);
	}
	
	/**
	 * For example, a Label whose XAutoSize resolves to "true" gets "__Width" set to 0 and width 0,
	 * whatever Width says. Every other case goes through getSize.
	 */
	private static int getWidthSize(IJModule module, MTComponent component)	{
		String basicCompType = getBasicCompType(component);
		if (	"Label".equals(basicCompType) || 				
				"CheckBox".equals(basicCompType) || 
				"RadioButton".equals(basicCompType) ||
				"Link".equals(basicCompType) || 
				"PushButton".equals(basicCompType)
				) {				
			// Auto-sized components of these types are given no width
			boolean autoSize = getBooleanValue(module, component, AUTOSIZE_PROPERTY);
			autoSize |= getBooleanValue(module, component, XAUTOSIZE_PROPERTY);
			if (autoSize) {
				component.setValue("__Width", 0);
				return 0;
			}
		}
		return getSize(module, component, true);
	}

	/**
	 * Uses the explicit or table-supplied value if one exists. Otherwise the default is 0 for
	 * width and 20 for height. For example, with no Height anywhere, getIntegerValue caches null,
	 * and this method then overwrites "__Height" with 20 and returns it.
	 */
	private static int getSize(IJModule module, MTComponent component, boolean horizontal) {
		String property = horizontal?"Width":"Height";
		Integer size = getIntegerValue(module, component, property);
		if (size != null)
		{
			return size;
		}
		else
		{
			size = horizontal?0:20;
		}
		component.setValue("__" + property, size);
		return size;		
	}

	/**
	 * Resolution order: the cached "__" value, then the component's own string value, then the
	 * parameter-table default. A table value that does not parse leaves null. The result is cached
	 * even when it is null.
	 */
	private static Integer getIntegerValue(IJModule module, MTComponent component, String property) {
		Integer i = getIntegerValue(module, component, property, null);
		if (i != null) return i;
		String s = getNatJetPropertyDefault(module, component, property);
		if (s != null)
		{
			try
			{
				i = Integer.valueOf(s);
			}
			catch (NumberFormatException e) {}
		}
		component.setValue("__" + property, i);
		return i;
	}
	/**
	 * Only String raw values are parsed; any other type, or an unparsable string, falls through to
	 * def. For example, a raw X of "12" caches "__X"=12 and returns 12. The default is cached only
	 * when it is non-null.
	 */
	private static Integer getIntegerValue(IJModule module, MTComponent component, String property, Integer def) {
		String sProperty = "__" + property;
		Integer i = (Integer) component.getValue(sProperty);
		if (i != null) return i;
		Object s = component.getTrueValue(property);
		if (s instanceof String)
		{
			try {
				i = Integer.valueOf((String)s);
				component.setValue(sProperty, i);
				return i;
			} catch (NumberFormatException e) {
			}
		}
		if (def != null) component.setValue(sProperty, def);
		return def;
	}
	/**
	 * Same lookup order as the integer version. An unresolved flag is cached as null and reported
	 * as false.
	 */
	private static boolean getBooleanValue(IJModule module, MTComponent component, String property) {
		Boolean i = getBooleanValue(module, component, property, null);
		if (i != null) return i;
		String s = getNatJetPropertyDefault(module, component, property);
		if (s != null)
		{
			i = Boolean.valueOf(s);
		}
		component.setValue("__" + property, i);
		return (i == null)?false:i;
	}
	/**
	 * Boolean.valueOf yields true only for "true" in any case, so any other string gives false
	 * rather than falling through to the default.
	 */
	private static Boolean getBooleanValue(IJModule module, MTComponent component, String property, Boolean def) {
		String sProperty = "__" + property;
		Boolean i = (Boolean) component.getValue(sProperty);
		if (i != null) return i;
		Object s = component.getTrueValue(property);
		if (s instanceof String)
		{
			i = Boolean.valueOf((String)s);
			component.setValue(sProperty, i);
			return i;
		}
		if (def != null) component.setValue(sProperty, def);
		return def;
	}
	
	private static Rectangle getBounds(IJModule module, MTComponent component)
	{
		return new Rectangle(
				getXPosition(module, component), 
				getYPosition(module, component), 
				getWidthSize(module, component), 
				getHeightSize(module, component)
				);
	}

	/**
	 * Produces, for example, "Component [Label] mod.Form1.lbl1"; the module and form segments are
	 * left out when they are null.
	 */
	static private String componentIdentifier(IJModule module, MTComponent comp)
    {
    	return "Component [" + comp.getType() + "] " 
		+ (module==null?"":module.getName() + ".") 
		+ (comp.getRootComponent()==null?"":comp.getRootComponent().getName() + ".") 
		+ comp.getName() ;
    }

	static public String propertyIdentifier(IJModule module, MTComponent comp, String property)
    {
    	return "Property [" + comp.getType()  + "." + property + "] " 
		+ (module==null?"":module.getName() + ".") 
		+ (comp.getRootComponent()==null?"":comp.getRootComponent().getName() + ".") 
		+ comp.getName() ;
    }


	static public String getBasicCompType(MTComponent comp) 
	{
		return comp.getType();
	}

	/**
	 * The default is looked up with no suffix and uses the component's root component as the form.
	 */
	static public String getNatJetPropertyDefault(IJModule module, MTComponent component, String property)
	{
		return getNatJetProperty(module, component.getRootComponent(), component, property, null);
	}

	/**
	 * Keys run from most to least specific. For package "app.orders", form "Main", component "ok"
	 * and property "Width", the keys are "app.orders.Main.ok.Width", ".Main.ok.Width",
	 * ".ok.Width", ".Width", then "<type>.Width". Unlike componentPart, the type-based steps
	 * dereference component, so component must be non-null.
	 */
	static private String getNatJetProperty(IJModule module, MTRootComponent form, MTComponent component, String property, String suffix)
	{
		if (property == null) return null;
		String propertyPart = "." + property + ((suffix==null)?"":suffix);
		String componentPart = "." + ( ((component==null)?"":((component.getName()==null)?"":component.getName())) );
		String formPart = "." + ( ((form==null)?"":((form.getName()==null)?"":form.getName())) );
		String modulePart = (module==null)?"":((module.getPackageName()==null)?"":module.getPackageName());
		String p = getNatjetParameter(modulePart + formPart + componentPart + propertyPart);
		if (p == null) p = getNatjetParameter(formPart + componentPart + propertyPart);
		if (p == null) p = getNatjetParameter(componentPart + propertyPart);
		if (p == null) p = getNatjetParameter(propertyPart);
		if (p == null) p = getNatjetParameter(component.getType() + propertyPart);
		if (p == null)
		{
			String basicType = getBasicCompType(component);
			if (basicType != null)
			{
				p = getNatjetParameter(basicType + propertyPart);
			}
		}
		return p;
	}
	
	static public String getNatjetParameter(String key) {
		return propsNatjetParameters.getProperty(key);
	}
	/**
	 * Shared by every lookup in this class; keys follow the patterns built in getNatJetProperty.
	 */
	static private Properties propsNatjetParameters = new Properties();

}
