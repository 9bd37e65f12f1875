/*
 * Represents a table header whose title and width are kept as string entries in the inherited
 * dynamic property map. The factory methods create empty instances or copies of this type.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;

/** 
 * Simple representation of document element Header
 */ 
public class MTHeaderProperty extends MTDynamicPropertiesTypedElement implements MTProperty {

  public final static String TYPE = "Header";
	
  public final static String TITLE_PROPERTY = "Title";
  public final static String WIDTH_PROPERTY = "Width";
  public final static String FORMATDATA_PROPERTY = "FormatData";
  public final static String PLACEHOLDER_PROPERTY = "PlaceHolder";


	public MTHeaderProperty() {
		super(TYPE);
	}
	
	public MTHeaderProperty(MTHeaderProperty header) {
		super(header);
	}
	
	public MTHeaderProperty newProperty() {
		return new MTHeaderProperty();
	}

	public MTHeaderProperty newProperty(MTProperty property) {
		return new MTHeaderProperty((MTHeaderProperty)property);
	}

	public String getTitle() {
		return (String)getValue(TITLE_PROPERTY);
	}

	public void setTitle(String title) {
		// Only null removes the title; an empty string is stored as given.
		if (title == null)
			removeValue(TITLE_PROPERTY);
		else	
			setValue(TITLE_PROPERTY, title);
	}

	public int getWidth() {
		String value = (String)getValue(WIDTH_PROPERTY);
		// A missing width reads as 0.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public void setWidth(int width) {
	  // Negative widths are clamped, so -5 is stored as "0". A value is always written, including
	  // 0.
	  if (width < 0) width = 0;
		setValue(WIDTH_PROPERTY, String.valueOf(width));
	}

}
