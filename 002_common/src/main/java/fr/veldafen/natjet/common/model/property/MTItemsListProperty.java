package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.component.MTComponent;

public class MTItemsListProperty extends MTListProperty<MTItemProperty> {
  public final static String PROPERTYNAME = "ItemsList";

  public MTItemsListProperty() {
    super();
  }

  public MTItemsListProperty(MTListProperty<MTItemProperty> list) {
    super(list);
  }

  @Override
  MTItemProperty copyItem(MTItemProperty item) {
    // Subclasses are tested before the base so copies keep their runtime type. An unlisted
    // subclass is copied as plain MTItemProperty.
    if (item instanceof MTBulletListItemProperty) {
      return new MTBulletListItemProperty(item);
    }
    if (item instanceof MTToolbarItemProperty) {
      return new MTToolbarItemProperty(item);
    }
    return new MTItemProperty(item);
  }

  public MTItemsListProperty newList() {
    return new MTItemsListProperty();
  }

  /**
   * @param items Item properties
   * @param component Model component of items merge
   * @return Return a copy of items or default value of plugin associated to component if items is
   *         null
   */
  public static MTItemsListProperty mergeModelListProperty(MTItemsListProperty items,
      MTComponent component) {

    // Null becomes an empty list so the instance merge can supply plugin defaults.
    if (items == null)
      items = new MTItemsListProperty();

    return (MTItemsListProperty) items.mergeModelListProperty(component, PROPERTYNAME);
  }

  public static MTItemsListProperty purgeModelListProperty(MTItemsListProperty items,
      MTComponent component) {

    // Same null handling as merge.
    if (items == null)
      items = new MTItemsListProperty();

    return (MTItemsListProperty) items.purgeModelListProperty(component, PROPERTYNAME);
  }

}
