/*
 * Provides a scene-selection action that merges two selected sketch points. isValid enables it
 * only when a scene exists, exactly two sketch primitives are selected, both are points, and the
 * sketch panel, when one is found, reports them mergeable. performAction looks up the selected
 * points again and runs the merge through a lock operation that calls the panel's mergePoints.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.SketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Merge Points")
public class Sketch3DPointMergeAction extends CadModelAction {

    protected String iconResource() {
        return "star/cadmodeler/icons/import3dCurveIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void performAction() {
        final Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
        final Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>(
                lookupCadObjects(PointSketchPrimitive3DBase.class));

        // performAction counts only point selections, so this check stops a merge for any other
        // count, even if the action is invoked without isValid passing.
        if (2 == points.size()) {
            new MergePointsOperation(getSimulationProcessObject(), sep, points.get(0), points.get(1)).execute();
        }
    }

    @Override
    public boolean isValid() {
        final Vector<SketchPrimitive3D> prims = new Vector<SketchPrimitive3D>(lookupCadObjects(SketchPrimitive3D.class));

        boolean valid = true;
        // Having no scene, or a selection of any size other than two, disables the action before
        // the types are checked.
        if ((null != getCurrentScene()) && (2 == prims.size())) {
            final PointSketchPrimitive3DBase points[] = {
                    null, null
            };

            // For example, a point then a line: ii=0 stores the point, ii=1 fails the instanceof
            // test, sets valid false and leaves the loop.
            for (int ii = 0; ii < 2; ++ii) {

                // we are looking for 2 generic points
                if (!(prims.get(ii) instanceof PointSketchPrimitive3DBase)) {
                    valid = false;
                    break;
                } else {
                    points[ii] = (PointSketchPrimitive3DBase) prims.get(ii);
                }
            }

            if (valid) {

                final Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
                // If no panel is found, validity rests on the type checks alone and stays true.
                if (null != sep) {
                    valid = sep.pointsMergeable(points[0], points[1]);
                }
            }
        } else {
            valid = false;
        }

        return valid;
    }

    @StarOperation(title = "Merge Points")
    private class MergePointsOperation extends SimulationLockOperation {

        Sketch3DPanel _sep = null;
        PointSketchPrimitive3DBase _point1 = null;
        PointSketchPrimitive3DBase _point2 = null;

        public MergePointsOperation(SimulationProcessObject spo, Sketch3DPanel sep, PointSketchPrimitive3DBase point1,
                PointSketchPrimitive3DBase point2) {
            super(spo);
            _sep = sep;
            _point1 = point1;
            _point2 = point2;
        }

        /**
         * Runs when execute is called on the operation, passing the points in the order they were
         * looked up.
         */
        protected void performAction() {

            _sep.mergePoints(_point1, _point2);
        }
    }

}
