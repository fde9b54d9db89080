/*
 * Sketch action that opens a dialog to add a vertical distance dimension between two points.
 * isValid accepts exactly two point primitives that are not both projected and have no vertical
 * distance dimension between them yet. createDialog builds a DirectedDistanceDimensionPanel for
 * the pair and wraps it in a DimensionDialog.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.VerticalDistanceDimension;
import star.locale.annotation.StarAction;

@StarAction(display="Apply Vertical Distance")
public class CreateVerticalDistanceDimensionAction extends CreateDimensionAction {

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/applyVerticalDistanceActionIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public boolean isValid() {
        Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
        // Any count other than two, including none, rejects the selection before the Vector is
        // built.
        if (primitives.size() != 2)
            return false;

        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
        SketchPrimitive sp1 = prims.elementAt(0);
        SketchPrimitive sp2 = prims.elementAt(1);
        Collection<Constraint> constraints = sp1.getSketch().getConstraintManager().getConstraints(sp1, sp2);
        for (Constraint constraint : constraints) {
            if (constraint instanceof VerticalDistanceDimension)
                return false;
        }
        // A single projected point is accepted; only a pair in which both points are projected is
        // rejected.
        if (sp1.isProjected() && sp2.isProjected()) {
            return false;
        }
        return (sp1 instanceof PointSketchPrimitive) && (sp2 instanceof PointSketchPrimitive);
    }

    @Override
    protected DimensionDialog createDialog() {
        Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
        // The panel receives the points in the order in which the selection collection iterates
        // them.
        SketchPrimitive[] array = primitives.toArray(new SketchPrimitive[primitives.size()]);
        DirectedDistanceDimensionPanel panel = new DirectedDistanceDimensionPanel(2, array[0], array[1]);

        return new DimensionDialog(panel);
    }

}
