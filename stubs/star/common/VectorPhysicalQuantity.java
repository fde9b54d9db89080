// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;

/**
 * A vector quantity: three components in its units, or an expression (its definition). A
 * constant expression such as "[1, 0, 0]" is kept as its components.
 */
public class VectorPhysicalQuantity extends PhysicalQuantity {
  static final String VECTOR = "Value";

  public VectorPhysicalQuantity(ClientServerObjectKey key) {
    super(key);
  }

  public DoubleVector getVector() {
    DoubleVector v = getDoubleVector(VECTOR);
    return v.isEmpty() ? new DoubleVector(0.0, 0.0, 0.0) : new DoubleVector(v);
  }

  public void setVector(DoubleVector vector) {
    setSilently(ScalarPhysicalQuantity.IS_EXPRESSION, false);
    setSilently(ScalarPhysicalQuantity.DEFINITION, "");
    set(VECTOR, new DoubleVector(vector));
  }

  public void setComponents(double c0, double c1, double c2) {
    setVector(new DoubleVector(c0, c1, c2));
  }

  /** The components as given. */
  public DoubleVector getRawVector() {
    return getVector();
  }

  /** The units of one component. */
  public Units getUnits(int component) {
    return getUnits();
  }

  public DoubleVector getSIVector() {
    DoubleVector v = getVector();
    for (int i = 0; i < v.size(); i++) {
      v.set(i, toSI(getUnits(i), v.get(i)));
    }
    return v;
  }

  public DoubleVector getInternalVector() {
    return getSIVector();
  }

  public boolean getIsExpression() {
    return getBoolean(ScalarPhysicalQuantity.IS_EXPRESSION);
  }

  public String getDefinition() {
    return getIsExpression() ? getString(ScalarPhysicalQuantity.DEFINITION) : VectorPhysicalQuantityInput.format(getVector());
  }

  public void setDefinition(String definition) {
    DoubleVector constant = PhysicalQuantityParser.parseVectorAsConstant(definition);
    if (constant != null) {
      setVector(constant);
    } else {
      setSilently(ScalarPhysicalQuantity.IS_EXPRESSION, true);
      set(ScalarPhysicalQuantity.DEFINITION, definition);
    }
  }

  public VectorPhysicalQuantityInput getInput() {
    return new VectorPhysicalQuantityInput(this);
  }

  /** Takes the units and the components or expression of the input. */
  public void setInput(VectorPhysicalQuantityInput input) {
    if (input.getUnits() != null && input.getUnits() != getUnits()) {
      setUnits(input.getUnits());
    }
    if (input.getIsExpression()) {
      setDefinition(input.getDefinition());
    } else {
      setVector(input.getVector());
    }
  }
}
