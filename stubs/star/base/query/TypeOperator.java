// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

/** Whether an object is or is not of the type given in a predicate. */
public enum TypeOperator implements Localizable, SerializableEnum {
  Is(0, "is"),
  IsNot(1, "is not");

  private final int _value;
  private final String _name;

  TypeOperator(int value, String name) {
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
