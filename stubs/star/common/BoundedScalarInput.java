// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ScalarRange;

/** A scalar input whose SI value must lie in a range. */
public class BoundedScalarInput extends ScalarPhysicalQuantityInput {
  private final ScalarRange _range;

  public BoundedScalarInput(ScalarRange range, ScalarPhysicalQuantity quantity) {
    super(quantity);
    _range = range;
  }

  public BoundedScalarInput(BoundedScalarInput copy) {
    super(copy);
    _range = copy._range;
  }

  public ScalarRange getRange() {
    return _range;
  }

  @Override
  public String validate() {
    String message = super.validate();
    if (message.isEmpty() && !getIsExpression() && !_range.contains(getSIValue())) {
      return "Value out of range";
    }
    return message;
  }
}
