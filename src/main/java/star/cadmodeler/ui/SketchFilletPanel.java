/*
 * Dialog panel that asks for a fillet radius between two sketch primitives and, on apply, has the
 * first primitive's sketch build the fillet. The radius is edited through a scratch Length
 * quantity created in that sketch's model, with a default of 0.02.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SketchFilletPanel extends DimensionPanel {
  @StarField("Fillet Radius")
  public static final String FILLET_RADIUS = Localizer.getField("FILLET_RADIUS");

  @StarField("Radius is negative or too small to compute.")
  public static final String ZERO_RADIUS_ERROR =
      Localizer.getField("ZERO_RADIUS_ERROR");

  public SketchFilletPanel(SketchPrimitive sketchPrimitive1, SketchPrimitive sketchPrimitive2) {
    _sketchPrimitive1 = sketchPrimitive1;
    _sketchPrimitive2 = sketchPrimitive2;
    makePanel();
  }

  private void makePanel() {
    setTitle(FILLET_RADIUS);

    double defaultRadius = 0.02;
    Sketch sketch = _sketchPrimitive1.getSketch();

    _radiusQuantity = sketch.getModel().createScratchQuantity("Length", defaultRadius, "Radius");
    _dimensionPanel = new CadModelScalarQuantityPanel(_radiusQuantity,
        sketch.getModel(),
        new DimensionPanel.DimensionInputValidator());
    add(_dimensionPanel);
  }

  public void onApply() {
    // Any value at or below 1.0E-8 is rejected with ZERO_RADIUS_ERROR: 0.02 passes, while 0.0 and
    // -0.5 throw.
    if (!(0.0 >= _dimensionPanel.getValue()) && !(1.0E-8 >= _dimensionPanel.getValue())) {
      Sketch sketch = _sketchPrimitive1.getSketch();

      // An expression input is passed as its definition text, a plain value as a number together
      // with its units.
      if (true == _dimensionPanel.getInput().getIsExpression()) {
        sketch.createSketchFillet(_sketchPrimitive1, _sketchPrimitive2,
            _dimensionPanel.getInput().getDefinition());
      } else {
        sketch.createSketchFillet(_sketchPrimitive1, _sketchPrimitive2,
            _dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
      }
      // Reached only after the fillet call; a rejected radius throws before getting here.
      _dimensionPanel.updateDesignParameter();
    } else {
      throw new UserException(ZERO_RADIUS_ERROR);
    }
  }

  private SketchPrimitive _sketchPrimitive1 = null;
  private SketchPrimitive _sketchPrimitive2 = null;
  private CadModelScalarQuantity _radiusQuantity = null;
}
