// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjetinternal.adapter;

import fr.veldafen.natjet.adapter.NsAdapter;

/**
 * Base of the adapters; T is the adapted component interface.
 */
public abstract class PvComponentAdapter<T> implements NsAdapter {
}
