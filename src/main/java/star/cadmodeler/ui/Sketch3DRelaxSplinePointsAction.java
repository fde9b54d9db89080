/*
 * Provides a scene-selection action that relaxes the tangents of a selected spline. isValid
 * enables it only when a scene exists and exactly one sketch primitive is selected, that primitive
 * is a spline of the panel's current sketch, and the spline is not in interpolation mode.
 * performAction hands the work to the panel's relaxSplinePoints inside a lock operation.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Relax Spline Tangents")
public class Sketch3DRelaxSplinePointsAction extends CadModelAction {

    protected String iconResource() {
        return "star/cadmodeler/icons/InsertSplinePointIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void performAction() {
        final Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
        // No spline is passed to the operation; the panel's relaxSplinePoints decides what to act
        // on.
        new RelaxSplinePointsAction(getSimulationProcessObject(), sep).execute();

    }

    @Override
    public boolean isValid() {

        final Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
        final Sketch3D currentSketch = sep.getSketch3D();

        final Vector<SketchPrimitive3D> prims = new Vector<SketchPrimitive3D>(
                lookupCadObjects(SketchPrimitive3D.class));

        // Starts false, so any check that fails leaves the action disabled without further work.
        boolean valid = false;
        if ((null != getCurrentScene()) && (1 == prims.size())) {
            final SketchPrimitive3D prim = prims.get(0);

            // Sketch ownership is compared by identity, so a spline from another sketch is
            // rejected.
            if (prim instanceof SplineSketchPrimitive3D && prim.getSketch3D() == currentSketch) {
                final SplineSketchPrimitive3D spline = (SplineSketchPrimitive3D) prim;

                // A spline in interpolation mode keeps the action disabled.
                if (!(spline.isInterpolationMode())) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    @StarOperation(title = "Relax Spline Tangents")
    private class RelaxSplinePointsAction extends SimulationLockOperation {

        Sketch3DPanel _s3dPanel = null;

        public RelaxSplinePointsAction(SimulationProcessObject spo, Sketch3DPanel sep) {
            super(spo);
            _s3dPanel = sep;
        }

        protected void performAction() {
            _s3dPanel.relaxSplinePoints();
        }
    }

}
