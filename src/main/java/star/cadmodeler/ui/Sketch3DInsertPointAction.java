/*
 * Provides an "Insert Point" action that asks the sketch panel to add a spline point inside a
 * simulation lock operation. isValid enables the action in exactly one case. There must be a
 * current scene and exactly one selected sketch primitive, and that primitive must be a spline in
 * the panel's current sketch that is in interpolation mode.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction (display = "Insert Point")
public class Sketch3DInsertPointAction extends CadModelAction
{
  protected String iconResource() 
  {
    return "star/cadmodeler/icons/InsertSplinePointIcon.png";
  }
  
  @Override
  protected boolean isSceneSelection() { return true; }
  
  @Override
  public void performAction()
  { 
    Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
    new InsertPointOperation(getSimulationProcessObject(), sep).execute();
  }

  @StarOperation(title = "Insert Point")
  private class InsertPointOperation extends SimulationLockOperation
  {
    Sketch3DPanel _s3dPanel = null;
    
    public InsertPointOperation(SimulationProcessObject spo, Sketch3DPanel sep)
    {
      super(spo);
      _s3dPanel = sep;
    }
    
    protected void performAction() 
    { 
      _s3dPanel.addSplinePoint();
    }
  }

  @Override
  public boolean isValid()
  {
    Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
    Sketch3D currentSketch = sep.getSketch3D();
    
    Vector<SketchPrimitive3D> prims = new Vector<>(lookupCadObjects(SketchPrimitive3D.class));
    boolean valid = false;
    
    // Selecting two primitives, or none, leaves valid false even when one of them is a qualifying
    // spline.
    if (null != getCurrentScene() && 1 == prims.size())
    {
      SketchPrimitive3D prim = prims.get(0);
      
      if (prim instanceof SplineSketchPrimitive3D && prim.getSketch3D() == currentSketch)
      {
        SplineSketchPrimitive3D spline = (SplineSketchPrimitive3D) prim;
        
        // A spline in the current sketch that is not in interpolation mode still leaves the action
        // disabled.
        if (spline.isInterpolationMode()) { valid = true; }
      }
    }
    
    return valid;
  }
}
