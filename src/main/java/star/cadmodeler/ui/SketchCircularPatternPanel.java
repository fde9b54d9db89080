/*
 * Edits or creates a circular pattern of sketch primitives through one angle input and one
 * instance-count field. One constructor takes the primitives and a centre point for a new pattern;
 * the other takes an existing pattern. makePanel branches on _pattern to bind the angle to a fresh
 * scratch quantity or to the pattern's own angle. onApply validates the angle, then either edits
 * the pattern or asks the sketch to create one, passing an expression definition or a value with
 * units.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchCircularPattern;
import star.cadmodeler.SketchPrimitive;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A panel to create or edit a SketchCircularPattern  
 */
public class SketchCircularPatternPanel extends DimensionPanel
{
	@StarField("Sketch Circular Pattern")
	public static final String CIRCULAR_PATTERN = Localizer.getField("CIRCULAR_PATTERN");
	
	@StarField("Num. Instances")
	public static final String NUM_INSTANCES = Localizer.getField("NUM_INSTANCES");

	@StarField("Specified angle should be greater than 0 degrees and less than 360 degrees.")
	public static final String ZERO_ANGLE_ERROR = Localizer.getField("ZERO_ANGLE_ERROR");

	private SketchCircularPattern _pattern = null;
	private Vector<SketchPrimitive> _primitives = null;
	private PointSketchPrimitive _point = null;
	private CadModelScalarQuantity _angleQuantity = null;
	private NeoIntegerField _instanceField = null;
	
	/**
	 * Shown when creating; in edit mode makePanel replaces it with the pattern's current instance
	 * count.
	 */
	int _instances = 4;
	
	/**
	 * Smallest angle magnitude that onApply accepts.
	 */
	double tolerance = 1.0e-3;
	
	public SketchCircularPatternPanel(Vector<SketchPrimitive> primitives, PointSketchPrimitive point)
	{
		_primitives = primitives;
		_point = point;
		makePanel();
	}

	public SketchCircularPatternPanel(SketchCircularPattern pattern)
	{
		_pattern = pattern;
		makePanel();
	}

	private void makePanel()
	{
		setTitle(CIRCULAR_PATTERN);

		if (null == _pattern)
		{
			// Create mode needs at least one primitive, since its sketch supplies the model for
			// the scratch quantity.
			Sketch sketch = _primitives.elementAt(0).getSketch();
			
		    // Starts at 0.0, which onApply rejects, so a new pattern cannot be applied until an
		    // angle is entered.
		    _angleQuantity = 
		    		sketch.getModel().createScratchQuantity("Angle", 0.0, "Angle");

		    _dimensionPanel =  new CadModelScalarQuantityPanel(_angleQuantity, sketch.getModel(),
		    								new DimensionPanel.DimensionInputValidator());
		}
		else
		{
			_dimensionPanel = new CadModelScalarQuantityPanel(_pattern.getAngle(),_pattern.getSketch().getModel(),
        										new DimensionPanel.DimensionInputValidator());
			
			_instances = _pattern.getNumInstances();
		}

		_instanceField = new NeoIntegerField(_instances);

		JPanel lengthPanel = NeoGui.createNamedHorizontalPair(NUM_INSTANCES, _instanceField);

		add(_dimensionPanel);
		add(lengthPanel);
	}

	public void onApply()
	{
		// Rejects angles at or below zero, those under 1e-3 (0.0005 fails, 0.001 passes) and a
		// full turn or more; the value is in radians.
		if (0.0 >= _dimensionPanel.getValue() ||
			tolerance > Math.abs((0.0 - _dimensionPanel.getValue())) ||
			2 * Math.PI <= _dimensionPanel.getValue())
		{
			throw new UserException(ZERO_ANGLE_ERROR);
		}
		
		// Edit mode changes the existing pattern in place with the new angle and instance count.
		if (null != _pattern)
		{
			if (true == _dimensionPanel.getInput().getIsExpression())
			{
				_pattern.editPattern(_dimensionPanel.getInput().getDefinition(), 
										 _instanceField.getIntegerValue());
				
			}
			else
			{
				_pattern.editPattern(_dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits(),
						 _instanceField.getIntegerValue());
				
			}
		}
		else
		{
			Sketch sketch = _primitives.elementAt(0).getSketch();
	
			// Create mode adds the pattern to the sketch of the first primitive.
			if (true == _dimensionPanel.getInput().getIsExpression())
			{
				sketch.createSketchCircularPattern(_primitives, _point, _dimensionPanel.getInput().getDefinition(), 
												_instanceField.getIntegerValue());
			}
			else
			{
				sketch.createSketchCircularPattern(_primitives, _point, _dimensionPanel.getValue(),
													_dimensionPanel.getInput().getUnits(), _instanceField.getIntegerValue());
			}
		}
		
		// Runs after either editing or creating, to apply the angle's design-parameter choice.
		_dimensionPanel.updateDesignParameter();
	}
}
