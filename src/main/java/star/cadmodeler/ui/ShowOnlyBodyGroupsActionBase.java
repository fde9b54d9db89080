/*
 * Provides the "Show Only" action for selected body groups. It is enabled only when there is a
 * scene, no part is being edited in it, and the selected groups hold at least one body. Running it
 * clears the solid modeler selection, then runs a simulation-locked operation. That operation asks
 * the first group's manager to show only the selected groups and then resumes the filter result
 * table. Subclasses supply isSceneSelection to choose where the selection comes from.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupManagerBase;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Show Only")
public abstract class ShowOnlyBodyGroupsActionBase extends CadModelAction {

    @Override
    public void performAction() {
        Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
        Scene scene = getCurrentScene();
        // With no current scene nothing happens at all, not even the deselection.
        if (null != scene) {
            SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
            // When no solid modeler view is found, only the deselection is skipped; the operation
            // still runs.
            if (null != smv) {
                smv.deselectAll();
            }
               new ShowOnlyBodyGroupsOperation(getSimulationProcessObject(), bodyGroups).execute();
        }
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/BodyGroupPartlyVisibleIcon.png";
    }

    @Override
    public void setEnabled(boolean status) {
      // Disabling always takes effect, but enabling does so only if isValid holds now, so
      // setEnabled(true) can still leave the action disabled.
      if (!status) {
        super.setEnabled(false);
      } else {
        super.setEnabled(this.isValid());
      }
    }

    @Override
    public boolean isValid() {
        Scene scene = getCurrentScene();
        // Invalid when there is no scene or a part is being edited in it.
        if (null != scene && !scene.isEditingPart()) {
            boolean  retVal = false;
            if (null != scene) {
                Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
                //get all bodies within all selected body groups.
                Vector<Body> allBodies = new Vector<Body>();
                // Selected groups without bodies add nothing; for example, two empty groups give
                // an empty list, so the action stays disabled.
                for (BodyGroup bodyGroup: bodyGroups) {
                    allBodies.addAll(bodyGroup.getAllChildBodies());
                }

                //enable only if the selected body groups contain bodies.
                if (!allBodies.isEmpty()) {
                    retVal = true;
                }
            }
            return retVal;
        }
        return false;
    } 

    @StarOperation(title = "Show Only Body Groups")
    private class ShowOnlyBodyGroupsOperation extends SimulationLockOperation {
        private Vector<BodyGroup> _bodyGroups = null;

        public ShowOnlyBodyGroupsOperation(SimulationProcessObject spo, Collection<BodyGroup> bodyGroups) {
            super(spo);
            // The operation keeps its own Vector of the groups as they were selected when it was
            // created.
            _bodyGroups = new Vector<BodyGroup>(bodyGroups);
        }

        protected void performAction() {
            // The manager is read from the first group only, so the list must not be empty,
            // because firstElement throws on an empty Vector.
            BodyGroupManagerBase bodyGroupMgrBase = _bodyGroups.firstElement().getManager();

            bodyGroupMgrBase.showOnlyBodyGroups(_bodyGroups);

            // After the visibility change, the filter result table for the manager's model is
            // resumed.
            resumeFilterResultTable(true, bodyGroupMgrBase.getModel());
        }
    }
}
