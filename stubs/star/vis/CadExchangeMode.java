// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.base.neo.SerializableEnum;

/** The translator a CAD file is read with. */
public enum CadExchangeMode implements SerializableEnum {
  TECH_SOFT_3D(0),
  SIEMENS_ADAPTER(1);

  private final int _value;

  CadExchangeMode(int value) {
    _value = value;
  }

  @Override
  public int getValue() {
    return _value;
  }
}
