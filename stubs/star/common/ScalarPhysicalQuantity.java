// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * A scalar quantity: a value in its units, or an expression (its definition). An expression that
 * is a constant is kept as its value.
 */
public class ScalarPhysicalQuantity extends PhysicalQuantity {
  static final String VALUE = "Value";
  static final String DEFINITION = "Definition";
  static final String IS_EXPRESSION = "IsExpression";

  public ScalarPhysicalQuantity(ClientServerObjectKey key) {
    super(key);
  }

  public double getValue() {
    return getDouble(VALUE);
  }

  public void setValue(double value) {
    setSilently(IS_EXPRESSION, false);
    setSilently(DEFINITION, "");
    set(VALUE, value);
  }

  public void setValueSilently(double value) {
    setSilently(IS_EXPRESSION, false);
    setSilently(DEFINITION, "");
    setSilently(VALUE, value);
  }

  public boolean getIsExpression() {
    return getBoolean(IS_EXPRESSION);
  }

  /** The expression, or the value as text. */
  public String getDefinition() {
    return getIsExpression() ? getString(DEFINITION) : ScalarPhysicalQuantityInput.format(getValue());
  }

  public void setDefinition(String definition) {
    Double constant = PhysicalQuantityParser.parseAsConstant(definition);
    if (constant != null) {
      setValue(constant);
    } else {
      setSilently(IS_EXPRESSION, true);
      set(DEFINITION, definition);
    }
  }

  public double getSIValue() {
    return toSI(getUnits(), getValue());
  }

  public double getInternalValue() {
    return getSIValue();
  }

  public void setInternalValue(double siValue) {
    setValue(fromSI(getUnits(), siValue));
  }

  public void setInternalValueSilently(double siValue) {
    setValueSilently(fromSI(getUnits(), siValue));
  }

  public ScalarPhysicalQuantityInput getInput() {
    return new ScalarPhysicalQuantityInput(this);
  }

  /** Takes the units and the value or expression of the input. */
  public void setInput(ScalarPhysicalQuantityInput input) {
    if (input.getUnits() != null && input.getUnits() != getUnits()) {
      setUnits(input.getUnits());
    }
    if (input.getIsExpression()) {
      setDefinition(input.getDefinition());
    } else {
      setValue(input.getValue());
    }
  }

  /** The SI value the input would give, without taking it. */
  public double previewValue(ScalarPhysicalQuantityInput input) {
    return input.getSIValue();
  }
}
