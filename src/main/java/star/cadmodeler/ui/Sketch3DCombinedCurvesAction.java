/*
 * Action that combines two selected wire sketch curves into one 3D curve. It is valid only with a
 * current scene and exactly two selected wire primitives. The work is delegated to the 3D sketch
 * panel's combinedCurves inside a simulation-locked operation.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Combine Curves To 3D Curve")
public class Sketch3DCombinedCurvesAction extends CadModelAction {
    protected String iconResource() {
        return "star/cadmodeler/icons/CombinedCurve.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void performAction() {
        // The operation calls combinedCurves on this panel, so the lookup must find one.
        Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
        new CombinedCurvesOperation(getSimulationProcessObject(), sep).execute();
    }

    @Override
    public boolean isValid() {
        Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>(lookupCadObjects(WireSketchPrimitive.class));
        // It must be exactly two: one or three selected wire primitives both leave the action
        // invalid.
        return null != getCurrentScene() && primitives.size() == 2;
    }

    @StarOperation(title = "Combined Curves")
    private class CombinedCurvesOperation extends SimulationLockOperation {
        Sketch3DPanel _s3dPanel = null;

        public CombinedCurvesOperation(SimulationProcessObject spo, Sketch3DPanel sep) {
            super(spo);
            _s3dPanel = sep;
        }

        protected void performAction() {
            _s3dPanel.combinedCurves();
        }
    }
}
