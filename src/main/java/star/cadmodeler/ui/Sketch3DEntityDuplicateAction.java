/*
 * Provides a "Duplicate" action for scene selections in a 3D sketch. Running it looks up the
 * sketch panel and has the panel duplicate its entities inside a simulation lock operation. The
 * enabling rule is the same as for deletion: a current scene, at least one selected sketch point
 * or wire curve, and no selected curve from a sketch other than the panel's.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.WireSketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction (display = "Duplicate")
public class Sketch3DEntityDuplicateAction extends CadModelAction
{
  protected String iconResource() 
  {
    return "star/cadmodeler/icons/duplicateSketchPrimitiveActionIcon.png";
  }
  
  @Override
  protected boolean isSceneSelection() { return true; }

  @Override
  public void performAction()
  { 
    Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
    new DeleteOperation(getSimulationProcessObject(), sep).execute();
  }

  @StarOperation(title = "Delete Entities")
  private class DeleteOperation extends SimulationLockOperation
  {
    Sketch3DPanel _s3dPanel = null;
    
    public DeleteOperation(SimulationProcessObject spo, Sketch3DPanel sep)
    {
      super(spo);
      _s3dPanel = sep;
    }
    
    protected void performAction() 
    { 
      // The panel captured at construction does the duplication while the operation holds the
      // simulation lock.
      _s3dPanel.duplicateEntities();
    }
  }
  
  @Override
  public boolean isValid()
  {
    Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
    Sketch3D currentSketch = sep.getSketch3D();
    
    Vector<PointSketchPrimitive3DBase> points = new Vector<>(lookupCadObjects(PointSketchPrimitive3DBase.class));
    Vector<WireSketchPrimitive3D> curves = new Vector<>(lookupCadObjects(WireSketchPrimitive3D.class));
    
    // Only curves are checked against the current sketch, and one curve from another sketch is
    // enough to disable the action.
    for (WireSketchPrimitive3D curve: curves) 
      if (curve.getSketch3D() != currentSketch) 
        return false;
    
    // With no current scene, or with no selected points or curves, the action stays disabled.
    return null != getCurrentScene() && (!points.isEmpty() || !curves.isEmpty());
  }
}
