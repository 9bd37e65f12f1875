/*
 * Common contract for menu entries: each element reports the menu that contains it and its nesting
 * depth, both resting on setParent.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.model.MTDynamicPropertiesElement;

@NsCopyright()
public interface MTMenuElementProperty extends MTDynamicPropertiesElement, MTProperty {

	public static final String CAPTION_PROPERTY = "Caption";
	
	public static final String ID_PROPERTY = "Id";

	MTMenuProperty getParent();
	
	void setParent(MTMenuProperty menu);

	int getLevel();

}
