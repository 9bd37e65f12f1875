// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjet.control;

import fr.veldafen.natjet.behavior.INsComponent;

public interface INsLabel extends INsComponent {

	enum properties { Text, IconPosition }
}
