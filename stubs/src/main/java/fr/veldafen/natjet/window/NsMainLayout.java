// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjet.window;

public abstract class NsMainLayout extends NsForm {

	public NsMainLayout() {
	}
}
