/*
 * Rolls back one selected feature group as a unit. The action is enabled only when exactly one
 * group is selected and none of its features is rolled back yet. Performing it runs a
 * simulation-lock operation on the group's own feature manager, then calls the inherited
 * performAction. Unlike the single-feature rollback, no user-interface lock is taken.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * CADModeler action for rolling back a FeatureGroup.
 * <b>Limitation</b><br>
 * Can only roll back 1 FeatureGroup at a time.
 */
@StarAction(display = "Roll Back")
public class RollBackFeatureGroupAction extends FeatureAction {

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/rollBackAction.png";
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            Collection<FeatureGroup> featureGroups = this.lookupObjects(FeatureGroup.class);
            FeatureGroup fg = (FeatureGroup) this.lookupObject(FeatureGroup.class);
            super.setEnabled(featureGroups.size() == 1 && fg != null && !hasAnyRollbackedFeature(fg));
        } else {
            super.setEnabled(enabled);
        }
    }

    /**
     * Scans the group's features and stops at the first rolled-back one; an empty group yields
     * false.
     */
    public static boolean hasAnyRollbackedFeature(FeatureGroup fg) {
        for (Feature f : fg.getAllFeatures()) {
            if (f.isRollBacked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void performAction() {
        FeatureGroup fg = (FeatureGroup) this.lookupObject(FeatureGroup.class);

        // The operation is started before super.performAction runs; a null group is tolerated by
        // the operation's own check.
        new RollBackOperation(this.getSimulationProcessObject(), fg).execute();
        super.performAction();

    }

    @StarOperation(title = "Roll Back")
    private class RollBackOperation extends SimulationLockOperation {
        private FeatureGroup _fg = null;

        public RollBackOperation(SimulationProcessObject spo, FeatureGroup fg) {
            super(spo);
            _fg = fg;
        }

        @Override
        protected void performAction() {
            // Repeats the enable check, so a group that already holds a rolled-back feature is not
            // rolled back again.
            if (_fg != null && !hasAnyRollbackedFeature(_fg)) {
                FeatureManager featureManager = _fg.getFeatureManager();
                featureManager.rollBack(_fg);
            }
        }
    }

}
