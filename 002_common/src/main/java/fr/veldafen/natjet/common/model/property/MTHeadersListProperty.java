package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.component.MTComponent;

public class MTHeadersListProperty extends MTListProperty<MTHeaderProperty> {
  public final static String PROPERTYNAME = "HeadersList";
  /**
   * Older key for the same list. Merge and purge below use PROPERTYNAME only.
   */
  public final static String DEPRECATEDPROPERTYNAME = "Headers";

  public MTHeadersListProperty() {
    super();
  }

  public MTHeadersListProperty(MTListProperty<MTHeaderProperty> list) {
    super(list);
  }

  @Override
  MTHeaderProperty copyItem(MTHeaderProperty item) {
    return new MTHeaderProperty(item);
  }

  public MTHeadersListProperty newList() {
    return new MTHeadersListProperty();
  }

  /**
   * @param headers Header properties
   * @param component Model component of headers merge
   * @return Return a copy of headers or default value of plugin associated to component if headers is
   *         null
   */
  public static MTHeadersListProperty mergeModelListProperty(MTHeadersListProperty headers,
      MTComponent component) {

    // Null becomes an empty list so the instance merge can still supply plugin defaults.
    if (headers == null)
      headers = new MTHeadersListProperty();

    return (MTHeadersListProperty) headers.mergeModelListProperty(component, PROPERTYNAME);
  }

  public static MTHeadersListProperty purgeModelListProperty(MTHeadersListProperty headers,
      MTComponent component) {

    // Same null handling as merge.
    if (headers == null)
      headers = new MTHeadersListProperty();

    return (MTHeadersListProperty) headers.purgeModelListProperty(component, PROPERTYNAME);
  }

}
