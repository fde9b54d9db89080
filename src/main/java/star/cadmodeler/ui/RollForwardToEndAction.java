/*
 * Rolls the whole feature tree forward to its end, starting from one selected feature that is
 * rolled back. Performing the action locks the model's user interface and runs a simulation-lock
 * operation that calls rollForwardToEnd on the topmost feature manager. The operation's finish
 * step releases the lock. The selected feature only gates the action and identifies the model; the
 * end position does not depend on it.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * A CADModeler action for rolling forward to the end.
 */
@StarAction(display = "Roll to End")
public class RollForwardToEndAction extends FeatureAction {

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/rollToEndAction.png";
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            Collection features = this.lookupObjects(Feature.class);
            Feature feature = (Feature) this.lookupObject(Feature.class);
            // Requires exactly one selected feature that is currently rolled back; any other
            // selection leaves the action disabled.
            super.setEnabled(features.size() == 1 && feature != null && feature.isRollBacked());
        } else {
            super.setEnabled(enabled);
        }
    }

    @Override
    public void performAction() {
        Feature feature = (Feature) this.lookupObject(Feature.class);
        if (null != feature) {
            super.performAction();
            
            feature.getModel().getDisplayOptions().lockUserInterface(true);

            SimulationProcessObject spo = this.getSimulationProcessObject();
            new RollForwardOperation(spo, feature).execute();
        }
    }

    @StarOperation(title = "Roll Forward")
    private class RollForwardOperation extends SimulationLockOperation {
        private Feature _feature = null;

        public RollForwardOperation(SimulationProcessObject spo, Feature feature) {
            super(spo);
            _feature = feature;
        }

        @Override
        protected void performAction() {
            // The check is repeated inside the lock, so a feature that is no longer rolled back
            // causes no roll forward.
            if (_feature != null && _feature.isRollBacked()) {
                _feature.getTopmostFeatureManager().rollForwardToEnd();
            }
        }

        @Override
        protected void finish() {
            super.finish();
            // Unlocks the interface of the same model that performAction locked, after the base
            // class has finished.
            if (_feature != null) {
                _feature.getModel().getDisplayOptions().lockUserInterface(false);
            }
        }
    }

}
