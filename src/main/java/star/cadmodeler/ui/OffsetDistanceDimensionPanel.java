/*
 * Dialog panel for an offset distance, built either for a new offset in a sketch or for editing an
 * existing offset dimension. makePanel picks the quantity shown: a scratch length quantity on the
 * sketch's model, or the dimension's own offset distance. onApply rejects values not above 1e-08,
 * writes the expression or the value with units to an existing dimension, then updates the design
 * parameter. The getters expose the entered value, units, expression flag and definition, so
 * callers can read the input in the new-offset case.
 */
package star.cadmodeler.ui;

import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.PGMLoopOffsetDistance;
import star.cadmodeler.Sketch;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@SuppressWarnings("deprecation")
public class OffsetDistanceDimensionPanel extends DimensionPanel {

  @StarField(value = "Offset Dimension")
  public static final String OFFSET_DIMENSION = Localizer.getField("OFFSET_DIMENSION");

  @StarField(value = "Distance is negative or too small to compute.")
  public static final String ZERO_LENGTH_ERROR = Localizer.getField("ZERO_LENGTH_ERROR");

  /**
   * Each constructor sets only one of _dimension and _sketch, leaving the other null; makePanel
   * and onApply branch on _dimension being null.
   */
  private PGMLoopOffsetDistance _dimension = null;
  private CadModelScalarQuantity _lengthQuantity = null;
  private Sketch _sketch;

  public OffsetDistanceDimensionPanel(Sketch sketch) {
    _sketch = sketch;
    makePanel();
  }

  public OffsetDistanceDimensionPanel(PGMLoopOffsetDistance dimension) {
    _dimension = dimension;
    makePanel();
  }

  public double getDoubleValue() {
    return _dimensionPanel.getValue();
  }

  public Units getUnits() {
    return _dimensionPanel.getInput().getUnits();
  }

  /**
   * @return {@code true} if it is an expression.
   */
  public boolean isExpression() {
    return _dimensionPanel.getInput().getIsExpression();
  }

  /**
   * @return the definition.
   */
  public String getDefinition() {
    return _dimensionPanel.getInput().getDefinition();
  }

  private void makePanel() {
    setTitle(OFFSET_DIMENSION);
    if (null == _dimension) {
      // A new offset has no stored quantity, so a scratch quantity on the sketch's model holds the
      // input.
      _lengthQuantity = _sketch.getModel().createScratchQuantity("Length", .01, "OffsetDistance");
      _dimensionPanel = new CadModelScalarQuantityPanel(_lengthQuantity,
                                                        _sketch.getModel(),
                                                        new DimensionInputValidator());
    } else {
      _dimensionPanel = new CadModelScalarQuantityPanel(_dimension.getOffsetDistance(),
                                                        _dimension.getSketch().getModel(),
                                                        new DimensionInputValidator());
    }
    add(_dimensionPanel);
  }

  /**
  @inheritDoc
   */
  NeoSubject getValueChangeObservable() {
    return _dimensionPanel.getValueChangeObervable();
  }

  /**
  @inheritDoc
   */
  public void updateDesignParameter() {
    _dimensionPanel.updateDesignParameter();
  }

  /**
  @inheritDoc
   */
  @Override
  public void onApply() {
    // Values at or below 1e-08 fail, including zero and negatives: 0.005 passes, while 0 or -1
    // throws ZERO_LENGTH_ERROR before any edit.
    if (1e-08 >= _dimensionPanel.getValue()) {
      throw new UserException(ZERO_LENGTH_ERROR);
    }
    // For a panel built from a sketch, no dimension is edited here and only the design parameter
    // update runs.
    if (null != _dimension) {
      // Expressions are passed as their definition text, so they stay symbolic; plain input is
      // passed as a number plus its units.
      if (true == _dimensionPanel.getInput().getIsExpression()) {
        _dimension.editDimension(_dimensionPanel.getInput().getDefinition());
      } else {
        _dimension.editDimension(_dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
      }
    }
    updateDesignParameter();
  }
}
