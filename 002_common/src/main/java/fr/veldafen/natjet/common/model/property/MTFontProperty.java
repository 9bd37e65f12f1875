/*
 * Holds a font description (name, size, four style flags and a unit) as a typed model element, and
 * converts a pixel size to points when the font is built. Only the full constructor converts
 * sizes; the setters store values as given. Fonts are compared in three ways. toKeyIdentifier
 * builds a readable key from name, size and styles. equals and hashCode compare every field,
 * including the default-style flag and the unit. assertEquals compares the fields but treats the
 * shared FontDefault instance as equal only to itself.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTTypedElement;

public class MTFontProperty extends MTTypedElement implements MTProperty {

	public final static String TYPE = "Font";
	public final static String NAME_PROPERTY = "Name";
	public final static String SIZE_PROPERTY = "Size";
	public final static String BOLD_PROPERTY = "Bold";
	public final static String ITALIC_PROPERTY = "Italic";
	public final static String STRIKEOUT_PROPERTY = "Strikeout";
	public final static String UNDERLINE_PROPERTY = "Underline";
	public final static String UNIT_PROPERTY = "Unit";
	public final static String PIXEL_UNIT = "Pixel";
	public final static String POINT_UNIT = "Point";
	/**
	 * Shared default built by the no-argument constructor: Arial at 12 pixels, stored as 9 points
	 * and flagged as the style default.
	 */
	public final static MTFontProperty FontDefault = new MTFontProperty();

	String fontName;
	int size;
	boolean bold;
	boolean italic;
	boolean strikeout;
	boolean underline;
	String unit;

	/**
	 * Marks a font that stands for the style's default; when set, toKeyIdentifier returns a fixed
	 * label instead of name, size and styles.
	 */
	boolean defaultStyle = false;
	
	public MTFontProperty() {
		// The 12 pixels go through the pixel conversion, so the stored size is 9 and the unit is
		// Point.
		this("Arial", 12, false, false, false, false, PIXEL_UNIT);
		setStyleDefault(true);
	}

	public MTFontProperty(String fontName, int size, boolean isBold, boolean isItalic, boolean isStrikeout, boolean isUnderline) {
		// A null unit skips the pixel conversion, so the size is kept as given and recorded as
		// points.
		this(fontName, size, isBold, isItalic, isStrikeout, isUnderline, null);
	}
	
	public MTFontProperty(String fontName, int size, boolean isBold, boolean isItalic, boolean isStrikeout, boolean isUnderline, String unit) {
		super(MTFontProperty.TYPE);
		this.fontName = fontName;
		this.bold = isBold;
		this.italic = isItalic;
		this.strikeout = isStrikeout;
		this.underline = isUnderline;
		// Point is stored whatever unit was passed; the argument only decides whether the size is
		// converted.
		this.unit = POINT_UNIT;
		int fontSize = size;
		//1 inch = 72 point (points per inch), 1 Inch = 96 pixels (pixels per inch)
		//=> Convert pixel font to point font
		if (PIXEL_UNIT.equals(unit)) {
			// Multiplying before dividing keeps precision until the last step, and integer
			// division truncates: 12 px gives 864/96 = 9, and 13 px gives 936/96 = 9 because the
			// .75 is dropped.
			fontSize = (fontSize * 72 / 96);
		}
		this.size = fontSize;
	}
	
	public MTFontProperty(MTFontProperty font) {
		super(font);
		this.fontName = font.fontName;
		this.bold = font.bold;
		this.italic = font.italic;
		this.strikeout = font.strikeout;
		this.underline = font.underline;
		this.unit = font.unit;

		this.size = font.size;
		this.defaultStyle = font.defaultStyle;
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * Splits a comma-separated family list and strips double quotes and surrounding spaces: "Times
	 * New Roman", serif gives [Times New Roman, serif]. A name without commas gives one element.
	 */
	public String[] getFontNames() {
		String[] names = fontName.split(",");
		for (int ix = 0; ix < names.length; ix++) {
			names[ix]=names[ix].replaceAll("\"", "").trim();
		}
		return names;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Stores the value as is; unlike the constructor, no pixel-to-point conversion is applied.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public void setStrikeout(boolean strikeout) {
		this.strikeout = strikeout;
	}

	public boolean isUnderline() {
		return underline;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Changes only the label; the stored size is not converted to match.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	@Override
	public boolean assertEquals(Object obj) {
		if (this == obj) return true;
		if (!compareEvidentObjects(this, obj)) return false;

		MTFontProperty cmp = (MTFontProperty) obj;

		// The shared FontDefault matches only itself, so another instance holding the same values
		// still compares unequal here.
		if (this == FontDefault && cmp != FontDefault) return false;
		if (this != FontDefault && cmp == FontDefault) return false;
		if (!compareObjects(getFontName(), cmp.getFontName())) return false;
		// Autoboxed to Integer and Boolean for compareObjects.
		if (!compareObjects(getSize(), cmp.getSize())) return false;
		if (!compareObjects(isBold(), cmp.isBold())) return false;
		if (!compareObjects(isItalic(), cmp.isItalic())) return false;
		if (!compareObjects(isStrikeout(), cmp.isStrikeout())) return false;
		if (!compareObjects(isUnderline(), cmp.isUnderline())) return false;
		if (!compareObjects(getUnit(), cmp.getUnit())) return false;

		return super.assertEquals(obj);
	}

	public String toString() {
		return toKeyIdentifier();
	}
	
	/**
	 * The key is name, size and styles joined by dashes, such as Arial-9-Bold-Italic or
	 * Arial-9-Plain. The unit is left out, so fonts that differ only in unit share a key.
	 */
	public String toKeyIdentifier() {
		if (isStyleDefault()) {
			return "Style default value";
		}
		else {
			String str = fontName + "-";
			str += size + "-";
			str += toStyleIdentifier(isBold(), isItalic(), isStrikeout(), isUnderline());
			return str;
		}
	}

	/**
	 * Styles appear in the fixed order Bold, Italic, Strikeout, Underline, separated by dashes.
	 * firstStyle suppresses the leading dash, and if it is still true at the end the result is
	 * Plain.
	 */
	static public String toStyleIdentifier(boolean bold, boolean italic, boolean strikeout, boolean underline) {
		StringBuffer str = new StringBuffer();
		boolean firstStyle = true;
		
		if (bold) {
			if (!firstStyle) str.append("-");
			str.append(BOLD_PROPERTY);
			firstStyle = false;
		}
		if (italic) {
			if (!firstStyle) str.append("-");
			str.append(ITALIC_PROPERTY);
			firstStyle = false;
		}
		if (strikeout) {
			if (!firstStyle) str.append("-");
			str.append(STRIKEOUT_PROPERTY);
			firstStyle = false;
		}
		if (underline) {
			if (!firstStyle) str.append("-");
			str.append(UNDERLINE_PROPERTY);
			firstStyle = false;
		}
		if (firstStyle) {
			str.append("Plain");
		}
		return str.toString();
	}
	
	public boolean isStyleDefault() {
		return defaultStyle;
	}
	
	public void setStyleDefault(boolean defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// 1231 and 1237 are the constants Boolean.hashCode uses. The fields hashed here are
		// exactly those compared in equals, which keeps the two methods consistent.
		result = prime * result + (bold ? 1231 : 1237);
		result = prime * result + (defaultStyle ? 1231 : 1237);
		result = prime * result + ((fontName == null) ? 0 : fontName.hashCode());
		result = prime * result + (italic ? 1231 : 1237);
		result = prime * result + size;
		result = prime * result + (strikeout ? 1231 : 1237);
		result = prime * result + (underline ? 1231 : 1237);
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		MTFontProperty other = (MTFontProperty) obj;
		if (bold != other.bold)
			return false;
		// Unlike assertEquals, this compares the default-style flag as an ordinary field rather
		// than checking for the FontDefault instance.
		if (defaultStyle != other.defaultStyle)
			return false;
		if (fontName == null) {
			if (other.fontName != null)
				return false;
		}
		else if (!fontName.equals(other.fontName))
			return false;
		if (italic != other.italic)
			return false;
		if (size != other.size)
			return false;
		if (strikeout != other.strikeout)
			return false;
		if (underline != other.underline)
			return false;
		if (unit == null) {
			if (other.unit != null)
				return false;
		}
		else if (!unit.equals(other.unit))
			return false;
		return true;
	}
	
}
