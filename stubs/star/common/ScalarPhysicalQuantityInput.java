// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.Locale;

/** The value a scalar quantity is given: a number in units, or an expression. */
public class ScalarPhysicalQuantityInput {
  private final ScalarPhysicalQuantity _quantity;
  private double _value;
  private Units _units;
  private String _definition;
  private boolean _isExpression;

  public ScalarPhysicalQuantityInput(ScalarPhysicalQuantity quantity) {
    _quantity = quantity;
    _value = quantity.getValue();
    _units = quantity.getUnits();
    _isExpression = quantity.getIsExpression();
    _definition = quantity.getDefinition();
  }

  public ScalarPhysicalQuantityInput(ScalarPhysicalQuantityInput copy) {
    _quantity = copy._quantity;
    _value = copy._value;
    _units = copy._units;
    _definition = copy._definition;
    _isExpression = copy._isExpression;
  }

  static String format(double value) {
    return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value)
        : String.format(Locale.ROOT, "%s", value);
  }

  public ScalarPhysicalQuantity getQuantity() {
    return _quantity;
  }

  public double getValue() {
    return _value;
  }

  public void setValue(double value) {
    _value = value;
    _isExpression = false;
    _definition = format(value);
  }

  public Units getUnits() {
    return _units;
  }

  /** Changes the units, keeping the quantity (the number is converted). */
  public void setUnits(Units units) {
    if (!_isExpression && _units != null && units != null) {
      setValue(units.convertOutput(_units.convertInput(_value)));
    }
    _units = units;
  }

  public boolean getIsExpression() {
    return _isExpression;
  }

  public String getDefinition() {
    return _definition;
  }

  /** A constant definition sets the value; anything else is kept as an expression. */
  public void setDefinition(String definition) {
    Double constant = PhysicalQuantityParser.parseAsConstant(definition);
    if (constant != null) {
      setValue(constant);
      _definition = definition.trim();
    } else {
      _isExpression = true;
      _definition = definition;
    }
  }

  /** The SI value; an expression that is not a constant reads as the quantity's current value. */
  public double getSIValue() {
    return PhysicalQuantity.toSI(_units, _isExpression ? _quantity.getValue() : _value);
  }

  /** Empty if the input can be taken, else what is wrong with it. */
  public String validate() {
    if (_isExpression && (_definition == null || _definition.trim().isEmpty())) {
      return "Empty definition";
    }
    return "";
  }

  @Override
  public String toString() {
    return _definition + (_units == null || _units.getPresentationName().isEmpty() ? "" : " " + _units.getPresentationName());
  }
}
