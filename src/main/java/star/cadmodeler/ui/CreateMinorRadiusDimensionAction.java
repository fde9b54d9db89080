/*
 * Adds a minor radius dimension to an ellipse or elliptical arc. isValid enables the action only
 * for a single selected, non-projected elliptical primitive that has no MinorRadiusDimension yet,
 * and createDialog wraps a MinorRadiusDimensionPanel for that primitive in a DimensionDialog.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.EllipticalArcSketchPrimitive;
import star.cadmodeler.MinorRadiusDimension;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

@StarAction (display="Apply Minor Radius Dimension")
public class CreateMinorRadiusDimensionAction extends CreateDimensionAction
{
  protected String iconResource ()
  {
    return "star/cadmodeler/icons/applyRadiusDimensionActionIcon.png";
  }

  protected boolean isSceneSelection()
  {
    return true;
  }

  public boolean isValid()
  {
    Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
    if (primitives.size() != 1)
      return false;

    Vector<SketchPrimitive> prims = new Vector<>(primitives);
    SketchPrimitive sp = prims.firstElement();

    // A circle, line or any other primitive type is rejected here before the projection and
    // constraint checks.
    if (!(sp instanceof EllipseSketchPrimitive) && !(sp instanceof EllipticalArcSketchPrimitive))  
      return false;      

    if (sp.isProjected())
      return false;

    // Allows at most one MinorRadiusDimension per primitive.
    Collection<Constraint> constraints = sp.getSketch().getConstraintManager().getConstraints(sp);
    for (Constraint constraint: constraints)
    {
      if (constraint instanceof MinorRadiusDimension)
        return false;
    }

    return true;
  }

  protected DimensionDialog createDialog()
  {
    SketchPrimitive sketchPrimitive = lookupCadObject(SketchPrimitive.class);
    MinorRadiusDimensionPanel panel = new MinorRadiusDimensionPanel(sketchPrimitive);

    return new DimensionDialog(panel);
  }
}
