/*
 * Rolls the feature tree back to a single selected feature that is not already rolled back.
 * Performing the action locks the model's user interface, then runs a simulation-lock operation
 * that asks the topmost feature manager to roll back to that feature. The operation's finish step
 * unlocks the interface again.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * A CADModeler action for rolling back a Feature.
 */
@StarAction(display = "Roll Back")
public class RollBackAction extends FeatureAction {

	@Override
	protected String iconResource() {
		return "star/cadmodeler/icons/rollBackAction.png";
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			Collection features = this.lookupObjects(Feature.class);
			Feature feature = (Feature) this.lookupObject(Feature.class);
			// Exactly one feature must be selected, and it must not already be rolled back; for
			// example, two selected features keep the action disabled.
			super.setEnabled(features.size() == 1 && feature != null && !feature.isRollBacked());
		} else {
			super.setEnabled(enabled);
		}
	}

	@Override
	public void performAction() {
		Feature feature = (Feature) this.lookupObject(Feature.class);
		if (null != feature) {
			SimulationProcessObject spo = this.getSimulationProcessObject();
			super.performAction();
			
			// The lock taken here is released in the operation's finish step, after super.finish,
			// so the interface stays locked while the rollback runs.
			feature.getModel().getDisplayOptions().lockUserInterface(true);			
			new RollBackOperation(spo, feature).execute();
		}
	}

	@StarOperation(title = "Roll Back")
	private class RollBackOperation extends SimulationLockOperation {
		private Feature _feature = null;

		public RollBackOperation(SimulationProcessObject spo, Feature feature) {
			super(spo);
			_feature = feature;
		}

		@Override
		protected void performAction() {
			RollBackAction.this.lookupObjects(Body.class);
			// The rolled-back check is repeated inside the lock, so a feature that is already
			// rolled back is left as it is.
			if (_feature != null && !_feature.isRollBacked()) {
				FeatureManager featureManager = _feature.getTopmostFeatureManager();
				featureManager.rollBack(_feature);
			}
		}

		@Override
		protected void finish() {
			super.finish();

			if (_feature != null) {
				_feature.getModel().getDisplayOptions().lockUserInterface(false);				
			}
		}
	}

}
