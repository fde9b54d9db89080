/*
 * Rolls a single rolled-back feature forward. Performing the action locks the model's user
 * interface and runs a simulation-lock operation on the topmost feature manager. The operation's
 * finish step releases the lock. When every feature downstream of the chosen one is invisible, the
 * manager rolls forward to the end instead of stopping at that feature.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * A CADModeler action for rolling forward a Feature.
 */
@StarAction(display = "Roll Forward")
public class RollForwardAction extends FeatureAction {

	@Override
	protected String iconResource() {
		return "star/cadmodeler/icons/rollForwardAction.png";
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			Collection features = this.lookupObjects(Feature.class);
			Feature feature = (Feature) this.lookupObject(Feature.class);
			// Enabled for exactly one selected feature, and only when that feature is currently
			// rolled back.
			super.setEnabled(features.size() == 1 && feature != null && feature.isRollBacked());
		} else {
			super.setEnabled(enabled);
		}
	}

	@Override
	public void performAction() {
		Feature feature = (Feature) this.lookupObject(Feature.class);
		if (feature != null) {
			super.performAction();

			SimulationProcessObject spo = this.getSimulationProcessObject();
			
			feature.getModel().getDisplayOptions().lockUserInterface(true);			
			new RollForwardOperation(spo, feature).execute();
		}
	}

	@StarOperation(title = "Roll Forward")
	private class RollForwardOperation extends SimulationLockOperation 	{
		private Feature _feature = null;

		public RollForwardOperation(SimulationProcessObject spo, Feature feature) {
			super(spo);
			_feature = feature;
		}

		@Override
		protected void performAction() {
			if (_feature != null && _feature.isRollBacked()) {
				FeatureManager featMgr = _feature.getTopmostFeatureManager();
				// Chooses rollForwardToEnd when every downstream feature is invisible; otherwise
				// it rolls forward to this feature only.
				if (featMgr.areAllDownstreamFeaturesInvisible(_feature)) {
					featMgr.rollForwardToEnd();
				} else {
					featMgr.rollForward(_feature, true);
				}
			}
		}

		@Override
		protected void finish() {
			super.finish();

			if (null != _feature) {
				// Releases the interface lock taken in performAction, after the base class has
				// finished.
				_feature.getModel().getDisplayOptions().lockUserInterface(false);				
			}
		}

	}

}
