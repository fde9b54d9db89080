// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.base.neo.SerializableEnum;

/** How clicks in a scene select: plainly, or adding to the selection as with Ctrl (CadMode). */
public enum CadSelectionMode implements SerializableEnum {
  StandardMode(0),
  CadMode(1);

  private final int _value;

  CadSelectionMode(int value) {
    _value = value;
  }

  @Override
  public int getValue() {
    return _value;
  }
}
