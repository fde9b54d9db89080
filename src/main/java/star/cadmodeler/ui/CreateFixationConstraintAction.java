/*
 * Applies a fixation constraint to the sketch primitives selected in the scene. isValid takes the
 * constraint manager from the first primitive's sketch. It rejects the selection if any primitive
 * is a spline or Parasolid primitive, is projected, or carries a vertical or horizontal
 * constraint, and also if every primitive already has a fixation constraint. performAction wraps
 * the selection in a lock operation that asks the first primitive's sketch to create the
 * constraint for all of them.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.ConstraintManager;
import star.cadmodeler.FixationConstraint;
import star.cadmodeler.HorizontalConstraint;
import star.cadmodeler.ParasolidSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.VerticalConstraint;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Apply Fixation Constraint")
public class CreateFixationConstraintAction extends CadModelAction {

	protected String iconResource() {
		return "star/cadmodeler/icons/fixedConstraintActionIcon.png";
	}

	@Override
	protected boolean isSceneSelection() {
		return true;
	}

	@Override
	public boolean isValid() {

    Collection<SketchPrimitive> primitives = this.getSelectedPrimitives(true);
    Vector<SketchPrimitive>     prims      = new Vector<SketchPrimitive> (primitives);
    if (prims.isEmpty())
      return false;

    // Constraints for every selected primitive are looked up through this one manager, taken from
    // the first primitive's sketch.
    Sketch            sketch  = prims.firstElement().getSketch();
    ConstraintManager mgr     = sketch.getConstraintManager();
    int numFixationConstraint = 0;

    for (SketchPrimitive sp : prims) {
    	if ((sp instanceof SplineSketchPrimitive) || (sp instanceof ParasolidSketchPrimitive)) {
    	      return false;
    	}
    	if (sp.isProjected())
    		return false;
    	
      Collection<Constraint> constraints = mgr.getConstraints(sp);
      boolean fixed = false;
      for (Constraint constraint : constraints) {
        if(constraint instanceof VerticalConstraint || constraint instanceof HorizontalConstraint)
          return false;
        // Counts primitives holding a fixation constraint, each primitive once.
        if(constraint instanceof FixationConstraint)
          fixed = true;
      }
      // Example: with three selected primitives of which two are already fixed, the count ends at
      // 2, so the action stays valid.
      if (fixed)
        numFixationConstraint++;
    }
    
    // nothing to do when every selected primitive is already fixed
    if (prims.size() == numFixationConstraint)
      return false;
    
		return true;
	}

	@Override
	public void performAction() {
	  
	  Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>(this.getSelectedPrimitives(true));
	  
	  new FixationConstraintOperation(this.getSimulationProcessObject(), primitives).execute();

	}

  @StarOperation(title = "Fixation Constraint")
  private class FixationConstraintOperation extends SimulationLockOperation {
  
    private Vector<SketchPrimitive> _sps;
    
    public FixationConstraintOperation(SimulationProcessObject spo, Vector<SketchPrimitive> sps) {
      super(spo);
      _sps = sps;
    }
    
    protected void performAction() {
      // firstElement throws on an empty vector, so this needs a non-empty selection; the first
      // primitive's sketch receives the whole vector.
      Sketch sketch = _sps.firstElement().getSketch();
      sketch.createFixationConstraint(_sps);
    }
    
  }
}
