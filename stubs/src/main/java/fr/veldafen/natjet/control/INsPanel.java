// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjet.control;

import fr.veldafen.natjet.behavior.INsDynamicContainer;

public interface INsPanel extends INsDynamicContainer {

	enum properties { Title, Tabs }
}
