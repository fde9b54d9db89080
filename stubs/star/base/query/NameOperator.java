// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

/** How a name is compared with the text given in a name predicate. */
public enum NameOperator implements Localizable, SerializableEnum {
  Is(0, "is"),
  IsNot(1, "is not"),
  Contains(2, "contains"),
  StartsWith(3, "starts with"),
  EndsWith(4, "ends with");

  private final int _value;
  private final String _name;

  NameOperator(int value, String name) {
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
