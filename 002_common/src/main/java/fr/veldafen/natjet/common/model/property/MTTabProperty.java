/*
 * Describes one tab as a dynamic-property element of type "Tab" whose values hold the caption and
 * the class of the form shown in it. The two newProperty methods let generic list code create a
 * blank tab or copy an existing one without naming the class.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;

public class MTTabProperty extends MTDynamicPropertiesTypedElement implements MTProperty {
	
	public static final String TYPE = "Tab";
	
	/**
	 * Intitulé affichée dans le tab
	 */
	public static final String CAPTION_PROPERTY = "Caption";
	
	/**
	 * Nom de la classe de la forme associée au Tab
	 */
	public static final String FORMCLASS_PROPERTY = "Form";
	
	public MTTabProperty() {
		super(TYPE);
	}
	
	public MTTabProperty(MTTabProperty tabItem) {
		super(tabItem);
	}
	
	@Override
	public String toString() {
		// Appends the tab's caption to the parent's text, which makes tabs in a list easier to
		// tell apart.
		return super.toString() + "." + this.getValue(CAPTION_PROPERTY);
	}

	@Override
	public MTTabProperty newProperty() {
		return new MTTabProperty();
	}

	@Override
	public MTTabProperty newProperty(MTProperty src) {
		// Throws ClassCastException if src is not a MTTabProperty.
		return new MTTabProperty((MTTabProperty)src);
	}

}
