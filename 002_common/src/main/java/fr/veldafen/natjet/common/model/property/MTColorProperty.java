/*
 * Represents a color as red, green and blue integers plus a float opacity, with a flag marking the
 * style's default value. The shared Transparent instance is built by the no-argument constructor.
 * assertEquals tells that instance apart from other colors by identity, while equals and hashCode
 * compare the field values and the flag. toKeyIdentifier gives the text that toString shows.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTTypedElement;

public class MTColorProperty extends MTTypedElement implements MTProperty
{
	public static final String TYPE = "Color";
	
	public static final String RED_PROPERTY = "Red";
	public static final String BLUE_PROPERTY = "Blue";
	public static final String GREEN_PROPERTY = "Green";
	public static final String OPACITY_PROPERTY = "Opacity";
	
	/**
	 * Created through the no-argument constructor, so it holds 0, 0, 1 with opacity 0 and has the
	 * style-default flag set.
	 */
	public final static MTColorProperty Transparent = new MTColorProperty();
	
	int red;
	int green;
	int blue;
	float opacity;
	boolean defaultStyle = false;
	
	/**
	 * Fields become 0, 0, 1 with opacity 0; the flag is set afterwards because the delegated
	 * constructor leaves it false.
	 */
	public MTColorProperty() {
		this(0, 0, 1, 0.F);
		setStyleDefault(true);
	}
	
	/**
	 * Fully opaque: opacity 1.0.
	 */
	public MTColorProperty(int red, int green, int blue) {
		this(red, green, blue, 1.0F);
	}
	
	public MTColorProperty(int red, int green, int blue, float opacity) {
		super(TYPE);
		this.red = red;
		this.blue = blue;
		this.green = green;
		this.opacity = opacity;
	}
	
	public MTColorProperty(MTColorProperty other) {
		super(other);
		red=other.red;
		blue=other.blue;
		green=other.green;
		opacity=other.opacity;
		defaultStyle=other.defaultStyle;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	@Override
	public boolean assertEquals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( !compareEvidentObjects(this, obj) ) {
			return false;
		}
		MTColorProperty cmp = (MTColorProperty)obj;
		// If exactly one side is the shared Transparent instance, the comparison fails even when
		// every field matches, for example a new MTColorProperty() against Transparent.
		if ( this == Transparent && cmp != Transparent ) {
			return false;
		}
		if ( this != Transparent && cmp == Transparent ) {
			return false;
		}
		if ( ! compareObjects(getRed(), cmp.getRed()) ) {
			return false;
		}
		if ( ! compareObjects(getGreen(), cmp.getGreen()) ) {
			return false;
		}
		if ( ! compareObjects(getBlue(), cmp.getBlue()) ) {
			return false;
		}
		if ( ! compareObjects(getOpacity(), cmp.getOpacity()) ) {
			return false;
		}
		return super.assertEquals(obj);
	}
	
	@Override
	public String toString() {
		return toKeyIdentifier();
	}

	/**
	 * The style-default flag is checked first, so any instance with it set, Transparent included,
	 * yields "Style default value".
	 */
	public String toKeyIdentifier() {
		String str;
		if ( isStyleDefault() ) {
			str = "Style default value";
		} else if ( this == Transparent ) {
			str = "Transparent";
		} else {
			str = "RGB("+red+", "+green+", "+blue+")";
		}
		return str;
	}

	public boolean isStyleDefault() {
		return defaultStyle;
	}

	public void setStyleDefault(boolean defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + red;
		result = prime * result + green;
		result = prime * result + blue;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (defaultStyle ? 1231 : 1237);
		result = prime * result + Float.floatToIntBits(opacity);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj )
		{
			return true;
		}
		if ( !super.equals(obj) )
		{
			return false;
		}
		if ( getClass() != obj.getClass() )
		{
			return false;
		}
		MTColorProperty other = (MTColorProperty)obj;
		if ( red != other.red )
		{
			return false;
		}
		if ( green != other.green )
		{
			return false;
		}
		if ( blue != other.blue )
		{
			return false;
		}
		if ( defaultStyle != other.defaultStyle )
		{
			return false;
		}
		// Comparing bit patterns makes NaN equal to itself and keeps 0.0F and -0.0F apart, which
		// matches hashCode.
		if ( Float.floatToIntBits(opacity) != Float.floatToIntBits(other.opacity) )
		{
			return false;
		}
		return true;
	}	
	
	
}
