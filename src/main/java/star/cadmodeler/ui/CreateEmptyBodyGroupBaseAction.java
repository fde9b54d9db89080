/*
 * Abstract action that adds a new, empty body group to a CAD model. Both isValid and performAction
 * need a current scene that is not editing a part. The first selected body group, if any, becomes
 * the parent, and CreateEmptyBodyGroupOperation runs under the simulation lock. The operation
 * finds the model from that group, or else from the manager's parent, then creates and executes a
 * CreateNewBodyGroupFeature. Subclasses can supply a manager by overriding getBodyGroupManager.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.CreateNewBodyGroupFeature;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display="New Body Group")
public abstract class CreateEmptyBodyGroupBaseAction extends CadModelAction {

    @Override
    protected boolean isSceneSelection() {
        return false; // this isn't a scene selection action
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling is ANDed with isValid, so the action stays disabled whenever the check fails.
        super.setEnabled(enabled && isValid());
    }

    @Override
    public boolean isValid() {

        boolean retVal = false;

        Scene scene = getCurrentScene();
        if(null != scene && !scene.isEditingPart()) {

            // valid for at most one body group, or when a body group manager is available
            retVal = getEntities(BodyGroup.class).size() <= 1 || null != getBodyGroupManager();

        }

        return retVal;
    }

    public BodyGroupManager getBodyGroupManager() {
        // Returns null here, so without an override the action is valid only when at most one body
        // group is selected.
        return null;
    }

    @Override
    public void performAction() {
        Scene scene = getCurrentScene();
        if(null != scene && !scene.isEditingPart()) {

            // parent body group for the new group (may be null)
            BodyGroup targetBodyGroup = null;
            // When no group is selected, the parent stays null and the model has to come from the
            // manager.
            Vector<BodyGroup> bgs = new Vector<BodyGroup>(getEntities(BodyGroup.class));
            if(!bgs.isEmpty()) {
                targetBodyGroup = bgs.firstElement();
            }

            // run op to make empty body group
            new CreateEmptyBodyGroupOperation(getSimulationProcessObject(), targetBodyGroup, getBodyGroupManager()).execute();
        }
    }

    @StarOperation(title="Empty Body Group Operation")
    private class CreateEmptyBodyGroupOperation extends SimulationLockOperation {

        private BodyGroup _targetBodyGroup = null;
        private BodyGroupManager _targetBodyGroupManager = null;

        public CreateEmptyBodyGroupOperation(SimulationProcessObject spo, BodyGroup targetBodyGroup, BodyGroupManager targetBodyGroupManager) {
            super(spo);
            _targetBodyGroup = targetBodyGroup;
            _targetBodyGroupManager = targetBodyGroupManager;
        }

        private CadModel getModel() {
            CadModel model = null;
            // A target group takes precedence over the manager, whose parent is cast to CadModel.
            // With neither, null is returned and performAction does nothing.
            if(null != _targetBodyGroup) {
                model = _targetBodyGroup.getModel();
            }
            else if(null != _targetBodyGroupManager) {
                model = (CadModel)_targetBodyGroupManager.getParent();
            }
            return model;
        }

        @Override
        protected void performAction() {
            CadModel model = getModel();
            if(null != model) {
                CreateNewBodyGroupFeature newBodyGroupFeature = model.getFeatureManager().createNewBodyGroupFeature(true);
                // The parent is null when only a manager was given; the feature is marked for edit
                // before it is executed.
                newBodyGroupFeature.setParentBodyGroup(_targetBodyGroup);

                newBodyGroupFeature.markFeatureForEdit();
                model.getFeatureManager().execute(newBodyGroupFeature);
            }
        }
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/NewBodyGroupIcon.png";
    }
}
