/*
 * Creates a new empty body group under the first selected body group. The action checks the scene
 * and selection, then runs a locking operation that finds the CAD model through the target group
 * or the manager. That operation builds a new-body-group feature, parents it, marks it for editing
 * and executes it through the model's feature manager.
 */
package star.cadmodeler.ui;

import java.util.Collection;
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

/**
 * Action class to create empty body groups.
 */

@StarAction(display="New Body Group")
public class CreateEmptyBodyGroupAction extends CadModelAction {

  /**
   * Enables the action only if it is valid.
   */
  public void setEnabled(boolean enabled) {
    // A requested enable is granted only when isValid also passes, so the action stays disabled
    // with no scene or while a part is being edited.
    super.setEnabled(enabled && isValid());
  }

  public boolean isValid() {
    boolean retVal = false;
    Scene scene = getCurrentScene();
    if (null != scene && !scene.isEditingPart()) {
      // Zero or one selected group is valid; two or more need a manager. Since getBodyGroupManager
      // here returns null, selecting two groups makes the action invalid.
      retVal = getBodyGroups().size() <= 1 || null != getBodyGroupManager();
    }
    return retVal;
  }

  public Collection<BodyGroup> getBodyGroups() {
    return lookupObjects(BodyGroup.class);
  }

  public BodyGroupManager getBodyGroupManager() {
    return null;
  }
  /**
   * Perform the action to create a body group.
   */
  public void performAction() {
    Scene scene = getCurrentScene();
    if (null != scene && !scene.isEditingPart()) {
      BodyGroup targetBodyGroup = null;
      // The lookup result is copied into a Vector so its first element can be taken; that element
      // becomes the parent of the new group.
      Vector<BodyGroup> bgs = new Vector<>(getBodyGroups());
      if (!bgs.isEmpty()) {
        targetBodyGroup = bgs.firstElement();
      }

      // With no selected group the target is null, and with the null manager getModel finds no
      // model, so the operation does nothing.
      new CreateEmptyBodyGroupOperation(getSimulationProcessObject(),
                                        targetBodyGroup,
                                        getBodyGroupManager()).execute();
    }
  }

  /**
   * Returns the name of the icon image file.
   *
   * @return icon name
   */
  protected String iconResource() {
    return "star/cadmodeler/icons/NewBodyGroupIcon.png";
  }

  /**
   * Operation to create an empty body group and start editing it.
   */
  @StarOperation(title="Empty Body Group Operation")
  private class CreateEmptyBodyGroupOperation
      extends SimulationLockOperation {

    private BodyGroup _targetBodyGroup = null;
    private BodyGroupManager _targetBodyGroupManager = null;

    public CreateEmptyBodyGroupOperation(SimulationProcessObject spo,
                                         BodyGroup targetBodyGroup,
                                         BodyGroupManager targetBodyGroupManager) {
      super(spo);
      _targetBodyGroup = targetBodyGroup;
      _targetBodyGroupManager = targetBodyGroupManager;
    }

    private CadModel getModel() {
      CadModel model = null;
      // The target group's model is preferred; the manager is used only when there is no target,
      // and its parent is cast to CadModel.
      if (null != _targetBodyGroup) {
        model = _targetBodyGroup.getModel();
      } else if (null != _targetBodyGroupManager) {
        model = (CadModel) _targetBodyGroupManager.getParent();
      }
      return model;
    }

    protected void performAction() {
      CadModel model = getModel();
      if (null != model) {
        // create an empty body group feature
        CreateNewBodyGroupFeature newBodyGroupFeature =
            model.getFeatureManager().createNewBodyGroupFeature(true);
        // set the new body group parent
        newBodyGroupFeature.setParentBodyGroup(_targetBodyGroup);
        // mark for edit
        newBodyGroupFeature.markFeatureForEdit();
        // execute the feature
        model.getFeatureManager().execute(newBodyGroupFeature);
      }
    }
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }
}
