/*
 * Toolbar entry stored as an item property of type "ToolbarItem". newProperty gives list code a
 * blank entry or a copy.
 */
package fr.veldafen.natjet.common.model.property;

/**
 * Spécification des propriétés spécifiques des éléments Toolbar
 *
 */
public class MTToolbarItemProperty extends MTItemProperty {

    public static final String TYPE = "ToolbarItem";

    public static final String CAPTION_PROPERTY = "Caption";

    public MTToolbarItemProperty() {
        super(TYPE);
    }

    public MTToolbarItemProperty(MTItemProperty toolbarItem) {
        super(toolbarItem);
    }

    @Override
    public MTProperty newProperty() {
        return new MTToolbarItemProperty();
    }

    @Override
    public MTProperty newProperty(MTProperty src) {
        // The cast accepts any MTItemProperty, so a source item of another item type is also
        // copied into a toolbar item.
        return new MTToolbarItemProperty((MTItemProperty)src);
    }

}
