/*
 * Base for the split-face actions. The action is enabled only through isValid, which rejects
 * mesh-face selections and scenes in part editing, then defers to the subclass's
 * enableSplitFaceAction. performAction throws a UserException when the model's exploded view is on
 * and supportsExplodeModelView is false. Otherwise it shows the subclass's createPanel result
 * through createAndShowPanel.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Split Faces")
public abstract class SplitFacesBaseAction extends CadModelAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/SplitFacesIcon.png";
  }

  protected abstract boolean enableSplitFaceAction();

  protected abstract SourceEditorPanel createPanel();

  @Override
  public void setEnabled(boolean enabled) {
    // Disabling passes straight through, but enabling is replaced by isValid, so setEnabled(true)
    // can still leave the action disabled.
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      super.setEnabled(isValid());
    }
  }

  @Override
  public boolean isValid() {
    if (isMeshFaceSelected()) {
      return false;
    }
    // Get the current scene.
    //
    Scene scene = getCurrentScene();
    if (scene != null && !scene.isEditingPart()) {
      return enableSplitFaceAction();
    }
    return false;
  }

  @Override
  protected boolean supportsExplodeModelView() {
    return false;
  }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();
    if (scene != null) {
      CadModelInteractor interactor =
          (CadModelInteractor) scene.getGenericInteractor()
              .getInteractor(CadModelInteractor.class, false);
      if (interactor != null && interactor.getModel() != null) {
        // With exploded view off the action always proceeds; with it on, supportsExplodeModelView
        // decides, which here returns false.
        boolean enabled = interactor.getModel().getDisplayOptions()
            .getIsExplodeModelViewOn() ? supportsExplodeModelView() : true;
        if (!enabled) {
          throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
        }
        // The panel is built lazily through the supplier; without a scene, interactor or model
        // nothing happens.
        createAndShowPanel(() -> createPanel(), scene);
      }
    }
  }
}
