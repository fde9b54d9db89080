/*
 * Shows the selected body groups. isValid requires a scene that is not editing a part, at least
 * one body among all the groups' child bodies, and at least one group whose visibility state is
 * not eShown. setEnabled ANDs the requested state with that check. performAction clears the solid
 * modeler view's selection and then runs a SimulationLockOperation. That operation calls
 * showBodyGroups on the first group's manager and resumes the filter result table for its model.
 * Subclasses only supply isSceneSelection.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupManagerBase;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display="Show")
public abstract class ShowBodyGroupsActionBase extends CadModelAction {

  //========================================================================================== 
  // PUBLIC METHODS 
  //========================================================================================== 

  @Override
  public void performAction() {
    Vector<BodyGroup> bodyGroups = new Vector<>(lookupObjects(BodyGroup.class));
    Scene scene = getCurrentScene();
    if (null != scene) {
      Simulation sim = scene.getSimulation();
      // The solid modeler view is found through the scene's simulation and its process node, not
      // through this action's own process object.
      SimulationProcessNode node = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
      SolidModelerView smv = SolidModelerView.getInstance(node.getSimulationProcessObject());
      if (null != smv) {
        smv.deselectAll();
      }
    }

    // The operation runs even if there is no scene or no view to deselect in.
    new ShowBodyGroupsOperation(getSimulationProcessObject(), bodyGroups).execute();
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/BodyGroupFullyVisibleIcon.png";
  }

  @Override
  public void setEnabled(boolean enable) {
    // The action cannot be enabled while isValid is false, whatever the caller asks for.
    super.setEnabled( enable && isValid() );
  }

  @Override
  public boolean isValid() {

    Scene scene = getCurrentScene();
    if ((null != scene) && (scene.isEditingPart())) {
      return false;
    } 

    boolean showOption = false;
    if ((null != scene)) {
      Vector<BodyGroup> bodyGroups = new Vector<>(lookupObjects(BodyGroup.class));
      // Collects child bodies only to learn whether any exist. For example, selecting two groups
      // with no bodies leaves this empty, and the action stays disabled even if those groups are
      // not shown.
      Vector<Body> allBodies = new Vector<Body>();
      for (BodyGroup bodyGroup : bodyGroups) {
          allBodies.addAll(bodyGroup.getAllChildBodies());
      }

      if (!allBodies.isEmpty()) {
        for (BodyGroup bodyGroup : bodyGroups) {
          BodyGroup.VisibilityState vState = bodyGroup.getVisibilityState();
          // Any group whose state is anything other than eShown is enough to enable the action,
          // and the loop stops at the first such group.
          if (BodyGroup.VisibilityState.eShown != vState) {
            showOption = true;
            break;
          }
        }
      }
    }

    return showOption;
  }

  @StarOperation(title="Show Body Groups")
  private class ShowBodyGroupsOperation extends SimulationLockOperation {
    private Vector<BodyGroup> _bodyGroups = new Vector<BodyGroup>();

    public ShowBodyGroupsOperation(SimulationProcessObject spo, Vector<BodyGroup> bodyGroups) {
      super(spo);
      // Copies the groups into the operation's own Vector, so later changes to the caller's list
      // do not reach it.
      _bodyGroups.addAll(bodyGroups);
    }

    @Override
    protected void performAction() {
      // The first group's manager is used for all groups. firstElement throws on an empty Vector,
      // so at least one group must be selected.
      BodyGroupManagerBase bodyGroupMgrBase = _bodyGroups.firstElement().getManager();
      bodyGroupMgrBase.showBodyGroups(_bodyGroups);
      ShowBodyGroupsActionBase.this.resumeFilterResultTable(true, bodyGroupMgrBase.getModel());
    }
  }
}
