// Stand-in for the runtime component library (the maker's, not served by any registry): only
// what the designer library introspects by name, no behaviour.
package fr.veldafen.natjetinternal.behavior;

public interface IPvMenuItemModel {

	enum properties { Id, Caption, Enabled, ActionEvent }

	boolean isEnabled();
}
