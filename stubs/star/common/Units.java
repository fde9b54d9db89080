// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/** A unit: its name, its dimensions and how its values convert to SI (si = value * factor + offset). */
public class Units extends NamedObject {
  private String _name = "";
  private Dimensions _dimensions = new Dimensions();
  private double _factor = 1.0;
  private double _offset = 0.0;

  public Units(ClientServerObjectKey key) {
    super(key);
  }

  void define(String name, Dimensions dimensions, double factor, double offset) {
    _name = name;
    _dimensions = dimensions;
    _factor = factor;
    _offset = offset;
  }

  @Override
  public String getPresentationName() {
    return _name;
  }

  public UnitsManager getUnitsManager() {
    return (UnitsManager) getParent();
  }

  public Dimensions getDimensions() {
    return _dimensions;
  }

  /** A value in these units, in SI. */
  public double convertInput(double value) {
    return value * _factor + _offset;
  }

  /** An SI value, in these units. */
  public double convertOutput(double siValue) {
    return (siValue - _offset) / _factor;
  }
}
