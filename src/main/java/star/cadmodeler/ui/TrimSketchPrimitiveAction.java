/*
 * Trim action for sketch primitives selected in the scene. isValid gates it on the selection and
 * on the sketch's trim availability. performAction copies the selection into a TrimOperation,
 * which runs under a simulation lock, trims through the sketch of the first primitive and then
 * turns trim availability off.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Trim")
public class TrimSketchPrimitiveAction extends CadModelAction {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public boolean isValid() {
    
    Vector<WireSketchPrimitive> primitives =
          new Vector<WireSketchPrimitive>(lookupCadObjects(WireSketchPrimitive.class));
    
    // An empty selection disables the action, and this check also keeps the elementAt(0) calls
    // below from failing.
    if (primitives.size() < 1)
      return false;
    
    Sketch sketch = primitives.elementAt(0).getSketch();
    
    if (false == sketch.isTrimAvailable()) {      
      return false;
    }  
    
    // Only the first primitive's type is checked: an ellipse or a spline in that position disables
    // trimming.
    if ((primitives.elementAt(0) instanceof EllipseSketchPrimitive) != false ||
        (primitives.elementAt(0) instanceof SplineSketchPrimitive)  != false)
      return false;
        
    // Only the first two primitives are compared, and the action is refused when both of them are
    // projected.
    if (primitives.size() > 1 && primitives.elementAt(0).isProjected()
        && primitives.elementAt(1).isProjected() != false)
        return false;
    
    return true;
  }

  @Override
  public void performAction() {

    Vector<WireSketchPrimitive> primitives =
          new Vector<WireSketchPrimitive>(lookupCadObjects(WireSketchPrimitive.class));
    TrimOperation operation = new TrimOperation(getSimulationProcessObject(), primitives);
    operation.execute();
  }

  @StarOperation(title = "Trim SketchPrimitive")
  private class TrimOperation extends SimulationLockOperation {

    private Vector<WireSketchPrimitive> _sps;

    public TrimOperation(SimulationProcessObject spo, Vector<WireSketchPrimitive> sps) {
      super(spo);
      _sps = sps;
    }

    protected void performAction() {
      
      Sketch sketch = _sps.elementAt(0).getSketch();
      sketch.trimSketchPrimitives(_sps);
      // Turning trim off after trimming makes isValid return false for this sketch until the flag
      // is set again.
      sketch.setTrimAvailable(false);
        
    }
  }
}
