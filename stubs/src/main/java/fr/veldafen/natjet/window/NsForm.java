// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjet.window;

import fr.veldafen.natjet.behavior.INsComponent;

public abstract class NsForm implements INsComponent {

	public enum properties { Title, MenuContent, OpenedFormEvent, ClosedFormEvent }

	public NsForm() {
	}

	public NsForm(NsLayoutContainer container, Object userData) {
	}
}
