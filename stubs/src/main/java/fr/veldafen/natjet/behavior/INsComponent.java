// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjet.behavior;

public interface INsComponent {

	enum properties { Name, X, Y, XEnd, YEnd, Width, Height, HorizontalAnchor, VerticalAnchor, AutoSize, Visible, Enabled, BackgroundColor, Font, FocusIndex, Description, ContextMenuContent }

	int getX();

	int getY();

	int getXEnd();

	int getYEnd();

	int getWidth();

	int getHeight();

	boolean isAutoSize();

	boolean isVisible();

	boolean isEnabled();

	int getFocusIndex();
}
