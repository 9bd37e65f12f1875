/*
 * Builds an in-memory tree of components and their properties from a form descriptor XML document
 * as a SAX parser streams it. startElement sorts each element by its name and its type attribute
 * into a component, a typed property value set on the enclosing component, or an untyped item such
 * as a tab or header. Each of these pushes one entry on a shared stack, and endElement pops it and
 * attaches components to their parent component and items to their parent list. FocusIndex
 * attributes seen along the way are collected in sorted order and renumbered in endDocument.
 * getRootComponent gives the result once parsing has finished.
 */
package fr.veldafen.natjet.common.model.parser;

import fr.veldafen.natjet.common.generator.NatJetXMLConstants;
import fr.veldafen.natjet.common.model.MTDynamicPropertiesElement;
import fr.veldafen.natjet.common.model.MTTypedElement;
import fr.veldafen.natjet.common.model.component.MTBorderLayout;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTComponentImpl;
import fr.veldafen.natjet.common.model.component.MTLayoutContainer;
import fr.veldafen.natjet.common.model.component.MTPane;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.component.MTRootLayout;
import fr.veldafen.natjet.common.model.component.MTRootPane;
import fr.veldafen.natjet.common.model.component.MTSplitLayout;
import fr.veldafen.natjet.common.model.component.MTSubLayout;
import fr.veldafen.natjet.common.model.property.MTBinderProperty;
import fr.veldafen.natjet.common.model.property.MTBindersListProperty;
import fr.veldafen.natjet.common.model.property.MTBulletListItemProperty;
import fr.veldafen.natjet.common.model.property.MTChosenProperty;
import fr.veldafen.natjet.common.model.property.MTColorProperty;
import fr.veldafen.natjet.common.model.property.MTDataModelListProperty;
import fr.veldafen.natjet.common.model.property.MTDateProperty;
import fr.veldafen.natjet.common.model.property.MTEventProperty;
import fr.veldafen.natjet.common.model.property.MTFontProperty;
import fr.veldafen.natjet.common.model.property.MTHeaderGroupProperty;
import fr.veldafen.natjet.common.model.property.MTHeaderGroupsListProperty;
import fr.veldafen.natjet.common.model.property.MTHeaderProperty;
import fr.veldafen.natjet.common.model.property.MTHeadersListProperty;
import fr.veldafen.natjet.common.model.property.MTItemProperty;
import fr.veldafen.natjet.common.model.property.MTItemsListProperty;
import fr.veldafen.natjet.common.model.property.MTListProperty;
import fr.veldafen.natjet.common.model.property.MTMenuItemProperty;
import fr.veldafen.natjet.common.model.property.MTMenuProperty;
import fr.veldafen.natjet.common.model.property.MTMenuSeparatorProperty;
import fr.veldafen.natjet.common.model.property.MTProperty;
import fr.veldafen.natjet.common.model.property.MTTabProperty;
import fr.veldafen.natjet.common.model.property.MTTabsListProperty;
import fr.veldafen.natjet.common.model.property.MTToolbarItemProperty;
import fr.veldafen.natjet.common.model.property.MTTreeProperty;
import fr.veldafen.natjet.common.utils.UtilsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class NatjetSaxContentHandler extends DefaultHandler implements NatJetXMLConstants {

	private static final Log logger = LogFactory.getLog(NatjetSaxContentHandler.class);
	/**
	 * Set from the descriptor element's template attribute or by the legacy template element; it
	 * is applied to the root component only at the last end tag, when the stack is empty.
	 */
	private boolean isTemplate;
	/**
	 * True unless the descriptor element carries exactly VALUE_FALSE; like isTemplate, it is
	 * applied to the root component at the last end tag.
	 */
	private boolean isGenerationAllowed;
	/**
	 * Holds one entry per open element (component, property, list item or placeholder), so the top
	 * entry is always the parent of the element being started or ended.
	 */
	private Stack<MTTypedElement> componentStack = new Stack<MTTypedElement>();
	
	/**
	 * Parallel lists kept sorted by parsed FocusIndex: position i in focusIndexes holds the raw
	 * index of the component at position i in focusOrder.
	 */
	List<MTComponent> focusOrder = new ArrayList<MTComponent>();
	List<Integer> focusIndexes = new ArrayList<Integer>();
	
	/**
	 * Stays null until the outermost component is popped with an empty stack and turns out to be
	 * an MTRootComponent.
	 */
	MTRootComponent rootComponent;
	/**
	 * Supplies the current position for warnings and for the line numbers in the unexpected-parent
	 * messages.
	 */
	Locator locator;
	/**
	 * Attribute name that isFilteredProperty drops, so it is never copied onto an element.
	 */
	public static final String OBSOLETE_ISFROMTEMPLATECOMPONENT_PROPERTY = "IsFromTemplate";
	
	@Override
	public void setDocumentLocator(Locator locator)
	{
		this.locator = locator;
	}
	
	/**
	 * Raw FocusIndex values may have gaps or duplicates; only their sorted order is kept, e.g. raw
	 * values 5, 2, 9 give the components FocusIndex 1, 0 and 2.
	 */
	public void endDocument() throws SAXException {
		super.endDocument();
		// The focus order is handed on as FocusIndex values counted from 0.
		for (int index = 0; index < focusOrder.size(); index++) {
			focusOrder.get(index).setValue(FOCUSINDEX_PROPERTY, String.valueOf(index));
		}
	}
	
	/**
	 * Dispatches on the element: the descriptor and legacy template elements only set flags and
	 * push nothing, and the rest are handled by whether their type attribute is missing or starts
	 * with the component or property key.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
		if (qName.equalsIgnoreCase(FORMDESCRIPTOR_TYPE)) {
			// Plain equals, so only the exact VALUE_TRUE spelling marks a template, unlike the
			// case-insensitive getBooleanValue.
			if (VALUE_TRUE.equals(attributes.getValue(ISTEMPLATE_PROPERTY))) {
				isTemplate = true;
			} else {
				isTemplate = false;
			}
			// A missing attribute or any value other than exactly VALUE_FALSE leaves generation
			// allowed.
			if (VALUE_FALSE.equals(attributes.getValue(ISGENERATIONALLOWED_PROPERTY))) {
				isGenerationAllowed = false;
			} else {
				isGenerationAllowed = true;
			}
		
		} else {
			// Compatibilité arrière, template = TemplatePane avant le passage à CK_ et PK_
			if (qName.equalsIgnoreCase(TEMPLATEDESCRIPTOR_TYPE)) {
				// Only isTemplate is set here, so isGenerationAllowed keeps its previous value,
				// false unless a descriptor element set it.
				isTemplate = true;
			
			} else {
				// Elements whose type starts with neither key are not handled here and push
				// nothing.
				String sType = attributes.getValue(TYPE_PROPERTY);
		
				if (sType != null) {
					if (sType.startsWith(COMPONENTKEY)) {
						startComponentElement(uri, localName, qName, attributes);
						
					} else if (sType.startsWith(PROPERTYKEY)) {
						startPropertyElement(uri, localName, qName, attributes);
					}
				} else {
					startNotNamedPropertyElement(uri, localName, qName, attributes);
				}
			}			
		}
	}
	
	/**
	 * Chooses the component class from the element name, ignoring case, then copies the attributes
	 * and pushes the component so its child elements find it on top of the stack.
	 */
	private void startComponentElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			
		String sLib = attributes.getValue(LIBRARY_PROPERTY);
		
		MTComponentImpl mtComp;
		
		if("LayoutContainer".equalsIgnoreCase(qName)){
			mtComp = new MTLayoutContainer(sLib);
		} else if("SplitLayout".equalsIgnoreCase(qName)){
			mtComp = new MTSplitLayout(sLib);
		} else if("BorderLayout".equalsIgnoreCase(qName)){
			mtComp = new MTBorderLayout(sLib);
		} else if ("MainLayout".equalsIgnoreCase(qName) || "Layout".equalsIgnoreCase(qName) || "MDIForm".equalsIgnoreCase(qName)){
			mtComp = new MTRootLayout(sLib);
		} else if ("Pane".equalsIgnoreCase(qName)){
			mtComp = new MTPane(sLib, qName);
		} else if ("SubLayout".equalsIgnoreCase(qName)){
			mtComp = new MTSubLayout(sLib, qName);
		} else if(componentStack.isEmpty()){
			mtComp = new MTRootPane(sLib, qName);
		} else {
			mtComp = new MTComponentImpl(sLib, qName);
		}
		
		// Attributes are copied before the push, so a FocusIndex on this component is registered
		// at once.
		addDynamicProperties(mtComp, attributes);
		componentStack.push(mtComp);
	}

	/**
	 * Builds a property from its type attribute and sets it on the enclosing component at once;
	 * the pushed entry only lets later child elements and the matching end tag find it.
	 */
	private void startPropertyElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String sType = attributes.getValue(TYPE_PROPERTY);
		String strKind = null;
		// The first three characters of the type are skipped and anything from a comma on is
		// dropped, e.g. "PK_Font,extra" has its comma at 7 and gives the kind "Font".
		int commaIndex = sType.indexOf(',');
		if (commaIndex >= 0) {
			strKind = sType.substring(3, commaIndex).trim();
		} else {
			strKind = sType.substring(3).trim();
		}
		// A property element needs an enclosing element on the stack, since Stack.peek throws
		// EmptyStackException when it is empty.
		MTTypedElement parentElement = componentStack.peek();
		// TODO : ne gérer que les propriétés, pas les listes
		if (parentElement instanceof MTComponent) {
			if ("Color".equalsIgnoreCase(strKind)) {
				int iRed = getIntValue(attributes.getValue(MTColorProperty.RED_PROPERTY));
				int iBlue = getIntValue(attributes.getValue(MTColorProperty.BLUE_PROPERTY));
				int iGreen = getIntValue(attributes.getValue(MTColorProperty.GREEN_PROPERTY));
				// Missing or unreadable color channels become 0 through getIntValue, while opacity
				// falls back to 1, fully opaque.
				float opacity = getFloatValue(attributes.getValue(MTColorProperty.OPACITY_PROPERTY), 1);
				MTColorProperty prop = new MTColorProperty(iRed, iGreen, iBlue, opacity);
				((MTComponent) parentElement).setValue(qName, prop);
				componentStack.addElement(prop);
			} else if ("Font".equalsIgnoreCase(strKind)) {
				String fontName = attributes.getValue(MTFontProperty.NAME_PROPERTY);
				// A missing size gives 0, and each missing style flag gives false.
				int fontSize = getIntValue(attributes.getValue(MTFontProperty.SIZE_PROPERTY));
				boolean fontBold = getBooleanValue(attributes.getValue(MTFontProperty.BOLD_PROPERTY));
				boolean fontItalic = getBooleanValue(attributes.getValue(MTFontProperty.ITALIC_PROPERTY));
				boolean fontStrikeout = getBooleanValue(attributes.getValue(MTFontProperty.STRIKEOUT_PROPERTY));
				boolean fontUnderline = getBooleanValue(attributes.getValue(MTFontProperty.UNDERLINE_PROPERTY));
				String unit = attributes.getValue(MTFontProperty.UNIT_PROPERTY);
				MTFontProperty prop = new MTFontProperty(fontName, fontSize, fontBold, fontItalic, fontStrikeout, fontUnderline, unit);
				((MTComponent) parentElement).setValue(qName, prop);
				componentStack.addElement(prop);
			} else if ("Date".equalsIgnoreCase(strKind)) {
				int year = getIntValue(attributes.getValue("Year"));
				int month = getIntValue(attributes.getValue("Month"));
				int day = getIntValue(attributes.getValue("Day"));
				// The attributes are read year first but the constructor takes day, month, year.
				MTDateProperty prop = new MTDateProperty(day, month, year);
				((MTComponent) parentElement).setValue(qName, prop);
				componentStack.addElement(prop);
			} else if ("Event".equalsIgnoreCase(strKind)) {
				String sName;
				// A generic Event element is keyed by its name attribute plus the event suffix;
				// any other element name is used as the key unchanged.
				if (qName.equalsIgnoreCase("Event")) {
					sName = attributes.getValue(MTEventProperty.EVENT_NAME_PROPERTY) + MTEventProperty.EVENT_SUFFIX;					
				} else {
					sName = qName;					
				}
				String eventFullName = attributes.getValue(MTEventProperty.BINDING_PROPERTY);
				String sActive = attributes.getValue(MTEventProperty.ACTIVE_PROPERTY);
				// A missing Active attribute means active, while a missing AsDefault means not
				// forced.
				boolean active = (sActive != null?getBooleanValue(sActive):true);
				
				String sAsDefault = attributes.getValue(MTEventProperty.ASDEFAULT_PROPERTY);
				boolean asDefault = (sAsDefault != null?getBooleanValue(sAsDefault):false);
				
				boolean isTemplateDefined = getBooleanValue(attributes.getValue(MTEventProperty.ISTEMPLATEDEFINED_PROPERTY));
				MTEventProperty prop = new MTEventProperty(active, eventFullName, isTemplateDefined);
				if (asDefault) {
					prop.forceActiveByDefault();
				}
				((MTComponent) parentElement).setValue(sName, prop);
				componentStack.addElement(prop);
			} else if ("TREE".equalsIgnoreCase(strKind)) {
				MTTreeProperty<?> prop = null;
				// On teste explicitement 2 cas de MENU
				if ("MenuContent".equals(qName) || "ContextMenuContent".equals(qName)) {
					prop = new MTMenuProperty("TREE");
				}
				if (prop != null) addDynamicProperties(prop, attributes);
				// TODO : cas du nettoyage des .nativo obsolètes ? => voir ce que lève loadModel dans ce cas là ?
				((MTComponent) parentElement).setValue(qName, prop);
				componentStack.addElement(prop);
			} else if ("LIST".equalsIgnoreCase(strKind)) {
				MTListProperty<?> prop = null;
				// On teste explicitement les autres cas de listes qui nécessitent au moins un spécialisation
				if ("HeadersList".equals(qName)){
					prop = new MTHeadersListProperty();
				} else if ("Headers".equals(qName)){
					// Collection renommée mais reste compatible avec les anciens .descriptors
					qName = "HeadersList";
					prop = new MTHeadersListProperty();
				} else if ("HeaderGroups".equals(qName)){
					prop = new MTHeaderGroupsListProperty();				
				} else if ("Tabs".equals(qName)){
					prop = new MTTabsListProperty();				
				} else if ("ItemsList".equals(qName)){
					prop = new MTItemsListProperty();
				} else if ("ListBinders".equals(qName)){
					prop = new MTBindersListProperty();
				} else if ("DataModel".equals(qName)){
					prop = new MTDataModelListProperty();
				}
				
				if (prop != null) addDynamicProperties(prop, attributes);
				// TODO : cas du nettoyage des .nativo obsolètes ? => voir ce que lève loadModel dans ce cas là ?
				((MTComponent) parentElement).setValue(qName, prop);
				componentStack.addElement(prop);
			} else {
				// Any other kind is stored as a bare element named after the tag; its attributes
				// are not read.
				MTTypedElement prop = new MTTypedElement(qName);
				((MTComponent) parentElement).setValue(qName, prop);
				componentStack.addElement(prop);
			}
		} else {
			// A property nested in a property or a list is not kept, but it is pushed so that its
			// end tag pops it and not the enclosing element.
			componentStack.addElement(new MTTypedElement(qName));
		}
	}
	
	// Equivalent de la quasi totalité de la section du comportement du startElement() 
	// quand les balises filles ne possèdent pas un attribut de type, mais sont décrit explicitement comme "ListBinder" par exemple. 
	private void startNotNamedPropertyElement(String uri, String localName, String qName, Attributes attributes)  throws SAXException {
		MTTypedElement item;		
		// Each branch pushes the item without setting it on any component; it is attached only at
		// its end tag, by endPropertyElement, when the entry below it is a list.
		if("ListBinder".equals(qName)){
			// A binder only gets these three attributes through its constructor; its other
			// attributes are not copied.
			String componentName = attributes.getValue(MTBinderProperty.COMPONENTNAME_PROPERTY);
			String property = attributes.getValue(MTBinderProperty.PROPERTYNAME_PROPERTY);
			String direction = attributes.getValue(MTBinderProperty.DIRECTION_PROPERTY);
			item = new MTBinderProperty(property, componentName, direction);
			componentStack.add(item);
		} else if("Tab".equals(qName)){
			item = new MTTabProperty();
			addDynamicProperties((MTDynamicPropertiesElement) item, attributes);
			componentStack.add(item);
		} else if("Header".equals(qName)){
			item = new MTHeaderProperty();
			addDynamicProperties((MTDynamicPropertiesElement) item, attributes);
			componentStack.addElement(item);
		} else if("HeaderGroup".equals(qName)){
			item = new MTHeaderGroupProperty();
			addDynamicProperties((MTDynamicPropertiesElement) item, attributes);
			componentStack.addElement(item);
		} else if("BulletListItem".equals(qName)){
			item = new MTBulletListItemProperty();
		 	addDynamicProperties((MTDynamicPropertiesElement) item, attributes);
			componentStack.addElement(item);
		} else if("ToolbarItem".equals(qName)){
				item = new MTToolbarItemProperty();
				addDynamicProperties((MTDynamicPropertiesElement) item, attributes);
				componentStack.addElement(item);
		} else if("Item".equals(qName)){
				item = new MTItemProperty();
				addDynamicProperties((MTDynamicPropertiesElement) item, attributes);
				componentStack.addElement(item);
		} else if("Menu".equals(qName)){
				item = new MTMenuProperty();
				addDynamicProperties((MTDynamicPropertiesElement) item, attributes);
				componentStack.addElement(item);
		} else if("MenuItem".equals(qName)){
				item = new MTMenuItemProperty();
				addDynamicProperties((MTDynamicPropertiesElement) item, attributes);
				componentStack.addElement(item);
		} else if("MenuSeparator".equals(qName)){
				item = new MTMenuSeparatorProperty();
				addDynamicProperties((MTDynamicPropertiesElement) item, attributes);
				componentStack.addElement(item);
		} else if("ChosenProperty".equals(qName)){
			// Only the name attribute is read for a chosen property.
			String name = attributes.getValue("name");
			MTChosenProperty prop = new MTChosenProperty(name);
			componentStack.addElement(prop);
		} else {						
			// Unknown tags still push a placeholder so their end tag pops it instead of the
			// enclosing element.
			componentStack.addElement(new MTTypedElement(qName));
		}
	}
		
	/**
	 * Copies every attribute onto the element as a string value, except the filtered ones; a few
	 * legacy names are renamed, and FocusIndex is routed to the focus order list instead of being
	 * stored.
	 */
	private void addDynamicProperties(MTDynamicPropertiesElement element, Attributes attributes) throws SAXException {
		int length = attributes.getLength();
		for (int i = 0; i < length; i++) {
			String qName = attributes.getQName(i);
			String value = attributes.getValue(i);
			// Gestion des propriétés filtrables
			if (!isFilteredProperty(qName)) {
				// The FocusIndex value is not stored here; endDocument writes the renumbered value
				// later, and on anything but a component it is only warned about.
				if (FOCUSINDEX_PROPERTY.equals(qName)) {
					if(element instanceof MTComponentImpl){
						addComponentToFocusOrderList((MTComponentImpl)element, value);
					} else {
						warning(new SAXParseException("Focus Index property on a complex property detected, this property will be ignored", locator));
					}
				// Compatibilité avec MAJ des dates min et max en date
				} else if ("MinimumDate".equals(qName)) {					
					element.setValue("Minimum", value);					
				} else if ("MaximumDate".equals(qName)) {
					element.setValue("Maximum", value);
				// Compatibilité des anciens .nativo : min et max des NumberField
				} else if ("MinValue".equals(qName)) {
					element.setValue("Minimum", value);
				} else if ("MaxValue".equals(qName)) {
					element.setValue("Maximum", value);
				} else if ("TextPosition".equals(qName)) {
					// A legacy text position is converted and stored as IconPosition, so the
					// TextPosition name itself is not kept.
					element.setValue("IconPosition", UtilsModel.transformTextPosition2IconPosition(value));
				} else {
					element.setValue(qName, value);
				}
			} else {
				// Propriétés unlock et annotate stockées dans le composant
				if(element instanceof MTComponent){
					if(UNLOCKEDPROPERTIES_PROPERTY.equals(qName)) {					
						((MTComponent)element).setUnlockedProperties(value);
					}
					if(DOCUMENTEDPROPERTIES_PROPERTY.equals(qName)) {					
						((MTComponent)element).setDocumentedProperties(value);				
					}
				}
			}
		}
	
	}

	/**
	 * Inserts the component before the first stored index strictly greater than its own, e.g. with
	 * indexes [1, 4] a new 2 goes to position 1 giving [1, 2, 4], while a new 4 finds nothing
	 * greater and is appended after the existing 4.
	 */
	private void addComponentToFocusOrderList (MTComponentImpl comp, String value) {
		try {
			// A non-numeric value throws here and is swallowed below, so that component is left
			// out of the focus order.
			int intValue = Integer.parseInt(value);
			int nextIndex = -1;
			for (int j = 0; j < focusIndexes.size() && nextIndex == -1; j++) {
				int index = focusIndexes.get(j);
				// Insertion triée
				if (intValue < index) {
					nextIndex = j;
				}
			}
			if (nextIndex == -1) {
				focusIndexes.add(intValue);
				focusOrder.add(comp);							
			} else {
				focusIndexes.add(nextIndex, intValue);
				focusOrder.add(nextIndex, comp);							
			}
		} catch (NumberFormatException e) {
		}		
	}
	
	/**
	 * An empty stack means the end tag belongs to an element that pushed nothing, normally the
	 * descriptor element closing the document, and that is when the flags reach the root
	 * component.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (componentStack.isEmpty()) {
			if (rootComponent != null) {
				// setAsModel is only called for templates, so a non-template root keeps whatever
				// its own default is.
				if (isTemplate) { 
					rootComponent.setAsModel(isTemplate);
				}
				rootComponent.setGenerationAllowed(isGenerationAllowed);
			}
		} else {
			// Popped entries that are neither properties nor components, such as the null pushed
			// for an unhandled tree or list, are discarded.
			MTTypedElement mtElem = componentStack.pop();
			if (mtElem instanceof MTProperty) {
				endPropertyElement(uri, localName, qName, mtElem);
			}
			else if (mtElem instanceof MTComponent) {
				endComponentElement(uri, localName, qName, mtElem);
			}
		}
	}
	
	/**
	 * Called after the pop, so an empty stack means mtElem was the outermost component; otherwise
	 * it becomes a child of the component now on top.
	 */
	private void endComponentElement(String uri, String localName, String qName, MTTypedElement mtElem) throws SAXException {
		if (componentStack.isEmpty()) {
			if (mtElem instanceof MTRootComponent) {
				rootComponent = ((MTRootComponent)mtElem);			  
			} else {
				logger.warn("No root component");
			}
		} else {
			MTTypedElement parentElement = componentStack.peek();
			// A component nested inside a property or list is logged and left out of the tree.
			if (parentElement instanceof MTComponent) {
				((MTComponent)parentElement).addChild((MTComponent) mtElem);
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append("Unexpected parent for component ");
				builder.append(qName);
				builder.append(" at line");
				builder.append(locator.getLineNumber());
				logger.warn(builder.toString());
			}
		}
	}
	
	/**
	 * Properties under a component were set on it when they started, so only items under a list
	 * need work here; a list therefore receives each item after that item's own children have been
	 * parsed.
	 */
	private void endPropertyElement(String uri, String localName, String qName, MTTypedElement mtElem) throws SAXException {
		MTTypedElement parentElement = componentStack.peek();
		
		if (parentElement instanceof MTListProperty ) {
			((MTListProperty)parentElement).add((MTProperty) mtElem);
		} else if (parentElement instanceof MTComponent) {
			if (mtElem instanceof MTListProperty) {
				// TODO : à voir et à élaborer
			}
		} else {
			// Reached for items whose enclosing entry is a placeholder, a tree property or null,
			// and those items are lost.
			StringBuilder builder = new StringBuilder();
			builder.append("Unexpected parent for property ");
			builder.append(qName);
			builder.append(" at line");
			builder.append(locator.getLineNumber());
			logger.warn(builder.toString());
		}
	}
	
	/**
	 * These attributes steer parsing or authoring and are never copied onto an element as plain
	 * values.
	 */
	private boolean isFilteredProperty(String name) {
		if (TYPE_PROPERTY.equals(name)) {
			return true;
		}
		if (LIBRARY_PROPERTY.equals(name)) {
			return true;
		}
		if (ISTEMPLATE_PROPERTY.equals(name)) {
			return true;
		}
		if (ISGENERATIONALLOWED_PROPERTY.equals(name)) {
			return true;
		}
		if (OBSOLETE_ISFROMTEMPLATECOMPONENT_PROPERTY.equals(name)) {
			return true;
		}
		// Propriétées authoring
		if (UNLOCKEDPROPERTIES_PROPERTY.equals(name)) {
			return true;		
		}
		if (DOCUMENTEDPROPERTIES_PROPERTY.equals(name)) {
			return true;		
		}
		return false;
	}
	
	/**
	 * Null until the outermost component's end tag has been parsed, so it is meant to be read
	 * after parsing ends.
	 */
	public MTRootComponent getRootComponent() {
		return rootComponent;
	}
	
	/**
	 * Logs instead of throwing, so parser warnings and the format warnings raised by the helpers
	 * below never stop parsing.
	 */
	public void warning(SAXParseException e) throws SAXException {
		logger.warn("Parsing error", e);
	}
	
	/**
	 * A missing value gives 0 with no warning; an unreadable one such as "12px" logs a warning and
	 * also gives 0.
	 */
	public int getIntValue(String sValue) throws SAXException {
		if (sValue == null) return 0;
		try {
			return Integer.parseInt(sValue);
		} catch (NumberFormatException ex) {
			warning(new SAXParseException("Format de la valeur non correcte, mis à 0 par défaut", locator, ex));
			return 0;
		}
	}
	
	/**
	 * Same rule as getIntValue but with a caller-chosen default, e.g. getFloatValue(null, 1)
	 * returns 1.
	 */
	public float getFloatValue(String sValue, float def) throws SAXException {
		if (sValue == null) return def;
		try {
			return Float.parseFloat(sValue);
		} catch (NumberFormatException ex) {
			warning(new SAXParseException("Format de la valeur non correcte, mis à " + def + " par défaut", locator, ex));
			return def;
		}
	}

	/**
	 * True only for VALUE_TRUE, VALUE_ON or VALUE_YES in any case, or exactly VALUE_1; null, the
	 * false spellings and any other text all give false.
	 */
	public boolean getBooleanValue(String input) {
		if (input == null) return false;
		if( input.equalsIgnoreCase(VALUE_TRUE)  ||
			input.equalsIgnoreCase(VALUE_ON)    ||
			input.equalsIgnoreCase(VALUE_YES)   ||
			input.equals(VALUE_1)) {
			return true;
		}
		else if( input.equalsIgnoreCase(VALUE_FALSE) ||
			     input.equalsIgnoreCase(VALUE_OFF)   ||
			     input.equalsIgnoreCase(VALUE_NO)    ||
			     input.equals(VALUE_0)) {
			return false;			
		}
		return false;
	}
}
