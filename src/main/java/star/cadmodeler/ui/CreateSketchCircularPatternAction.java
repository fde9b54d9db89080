package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

@StarAction(display = "Create Circular Pattern")
public class CreateSketchCircularPatternAction extends CreateDimensionAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/createCircularPatternFeatureIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * The selection order matters: the first primitive becomes the pattern center.
   */
  @Override
  public boolean isValid() {
    // Get pattern center and 1 other primitive in the sketch

    //Make sure user selects at least 2 primitives in sketch
    Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    if (primitives.size() < 2) {
      return false;
    }

    //Make sure user selected a point as 1st object
    Vector<SketchPrimitive> prims = new Vector<>(primitives);
    SketchPrimitive sp1 = prims.elementAt(0);
    if (!(sp1 instanceof PointSketchPrimitive)) {
      return false;
    }

    return true;

  }

  @Override
  protected DimensionDialog createDialog() {
    Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    Vector<SketchPrimitive> sps = new Vector<>(primitives);

    // Relies on isValid having checked the count and the type. For example, with three selected,
    // the first point is the center and the other two are patterned.
    PointSketchPrimitive centerPt = (PointSketchPrimitive) sps.remove(0); //first primitive is pattern center
    SketchCircularPatternPanel panel = new SketchCircularPatternPanel(sps, centerPt);

    return new DimensionDialog(panel);

  }
}
