// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjet.control;

import fr.veldafen.natjet.behavior.INsHierarchicalComponent;

public interface INsTree extends INsHierarchicalComponent {

	enum properties { ItemsList, ExpandEvent }
}
