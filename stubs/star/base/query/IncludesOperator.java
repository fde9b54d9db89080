// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

/** The operator of a predicate that is not chosen yet. */
public enum IncludesOperator implements Localizable, SerializableEnum {
  Placeholder(0, "...");

  private final int _value;
  private final String _name;

  IncludesOperator(int value, String name) {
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
