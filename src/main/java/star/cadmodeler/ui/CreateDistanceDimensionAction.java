/*
 * Offers a distance dimension between exactly two selected sketch primitives. isValid accepts the
 * pair only if each is a point or line, they share no existing DistanceDimension and at least one
 * is not projected. createDialog reads the same selection and wraps a DistanceDimensionPanel for
 * the two primitives in a DimensionDialog, which the base class shows.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.DistanceDimension;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

@StarAction(display="Apply Distance Dimension")
public class CreateDistanceDimensionAction extends CreateDimensionAction {
  protected String iconResource() {
    return "star/cadmodeler/icons/applyDistanceDimensionActionIcon.png";
  }

  protected boolean isSceneSelection() {
    return true;
  } // isSceneSelection

  public boolean isValid() {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);

    if (primitives.size() != 2) {
      return(false);
    } // if

    Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
    SketchPrimitive sp1 = prims.elementAt(0);
    SketchPrimitive sp2 = prims.elementAt(1);

    // Constraints are looked up in the first primitive's sketch; an existing DistanceDimension
    // between the pair blocks adding another.
    Collection<Constraint> constraints = 
      sp1.getSketch().getConstraintManager().getConstraints(sp1, sp2);

    for (Constraint constraint : constraints) {
      if (constraint instanceof DistanceDimension) {
        return(false);
      } // if
    } // for

    // One projected primitive is allowed, such as a sketch line against a projected point; two
    // projected primitives are rejected.
    if (sp1.isProjected() && sp2.isProjected()) {
      return(false);
    } // if

    if (((sp1 instanceof PointSketchPrimitive) || (sp1 instanceof LineSketchPrimitive)) &&
        ((sp2 instanceof PointSketchPrimitive) || (sp2 instanceof LineSketchPrimitive))) {
      return(true);
    } else {
      return(false);
    } // if-else
  } // isValid

  protected DimensionDialog createDialog() {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
    // Relies on isValid having passed, so the array holds two elements in the selection's
    // iteration order.
    SketchPrimitive[]           array      = 
      primitives.toArray(new SketchPrimitive[primitives.size()]);
    DistanceDimensionPanel      panel      = 
      new DistanceDimensionPanel(array[0], array[1]);
    return new DimensionDialog(panel);
  } // createDialog
} // class CreateDistanceDimensionAction
