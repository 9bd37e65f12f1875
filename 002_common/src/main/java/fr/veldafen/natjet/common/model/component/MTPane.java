/*
 * A component that also counts as a layout, so an MTLayoutContainer accepts it; its constructors
 * only pass through to MTComponentImpl.
 */
package fr.veldafen.natjet.common.model.component;

public class MTPane extends MTComponentImpl implements MTLayout {

	public final static String CLASSNAME = "fr.veldafen.natjet.window.NsContentPane";
	public final static String PANE_PROPERTY = "Pane";

	public MTPane(String libName, String type) {
		super(libName, type);
	}

	public MTPane(String type) {
		super(type);
	}

	public MTPane(MTComponentImpl source) {
		super(source);
	}
	
}
