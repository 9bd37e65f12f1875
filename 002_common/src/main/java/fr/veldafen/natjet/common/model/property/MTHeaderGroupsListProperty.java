package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.component.MTComponent;

/**
 * List of header groups. Each item is deep-copied through copyItem.
 */
public class MTHeaderGroupsListProperty extends MTListProperty<MTHeaderGroupProperty> {
  public final static String PROPERTYNAME = "HeaderGroups";

  public MTHeaderGroupsListProperty() {
    super();
  }

  public MTHeaderGroupsListProperty(MTListProperty<MTHeaderGroupProperty> list) {
    super(list);
  }

  @Override
  MTHeaderGroupProperty copyItem(MTHeaderGroupProperty item) {
    return new MTHeaderGroupProperty(item);
  }

  public MTHeaderGroupsListProperty newList() {
    return new MTHeaderGroupsListProperty();
  }

  /**
   * @param groups Header groups properties
   * @param component Model component of groups headers merge
   * @return Return groups, or the groups of the template parent if groups is null or empty
   */
  public static MTHeaderGroupsListProperty mergeModelListProperty(
      MTHeaderGroupsListProperty groups, MTComponent component) {
    // Headers are merged first, so the template fallback compares against the resolved header
    // count.
    MTHeadersListProperty headers = (MTHeadersListProperty) component.getValue(MTHeadersListProperty.PROPERTYNAME);
    headers = MTHeadersListProperty.mergeModelListProperty(headers, component);
    return mergeModelListProperty(groups, headers, component);
  }

  public static MTHeaderGroupsListProperty mergeModelListProperty(
      MTHeaderGroupsListProperty groups, MTHeadersListProperty headers, MTComponent component) {
    // Only a null or empty list falls back to the template. Otherwise groups is returned as is.
    if (groups == null || groups.size() == 0) {
      MTComponent templateComponent = component.getTemplateParent();
      // Cas ou display header sans template
      if (templateComponent == null) {
        // A header without template gets an empty list, never null.
        return new MTHeaderGroupsListProperty();
      }
      MTHeadersListProperty templateHeaders = (MTHeadersListProperty) templateComponent.getValue(MTHeadersListProperty.PROPERTYNAME);
      templateHeaders = MTHeadersListProperty.mergeModelListProperty(templateHeaders, templateComponent);
      // Cas ou les headers du template ne correspondent pas
      if (templateHeaders == null || templateHeaders.size() != headers.size()) {
        return new MTHeaderGroupsListProperty();
      }
      MTHeaderGroupsListProperty templateGroups = (MTHeaderGroupsListProperty) templateComponent.getValue(MTHeaderGroupsListProperty.PROPERTYNAME);
      // Recurses up the template chain. It stops at the first non-empty groups, a missing template
      // or a header count mismatch.
      return mergeModelListProperty(templateGroups, templateHeaders, templateComponent);
    }
    return groups;
  }
}
