/*
 * Offers a Diagnose action that is enabled only when exactly one sketch is selected, a scene is
 * open, and that sketch is neither rolled back nor suppressed. It then runs the sketch's validity
 * check under a simulation lock.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Sketch;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Checks the validity of an Sketch
 *
 */
@StarAction(display = "Diagnose")
public class CheckSketchValidityAction extends CadModelAction {
    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public void setEnabled(boolean o) {
        if (!o)
            super.setEnabled(o);
        else {
            // The size test comes first in the && chain, so sp is never dereferenced when no
            // sketch or several sketches are selected.
            Collection sps = lookupObjects(Sketch.class);
            Sketch sp = (Sketch) lookupObject(Sketch.class);
            Scene scene = getCurrentScene();
            super.setEnabled(sps.size() == 1 && scene != null && !sp.isRollBacked() && !sp.isSuppressed());
        }
    }

    @Override
    public void performAction() {
        Sketch sp = (Sketch) lookupObject(Sketch.class);
        Scene scene = getCurrentScene();

        // Without a current scene or a selected sketch, no operation is executed.
        if (scene != null && sp != null)
            new SketchValidityOperation(getSimulationProcessObject(), sp).execute();

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @StarOperation(title = "Check Sketch Validity")
    private class SketchValidityOperation extends SimulationLockOperation {
        private Sketch _sketch = null;

        public SketchValidityOperation(SimulationProcessObject spo, Sketch sketch) {
            super(spo);
            _sketch = sketch;
        }

        @Override
        protected void performAction() {
            // Runs inside the lock held by the SimulationLockOperation.
            _sketch.checkValidity();
        }
    }
}
