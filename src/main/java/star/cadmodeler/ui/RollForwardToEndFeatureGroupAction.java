/*
 * Rolls the feature manager of one selected feature group forward to its end. The action is
 * enabled only when exactly one group is selected and it holds a rolled-back feature. Its
 * simulation-lock operation repeats that check before calling rollForwardToEnd on the group's
 * feature manager. No user-interface lock is taken, and the inherited performAction is not called.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * CADModeler action for rolling forward to the end of a FeatureGroup.
 * <b>Limitation</b><br>
 * Can only roll forward to end 1 FeatureGroup at a time.
 */
@StarAction(display = "Roll to End")
public class RollForwardToEndFeatureGroupAction extends FeatureAction {

	@Override
	protected String iconResource() {
		return "star/cadmodeler/icons/rollToEndAction.png";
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
	 * Stops at the first rolled-back feature; an empty group yields false.
	 */
	public static boolean hasAnyRollbackedFeature(FeatureGroup fg) {
		for (Feature f : fg.getAllFeatures())
			if (f.isRollBacked())
				return true;
		return false;
	}

	@Override
	public void performAction() {
		FeatureGroup fg = (FeatureGroup) this.lookupObject(FeatureGroup.class);
		new RollForwardOperation(this.getSimulationProcessObject(), fg).execute();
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
			// A null group, or one with nothing rolled back, is left untouched.
			if (_fg != null && hasAnyRollbackedFeature(_fg))
				_fg.getFeatureManager().rollForwardToEnd();
		}
	}

}
