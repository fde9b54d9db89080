/*
 * Action that applies a major radius dimension to one ellipse or elliptical arc in a sketch.
 * isValid decides when the action may run, and createDialog then builds the dimension dialog for
 * the looked-up primitive.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.EllipticalArcSketchPrimitive;
import star.cadmodeler.MajorRadiusDimension;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

/**
 * Create a new Major Radius Dimension (Radius Dimension applied to an Ellipse).
 */
@StarAction(display="Apply Major Radius Dimension")
public class CreateMajorRadiusDimensionAction extends CreateDimensionAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/applyRadiusDimensionActionIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * Valid only for exactly one selected primitive that is an ellipse or elliptical arc, is not
   * projected, and has no major radius dimension yet. Example: one ellipse that already has such a
   * dimension walks its constraints, finds it and returns false; two selected ellipses fail at the
   * size check.
   */
  @Override
  public boolean isValid() {
    // does the selection contain an EllipseSketchPrimitive/EllipticalArcSketchPrimitive
    Collection<SketchPrimitive> primitives = this.getSelectedPrimitives(false);
    if(primitives.size() != 1) return false;
    // The collection is copied into a Vector only to take its first element.
    Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
    SketchPrimitive sp = prims.firstElement();
    if ((!(sp instanceof EllipseSketchPrimitive)) && (!(sp instanceof EllipticalArcSketchPrimitive))) {
      return false;
    } else if (sp.isProjected()) {
      return false;
    } else {
      Collection<Constraint> constraints = sp.getSketch().getConstraintManager().getConstraints(sp);
      for (Constraint constraint : constraints) {
        if (constraint instanceof MajorRadiusDimension) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  protected DimensionDialog createDialog() {
    SketchPrimitive sketchPrimitive = lookupCadObject(SketchPrimitive.class);
    MajorRadiusDimensionPanel panel = new MajorRadiusDimensionPanel(sketchPrimitive);
    return new DimensionDialog(panel);
  }

}
