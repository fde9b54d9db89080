/*
 * Editor panel that creates a chamfer between two sketch lines. Construction makes two scratch
 * Length quantities, both defaulting to 0.030, on the first line's sketch model and lays them out
 * in a SketchChamferInputPanel. onApply checks both distances and calls the createSketchChamfer
 * overload that matches whether each distance is an expression. Only after a zero error state does
 * it update the design parameters of both distances.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SketchChamferPanel extends SourceEditorPanel 
{
	@StarField("Chamfer Dimensions")
	public static final String SKETCH_CHAMFER = Localizer.getField("SKETCH_CHAMFER");

	@StarField("Distance is negative or too small to compute.")
	public static final String ZERO_DISTANCE_ERROR = Localizer.getField("ZERO_DISTANCE_ERROR");

	@StarField("Chamfer could not be created.")
	public static final String CHAMFER_CREATION_ERROR = Localizer.getField("CHAMFER_CREATION_ERROR");

	/**
	 * Always accepts; every check happens in onApply, which reports problems by throwing
	 * UserException.
	 */
	@Override
	public boolean validateInput()
	{
		return true;
	}
		
	private LineSketchPrimitive _lineSketchPrimitive1 = null;
	private LineSketchPrimitive _lineSketchPrimitive2 = null;
	private CadModelScalarQuantity _distanceQuantity1 = null;
	private CadModelScalarQuantity _distanceQuantity2 = null;
	public SketchChamferInputPanel _chamferDimensionPanel = null;
	
	
	public SketchChamferPanel(LineSketchPrimitive lineSketchPrimitive1, LineSketchPrimitive lineSketchPrimitive2)
	{
		_lineSketchPrimitive1 = lineSketchPrimitive1;
		_lineSketchPrimitive2 = lineSketchPrimitive2;
		makePanel();
	}

	private void makePanel()
	{
		setTitle(SKETCH_CHAMFER);
		
		double defaultDistance = 0.030;
		
		// Only the first line's sketch is consulted; both quantities live in that sketch's model.
		Sketch sketch = _lineSketchPrimitive1.getSketch();
		
		_distanceQuantity1 =
				sketch.getModel().createScratchQuantity("Length", defaultDistance, "Distance1");	

		_distanceQuantity2 = 
				sketch.getModel().createScratchQuantity("Length", defaultDistance, "Distance2");
		
		_chamferDimensionPanel = new SketchChamferInputPanel(_distanceQuantity1, _distanceQuantity2, sketch.getModel());
		
		add(_chamferDimensionPanel);
	}

	// Create the sketch chamfer from the entered distances.
	@Override
	public void onApply()
	{
		// Both tests together reject anything at or below 1e-8: 0.0, -2 and 5e-9 throw, while 2e-8
		// passes.
		if (0.0 >= _chamferDimensionPanel.getValue1() || 0.00000001 >= _chamferDimensionPanel.getValue1())
		{
			throw new UserException(ZERO_DISTANCE_ERROR);
		}
		
		if (0.0 >= _chamferDimensionPanel.getValue2() || 0.00000001 >= _chamferDimensionPanel.getValue2())
		{
			throw new UserException(ZERO_DISTANCE_ERROR);
		}
		
		// Zero means success; any other value returned by createSketchChamfer is reported as
		// CHAMFER_CREATION_ERROR.
		int errorState = 0;
		Sketch sketch = _lineSketchPrimitive1.getSketch();
	
		// Both distances are expressions, so only their definitions are passed.
		if ((true == _chamferDimensionPanel.getInput1().getIsExpression()) &&
			(true == _chamferDimensionPanel.getInput2().getIsExpression()))
		{
			errorState = sketch.createSketchChamfer(_lineSketchPrimitive1, _lineSketchPrimitive2,
													_chamferDimensionPanel.getInput1().getDefinition(),
													_chamferDimensionPanel.getInput2().getDefinition(),
													_distanceQuantity1, _distanceQuantity2);
		}
		else if((false == _chamferDimensionPanel.getInput1().getIsExpression()) && 
				(false == _chamferDimensionPanel.getInput2().getIsExpression()))
		{
			// Neither is an expression, so each numeric value travels with its units.
			errorState = sketch.createSketchChamfer(_lineSketchPrimitive1, _lineSketchPrimitive2,
													_chamferDimensionPanel.getValue1(),
													_chamferDimensionPanel.getInput1().getUnits(),
													_chamferDimensionPanel.getValue2(),
													_chamferDimensionPanel.getInput2().getUnits(),
													_distanceQuantity1, _distanceQuantity2);
		}
		else
		{
			// Mixed case, for example distance 1 typed as an expression and distance 2 as a
			// number: each distance's flag, definition, value and units are all passed.
			errorState = sketch.createSketchChamfer(_lineSketchPrimitive1, _lineSketchPrimitive2,
													_chamferDimensionPanel.getInput1().getIsExpression(),
													_chamferDimensionPanel.getInput1().getDefinition(),
													_chamferDimensionPanel.getValue1(),
													_chamferDimensionPanel.getInput1().getUnits(),
													_chamferDimensionPanel.getInput2().getIsExpression(),
													_chamferDimensionPanel.getInput2().getDefinition(),
													_chamferDimensionPanel.getValue2(),
													_chamferDimensionPanel.getInput2().getUnits(),
													_distanceQuantity1, _distanceQuantity2);
		}
				
		// Throwing here skips the design-parameter updates below, so a failed chamfer leaves the
		// exposed-parameter choices unapplied.
		if (0 != errorState)
		{
			throw new UserException(CHAMFER_CREATION_ERROR);
		}

		_chamferDimensionPanel.updateDesignParameter1();
		_chamferDimensionPanel.updateDesignParameter2();
	}
			
	/**
	 * The dialog uses this to reach the name fields and checkboxes it listens to.
	 */
	public SketchChamferInputPanel getSketchChamferInputPanel()
	{
		return _chamferDimensionPanel;
	}
}
