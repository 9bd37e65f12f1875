package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.component.MTComponent;

/**
 * List of Tab properties kept on a component under the property name "Tabs".
 */
public class MTTabsListProperty extends MTListProperty<MTTabProperty> {

    public static final String PROPERTYNAME = "Tabs";

    public MTTabsListProperty() {
    }

    public MTTabsListProperty(MTListProperty<MTTabProperty> nestedProps) {
        super(nestedProps);
    }

    @Override
    MTTabProperty copyItem(MTTabProperty element) {
        return new MTTabProperty(element);
    }

    @Override
    public MTTabsListProperty newList() {
        return new MTTabsListProperty();
    }

    /**
     * Ajout des Tab de la propriété Tabs (Panel et Module) dans la liste donnée.
     */
    public static MTTabsListProperty mergeModelListProperty(MTTabsListProperty nestedProps, MTComponent parentComponent) {
        // A null list is replaced by an empty one so the merge can still run.
        if (nestedProps == null) {
            nestedProps = new MTTabsListProperty();
        }
        // The cast relies on the inherited merge returning an MTTabsListProperty.
        nestedProps = (MTTabsListProperty)nestedProps.mergeModelListProperty(parentComponent, PROPERTYNAME);
        return nestedProps;
    }

    /**
     * Mise à jour des propriétés <b>Tabs</b> du noeud donné au DOM. Il s'agit de la fusion entre
     * la liste de propriétés de type Tab du noeud donnée et la liste d'ids des nested Composant du noeud du DOM.<br/>
     * Les propriétés existantes et dont le nom est également dans la liste des ids de nested composant sont préservées.<br/>
     * Les propriétés existantes et dont le nom n'est pas dans la liste des ids de nested composant sont supprimées.<br/>
     * Les ids de nested composant n'ayant pas de propriété sont créées.
     */
    public static MTTabsListProperty purgeModelListProperty(MTTabsListProperty nestedProps, MTComponent parentComponent) {
        // Same null handling as mergeModelListProperty, so purging a null list starts from an
        // empty one.
        if (nestedProps == null) {
            nestedProps = new MTTabsListProperty();
        }
        nestedProps = (MTTabsListProperty)nestedProps.purgeModelListProperty(parentComponent, PROPERTYNAME);
        return nestedProps;
    }

}
