// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.Objects;

import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;

/** A number with its units; stored as the value and the units object. */
public class DoubleWithUnits {
  private static final String VALUE = "Value";
  private static final String UNITS = "Units";

  private final double _value;
  private final Units _units;

  public DoubleWithUnits(double value, Units units) {
    _value = value;
    _units = units;
  }

  public DoubleWithUnits(NeoProperty properties, ObjectRegistry registry) {
    this(properties.getDouble(VALUE), (Units) properties.getObject(UNITS, registry));
  }

  public double getValue() {
    return _value;
  }

  public Units getUnits() {
    return _units;
  }

  public double getSIValue() {
    return _units == null ? _value : _units.convertInput(_value);
  }

  public NeoProperty toProperties() {
    NeoProperty properties = new NeoProperty();
    properties.put(VALUE, _value);
    properties.put(UNITS, _units);
    return properties;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof DoubleWithUnits && ((DoubleWithUnits) obj)._value == _value
        && Objects.equals(((DoubleWithUnits) obj)._units, _units);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_value, _units);
  }

  @Override
  public String toString() {
    return _value + (_units == null ? "" : " " + _units.getPresentationName());
  }
}
