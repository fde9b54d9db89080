/*
 * Suppresses the selected CAD features and feature groups as one simulation-locked operation.
 * performAction snapshots the selection, locks the model's user interface and runs
 * SupressOperation. SupressOperation finds the feature manager, re-checks canFeaturesSuppressed
 * and calls suppress, and its finish step releases the lock. Subclasses can reuse
 * canFeaturesSuppressed in their own validity checks, as the scene action does.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Suppress")
public abstract class SuppressFeatureActionBase extends FeatureAction {

	@Override
	public void performAction() {
		// The selection is read before super.performAction() runs and is copied into new Vectors
		// below, so the operation gets its own lists.
		Feature feature = getEntity(Feature.class);
		SimulationProcessObject spo = getSimulationProcessObject();
		Collection<Feature> features = getEntities(Feature.class);
		Collection<FeatureGroup> featureGroups = getEntities(FeatureGroup.class);

		super.performAction();
		// The lock is taken on the single selected feature's model, or else on the first group's
		// model; SupressOperation.finish releases it through the feature manager's model.
		if (null != feature)
			feature.getModel().getDisplayOptions().lockUserInterface(true);
		else if (!featureGroups.isEmpty())
			featureGroups
					.iterator()
					.next()
					.getModel()
					.getDisplayOptions()
					.lockUserInterface(true);

		new SupressOperation(spo, new Vector<Feature>(features), new Vector<FeatureGroup>(
				featureGroups)).execute();
	}
	
	/**
	 * Returns true only if every directly selected feature exists, is not rolled back and is not
	 * yet suppressed, every group member exists and is not rolled back, and at least one feature
	 * in the combined set is unsuppressed. Example: no direct features and one group holding A
	 * (suppressed) and B (unsuppressed) gives true, while empty inputs give false.
	 */
	public boolean canFeaturesSuppressed(Vector<Feature> features, Vector<FeatureGroup> featureGroups) {

		for (Feature feature : features)
			if (null == feature || feature.isRollBacked() || feature.isSuppressed())
				return false;

		// The HashSet merges direct and group members, so a feature reached both ways is checked
		// once.
		Set<Feature> allFeatures = new HashSet<Feature>(features);
		for (FeatureGroup fg : featureGroups)
			allFeatures.addAll(fg.getAllFeatures());

		boolean isAnyUnssupressed = false;
		for (Feature f : allFeatures)
			if (f == null || f.isRollBacked())
				return false;
			else if (!f.isSuppressed())
				isAnyUnssupressed = true;
		if (!isAnyUnssupressed)
			return false;
		if (features.isEmpty() && allFeatures.isEmpty())
			return false;
		return true;
		}
	
	@StarOperation(title = "Supress")
	private class SupressOperation extends SimulationLockOperation {

		private Vector<Feature> _features = null;
		private Vector<FeatureGroup> _featureGroups = null;

		private FeatureManager _fm = null;

		public SupressOperation(SimulationProcessObject spo, Vector<Feature> features,
				Vector<FeatureGroup> featureGroups) {
			super(spo);
			_features = features;
			_featureGroups = featureGroups;
		}

		protected void performAction() {
			// The manager comes from the first feature's parent, or else from the first group's
			// model; with both lists empty, _fm stays null and nothing is suppressed.
			if (!_features.isEmpty())
				_fm = (FeatureManager) _features.elementAt(0).getParent();
			else if (!_featureGroups.isEmpty())
				_fm = _featureGroups.elementAt(0).getModel().getFeatureManager();

			// The check is repeated when the operation executes, so suppress only receives a
			// selection that passes at that moment.
			if ((_fm != null) && SuppressFeatureActionBase.this.canFeaturesSuppressed(_features, _featureGroups))
				_fm.suppress(_features, _featureGroups);
		}

		@Override
		protected void finish() 
		{
		// Unlocks the interface and resumes the model's filter result table, but only when a
		// manager was found.
		super.finish();
		if (_fm != null)
			{
			_fm.getModel().getDisplayOptions().lockUserInterface(false);
			_fm.getModel().resumeFilterResultTable(true);
			}
		}
	}
}
