/*
 * Mutable row bean for a flat metadata table, pairing an icon and an entity with one key/value
 * pair and an optional index. It also holds the column-position and width constants used to lay
 * the table out.
 */
package star.cadmodeler.ui;

import javax.swing.Icon;

import star.base.neo.ClientServerObject;

public class MetadataFlatRow {

  /**
   * INDEX_COLUMN (4) equals VISIBLE_COLUMN_COUNT, so only columns 0 to 3 fall in the visible range
   * and the index sits just past it.
   */
  public static final int ICON_COLUMN = 0;
  public static final int ENTITY_COLUMN = 1;
  public static final int KEY_COLUMN = 2;
  public static final int VALUE_COLUMN = 3;
  public static final int INDEX_COLUMN = 4;
  public static final int VISIBLE_COLUMN_COUNT = 4;
  public static final int ICON_COLUMN_WIDTH = 50;
  public static final int ENTITY_COLUMN_WIDTH = 120;
  public static final int KEY_COLUMN_WIDTH = 200;
  public static final int VALUE_COLUMN_WIDTH = 200;

  private Icon _icon;
  private ClientServerObject _entity;
  private String _key;
  private String _value;
  /**
   * Boxed, so it stays null until setIndex is called.
   */
  private Integer _index;

  public MetadataFlatRow() {
  }

  public void setIcon(Icon icon) {
    _icon = icon;
  }

  public Icon getIcon() {
    return _icon;
  }

  public void setEntity(ClientServerObject entity) {
    _entity = entity;
  }

  public ClientServerObject getEntity() {
    return _entity;
  }

  public void setKey(String key) {
    _key = key;
  }

  public String getKey() {
    return _key;
  }

  public void setValue(String value) {
    _value = value;
  }

  public String getValue() {
    return _value;
  }

  public void setIndex(int index) {
    _index = index;
  }

  public Integer getIndex() {
    return _index;
  }
}
