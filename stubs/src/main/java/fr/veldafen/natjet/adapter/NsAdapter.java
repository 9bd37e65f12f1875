// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjet.adapter;

import fr.veldafen.natjet.control.INsAdapter;

public interface NsAdapter extends INsAdapter {
}
