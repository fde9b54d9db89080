/*
 * Builds a dialog panel that either creates a minor radius dimension on a sketch primitive or
 * edits an existing radius dimension, depending on which constructor ran. makePanel fills the
 * panel with a scalar quantity editor: a new dimension gets a scratch "Length" quantity seeded
 * with the ellipse's current minor radius, while an edit binds the editor to the dimension's own
 * radius. onApply reads the editor, rejects tiny or negative values, then either edits the
 * dimension or asks the sketch to create one.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.RadiusDimension;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MinorRadiusDimensionPanel extends DimensionPanel {


    /**
     * Create path: _dimension stays null, so makePanel and onApply both take their creation
     * branches.
     */
    public MinorRadiusDimensionPanel(SketchPrimitive sketchPrimitive) {
        _sketchPrimitive = sketchPrimitive;
        makePanel();
    }

    // Edit Constructor
    public MinorRadiusDimensionPanel(RadiusDimension dimension) {
        // Edit path: _sketchPrimitive stays null, so onApply takes the ellipse from the dimension
        // itself.
        _dimension = dimension;

        makePanel();
    }

    @StarField(value="Minor Radius Dimension")
    public static final String RADIUS_DIMENSION = Localizer.getField("RADIUS_DIMENSION");

    @StarField(value="Radius is negative or too small to compute.")
    public static final String ZERO_RADIUS_ERROR = Localizer.getField("ZERO_RADIUS_ERROR");

    private RadiusDimension _dimension = null;
    private SketchPrimitive _sketchPrimitive = null;
    private CadModelScalarQuantity _radiusQuantity = null;

    private void makePanel() {
        this.setTitle(RADIUS_DIMENSION);

        if (null == _dimension) {
            double defaultRadius = 0;

            // For a primitive that is not an ellipse, the seed radius stays 0.
            if (_sketchPrimitive instanceof EllipseSketchPrimitive) {
                final EllipseSketchPrimitive esp = (EllipseSketchPrimitive) _sketchPrimitive;
                defaultRadius = esp.getMinorRadius().getInternalValue();
            }

            // The scratch quantity only feeds the editor; the real dimension is created in
            // onApply.
            _radiusQuantity = _sketchPrimitive.getSketch().getModel().createScratchQuantity("Length", defaultRadius,
                "Radius");

            _dimensionPanel = new CadModelScalarQuantityPanel(_radiusQuantity, _sketchPrimitive.getSketch().getModel(),
                new DimensionInputValidator());
        } else {
            _dimensionPanel = new CadModelScalarQuantityPanel(_dimension.getRadius(),
                _dimension.getSketch().getModel(), new DimensionInputValidator());
        }

        this.add(_dimensionPanel);
    }

    @Override
    public void onApply() {
        // The condition reduces to value > 1e-8; for example 0.5 passes, while 0, -2 or 1e-9 fall
        // to the error branch.
        if (!((0.0 >= _dimensionPanel.getValue()) || (0.00000001 >= _dimensionPanel.getValue()))) {
            EllipseSketchPrimitive esp = null;

            if (_sketchPrimitive != null) {
                esp = (EllipseSketchPrimitive) _sketchPrimitive;
            } else {
                esp = (EllipseSketchPrimitive) _dimension.getSketchPrimitive();
            }

            esp.getMajorRadius().getInternalValue();

            Sketch sketch = null;

            if (null != _dimension) {
                sketch = _dimension.getSketch();

                // An expression is passed as its definition text, while a plain number is passed
                // as value plus units.
                if (true == _dimensionPanel.getInput().getIsExpression()) {
                    _dimension.editDimension(_dimensionPanel.getInput().getDefinition());
                } else {
                    _dimension.editDimension(_dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
                }

            } else {
                sketch = _sketchPrimitive.getSketch();

                if (true == _dimensionPanel.getInput().getIsExpression()) {
                    sketch.createMinorRadiusDimension(_sketchPrimitive, _dimensionPanel.getInput().getDefinition());
                } else {
                    sketch.createMinorRadiusDimension(_sketchPrimitive, _dimensionPanel.getValue(),
                        _dimensionPanel.getInput().getUnits());
                }
            }

            _dimensionPanel.updateDesignParameter();
        } else {
            // Thrown instead of applying, so no dimension is created or changed.
            throw new UserException(ZERO_RADIUS_ERROR);
        }
    }
}
