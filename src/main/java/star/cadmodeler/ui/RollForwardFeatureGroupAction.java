/*
 * Rolls one selected feature group forward as a unit. The action is enabled only when exactly one
 * group is selected and it contains at least one rolled-back feature. Its operation sorts the
 * group's features by feature index and looks at the last one. If that feature is not rolled back,
 * nothing happens. Otherwise the group's feature manager rolls forward to the end when all
 * downstream features are invisible, or else rolls the group forward.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * CADModeler action for rolling forward a FeatureGroup.
 * <b>Limitation</b><br>
 * Can only roll forward 1 FeatureGroup at a time.
 */
@StarAction(display = "Roll Forward")
public class RollForwardFeatureGroupAction extends FeatureAction {

    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/rollForwardAction.png";
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            Collection<FeatureGroup> featureGroups = this.lookupObjects(FeatureGroup.class);
            FeatureGroup fg = (FeatureGroup) this.lookupObject(FeatureGroup.class);
            super.setEnabled(featureGroups.size() == 1 && fg != null && hasAnyRollbackedFeature(fg));
        } else {
            super.setEnabled(enabled);
        }
    }

    /**
     * Returns true at the first rolled-back feature found; an empty group gives false and keeps
     * the action disabled.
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
        new RollForwardOperation(this.getSimulationProcessObject(), fg).execute();
        super.performAction();
    }

    @StarOperation(title = "Roll Forward")
    private class RollForwardOperation extends SimulationLockOperation {
        private FeatureGroup _fg = null;

        public RollForwardOperation(SimulationProcessObject spo, FeatureGroup fg) {
            super(spo);
            _fg = fg;
        }

        @Override
        protected void performAction() {
        	if(_fg != null) {
        		Vector<Feature> allFeatures = _fg.getAllFeatures();
        		// Sorting by feature indices makes lastElement the group's last feature in model
        		// order.
        		Collections.sort(allFeatures, new FeatureManager.FeatureIndicesComparator());

        		// lastElement needs at least one feature, which the enable condition guarantees
        		// whenever the action is offered.
        		Feature lastFeature = allFeatures.lastElement();
        		// Only the last feature decides: for example, a group whose first feature is
        		// rolled back but whose last feature is not is left as it is.
        		if (lastFeature.isRollBacked()) 
                {
                    FeatureManager featMgr = _fg.getFeatureManager();
                    // Invisible downstream features switch the call to rollForwardToEnd; otherwise
                    // only this group is rolled forward.
                    if (featMgr.areAllDownstreamFeaturesInvisible(lastFeature)) {
                        featMgr.rollForwardToEnd();
                    } else {
                        featMgr.rollForward(_fg);
                    }
                }
                else {
                	return;
                }
        	}

        }
    }

}
