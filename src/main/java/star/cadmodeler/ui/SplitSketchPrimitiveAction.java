/*
 * Offers a scene-selection action that splits the selected sketch primitives so they can be
 * trimmed. isValid checks the first selected primitive. At least two primitives must be selected,
 * and the first must be displayable, not a point, not projected, and not reported as derived by
 * its sketch's constraint manager. performAction runs the split inside a simulation lock
 * operation. That operation clears any sketch-primitive selection held by the scene's CAD
 * interactor, then asks the first primitive's sketch to split the whole list.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Split For Trim")
public class SplitSketchPrimitiveAction extends CadModelAction{

  protected String iconResource()
  {
    return "star/cadmodeler/icons/splitForTrimActionIcon.png";
  }
  
  protected boolean isSceneSelection() { return true; }
  
  public boolean isValid() {
    // Only the first element of the looked-up collection is inspected; the others are only
    // counted. With fewer than two primitives there is nothing to split against, so the action is
    // disabled.
    Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>(lookupCadObjects(SketchPrimitive.class));
    if (primitives.size() < 2) {
      return false;
    }
    if ((primitives.elementAt(0) instanceof PointSketchPrimitive) ||
       !(primitives.elementAt(0).isDisplayable()) ) {
      return false;
    }
    if (primitives.elementAt(0).isProjected()) {
      return false;
    }
    else if (primitives.elementAt(0).getSketch().getConstraintManager().isDerivedPrimitive((WireSketchPrimitive) primitives.elementAt(0))) {
      return false;
    }
    
    return true;
  }
  
  public void performAction() {
    // The selection is copied into a new Vector when the action runs, and the lock operation
    // splits that copy.
    Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>(lookupCadObjects(SketchPrimitive.class));
    SimulationProcessObject spo = getSimulationProcessObject();
    new SplitOperation(spo, primitives).execute();
 }

  @StarOperation(title = "Split SketchPrimitive")
  private class SplitOperation extends SimulationLockOperation {
   private Vector<SketchPrimitive> _sps;
    public SplitOperation(SimulationProcessObject spo, Vector<SketchPrimitive> sps) {
      super(spo);
      _sps = sps;
    }

    protected void performAction() {
      Scene scene = getCurrentScene();
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      CadModelState state = interactor.getCurrentState();
      // The selection is cleared only when the interactor is in sketch-primitive selection mode.
      // Other states are left as they are, and the split goes ahead either way.
      if (state instanceof SelectSketchPrimitiveState) {
        SelectSketchPrimitiveState ssps = (SelectSketchPrimitiveState) state;
        ssps.getSketchSelectionManager().clearSelectedPrimitives();
      }
      
      // The first primitive's sketch receives the complete list, including that first primitive.
      Sketch sketch = _sps.elementAt(0).getSketch();
      sketch.splitSketchPrimitiveForTrim(_sps);
    }
  }


}
