package fr.veldafen.natjet.common.model.component;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesElement;

import java.util.Collection;

/**
 * Model node with a name, parent, children, template parent, and per-property lock and
 * documentation flags, on top of the dynamic property map.
 */
public interface MTComponent extends MTDynamicPropertiesElement{

	public static final String COMPONENT_TYPE_PROPERTY = "ComponentType";
	public static final String XANCHOR_PROPERTY = "HorizontalAnchor";
	public static final String WIDTH_PROPERTY = "Width";
	public static final String OFFSETWIDTH_PROPERTY = "OffsetWidth";
	public static final String X_PROPERTY = "X";
	public static final String XEND_PROPERTY = "XEnd";
	public static final String YANCHOR_PROPERTY = "VerticalAnchor";
	public static final String HEIGHT_PROPERTY = "Height";
	public static final String OFFSETHEIGHT_PROPERTY = "OffsetHeight";
	public static final String Y_PROPERTY = "Y";
	public static final String YEND_PROPERTY = "YEnd";
	public static final String AUTOSIZE_PROPERTY = "AutoSize";
	public static final String XAUTOSIZE_PROPERTY = "XAutoSize";
	public static final String YAUTOSIZE_PROPERTY = "YAutoSize";
	
	public static final String ANCHOR_BEGIN = "Begin"; // Défaut pour VerticalAnchor et HorizontalAnchor.
	public static final String ANCHOR_BOTH = "Both"; // Seulement pour HorizontalAnchor
	public static final String ANCHOR_END = "End";
	
	public static final String ENHANCED_ANCHOR_BEGIN_FIXED = "BeginFixed"; // Défaut pour VerticalAnchorEnhanced et HorizontalAnchorEnhanced.
	public static final String ENHANCED_ANCHOR_BEGIN_PROPORTIONAL = "BeginProportional";
	public static final String ENHANCED_ANCHOR_END_FIXED = "EndFixed"; 
	public static final String ENHANCED_ANCHOR_END_PROPORTIONAL = "EndProportional";
	public static final String ENHANCED_ANCHOR_BEGIN_FIXED_AND_END_FIXED = "BeginFixedAndEndFixed";
	public static final String ENHANCED_ANCHOR_BEGIN_FIXED_AND_END_PROPORTIONAL = "BeginFixedAndEndProportional";
	public static final String ENHANCED_ANCHOR_BEGIN_PROPORTIONAL_AND_END_FIXED = "BeginProportionalAndEndFixed";
	public static final String ENHANCED_ANCHOR_BEGIN_PROPORTIONAL_AND_END_PROPORTIONAL = "BeginProportionalAndEndProportional";
	public static final String ENHANCED_ANCHOR_CENTER_PROPORTIONAL = "CenterProportional";



	public static final String UNLOCK_ALL_PROPERTIES = "ALL";
	public static final String UNLOCK_LAYOUT_PROPERTIES = "LAYOUT";
	public static final String ADAPTEDCOMPONENT_PROPERTY = "AdaptedComponent";

	public String getName();
	public void setName(String name);
	public MTComponent getParentComponent();
	public void setParentComponent(MTComponent parentComponent);
	public MTRootComponent getRootComponent();
	public String getLibName();
	public void setLibName(String libName);
	public String getType();
	public void setType(String type);

	/**
	 * @param name name of searched component.
	 * @return child with given name or null if not existing
	 */
	public MTComponent getChild(String name);

	/**
	 * Add a child.
	 *
	 * @param child the child to add
	 */
	public MTComponent addChild(MTComponent child);


	/**
	 * Remove a child.
	 *
	 * @param child the child to remove
	 */
	public MTComponent removeChild(MTComponent child);


	/**
	 * Remove the child with the given name.
	 *
	 * @param name name of the child to remove
	 */
	public MTComponent removeChild(String name);

	/**
	 * @return the children.
	 */
	public Collection<MTComponent> getChildren();

	boolean isLayoutLocked();

	boolean isPropertyLocked(String propertyName);
	boolean isPropertyExplicitelyUnlocked(String propertyName);
	void togglePropertyExplicitelyUnlocked(String propertyName);
	void setUnlockedProperties(String unlockedProperties);
	String getUnlockedProperties();
	boolean isPropertyDocumented(String propertyName);
	boolean isPropertyExplicitelyDocumented(String propertyName);
	void togglePropertyDocumented(String propertyName);
	void setDocumentedProperties(String unlockedProperties);
	String getDocumentedProperties();

	/**
	 * In case the property is locked, return the value that is used by the view, not the value defined in the component and dismissed .
	 * To be used from code component generated to manipulate the model synchronously with the variable value_property
	 * 
	 * @param propertyName the name of the property to get value
	 */
	Object getTrueValue(String propertyName);

	/**
	 * To know if a trueValue is set. This method have to be used to know if a trueValue is set,
	 *  
	 * @param propertyName the name of the property to get value
	 */
	boolean isTrueValueSet(String propertyName);

	/**
	 * Tell if the object is containing "inherited" values to the primitive.
	 * @return <b>true</b> if "inherited" values are existing <b>false</b> otherwise
	 */
	boolean isDefaultFromTemplate();

	/**
	 * Tells if the property exists for the object but is not inherited and is present in the list
	 * returned by getUnheritedProperties().
	 *
	 * @param asDestination <b>true</b> Destination mode;<br><b>false</b> Source mode.
	 * <br><b>Destination mode</b> production of primitive;<br>In Primitive: All values are directed.<br>
	 * In this mode the property is considered unless default value of template primitive does not match the template (default value = null).<br>
	 * Any value of property in this mode is considered as modified and returned.<br>
	 * <br><b>Source mode</b> identification mode of unherited properties for the template;<br>In primitive: All values are modified.<br>
	 * All values defined by the component are considered as modified.
	 * <br><b>Remarks</b> : <br>
	 * If the property is set, it is also necessary that it has a value different from the value defined in the closest ancestor.<br>
	 * <b>Source mode</b> vs. <b>Destination mode</b><br>
	 * <br><b>Remarks</b><br>
	 * In Java model; Only one property having value. Then, systematically.result <ul>
	 * <li>Source: hasValue
	 * <li>Destination: if setter used, hasValue;<br>No if explicit setting for unlocking.
	 */
	boolean isUnheritedProperty(String propertyName, boolean asDestination);

	/**
	 * Count the number of properties for which isUnheritedProperty() returns true.
	 * <br>Beware: Counting can be very expensive in a Universe of JavaScript because it is necessary to browse the whole list of properties.
	 *
	 * @param asDestination <b>true</b> Destination mode;<br><b>false</b> Source mode.
	 * <br><b>Remarks</b><br>
	 * In Java model; Only one property having value. Then, systematically.result <ul>
	 * <li>Source: hasValue
	 * <li>Destination: if setter used, hasValue;<br>No if explicit setting for unlocking.
	 */
	int countUnheritedProperties(boolean asDestination);

	/**
	 * Count the number of properties having a list structure, which can be intrinsically itemized.
	 */
	int countListProperties();

	/**
	 * Tell if the children are containing "inherited" values from the template.
	 */
	boolean isChildrenDefaultFromTemplate();

	/**
	 * MTBorderLayout rebuilds its children from this parent's children, and it needs a non-null
	 * parent to do so.
	 */
	public void setTemplateParent(MTComponent parent);

	/**
	 * mergeProperties and purgeProperties follow this link recursively until it returns null, so
	 * the template chain must not loop.
	 */
	public MTComponent getTemplateParent();
	/**
	 * Deep copy of components, no link with parent component
	 * @param source
	 */
	public MTComponent copyComponent(MTComponent source);


	/**
	 * Return a key for locked properties that is not used at the time of this call 
	 */
	public String unusedXLocationProperty();
	/**
	 * Return a key for locked properties that is not used at the time of this call 
	 */
	public String unusedYLocationProperty();

}
