// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjetinternal.adapter;

import fr.veldafen.natjet.control.INsAdapter;

public abstract class PvComponentAdapter<T> implements INsAdapter {
}
