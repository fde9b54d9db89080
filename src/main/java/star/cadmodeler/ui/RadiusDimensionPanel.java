/*
 * Edits or creates a radius dimension on a circle or circular arc. When built from a primitive, it
 * seeds an editable scratch Length quantity with the primitive's current radius, and on apply it
 * creates a new dimension. When built from an existing dimension, it edits that dimension's radius
 * quantity directly. Exactly one of the two source fields is non-null, and onApply branches on
 * which one.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CircleSketchPrimitive;
import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.RadiusDimension;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel for Radius dimension.
 *
 */
public class RadiusDimensionPanel extends DimensionPanel {

   /**
    * This is the title to be displayed for the panel.
    */
   @StarField("Radius Dimension")
   public static final String RADIUS_DIMENSION = Localizer.getField("RADIUS_DIMENSION");

   // This is used when the radius of the entity is negative or too small.
   @StarField("Radius is negative or too small to compute.")
   public static final String ZERO_RADIUS_ERROR = Localizer.getField("ZERO_RADIUS_ERROR");

   // The radius dimension
   private RadiusDimension _dimension = null;

   // For showing the radius of the primitive
   private SketchPrimitive _sketchPrimitive = null;
   /**
    * This scratch quantity is made only for a new dimension. It holds the typed radius before any
    * dimension exists.
    */
   private CadModelScalarQuantity _radiusQuantity = null;

   public RadiusDimensionPanel(SketchPrimitive sketchPrimitive) {
      _sketchPrimitive = sketchPrimitive;
      makePanel();
   }

   public RadiusDimensionPanel(RadiusDimension dimension) {
      _dimension = dimension;
      makePanel();
   }

   private void makePanel() {
      setTitle(RADIUS_DIMENSION);
      // _dimension is null here only when the primitive constructor was used.
      if (null == _dimension) {
         double defaultRadius = 0.0;
         if (_sketchPrimitive instanceof CircleSketchPrimitive) {
            CircleSketchPrimitive csp = (CircleSketchPrimitive) _sketchPrimitive;
            defaultRadius = csp.getRadius().getInternalValue();
         } else if (_sketchPrimitive instanceof CircularArcSketchPrimitive) {
            CircularArcSketchPrimitive asp = (CircularArcSketchPrimitive) _sketchPrimitive;
            double[] center = asp.getCenterPoint().getPoint().toDoubleArray();
            double[] end = asp.getStartPoint().getPoint().toDoubleArray();
            // The arc radius is the planar distance from the centre to the start point, using the
            // first two coordinates. For example, centre (1,1) and start (4,5) give sqrt(9+16) =
            // 5. A primitive that is neither a circle nor an arc keeps the default of 0.
            defaultRadius = Math
                  .sqrt((end[0] - center[0]) * (end[0] - center[0]) + (end[1] - center[1]) * (end[1] - center[1]));
         }
         _radiusQuantity = _sketchPrimitive.getSketch().getModel().createScratchQuantity("Length", defaultRadius,
               "Radius");
         _dimensionPanel = new CadModelScalarQuantityPanel(_radiusQuantity, _sketchPrimitive.getSketch().getModel(),
               new DimensionInputValidator());
      } else {
         _dimensionPanel = new CadModelScalarQuantityPanel(_dimension.getRadius(), _dimension.getSketch().getModel(),
               new DimensionInputValidator());
      }
      add(_dimensionPanel);
   }

   @Override
   public void onApply() {
      // create/edit the dimension.

      if ((0.0 >= _dimensionPanel.getValue()) || (1e-08 >= _dimensionPanel.getValue())) {
         throw new UserException(ZERO_RADIUS_ERROR);
      }

      Sketch sketch = null;
      if (null != _dimension) {
         sketch = _dimension.getSketch();
         // An expression input passes its definition text, so the dimension stays tied to the
         // expression. Otherwise the numeric value is sent with the units chosen in the input.
         if (true == _dimensionPanel.getInput().getIsExpression()) {
            _dimension.editDimension(_dimensionPanel.getInput().getDefinition());
         } else {
            _dimension.editDimension(_dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
         }
      } else {
         sketch = _sketchPrimitive.getSketch();
         if (true == _dimensionPanel.getInput().getIsExpression()) {
            sketch.createRadiusDimension(_sketchPrimitive, _dimensionPanel.getInput().getDefinition());
         } else {
            sketch.createRadiusDimension(_sketchPrimitive, _dimensionPanel.getValue(),
                  _dimensionPanel.getInput().getUnits());
         }
      }
      // Updating the design parameters.
      _dimensionPanel.updateDesignParameter();
   }
}
