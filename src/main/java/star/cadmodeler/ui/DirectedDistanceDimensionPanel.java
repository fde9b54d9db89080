/*
 * Panel that creates or edits a horizontal or vertical distance dimension between two sketch
 * primitives, with a combo box choosing positive, negative or automatic axis alignment. In create
 * mode it measures the current distance into a scratch "Length" quantity and presets the alignment
 * from the sketch. In edit mode it binds to the existing dimension's distance and stored alignment
 * option. onApply rejects near-zero values, then creates or edits, passing the alignment flag
 * unless Auto is selected, and finally updates the design parameter.
 */
package star.cadmodeler.ui;

import star.base.neo.NeoComboBox;
import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.DirectedDistance;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class DirectedDistanceDimensionPanel extends DimensionPanel
{
    @StarField("Distance Dimension")
    public static final String DISTANCE_DIMENSION = Localizer.getField("DISTANCE_DIMENSION");

    @StarField("Distance is negative or too small to compute.")
    public static final String ZERO_DISTANCE_ERROR = Localizer.getField("ZERO_DISTANCE_ERROR");
    
    @StarField("+ve Axis")
    public static final String ALIGN = Localizer.getField("ALIGN");
    
    @StarField("-ve Axis")
    public static final String ANTI_ALIGN = Localizer.getField("ANTI_ALIGN");
    
    @StarField("Auto")
    public static final String FREE_ALIGN = Localizer.getField("FREE_ALIGN");
    
    private DirectedDistance _dimension = null;

    /**
     * Set only by the create constructor, where 1 selects horizontal and 2 vertical; -1 together
     * with a non-null _dimension marks edit mode.
     */
    private int _dimensionType = -1;

    private SketchPrimitive _sketchPrimitive1 = null;
    private SketchPrimitive _sketchPrimitive2 = null;
    private CadModelScalarQuantity _distanceQuantity = null;

    /**
     * Declaration order matters, because fromInteger maps 0 to Free, 1 to Align and 2 to
     * AntiAlign. toString supplies the localized combo label.
     */
    protected enum AlignmentMode 
    {
        Free
        {
            @Override
            public String toString()
            {
                return FREE_ALIGN;
            }
        },
        Align 
        {
            @Override
            public String toString()
            {
                return ALIGN;
            }
        }, 
        AntiAlign 
        {
            @Override
            public String toString()
            {
                return ANTI_ALIGN;
            }
        };

        public static AlignmentMode fromInteger(int x)
        {
            // Example: a stored option of 2 yields AntiAlign, while an index outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            return values()[x]; // We are just relying on the order in the
            // enum.
        }
    }
    
    private NeoComboBox<AlignmentMode> _alignmentOptions=null;
    
    public DirectedDistanceDimensionPanel(int dimensionType, SketchPrimitive sketchPrimitive1, SketchPrimitive sketchPrimitive2)
    {
        _dimensionType = dimensionType;
        _sketchPrimitive1 = sketchPrimitive1;
        _sketchPrimitive2 = sketchPrimitive2;
        // Starts as Align, and any type other than 1 or 2 keeps this value. A new dimension
        // therefore never starts in Free mode, so its combo never offers Auto.
        AlignmentMode alignmentMode = AlignmentMode.Align;
        if(dimensionType==1)
        {
            Sketch sketch = _sketchPrimitive1.getSketch();
            // When the sketch reports the primitives as not aligned along that axis, the preset
            // becomes AntiAlign.
            boolean alpmentFlipped = sketch.isHorizontalDistanceAligned(_sketchPrimitive1, _sketchPrimitive2);
            if(!alpmentFlipped)
                alignmentMode = AlignmentMode.AntiAlign;
        }
        else if(dimensionType==2)
        {
            Sketch sketch = _sketchPrimitive1.getSketch();
            boolean alpmentFlipped = sketch.isVerticalDistanceAligned(_sketchPrimitive1, _sketchPrimitive2);
            if(!alpmentFlipped)
                alignmentMode = AlignmentMode.AntiAlign;
        }
        makePanel(alignmentMode);
    }

    /**
     * Edit mode takes the preset from the dimension's stored option, so Auto can appear only here.
     */
    public DirectedDistanceDimensionPanel(DirectedDistance dimension)
    {
        _dimension = dimension;
        AlignmentMode alMode = AlignmentMode.fromInteger(dimension.getAlignmentOption());
        makePanel(alMode);
    }

    private void makePanel(AlignmentMode alignmentOption)
    {
        setTitle(DISTANCE_DIMENSION);

        // In create mode the distance is measured along the chosen axis; for a type other than 1
        // or 2 it stays 0.
        if (null == _dimension)
        {
            Sketch sketch = _sketchPrimitive1.getSketch();
            double distanceValue = 0;
            if (1 == _dimensionType)
            {
                distanceValue = sketch.getHorizontalDistance(_sketchPrimitive1, _sketchPrimitive2);
            }
            else if (2 == _dimensionType)
            {
                distanceValue = sketch.getVerticalDistance(_sketchPrimitive1, _sketchPrimitive2);
            }
            // The measured distance seeds an editable scratch quantity, which onApply reads back
            // through the quantity panel.
            _distanceQuantity = sketch.getModel().createScratchQuantity("Length", distanceValue, "Distance");

            _dimensionPanel = new CadModelScalarQuantityPanel(_distanceQuantity, sketch.getModel(), new DimensionInputValidator());
        }
        else
        {
            _dimensionPanel = new CadModelScalarQuantityPanel(_dimension.getDistance(), _dimension.getSketch().getModel(), new DimensionInputValidator());
        }
        _alignmentOptions = new NeoComboBox<AlignmentMode>();
        _alignmentOptions.addItem(AlignmentMode.Align);
        _alignmentOptions.addItem(AlignmentMode.AntiAlign);
        // Auto is listed only when the starting mode is Free, which needs an existing dimension
        // stored with option 0. Otherwise the user can choose only the two fixed directions.
        if(alignmentOption==AlignmentMode.Free)
            _alignmentOptions.addItem(AlignmentMode.Free);
        _alignmentOptions.setSelectedItem(alignmentOption);
        add(_dimensionPanel);
        add(_alignmentOptions);
    }

    public void onApply()
    {
        // Any value at or below 1e-8 is rejected, including zero and negatives. For example, 5e-9
        // fails while 1e-6 passes, and the exception stops the apply before anything is created or
        // edited.
        if (0.0 >= _dimensionPanel.getValue() || 1e-8 >= _dimensionPanel.getValue())
        {
            throw new UserException(ZERO_DISTANCE_ERROR);
        }

        Sketch sketch = null;
        if (null != _dimension)
        {
            sketch = _dimension.getSketch();
            // Auto leaves the alignment flag out of the call; the fixed modes pass true for Align
            // and false for AntiAlign.
            if(_alignmentOptions.getSelectedItem()==AlignmentMode.Free)
            {
                // An expression input is passed as its definition text so it stays an expression;
                // a plain number is passed with its units.
                if (true == _dimensionPanel.getInput().getIsExpression())
                {
                    _dimension.editDimension(_dimensionPanel.getInput().getDefinition());
                }
                else
                {
                    _dimension.editDimension(_dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
                }
            }else {
                boolean isPositiveAlignment = (_alignmentOptions.getSelectedItem() == AlignmentMode.Align) ? true : false;
                if (true == _dimensionPanel.getInput().getIsExpression())
                {
                    _dimension.editDimension(_dimensionPanel.getInput().getDefinition(),isPositiveAlignment);
                }
                else
                {
                    _dimension.editDimension(_dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits(),isPositiveAlignment);
                }
            }
        }
        else
        {
            // Create mode uses the first primitive's sketch; for a type other than 1 or 2, nothing
            // is created here.
            sketch = _sketchPrimitive1.getSketch();

            if (1 == _dimensionType)
            {
                if(_alignmentOptions.getSelectedItem()==AlignmentMode.Free)
                {
                    if (true == _dimensionPanel.getInput().getIsExpression())
                    {
                        sketch.createHorizontalDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getInput().getDefinition());
                    }
                    else
                    {
                        sketch.createHorizontalDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
                    }
                }else {
                    boolean isPositiveAlignment = (_alignmentOptions.getSelectedItem() == AlignmentMode.Align) ? true : false;
                    if (true == _dimensionPanel.getInput().getIsExpression())
                    {
                        sketch.createHorizontalDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getInput().getDefinition(),isPositiveAlignment);
                    }
                    else
                    {
                        sketch.createHorizontalDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits(),isPositiveAlignment);
                    }
                }
            }
            else if (2 == _dimensionType)
            {
                if(_alignmentOptions.getSelectedItem()==AlignmentMode.Free)
                {
                    if (true == _dimensionPanel.getInput().getIsExpression())
                    {
                        sketch.createVerticalDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getInput().getDefinition());
                    }
                    else
                    {
                        sketch.createVerticalDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits());
                    }
                }else {
                    boolean isPositiveAlignment = (_alignmentOptions.getSelectedItem() == AlignmentMode.Align) ? true : false;
                    if (true == _dimensionPanel.getInput().getIsExpression())
                    {
                        sketch.createVerticalDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getInput().getDefinition(),isPositiveAlignment);
                    }
                    else
                    {
                        sketch.createVerticalDistanceDimension(_sketchPrimitive1, _sketchPrimitive2, _dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits(),isPositiveAlignment);
                    }
                }
            }
        }
        // Runs after every accepted apply, including the case where nothing was created.
        _dimensionPanel.updateDesignParameter();
    }
}
