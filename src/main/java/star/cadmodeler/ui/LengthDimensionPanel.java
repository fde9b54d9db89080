/*
 * Builds the panel that adds a length dimension to a sketch line or edits an existing one. The
 * line constructor starts the panel from a scratch quantity holding the line's current length. The
 * dimension constructor edits that dimension's own length quantity. onApply rejects lengths too
 * small to use. It then passes the input either as an expression definition or as a value with
 * units, and finally updates the design parameter.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.LengthDimension;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class LengthDimensionPanel extends DimensionPanel
{
  public LengthDimensionPanel(final LineSketchPrimitive lineSP)
  {
    _lineSP = lineSP;
    makePanel();
  }

  public LengthDimensionPanel(final LengthDimension dimension)
  {
    _dimension = dimension;
    makePanel();
  }

  private void makePanel()
  {
    setTitle(LENGTH_DIMENSION);

    // A null dimension means the panel was built from a line, so a new dimension will be created.
    if (null == _dimension)
    {

      // The scratch quantity is seeded with the line's current length, so the field opens showing
      // that length.
      _lengthQuantity =
        _lineSP.getSketch().getModel().createScratchQuantity("Length", _lineSP.getLength(), "Length");

      _dimensionPanel = new CadModelScalarQuantityPanel(
        _lengthQuantity,
        _lineSP.getSketch().getModel(),
        new DimensionPanel.DimensionInputValidator());
    }
    else
    {
      _dimensionPanel = new CadModelScalarQuantityPanel(
        _dimension.getLength(),
        _dimension.getSketch().getModel(),
        new DimensionPanel.DimensionInputValidator());
    }

    add(_dimensionPanel);
  }

  @Override
  public void onApply()
  {
    // Any value at or below 1e-8 is rejected, so 5e-9 throws while 2e-8 passes.
    if (0 >= _dimensionPanel.getValue() || 1e-8 >= _dimensionPanel.getValue())
    {
      throw new UserException(ZERO_LENGTH_ERROR);
    }

    Sketch sketch = null;
    if (null != _dimension)
    {
      sketch = _dimension.getSketch();
      // An expression input is passed on as its definition text, and a plain input as its numeric
      // value with its units.
      if (true == _dimensionPanel.getInput().getIsExpression())
      {
        _dimension.editDimension(_dimensionPanel.getInput().getDefinition());
      }
      else
      {
        _dimension.editDimension(_dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
      }
    }
    else
    {
      sketch = _lineSP.getSketch();
      if (true == _dimensionPanel.getInput().getIsExpression())
      {
        sketch.createLengthDimension(_lineSP, _dimensionPanel.getInput().getDefinition());
      }
      else
      {
        // The new dimension is created on the line's own sketch with the entered value and units.
        sketch.createLengthDimension(_lineSP, _dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
      }
    }

    // set design parameter
    _dimensionPanel.updateDesignParameter();
  }

  private LengthDimension _dimension = null;
  private LineSketchPrimitive _lineSP = null;
  private CadModelScalarQuantity _lengthQuantity = null;

  @StarField("Length is negative or too small to compute.")
  public final static String ZERO_LENGTH_ERROR = Localizer.getField("ZERO_LENGTH_ERROR");

  @StarField("Length Dimension")
  public final static String LENGTH_DIMENSION = Localizer.getField("LENGTH_DIMENSION");
}
