/*
 * Renders a NatJet form model into a W3C DOM document. visitForm builds a fresh document whose
 * Descriptor root carries the generator version and generation time, then adds the root form
 * element and recurses through the child components. setAttributes writes each component's
 * properties: plain values become attributes, and typed values become child elements filled by
 * type-specific helpers. List properties loop back through setListAttributes, and menus recurse
 * into it again. All helpers share the document field through createChild, so visitForm must run
 * before any rendering. getDocument returns the result of the latest successful visitForm, or null
 * before any.
 */
package fr.veldafen.natjet.common.generator;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesElement;
import fr.veldafen.natjet.common.model.MTTypedElement;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.property.MTBinderProperty;
import fr.veldafen.natjet.common.model.property.MTBulletListItemProperty;
import fr.veldafen.natjet.common.model.property.MTChosenProperty;
import fr.veldafen.natjet.common.model.property.MTColorProperty;
import fr.veldafen.natjet.common.model.property.MTDateProperty;
import fr.veldafen.natjet.common.model.property.MTEventProperty;
import fr.veldafen.natjet.common.model.property.MTFontProperty;
import fr.veldafen.natjet.common.model.property.MTHeaderGroupProperty;
import fr.veldafen.natjet.common.model.property.MTHeaderProperty;
import fr.veldafen.natjet.common.model.property.MTItemProperty;
import fr.veldafen.natjet.common.model.property.MTListProperty;
import fr.veldafen.natjet.common.model.property.MTMenuItemProperty;
import fr.veldafen.natjet.common.model.property.MTMenuProperty;
import fr.veldafen.natjet.common.model.property.MTMenuSeparatorProperty;
import fr.veldafen.natjet.common.model.property.MTTabProperty;
import fr.veldafen.natjet.common.model.property.MTToolbarItemProperty;
import fr.veldafen.natjet.common.utils.UtilsJava;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generator for NatJet XML forms.
 * This class traverse a NAtJet form and renders it in DOM.
 *
 */
public class NatJetDOMFormGenerator extends AbstractFormVisitor
                                    implements NatJetXMLConstants {

    /**
     * Target of every createElement call. It is replaced on each visitForm with a non-null form,
     * so one generator instance holds only the last rendered form.
     */
    private Document document = null;

    /**
     * When true, visitForm renames the root element type through v6Compatibility(String); child
     * component types are written unchanged.
     */
    private boolean v6Compatibility = false;

    public NatJetDOMFormGenerator() {
    }
    
    /**
     * Lets the caller turn root type renaming on; the default constructor leaves it off.
     */
    public NatJetDOMFormGenerator(boolean v6Compatibility) {
    	this();
    	this.v6Compatibility = v6Compatibility;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * @see AbstractFormVisitor#visitForm
     */
    @Override
    public void visitForm(MTRootComponent form) throws IOException {
        // A null form produces nothing and keeps any document built by an earlier call.
        if (form == null) {
            return;
        }

        // create the document
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        // A configuration failure is only printed, not rethrown to the caller.
        try {
            builder = factory.newDocumentBuilder();
            document = builder.newDocument();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        
        // Standalone true marks the document as needing no external markup declarations when
        // serialized.
        document.setXmlVersion("1.0");
        document.setXmlStandalone(true);
        
        Element xdesc = document.createElement(FORMDESCRIPTOR_TYPE);
        xdesc.setAttribute("version", XML_GENERATOR_VERSION);
        // The current time in milliseconds since the epoch, written as a decimal string.
        xdesc.setAttribute("gentime", ""+new Date().getTime());
        document.appendChild(xdesc);

        // The element name is the form's type. With compatibility on, "ContentPane" becomes
        // "Form"; with it off, the type is used as is.
        Element xform = document.createElement(v6Compatibility ? v6Compatibility(form.getType()) : form.getType());
        xdesc.appendChild(xform);
        // Only the root gets "CK_ROOT"; children are typed "CK_TPL" or "CK_JET" in visitComponent.
        xform.setAttribute(TYPE_PROPERTY, COMPONENTKEY + TYPE_ROOT_VALUE);
        
        // Writes the form's own properties onto xform and then appends its children beneath it.
        visitComponent(xform, form);
    }

    private String v6Compatibility(String paneType) {
    	// Because of this guard, the helper returns the type unchanged whenever the flag is off.
    	// Names not listed below also pass through unchanged.
    	if (!v6Compatibility) return paneType;
    	if ("ContentPane".equals(paneType))    return "Form";
    	if ("WindowPane".equals(paneType))     return "MdiChild";
    	if ("MainLayout".equals(paneType))     return "Layout";
    	return paneType;
	}

	/**
     * Renders a component and its children into the given element
     * @param xcomp the element to fill
     * @param comp the component to render
     */
    private void visitComponent(Element xcomp, MTComponent comp) {

        // Properties are written first and the unlock and annotate attributes after them. A
        // property keyed "unlock" or "annotate" is therefore overwritten when the component has
        // those values.
        setAttributes(xcomp,comp);
        // set unlocked and documented properties if any
        String unlock = comp.getUnlockedProperties();
        if (unlock != null) {
            xcomp.setAttribute(UNLOCKEDPROPERTIES_PROPERTY, unlock);
        }
        String annotate = comp.getDocumentedProperties();
        if (annotate != null) {
            xcomp.setAttribute(DOCUMENTEDPROPERTIES_PROPERTY, annotate);
        }

        // render children if any
        for (MTComponent childComp : comp.getChildren()) {
            // A skipped child's whole subtree is also left out, since recursion happens only for
            // written children.
            if (childComp.isDefaultFromTemplate()) {
                // ignore this child as it will be loaded again
                // from template definition
                continue;
            }
            Element xChildComp = createChild(xcomp,childComp.getType());
            // A child with a template parent is typed "CK_TPL", any other child "CK_JET".
            if (childComp.getTemplateParent() != null) {
                xChildComp.setAttribute(TYPE_PROPERTY, COMPONENTKEY + TYPE_TPL_VALUE);
            } else {
                xChildComp.setAttribute(TYPE_PROPERTY, COMPONENTKEY + TYPE_JET_VALUE);
            }
            // Recursion depth follows the depth of the component tree.
            visitComponent(xChildComp, childComp);
        }
    }

    /**
     * Creates a child of a given element
     * @param parent the parent element
     * @param name the name of the child element
     */
    private Element createChild(Element parent, String name) {
        // Uses the shared document, so it only works after visitForm has created one. Appending in
        // call order fixes the order of children in the output.
        Element child = document.createElement(name);
        parent.appendChild(child);
        return child;
    }

    /**
     * Sets the properties of an event property element
     * @param xevent event element to set
     * @param event the event property
     */
    private void setEventAttributes(Element xevent, MTEventProperty event) {
        String eventFunctionName = event.getFunctionName();
        // A null or empty function name produces no binding attribute.
        if (eventFunctionName != null && !"".equals(eventFunctionName)) {
            xevent.setAttribute(MTEventProperty.BINDING_PROPERTY,eventFunctionName);
        }
        // The active flag is always written as "true" or "false". The as-default and
        // template-defined flags are written only when true, so their absence here means false.
        xevent.setAttribute(MTEventProperty.ACTIVE_PROPERTY,Boolean.toString(event.isActive()));
        if (event.isActiveByDefault()) xevent.setAttribute(MTEventProperty.ASDEFAULT_PROPERTY,
			Boolean.TRUE.toString());
        if (event.isTemplateDefined())
	     xevent.setAttribute(MTEventProperty.ISTEMPLATEDEFINED_PROPERTY, Boolean.toString(event.isTemplateDefined()));
    }

    /**
     * Sets the properties of a color property element
     * @param xcolor color element to set
     * @param color the color property
     */
    private void setColorAttributes(Element xcolor, MTColorProperty color) {
        // Channels are written as decimal integers and opacity through Float.toString, so 0.5f
        // gives "0.5".
        xcolor.setAttribute(MTColorProperty.RED_PROPERTY,Integer.toString(color.getRed()));
        xcolor.setAttribute(MTColorProperty.GREEN_PROPERTY,Integer.toString(color.getGreen()));
        xcolor.setAttribute(MTColorProperty.BLUE_PROPERTY,Integer.toString(color.getBlue()));
        xcolor.setAttribute(MTColorProperty.OPACITY_PROPERTY,Float.toString(color.getOpacity()));
    }

    /**
     * Sets the properties of a date property element
     * @param xdate date element to set
     * @param date the date property
     */
    private void setDateAttributes(Element xdate, MTDateProperty date) {
        // The date is split into three integer attributes under literal names rather than shared
        // constants.
        xdate.setAttribute("Year",Integer.toString(date.getYear()));
        xdate.setAttribute("Month",Integer.toString(date.getMonth()));
        xdate.setAttribute("Day",Integer.toString(date.getDay()));
    }

    /**
     * Sets the properties of a font property element
     * @param xfont font element to set
     * @param font the font property
     */
    private void setFontAttributes(Element xfont, MTFontProperty font) {
        // All seven font attributes are written unconditionally.
        xfont.setAttribute(MTFontProperty.NAME_PROPERTY,font.getFontName());
        xfont.setAttribute(MTFontProperty.SIZE_PROPERTY,Integer.toString(font.getSize()));
        xfont.setAttribute(MTFontProperty.BOLD_PROPERTY,Boolean.toString(font.isBold()));
        xfont.setAttribute(MTFontProperty.ITALIC_PROPERTY,Boolean.toString(font.isItalic()));
        xfont.setAttribute(MTFontProperty.STRIKEOUT_PROPERTY,Boolean.toString(font.isStrikeout()));
        xfont.setAttribute(MTFontProperty.UNDERLINE_PROPERTY,Boolean.toString(font.isUnderline()));
        xfont.setAttribute(MTFontProperty.UNIT_PROPERTY,font.getUnit());
    }

    /**
     * The list's own dynamic properties are written first. Each list element that is an
     * MTTypedElement then becomes a child named by its type, and other elements are skipped.
     */
    private void setListAttributes(Element xlist, MTListProperty<?> list) {
        setAttributes(xlist,list);
        Element xprop;
        for (Object property : list) {
            if (property instanceof MTTypedElement) {
                xprop = createChild(xlist,((MTTypedElement)property).getType());

                // The first matching branch wins, so a more specific type must be tested before
                // any of its supertypes. A typed element that matches no branch is left as an
                // empty child element.
                if (property instanceof MTHeaderProperty) {
                    setHeaderAttributes(xprop, (MTHeaderProperty) property);
                } else if (property instanceof MTHeaderGroupProperty) {
                    setHeaderGroupAttributes(xprop, (MTHeaderGroupProperty) property);
                } else if (property instanceof MTChosenProperty) {
                    setChosenAttributes(xprop, (MTChosenProperty) property);
                }else if (property instanceof MTBinderProperty) {
                    setBinderAttributes(xprop, (MTBinderProperty) property);
                } else if (property instanceof MTBulletListItemProperty) {
                    setBulletListItemAttributes(xprop, (MTBulletListItemProperty) property);
                } else if (property instanceof MTToolbarItemProperty) {
                    setToolbarItemAttributes(xprop, (MTToolbarItemProperty) property);
                } else if (property instanceof MTItemProperty) {
                    setAttributes(xprop, (MTItemProperty) property);
                } else if (property instanceof MTTabProperty) {
                    setTabAttributes(xprop, (MTTabProperty) property);
                } else if (property instanceof MTMenuProperty) {
                    setMenuAttributes(xprop, (MTMenuProperty) property);
                } else if (property instanceof MTMenuItemProperty) {
                    setMenuItemAttributes(xprop, (MTMenuItemProperty) property);
                } else if (property instanceof MTMenuSeparatorProperty) {
                    setMenuSeparatorAttributes(xprop, (MTMenuSeparatorProperty) property);
                }
            }
        }
    }

    private void setHeaderAttributes(Element xheader, MTHeaderProperty header) {
        setAttributes(xheader, header);
    }

    private void setHeaderGroupAttributes(Element xheader, MTHeaderGroupProperty header) {
        setAttributes(xheader, header);
    }

    private void setBulletListItemAttributes(Element xheader, MTBulletListItemProperty header) {
        setAttributes(xheader, header);
    }

    private void setToolbarItemAttributes(Element xheader, MTToolbarItemProperty header) {
        setAttributes(xheader, header);
    }

    private void setTabAttributes(Element xtab, MTTabProperty tab) {
        setAttributes(xtab, tab);
    }

    private void setMenuAttributes(Element xmenu, MTMenuProperty menu) {
        // Menus are lists, so they recurse into setListAttributes, which lets menus nest to any
        // depth.
        setListAttributes(xmenu, menu);
    }

    private void setMenuItemAttributes(Element xmenuItem, MTMenuItemProperty menuItem) {
        setAttributes(xmenuItem, menuItem);
    }

    private void setMenuSeparatorAttributes(Element xmenuSeparator, MTMenuSeparatorProperty menuSeparator) {
        setAttributes(xmenuSeparator, menuSeparator);
    }

    private void setChosenAttributes(Element xchosen, MTChosenProperty chosen) {
        // Only the name is written; no other data of the chosen element appears in the output.
        xchosen.setAttribute("name", chosen.getName());
    }

    private void setBinderAttributes(Element xbinder, MTBinderProperty binder) {
        xbinder.setAttribute(MTBinderProperty.PROPERTYNAME_PROPERTY, binder.getPropertyName());
        // The direction is written only when a component name is present. Without a component
        // name, both the component name and the direction are dropped.
        if (!UtilsJava.isEmptyString(binder.getComponentName())) {
            xbinder.setAttribute(MTBinderProperty.COMPONENTNAME_PROPERTY, binder.getComponentName());
            if (!UtilsJava.isEmptyString(binder.getDirection())) {
                xbinder.setAttribute(MTBinderProperty.DIRECTION_PROPERTY, binder.getDirection());
            }
        }
    }

    /**
     * Sets the properties of a dynamic properties element
     * @param xelem element to set
     * @param setted the dynamic properties element
     */
    private void setAttributes(Element xelem, MTDynamicPropertiesElement setted) {
        // Null means no filtering, because key.equals(null) is false.
        String xLocationUnused = null;
        String yLocationUnused = null;

        // If xelement is a MTComponent, filter its unused x and y location properties
        if (setted instanceof MTComponent) {
            xLocationUnused = ((MTComponent)setted).unusedXLocationProperty();
            yLocationUnused = ((MTComponent)setted).unusedYLocationProperty();
        }

        // then handle all properties
        Object value;
        String key;
        MTTypedElement property;
        Element xprop;
        // Output order follows the iteration order of getProperties().
        for (Map.Entry<String, Object> entry : setted
			.getProperties()) {
            value = entry.getValue();
            key = entry.getKey();

            // key always String
            if (filterProperty(key)
                    && !key.equals(xLocationUnused)
                    && !key.equals(yLocationUnused)) {
                // filter some properties like Parent
            	// filter unused xLocation et yLocation
                if (value instanceof MTTypedElement) {
                    // A typed value becomes a child element named after the key. Its type
                    // attribute is "PK_" plus the upper-cased type, so type "Color" gives
                    // "PK_COLOR".
                    xprop = createChild(xelem, key);

                    property = (MTTypedElement) value;
                    xprop.setAttribute(TYPE_PROPERTY, PROPERTYKEY+property.getType().toUpperCase());

                    if (value instanceof MTEventProperty) {
                        setEventAttributes(xprop, (MTEventProperty) value);
                    } else if (value instanceof MTColorProperty) {
                        setColorAttributes(xprop, (MTColorProperty) value);
                    } else if (value instanceof MTFontProperty) {
                        setFontAttributes(xprop, (MTFontProperty) value);
                    } else if (value instanceof MTDateProperty) {
                        setDateAttributes(xprop, (MTDateProperty) value);
                    } else if (value instanceof MTListProperty) {
                        // Lists recurse through setListAttributes, which calls setAttributes again
                        // for the list and its items.
                        setListAttributes(xprop, (MTListProperty) value);
                    }
                    // TODO
                    // test possibles nouveaux types property
                } else {
                    // A plain value becomes an attribute on the element itself, written as an
                    // empty string when null and through toString otherwise.
                    xelem.setAttribute(key,value==null?"":value.toString());
                }
            }
        }
    }

    /**
     * Filters properties that should not be generated
     * @param key property name
     * @return true if property should be kept as is
     */
    private boolean filterProperty(String key) {
        // Only "Parent" is dropped. The comparison is case-sensitive, so a key "parent" is kept.
        if ("Parent".equals(key)) {
            return false;
        }
        return true;
    }
}
