/*
 * Builds a dialog panel that either creates an interior angle dimension between two sketch lines
 * or edits an existing angle dimension. Both constructors call makePanel, which chooses the mode
 * by whether _dimension is null and sets _isInDCMSense, the flag that selects which range rule
 * applies. The same range rule runs twice: in the nested validator on each entered value, and
 * again in onApply before anything is written. onApply then either edits the dimension or asks the
 * sketch to create one, passing an expression definition or a plain value with units.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.AngleDimension;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel used for showing a dialog to create an angle dimension or when editing
 * a angle dimension with specified size value.
 */
public class AngleDimensionPanel 
  extends DimensionPanel 
{
  @StarField("Angle Dimension")
  public static final String ANGLE_DIMENSION= Localizer.getField("ANGLE_DIMENSION");

  @StarField("Specified angle should be greater than 0 degrees and less than 360 degrees.  Currently, angles near 0,180 and 360 degrees are not accepted.")
  public static final String ZERO_ANGLE_ERROR=Localizer.getField("ZERO_ANGLE_ERROR");

  @StarField("Specified angle should be between 0 degrees and 360 degrees.")
  public static final String ANGLE_ERROR= Localizer.getField("ANGLE_ERROR");

  // angle limits in radians
  private static final double ZERO_ANGLE = 0.0;
  private static final double PI_ANGLE = Math.PI;
  private static final double TWO_PI_ANGLE = 2 * Math.PI;


  /*
   * This class validates input for the angle dimension.
   */
  private class AngleInputValidator implements CadQuantityInputValidator
  {
    @Override
    public boolean isValid(double num)
    {
      // Strict rule: rejects zero or negative, 2π or more, and anything within tolerance of 0, π
      // or 2π. For example, 3.1412 lies 0.0004 from π, which is under 0.001, so it is refused.
      if(_isInDCMSense == true)
      {
        if(  (num <= ZERO_ANGLE) ||
             (Math.abs(ZERO_ANGLE - num) < tolerance) ||
             (Math.abs(PI_ANGLE - num) < tolerance) ||
             (Math.abs(TWO_PI_ANGLE - num)< tolerance) ||
             (num >= TWO_PI_ANGLE)
          )
        {
          return false;
        }

      }
      else
      {
        // The value is in radians and is checked in degrees: 0 through 360 is accepted, with 1e-10
        // of slack so that 2π converted to 360 is not refused through rounding.
        double angleInDegrees = (num*180)/Math.PI;


        if(  (angleInDegrees < ZERO_ANGLE) ||
             (angleInDegrees - 360) > 1.e-10
          )
        {
          return false;
        }

      }
      return true;
    }
  }  
  

  private AngleDimension _dimension=null;
  private LineSketchPrimitive _lineSketchPrimitive1=null;
  private LineSketchPrimitive _lineSketchPrimitive2= null;
  private CadModelScalarQuantity _angleQuantity=null;
  // added this tolerance coz dimension cannot be zero and not 180 degree

  double tolerance= 0.001;
  /**
   * Starts true, and makePanel always overwrites it: false in create mode, or the edited
   * dimension's own flag in edit mode.
   */
  boolean _isInDCMSense=true;

  /**
   * Creates an angle dimension panel for creating a angle dimension.
   * 
   * @param ls1,ls2 the line sketch primitive for which angle dimension is to be created
   */
  public AngleDimensionPanel(LineSketchPrimitive ls1, LineSketchPrimitive ls2)
  {
    _lineSketchPrimitive1=ls1;
    _lineSketchPrimitive2=ls2;
    makePanel();
  } 
  
  /**
   * Creates an angle dimension panel for editing an angle dimension.
   * 
   * @param dimension the angle dimension to be edited
   */
  public AngleDimensionPanel(AngleDimension dimension)
  {
    _dimension = dimension;
    makePanel();
  }
  
  private void makePanel()
  {
    setTitle(ANGLE_DIMENSION);
    
    if(null == _dimension)
    {
      // In create mode, both line primitives must be non-null; the sketch and model are taken from
      // the first line.
      Sketch sketch = _lineSketchPrimitive1.getSketch();
      double defaultAngle=sketch.getMinorAngleBetweenLines(_lineSketchPrimitive1,_lineSketchPrimitive2);
      // The scratch quantity holds the entered value until onApply. It is seeded with the minor
      // angle between the two lines.
      _angleQuantity=sketch.getModel().createScratchQuantity("Angle",defaultAngle,"Angle");
      _dimensionPanel = new CadModelScalarQuantityPanel(_angleQuantity,sketch.getModel(),new AngleInputValidator()); 
      _isInDCMSense=false;
    }
    else
    {
      _dimensionPanel = new CadModelScalarQuantityPanel(_dimension.getAngle(),_dimension.getSketch().getModel(),new AngleInputValidator());
      // In edit mode, the panel wraps the dimension's live angle quantity, and the strictness
      // follows the dimension's own setting.
      _isInDCMSense=_dimension.isInDCMSense(); 
    } 
    
    add(_dimensionPanel);
  }

  @Override
  public void onApply()
  { 
    // Repeats the validator's checks so that a bad value throws UserException before any dimension
    // is created or edited.
    if(_isInDCMSense == true)
    {
       if(  (_dimensionPanel.getValue() <= ZERO_ANGLE) ||
          (Math.abs(ZERO_ANGLE - _dimensionPanel.getValue()) < tolerance) ||
          (Math.abs(PI_ANGLE - _dimensionPanel.getValue()) < tolerance) ||
          (Math.abs(TWO_PI_ANGLE - _dimensionPanel.getValue())< tolerance) ||
          (_dimensionPanel.getValue() >= TWO_PI_ANGLE)
          )
       {
         throw new UserException(ZERO_ANGLE_ERROR); 
       }
      
    }
    else
    {
      double angleInDegrees = (_dimensionPanel.getValue()*180)/Math.PI;
      if(  (angleInDegrees < ZERO_ANGLE) ||
          (angleInDegrees - 360) > 1.e-10
          )
       {
         throw new UserException(ANGLE_ERROR); 
       }
    }
    
    
    Sketch sketch = null;    
    if(null != _dimension)
    {
      sketch = _dimension.getSketch();
            
      // An expression is passed on as its definition text. Otherwise the numeric value is passed
      // with the input's units.
      if(true == _dimensionPanel.getInput().getIsExpression())
      {
        _dimension.editDimension(_dimensionPanel.getInput().getDefinition());        
      }
      else
      {
        _dimension.editDimension(_dimensionPanel.getValue(),_dimensionPanel.getInput().getUnits());
      }
    }
    else
    {      
      sketch = _lineSketchPrimitive1.getSketch();
      
      if(true == _dimensionPanel.getInput().getIsExpression())
      {
        sketch.createInteriorAngleDimension(_lineSketchPrimitive1,_lineSketchPrimitive2,_dimensionPanel.getInput().getDefinition());
      }
      else
      {
        sketch.createInteriorAngleDimension(_lineSketchPrimitive1,_lineSketchPrimitive2,_dimensionPanel.getValue(),_dimensionPanel.getInput().getUnits());
      }
    }
       // Runs only after the dimension was edited or created without an exception.
       _dimensionPanel.updateDesignParameter();
  }
  
 
}
