/*
 * Turns projected, not yet displayable sketch primitives into construction geometry of their
 * sketch. It mirrors the plain project-to-sketch action, and the final call is the only
 * difference. isValid demands that all selected primitives are projected and at least one is
 * non-displayable. performAction uses the first primitive's sketch and executes a
 * SimulationLockOperation. That operation hands the non-displayable subset to
 * Sketch.convertToSketchPrimitivesAsConstruction.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Convert to SketchPrimitive as construction.
 *
 */

@StarAction (
    display = "Project to sketch As construction"
)
public class ConvertToSketchPrimitivesAsConstructionAction extends CadModelAction
{

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/convertToSketchPrimitiveActionIcon.png";
  }
  
  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

  @Override
  public boolean isValid()
  {
    Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    
    // Returning on the first non-projected primitive rejects mixed selections. An empty selection
    // gets past here but is rejected because the collected list stays empty.
    for (SketchPrimitive sketchPrimitive : primitives)
    {
      if (!sketchPrimitive.isProjected())
      {
        return false;
      }
    }
    
    // At least one primitive must not be displayed yet
    Vector<SketchPrimitive> notDisplayedSketchPrimitives = new Vector<SketchPrimitive>();
    for (SketchPrimitive sketchPrimitive : primitives)
    {
      if(!sketchPrimitive.isDisplayable())
      {
        notDisplayedSketchPrimitives.add(sketchPrimitive);
      }
    }
    if (notDisplayedSketchPrimitives.size() == 0)
      return false;

    return true;
  }
  
  @Override
  public void performAction()
  {
    Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    // All primitives are taken to belong to the first one's sketch. The iterator's next needs the
    // non-empty selection that isValid guarantees.
    Sketch sketch = primitives.iterator().next().getSketch();
    
    new ConvertToSketchPrimitivesOperation(getSimulationProcessObject(), sketch, primitives).execute();
  }
   
  @StarOperation (
      title = "Convert to SketchPrimitives"
  )
   
  private class ConvertToSketchPrimitivesOperation extends SimulationLockOperation
  {
    private Collection<SketchPrimitive> _primitives;
    
    private Sketch _sketch = null;
   
    public ConvertToSketchPrimitivesOperation(SimulationProcessObject spo_, 
        Sketch sketch_, Collection<SketchPrimitive> primitives_)
    {
      super(spo_);
      
      _sketch = sketch_;
      _primitives = primitives_;
    }
   
    @Override
    protected void performAction()
    {
      // The displayability filter is applied again here rather than reused from isValid. With four
      // projected primitives of which two are displayable, two become construction primitives.
      Vector<SketchPrimitive> notDisplayedSketchPrimitives = new Vector<SketchPrimitive>();
      for (SketchPrimitive sketchPrimitive : _primitives)
      {
        if(!sketchPrimitive.isDisplayable())
        {
          notDisplayedSketchPrimitives.add(sketchPrimitive);
        }
      }
      _sketch.convertToSketchPrimitivesAsConstruction(notDisplayedSketchPrimitives);
    }   
  }
}
