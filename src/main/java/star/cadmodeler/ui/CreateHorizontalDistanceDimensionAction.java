/*
 * Enables and starts a horizontal distance dimension between two sketch points picked in the
 * scene. isValid accepts exactly two selected primitives. It rejects the pair when both are
 * projected or when they already carry a horizontal distance dimension, and then requires both to
 * be points. createDialog puts the same two primitives into a directed distance panel inside a
 * dimension dialog.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.HorizontalDistanceDimension;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

/**
 * Action handler for displaying the icon, enabling and
 * initiating the processing for applying a horizontal distance dimension
 * between two entities.
 */
@StarAction(display="Apply Horizontal Distance")
public class CreateHorizontalDistanceDimensionAction extends CreateDimensionAction {

  /**
   * Constructor.
   */
  public CreateHorizontalDistanceDimensionAction() {
    super();
  }

 @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/applyHorizontalDistanceActionIcon.png";
  }

 @Override
 protected boolean isSceneSelection() {
   return true;
 }

  public boolean isValid() {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
    if (primitives.size()!=2)
      return false;
    Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
    SketchPrimitive sp1 = prims.elementAt(0);
    SketchPrimitive sp2 = prims.elementAt(1);
    // Rejects only a pair where both primitives are projected; one projected primitive is still
    // allowed.
    if (sp1.isProjected() && sp2.isProjected())
      return false;
    // An existing horizontal distance dimension between the two disables the action, but other
    // constraint types linking them do not.
    Collection<Constraint> constraints = sp1.getSketch().getConstraintManager().getConstraints(sp1, sp2);
    for (Constraint constraint : constraints) {
      if (constraint instanceof HorizontalDistanceDimension)
        return false;
    }

    if (sp1 instanceof PointSketchPrimitive && sp2 instanceof PointSketchPrimitive)
      return true;

    return false;
  }

  @Override
  protected DimensionDialog createDialog() {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
    // Assumes the two-primitive selection that isValid required; array[0] and array[1] follow the
    // collection's iteration order.
    SketchPrimitive[] array = primitives.toArray(new SketchPrimitive[primitives.size()]);
    // direction 1 selects the horizontal distance
    DirectedDistanceDimensionPanel panel = new DirectedDistanceDimensionPanel(1, array[0], array[1]);
    return new DimensionDialog(panel);
  }
}
