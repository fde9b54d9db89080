/*
 * Edits a sketch linear pattern in two columns, X and Y, each with a distance and an instance
 * count, and applies the result either by creating a pattern from chosen primitives or by editing
 * an existing one. Each constructor stores either the primitives or the existing pattern, then
 * calls makePanel, which fills the inputs. New patterns start at 0.5 and 2 instances in each
 * direction, while existing patterns supply their own lengths and counts. onApply checks all four
 * inputs, picks the expression or the value-and-units call, and then calls updateDesignParameter
 * on both distance panels.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchLinearPattern;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SketchLinearPatternPanel extends SourceEditorPanel {

	
	// localized strings
	@StarField("Sketch Linear Pattern")
	public static final String LINEAR_PATTERN = Localizer.getField("LINEAR_PATTERN");
	
	@StarField("X direction")
	public static final String X_DIRECTION = Localizer.getField("X_DIRECTION");
	
	@StarField("Y direction")
	public static final String Y_DIRECTION = Localizer.getField("Y_DIRECTION");
	
	@StarField("Distance")
	public static final String DISTANCE = Localizer.getField("DISTANCE");
	
	@StarField("Instances")
	public static final String INSTANCES = Localizer.getField("INSTANCES");
	
	/**
	 * Thrown by onApply when any distance or instance count is zero or negative, so one message
	 * covers all four inputs.
	 */
	@StarField("Length and number of Instances should be greater than 0.")
	public static final String ZERO_LENGTH_ERROR = Localizer.getField("ZERO_LENGTH_ERROR");
	
	
	
	/**
	 * The X distance input, read by onApply through getValue and getInput; built in makePanel on
	 * both paths, so it is non-null after construction.
	 */
	public CadModelScalarQuantityPanel _xDimensionPanel = null;
	public CadModelScalarQuantityPanel _yDimensionPanel = null;
	/**
	 * Null means the panel creates a new pattern, and non-null means it edits this one; makePanel
	 * and onApply both branch on it.
	 */
	private SketchLinearPattern _pattern = null;
	/**
	 * On the create path only the first element is read, to find the sketch, so an empty
	 * collection makes elementAt(0) throw ArrayIndexOutOfBoundsException.
	 */
	private Vector<SketchPrimitive> _primitives = null;
	/**
	 * Scratch quantities exist only on the create path; when editing they stay null and the
	 * pattern's own length quantities are used instead.
	 */
	private CadModelScalarQuantity _xLengthQuantity = null;
	private CadModelScalarQuantity _yLengthQuantity = null;
	
	
	private NeoIntegerField _xInstanceField = null;
	private NeoIntegerField _yInstanceField = null;
	
	/**
	 * Default count of 2 per direction for a new pattern; the edit path overwrites both before the
	 * integer fields are built.
	 */
	int _xInstances=2;
	int _yInstances=2;
		
	
	public SketchLinearPatternPanel(
			Collection<SketchPrimitive> primitives) {
		
		_primitives = new Vector<SketchPrimitive>(primitives);
		makePanel();
	} // end SketchLinearPatternPanel (Collection<SketchPrimitive>)
	
	
	public SketchLinearPatternPanel(SketchLinearPattern pattern) {
		_pattern = pattern;
		// Editing reuses the pattern's source primitives, so both constructors leave _primitives
		// filled before makePanel runs.
		_primitives = new Vector<SketchPrimitive>(_pattern.getSourcePrimitives());
		makePanel();
	}
	
	
	/** Custom validator that rejects non-positive lengths */
	protected class DimensionValidator implements CadQuantityInputValidator {
		@Override
		public boolean isValid(double value) {
			// Zero counts as invalid too: 0.0 and -1.0 return false, 0.25 returns true.
			if (value <= 0.0) {
				return false;
			}
			return true;
		} // end isValid(double)
	} // end class DimensionValidator


	/** Set up the panel to edit an existing linear pattern or to create a new one */
	private void makePanel() {
		
		
		setTitle(LINEAR_PATTERN);
		
		if (null == _pattern) {
			// creating a new pattern
			Sketch sketch = _primitives.elementAt(0).getSketch();
			
			// set the length quantity
			_xLengthQuantity = sketch.getModel().createScratchQuantity("Length", 0.0, "Length");
			// The quantity is created with 0.0 and then set to 0.5 because DimensionValidator
			// rejects 0.0, so the initial value would otherwise be invalid.
			_xLengthQuantity.setValue(0.5);
			_yLengthQuantity = sketch.getModel().createScratchQuantity("Length", 0.0, "Length");
			_yLengthQuantity.setValue(0.5);

			
			_xDimensionPanel = new CadModelScalarQuantityPanel(
					_xLengthQuantity, sketch.getModel(), new DimensionValidator());
			_yDimensionPanel = new CadModelScalarQuantityPanel(
					_yLengthQuantity, sketch.getModel(), new DimensionValidator());
		} else {
			// edit sketch linear pattern operation
			_xDimensionPanel = new CadModelScalarQuantityPanel(
					_pattern.getxLength(), _pattern.getSketch().getModel(), new DimensionValidator());
			
			_yDimensionPanel = new CadModelScalarQuantityPanel(
					_pattern.getyLength(), _pattern.getSketch().getModel(), new DimensionValidator());
			
			// Copied before the fields are built below, so the instance fields show the pattern's
			// current counts rather than the default 2.
			_xInstances = _pattern.getxInstances();
			_yInstances = _pattern.getyInstances();
					
		}
		
		// Built after the branch on purpose, so each field holds either the default or the
		// pattern's count.
		_xInstanceField = new NeoIntegerField(_xInstances);	
		_yInstanceField = new NeoIntegerField(_yInstances);	
		
				
		
		// set the gui layout
		JPanel xDirectionPanel = NeoGui.createVerticalBoxPanel();
		xDirectionPanel.setBorder(BorderFactory.createTitledBorder(X_DIRECTION));
		JLabel xLengthLabel = new JLabel(DISTANCE);
		JPanel xInstancePanel = NeoGui.createNamedHorizontalPair(INSTANCES, _xInstanceField);
		
		xDirectionPanel.add(xLengthLabel);
		xDirectionPanel.add(_xDimensionPanel);
		xDirectionPanel.add(xInstancePanel);
		
		
		JPanel yDirectionPanel = NeoGui.createVerticalBoxPanel();
		yDirectionPanel.setBorder(BorderFactory.createTitledBorder(Y_DIRECTION));
		JLabel yLengthLabel = new JLabel(DISTANCE);
		JPanel yInstancePanel = NeoGui.createNamedHorizontalPair(INSTANCES, _yInstanceField);
		yDirectionPanel.add(yLengthLabel);
		yDirectionPanel.add(_yDimensionPanel);
		yDirectionPanel.add(yInstancePanel);
		
		
		// Places the X and Y columns side by side inside this panel.
		JPanel panel = NeoGui.createHorizontalBoxPanel();
		panel.add(xDirectionPanel);
		panel.add(yDirectionPanel);
		add(panel);
	} // end makePanel()

	// Creates a new pattern or edits the existing one
	@Override
	public void onApply() {
		// Rejects input unless both lengths and both instance counts are greater than zero.
		if (_xDimensionPanel.getValue() <= 0.0 || _yDimensionPanel.getValue() <= 0.0
				|| 0>=_xInstanceField.getIntegerValue() || 0>=_yInstanceField.getIntegerValue()) {
			// Thrown before any create or edit call, so rejected input changes nothing and the
			// later updateDesignParameter calls are skipped.
			throw new UserException(ZERO_LENGTH_ERROR);
		}
		
		if (null != _pattern) {// edit sketch linear pattern
			// The definitions are passed only when both inputs are expressions; if only X is an
			// expression, the else branch sends X's numeric value with its units instead.
			if(true == _xDimensionPanel.getInput().getIsExpression()
					&& true == _yDimensionPanel.getInput().getIsExpression()){
				
				_pattern.editPattern(
						_xDimensionPanel.getInput().getDefinition(), 
						_yDimensionPanel.getInput().getDefinition(), 
						_xInstanceField.getIntegerValue(), 
						_yInstanceField.getIntegerValue());
			}else{
				
				_pattern.editPattern(
						_xDimensionPanel.getValue(), 
						_yDimensionPanel.getValue(),
						_xDimensionPanel.getInput().getUnits(),
						_yDimensionPanel.getInput().getUnits(),
						_xInstanceField.getIntegerValue(), 
						_yInstanceField.getIntegerValue());
			}
		} else {
			// create linear pattern from selected sketch primitives
			Sketch sketch = _primitives.elementAt(0).getSketch();
			
			// Uses the same rule as the edit path: the definitions are passed only when both
			// inputs are expressions; otherwise values and units go for both directions.
			if(true == _xDimensionPanel.getInput().getIsExpression()
					&& true == _yDimensionPanel.getInput().getIsExpression()){
				
				sketch.createSketchLinearPattern(
						_primitives, 
						_xDimensionPanel.getInput().getDefinition(), 
						_yDimensionPanel.getInput().getDefinition(), 
						_xInstanceField.getIntegerValue(), 
						_yInstanceField.getIntegerValue());
			}else{
				
				sketch.createSketchLinearPattern(
						_primitives, 
					_xDimensionPanel.getValue(), 
					_yDimensionPanel.getValue(),
					_xDimensionPanel.getInput().getUnits(),
					_yDimensionPanel.getInput().getUnits(),
					_xInstanceField.getIntegerValue(), 
					_yInstanceField.getIntegerValue());
			}
		} // end if
		
		// Runs on both the create and the edit path, after the pattern call has returned.
		_xDimensionPanel.updateDesignParameter();
		_yDimensionPanel.updateDesignParameter();
				
	} // end onApply()

} // end SketchLinearPatternPanel
