/*
 * Abstract list property tagged "TREE" by default. Subclasses may pass their own tag through the
 * protected constructor, and they must implement newList so that copies keep the concrete tree
 * type.
 */
package fr.veldafen.natjet.common.model.property;

public abstract class MTTreeProperty<T extends MTProperty> extends MTListProperty<T> {

    public static final String TYPE = "TREE";

    public MTTreeProperty() {
        super(TYPE);
    }

    protected MTTreeProperty(String type) {
        super(type);
    }

    public MTTreeProperty(MTTreeProperty<T> nestedProps) {
        super(nestedProps);
    }

    @Override
    public abstract MTTreeProperty<T> newList();

}
