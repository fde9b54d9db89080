// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

/** Whether an object carries the tag given in a tag predicate. */
public enum TagOperator implements Localizable, SerializableEnum {
  Has(0, "has"),
  HasNot(1, "does not have");

  private final int _value;
  private final String _name;

  TagOperator(int value, String name) {
    _value = value;
    _name = name;
  }

  public int getValue() {
    return _value;
  }

  public String getPresentationName() {
    return _name;
  }
}
