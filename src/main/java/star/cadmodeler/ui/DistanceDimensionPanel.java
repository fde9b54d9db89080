/*
 * Panel that creates an undirected distance dimension between two sketch primitives or edits an
 * existing one. In create mode it seeds a scratch "Length" quantity with the sketch's current
 * separating distance. In edit mode it binds to the dimension's own distance quantity. onApply
 * rejects values at or below 1e-8, then creates or edits using the expression definition or the
 * value with its units, and finally updates the linked design parameter.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.DistanceDimension;
import star.cadmodeler.DistanceDimensionBase;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class DistanceDimensionPanel extends DimensionPanel
{
    @StarField("Distance Dimension")
    public static final String DISTANCE_DIMENSION = Localizer.getField("DISTANCE_DIMENSION");

    @StarField("Distance is negative or too small to compute.")
    public static final String ZERO_DISTANCE_ERROR = Localizer.getField("ZERO_DISTANCE_ERROR");

    /**
     * Null in create mode; when it is set, makePanel and onApply take the edit paths and the
     * primitive fields stay null.
     */
    private DistanceDimensionBase _dimension = null;

    private SketchPrimitive _sketchPrimitive1 = null;
    private SketchPrimitive _sketchPrimitive2 = null;
    private CadModelScalarQuantity _distanceQuantity = null;

    public DistanceDimensionPanel(SketchPrimitive sketchPrimitive1, SketchPrimitive sketchPrimitive2)
    {
        _sketchPrimitive1 = sketchPrimitive1;
        _sketchPrimitive2 = sketchPrimitive2;

        makePanel();
    }

    /**
     * The field is typed as the base class, but only this subtype is accepted here.
     */
    public DistanceDimensionPanel(DistanceDimension dimension)
    {
        _dimension = dimension;

        makePanel();
    }

    private void makePanel()
    {
        setTitle(DISTANCE_DIMENSION);

        if (null == _dimension)
        {
            Sketch sketch = _sketchPrimitive1.getSketch();
            double distanceValue = sketch.getSeparatingDistance(_sketchPrimitive1, _sketchPrimitive2);
            _distanceQuantity = sketch.getModel().createScratchQuantity("Length", distanceValue, "Distance");

            _dimensionPanel = new CadModelScalarQuantityPanel(_distanceQuantity, sketch.getModel(), new DimensionInputValidator());
        }
        else
        {
            _dimensionPanel = new CadModelScalarQuantityPanel(_dimension.getDistance(), _dimension.getSketch().getModel(), new DimensionInputValidator());
        }
        add(_dimensionPanel);
    }

    public void onApply()
    {
        // Example: a length of 0 or -2 fails here, as does 5e-9, while 1e-6 passes.
        if (0.0 >= _dimensionPanel.getValue() || 1e-8 >= _dimensionPanel.getValue())
        {
            throw new UserException(ZERO_DISTANCE_ERROR);
        }

        Sketch sketch = null;
        if (null != _dimension)
        {
            sketch = _dimension.getSketch();

            // An expression is passed as its definition text so it stays an expression; otherwise
            // the numeric value and its units are sent.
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
            sketch = _sketchPrimitive1.getSketch();

            if (true == _dimensionPanel.getInput().getIsExpression())
            {
                sketch.createDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getInput().getDefinition());
            }
            else
            {
                sketch.createDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
            }
        }
        // Runs on both the create and edit paths.
        _dimensionPanel.updateDesignParameter();

    }

}
