// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.DoubleVector;

/** The value a vector quantity is given: three components in units, or an expression. */
public class VectorPhysicalQuantityInput {
  private final VectorPhysicalQuantity _quantity;
  private DoubleVector _vector;
  private Units _units;
  private String _definition;
  private boolean _isExpression;

  public VectorPhysicalQuantityInput(VectorPhysicalQuantity quantity) {
    _quantity = quantity;
    _vector = quantity.getVector();
    _units = quantity.getUnits();
    _isExpression = quantity.getIsExpression();
    _definition = quantity.getDefinition();
  }

  public VectorPhysicalQuantityInput(VectorPhysicalQuantityInput copy) {
    _quantity = copy._quantity;
    _vector = new DoubleVector(copy._vector);
    _units = copy._units;
    _definition = copy._definition;
    _isExpression = copy._isExpression;
  }

  /** For example "[1, 0.5, 0]". */
  static String format(DoubleVector v) {
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < v.size(); i++) {
      sb.append(i > 0 ? ", " : "").append(ScalarPhysicalQuantityInput.format(v.get(i)));
    }
    return sb.append("]").toString();
  }

  public DoubleVector getVector() {
    return _vector;
  }

  public void setVector(DoubleVector vector) {
    _vector = new DoubleVector(vector);
    _isExpression = false;
    _definition = format(_vector);
  }

  public Units getUnits() {
    return _units;
  }

  public void setUnits(Units units) {
    _units = units;
  }

  /** The units of one component. */
  public Units getUnits(int component) {
    return _units;
  }

  public boolean getIsExpression() {
    return _isExpression;
  }

  public String getDefinition() {
    return _definition;
  }

  /** A constant vector such as "[1, 2, 3]" sets the components; anything else is kept as an expression. */
  public void setDefinition(String definition) {
    DoubleVector constant = PhysicalQuantityParser.parseVectorAsConstant(definition);
    if (constant != null) {
      setVector(constant);
    } else {
      _isExpression = true;
      _definition = definition;
    }
  }

  /** The components in SI; an expression that is not a constant reads as the quantity's components. */
  public DoubleVector getSIVector() {
    DoubleVector v = new DoubleVector(_isExpression ? _quantity.getVector() : _vector);
    for (int i = 0; i < v.size(); i++) {
      v.set(i, PhysicalQuantity.toSI(getUnits(i), v.get(i)));
    }
    return v;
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
