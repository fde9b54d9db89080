/*
 * Backs a dialog that either creates a major-radius dimension for an ellipse sketch primitive or
 * edits an existing RadiusDimension. The constructor that was called sets the mode, because each
 * one fills exactly one of _dimension and _sketchPrimitive. makePanel binds a
 * CadModelScalarQuantityPanel to a value: a scratch length seeded from the primitive, or the
 * dimension's own radius quantity. onApply checks the entered value, then edits the dimension or
 * has the sketch create one, passing either an expression definition or a number with units.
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
import star.vis.Scene;

/**
 * <p>This dimension panel is used to create and edit RadiusDimension objects.  
 * It displays dimensions associated with an EllipseSketchPrimitve.
 * This dimension pertains only to the major axis of the Ellipse primitive.</p>
 *
 * @see RadiusDimension
 * @see EllipseSketchPrimitive
 */

public class MajorRadiusDimensionPanel
  extends DimensionPanel
{
  /**
   * The locale string.
   */
  @StarField("Major Radius Dimension")
  public static final String RADIUS_DIMENSION = Localizer.getField("RADIUS_DIMENSION");
  /**
   * The locale string.
   */
  @StarField("Radius is negative or too small to compute.")
  public static final String ZERO_RADIUS_ERROR = Localizer.getField("ZERO_RADIUS_ERROR");

  /**
   * Set only by the editing constructor; null here means the panel is in create mode.
   */
  private RadiusDimension _dimension = null;
  /**
   * Set only by the creating constructor; onApply casts it to EllipseSketchPrimitive.
   */
  private SketchPrimitive _sketchPrimitive = null;
  /**
   * Filled only in create mode, to hold the entered value before any dimension exists.
   */
  private CadModelScalarQuantity _radiusQuantity = null;

  /**
   * Create a MajorRadiusDimensionPanel for an EllipseSketchPrimitive.
   * 
   * @param sketchPrimitive EllipseSketchPrimitive object 
   */
  public MajorRadiusDimensionPanel(SketchPrimitive sketchPrimitive)
  {
    _sketchPrimitive = sketchPrimitive;
    makePanel();
  }
  
  /**
   * Create MajorRadiusDimensionPanel to display the dimensional data for an
   * EllipseSketchPrimitive associated with the major radius dimension.
   * 
   * @param dimension RadiusDimensional associated with an EllipseSketchPrimitive. 
   */
  public MajorRadiusDimensionPanel(RadiusDimension dimension)
  {
    _dimension = dimension;
    makePanel();
  }

  private void makePanel()
  {
    setTitle(RADIUS_DIMENSION);
    
    // Create mode: no dimension exists yet, so the field needs a scratch quantity to edit.
    if(null == _dimension){
      double defaultRadius = 0.0;
      
      // A primitive that is not an ellipse leaves the default at 0.0, which onApply rejects unless
      // the user types a larger value.
      if(_sketchPrimitive instanceof EllipseSketchPrimitive){
        EllipseSketchPrimitive esp = (EllipseSketchPrimitive)_sketchPrimitive;
        defaultRadius = esp.getMajorRadius().getInternalValue();  
      }
      
      // The scratch quantity is a "Length" in the sketch's model. For example, an ellipse whose
      // major radius is 2.5 in internal units opens the field at 2.5.
      _radiusQuantity = _sketchPrimitive.getSketch().getModel().createScratchQuantity("Length", defaultRadius, "Radius");  
      _dimensionPanel = new CadModelScalarQuantityPanel(_radiusQuantity, _sketchPrimitive.getSketch().getModel(), new DimensionPanel.DimensionInputValidator());
    }else{
      // Edit mode binds the field straight to the dimension's radius quantity, so it opens showing
      // the current value.
      _dimensionPanel = new CadModelScalarQuantityPanel(_dimension.getRadius(), _dimension.getSketch().getModel(), new DimensionPanel.DimensionInputValidator());
    }
    
    add(_dimensionPanel);
  }
  
  @Override
  public void onApply() 
  {
    // Throws before any model change for any value at or below 1.0E-8. For example, 0.0, -1.0 and
    // 5.0E-9 are rejected, while 2.0E-8 passes.
    if( 0.0 >= _dimensionPanel.getValue() || 1.0E-8 >= _dimensionPanel.getValue() ){
      throw new UserException(ZERO_RADIUS_ERROR);
    }
    
    EllipseSketchPrimitive esp = null;

    // In edit mode the primitive comes from the dimension. In either mode, a primitive that is not
    // an ellipse makes this cast throw ClassCastException.
    if(_sketchPrimitive != null){
      esp = (EllipseSketchPrimitive)_sketchPrimitive;
    }else{
      esp = (EllipseSketchPrimitive)_dimension.getSketchPrimitive();
    }
    
    esp.getMinorRadius().getInternalValue();
    
    Sketch sketch = null;
    if(null != _dimension){
      sketch = _dimension.getSketch();

      // Expression input sends the definition text. Plain numeric input sends the value together
      // with the units chosen in the field.
      if( true == _dimensionPanel.getInput().getIsExpression() ){
        _dimension.editDimension( _dimensionPanel.getInput().getDefinition() );
      }else{
        _dimension.editDimension( _dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits() );
      }

    }else{
      sketch = _sketchPrimitive.getSketch();
      
      if( true == _dimensionPanel.getInput().getIsExpression() ){
        sketch.createMajorRadiusDimension( _sketchPrimitive, _dimensionPanel.getInput().getDefinition() );
      }else{
        sketch.createMajorRadiusDimension( _sketchPrimitive, _dimensionPanel.getValue(), _dimensionPanel.getInput().getUnits() );
      }
    }
    
    _dimensionPanel.updateDesignParameter();
  }

  @Override
  public void setScene(Scene scene) 
  {
  }
}
