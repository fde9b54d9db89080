// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

/** How finely surfaces are tessellated for display. */
public enum TessellationDensityMode implements SerializableEnum, Localizable {
  VERY_COARSE(0, "Very Coarse"),
  COARSE(1, "Coarse"),
  MEDIUM(2, "Medium"),
  FINE(3, "Fine"),
  VERY_FINE(4, "Very Fine"),
  EXTRA_FINE(5, "Extra Fine");

  private final int _value;
  private final String _name;

  TessellationDensityMode(int value, String name) {
    _value = value;
    _name = name;
  }

  @Override
  public int getValue() {
    return _value;
  }

  @Override
  public String getPresentationName() {
    return _name;
  }

  @Override
  public String toString() {
    return _name;
  }
}
