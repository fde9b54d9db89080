package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.AngleDimension;
import star.cadmodeler.Constraint;
import star.cadmodeler.ConstraintManager;
import star.cadmodeler.FixationConstraint;
import star.cadmodeler.HorizontalConstraint;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.PerpendicularConstraint;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.VerticalConstraint;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Applies a horizontal constraint to selected line sketch primitives
 */
@StarAction(display="Apply Horizontal Constraint")
public class CreateHorizontalConstraintAction extends CadModelAction 
{

  /**
   * Supplies the icon to associate the action with.
   *
   * @return The relative icon path
   */
  protected String iconResource() 
  {
    return "star/cadmodeler/icons/horizontalConstraintActionIcon.png";
  }

  /**
   * Indicates whether only scene selection is required
   *
   * @return true if only scene selection is required
   */
  @Override
  protected boolean isSceneSelection() 
  {
    return true;
  }

  @Override
  public boolean isValid() 
  {
    // Get the selected sketch primitives
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false/*include projected*/);

    // Convert the collection to a vector
    Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);

    // The constraint manager comes from the first selected primitive and is used for the whole
    // selection. This needs at least one selected primitive, since firstElement throws on an empty
    // vector.
    if (prims.isEmpty())
      return false;
    Sketch sketch = prims.firstElement().getSketch();
    // Get the constraint manager
    ConstraintManager mgr = sketch.getConstraintManager();
    // To prevent applying two Horizontal constraints, we need to find how many 
    // Horizontal constraints have been applied to the selected primitives 
    int numHorizontalConstraint = 0;
    // Iterate through the collection of sketch primitives
    for (SketchPrimitive sp : prims) 
    {
      // An invalid sketch primitive has been selected; return false.
      if (!(sp instanceof LineSketchPrimitive)) 
        return false;
      // An invalid sketch primitive has been selected; return false.
      if (sp.isProjected())
        return false;
      // Get constraints for the selected sketch primitive
      Collection<Constraint> constraints = mgr.getConstraints(sp);
      // Loop through the list of constraints, and if any constraint on this 
      // line is vertical or a fixation, an invalid selection has been made.
      for (Constraint constraint: constraints) 
      {
        // A vertical constraint cannot coexist with a horizontal one, and fixed lines cannot be
        // changed.
        if (constraint instanceof VerticalConstraint) 
          return false;
        // Exclude the fixation constraint
        if (constraint instanceof FixationConstraint) 
          return false;
        //  This Horizontal constraint has been applied to this sketchprimitive
        if (constraint instanceof HorizontalConstraint)
          numHorizontalConstraint++;
      }
    }

    // If all selected lines have this constraint, return false
    // since the operation was already done
    if(prims.size()==numHorizontalConstraint) 
      return false;

    // If there is a perpendicular or angle constraint between the selected
    // lines, disable the horizontal constraint
    if (prims.size() > 1) 
    {
      // Look for perpendicular or angle constraint on all sketch primitives
      for (int i = 0; i < prims.size()-1; i++) 
      {
        // Each unordered pair is checked once, so 4 lines need 6 lookups.
        for (int j = i + 1; j < prims.size(); j++) 
        {
          // Get the constraint on this sketch primitive
          Collection<Constraint> constraints = mgr.getConstraints(prims.get(i), prims.get(j));
          for (Constraint constraint: constraints) 
          {
            // Two horizontal lines cannot be perpendicular or carry an angle between them.
            if (constraint instanceof PerpendicularConstraint ||
              constraint instanceof AngleDimension)
              return false;
          }
        }
      }
    }

    // At this point the selection is valid.
    return true;
  }

  @Override
  public void performAction() 
  {
    // Apply the Constraint
    Collection<LineSketchPrimitive> lines = lookupCadObjects(LineSketchPrimitive.class);
    // The lines are looked up again rather than reusing the isValid selection. The work runs
    // inside a SimulationLockOperation.
    new HorizontalConstraintOperation(getSimulationProcessObject(), new Vector<LineSketchPrimitive>(lines)).execute();
  }

  /**
   * An operation class for creating a horizontal constraint
   */
  @StarOperation(title="Horizontal Constraint")
  private class HorizontalConstraintOperation extends SimulationLockOperation 
  {
    // List of Line Sketch Primitive to which the horizontal constraint
    // will be applied
    private Vector<LineSketchPrimitive> _lsps;

    public HorizontalConstraintOperation(SimulationProcessObject spo, Vector<LineSketchPrimitive> lsps) 
    {
      super(spo);
      _lsps = lsps;
    }

    /**
     * All lines are constrained in one call, through the first line's sketch.
     */
    protected void performAction() 
    {
      // Get the sketch
      Sketch sketch = _lsps.firstElement().getSketch();
      // Apply the horizontal constraint
      sketch.createHorizontalConstraint(_lsps);
    }
  }
}
