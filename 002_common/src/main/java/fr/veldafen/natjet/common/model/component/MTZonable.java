/*
 * Property keys for zoned layouts such as MTSplitLayout, covering the style name and the
 * separator's position, movability, visibility, size, colour and anchor.
 */
package fr.veldafen.natjet.common.model.component;

public interface MTZonable
{
	public final static String STYLENAME_PROPERTY = "StyleName";
	public final static String SEPARATIONPOSITION_PROPERTY = "SeparatorPosition";
	public final static String SEPARATIONMOVEABLE_PROPERTY = "SeparatorMovable";
	public final static String SEPARATIONVISIBLE_PROPERTY = "SeparatorVisible";
	public final static String SEPARATIONSIZE_PROPERTY = "SeparatorSize";
	public final static String SEPARATIONCOLOR_PROPERTY = "SeparatorColor";
	public final static String SEPARATIONANCHOR_PROPERTY = "SeparatorAnchor";
}
