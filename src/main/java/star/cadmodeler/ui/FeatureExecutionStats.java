/*
 * Prints execution statistics for the selected features through their FeatureManager.
 * performAction gathers the selected features and manager from the lookup and runs a
 * SimulationLockOperation that calls the manager's print method. It then calls the base action,
 * which clears the scene's selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Feature Executions Stats")
public class FeatureExecutionStats extends FeatureAction {

    protected String iconResource() {
        return "star/cadmodeler/icons/featureexecutionstats.png";
    }

    public void performAction() {
        Feature feature = (Feature) lookupObject(Feature.class);
        FeatureManager featMgr = (FeatureManager) lookupObject(FeatureManager.class);
        Collection features = lookupObjects(Feature.class);

        // The operation is executed before the base action clears the selection.
        new printFeatureExecutionStats(getSimulationProcessObject(), featMgr, new Vector(features)).execute();
        super.performAction();
    }

    @StarOperation(title = "Print Feature Executions Stats")
    private class printFeatureExecutionStats extends SimulationLockOperation {

        private Vector<Feature> _features = null;
        private FeatureManager _featMgr = null;

        /**
         * Inner class for Print Execution Stats
         */
        public printFeatureExecutionStats(SimulationProcessObject spo, FeatureManager featMgr, Vector<Feature> features) {
            super(spo);
            _features = features;

            // When no manager is selected, the features vector must be non-empty, or elementAt(0)
            // throws.
            if (featMgr != null) {
                _featMgr = featMgr;
            } else {
                // fall back to the manager owning the first selected feature
                _featMgr = (FeatureManager) features.elementAt(0).getParent();
            }
        }

        /**
         * Runs under the simulation lock taken by SimulationLockOperation.
         */
        protected void performAction() {
            _featMgr.printFeatureExecutionStats(_features);
        }
    }
}
