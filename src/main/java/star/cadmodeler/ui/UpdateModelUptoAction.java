/*
 * Updates the CAD model up to the selected feature. canFeatureUpdated decides when that applies:
 * the feature exists, is not rolled back, not suppressed and not up to date. isValid applies that
 * test to the looked-up feature, and setEnabled combines it with the requested state.
 * performAction runs the update inside a SimulationLockOperation, which checks the same conditions
 * again before calling updateModelUpto, and then runs the inherited FeatureAction behaviour.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Feature;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Update the model to a specific feature
 */
@StarAction(display = "Update Model to")
public class UpdateModelUptoAction extends FeatureAction
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/updatemodelupto.png";
    }

    /**
     * @return the feature corresponding to this action
     */
    public Feature getFeature()
    {
        return (Feature) this.lookupObject(Feature.class);
    }

    /**
     * @see star.coremodule.actions.ActiveSimulationAction#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean v)
    {
        // The action is enabled only when enabling is requested and the selected feature can
        // currently be updated.
        super.setEnabled(v && this.isValid());
    }

    /**
     * @return the validity of the action
     */
    @Override
    public boolean isValid()
    {
        Feature feature = getFeature();
        return this.canFeatureUpdated(feature);
    }

    /**
     * @see star.coremodule.actions.ActiveSimulationAction#performAction()
     */
    @Override
    public void performAction()
    {
        Feature feature = this.getFeature();

        UpdateModelUptoOperation suop = new UpdateModelUptoOperation(getSimulationProcessObject(), feature);
        suop.execute();

        // The inherited action runs after the locked update has been executed.
        super.performAction();
    }

    /**
     * @param feature
     * @return whether the feature can be updated
     */
    public boolean canFeatureUpdated(Feature feature)
    {
        if(feature == null)
            return false;

        // All three conditions must hold; for example, a suppressed feature that is out of date
        // still returns false.
        return !feature.isRollBacked() && !feature.isSuppressed() && !feature.isUptoDate();
    }

    /**
     * Update model to
     */
    @StarOperation(title = "Update Model Upto")
    private class UpdateModelUptoOperation extends SimulationLockOperation
    {
        private Feature _feature = null;

        /**
         * @param spo
         * @param feature
         */
        public UpdateModelUptoOperation(SimulationProcessObject spo, Feature feature)
        {
            super(spo);
            this._feature = feature;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void performAction()
        {
            // The conditions are checked again when the operation runs, so a feature that became
            // up to date, suppressed or rolled back in the meantime is left unchanged.
            if(this._feature != null && canFeatureUpdated(_feature))
            {
               _feature.getModel().getFeatureManager().updateModelUpto(_feature, true);
            }
        }
    }
}
