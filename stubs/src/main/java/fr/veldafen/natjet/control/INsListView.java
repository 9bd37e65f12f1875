// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjet.control;

import fr.veldafen.natjet.behavior.INsBeanable;
import fr.veldafen.natjet.behavior.INsComponent;

public interface INsListView extends INsComponent, INsBeanable {

	enum properties { HeadersList, HeaderGroups, DataModel, SelectedIndex, SelectionEvent }

	int getSelectedIndex();
}
