/*
 * Describes a header group whose title, style name and column and row spans are stored as string
 * entries in the inherited dynamic property map; a missing entry stands for the default. The
 * setters remove an entry instead of storing an empty or default value. The span getters turn a
 * missing or unparseable entry back into 1.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTDynamicPropertiesTypedElement;
import fr.veldafen.natjet.common.utils.UtilsJava;

public class MTHeaderGroupProperty extends MTDynamicPropertiesTypedElement implements
    MTProperty {
  public final static String TYPE = "HeaderGroup";

  public final static String TITLE_PROPERTY = "Title";
  public final static String STYLENAME_PROPERTY = "StyleName";
  public final static String COLUMNSPAN_PROPERTY = "ColumnSpan";
  public final static String ROWSPAN_PROPERTY = "RowSpan";

  public MTHeaderGroupProperty() {
    super(TYPE);
  }

  public MTHeaderGroupProperty(MTHeaderGroupProperty property) {
    super(property);
  }

  /**
   * These factories let code that handles properties generically create empty instances or copies
   * without knowing the concrete type.
   */
  @Override
  public MTHeaderGroupProperty newProperty() {
    return new MTHeaderGroupProperty();
  }

  @Override
  public MTHeaderGroupProperty newProperty(MTProperty property) {
    return new MTHeaderGroupProperty((MTHeaderGroupProperty) property);
  }

  public String getTitle() {
    return (String) getValue(TITLE_PROPERTY);
  }

  public void setTitle(String title) {
    // A null or blank title removes the entry, so getTitle then returns whatever the map gives for
    // an absent key.
    if (UtilsJava.isEmptyString(title))
      removeValue(TITLE_PROPERTY);
    else
      setValue(TITLE_PROPERTY, title);
  }

  public String getStyleName() {
    return (String) getValue(STYLENAME_PROPERTY);
  }

  public void setStyleName(String styleName) {
    if (UtilsJava.isEmptyString(styleName))
      removeValue(STYLENAME_PROPERTY);
    else
      setValue(STYLENAME_PROPERTY, styleName);
  }

  public int getColumnSpan() {
    try {
      // Integer.parseInt throws NumberFormatException for null as well, so a missing entry and a
      // non-numeric one both give the default span of 1.
      return Integer.parseInt((String) getValue(COLUMNSPAN_PROPERTY));
    } catch (NumberFormatException ex) {
      return 1;
    }
  }

  public int getRowSpan() {
    try {
      return Integer.parseInt((String) getValue(ROWSPAN_PROPERTY));
    } catch (NumberFormatException ex) {
      return 1;
    }
  }

  public void setColumnSpan(int colSpan) {
    // Spans of 1 or less are not stored: setColumnSpan(0) removes the entry, and getColumnSpan
    // then reports 1.
    if (colSpan <= 1)
      removeValue(COLUMNSPAN_PROPERTY);
    else
      setValue(COLUMNSPAN_PROPERTY, String.valueOf(colSpan));
  }

  public void setRowSpan(int rowSpan) {
    if (rowSpan <= 1)
      removeValue(ROWSPAN_PROPERTY);
    else
      setValue(ROWSPAN_PROPERTY, String.valueOf(rowSpan));
  }


}
