package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

/**
 * Create a fillet for sketched lines and/or arcs.
 */
@StarAction(display = "Sketch Fillet")
public class SketchFilletAction extends CreateDimensionAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/sketchFilletActionIcon.png";
  }

  protected boolean isSceneSelection() {
    return true;
  }

  public boolean isValid() {
    // make sure it's only a pair of sketch primitives
    final Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    if (primitives.size() != 2) {
      return false;
    }
    Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
    SketchPrimitive sp1 = prims.elementAt(0);
    SketchPrimitive sp2 = prims.elementAt(1);

    // Do not edit "projected" primitives
    if (sp1.isProjected() || sp2.isProjected()) {
      return false;
    }

    // make sure both prims are lines or arcs
    if ((sp1 instanceof LineSketchPrimitive || sp1 instanceof CircularArcSketchPrimitive)
        && (sp2 instanceof LineSketchPrimitive || sp2 instanceof CircularArcSketchPrimitive)) {
      return true;
    }

    // at least one of the objects is neither a line nor an arc
    return false;
  }

  protected DimensionDialog createDialog() {
    final Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    SketchPrimitive[] array = primitives.toArray(new SketchPrimitive[primitives.size()]);
    final SketchFilletPanel panel = new SketchFilletPanel(array[0], array[1]);
    return new DimensionDialog(panel);
  }
}
