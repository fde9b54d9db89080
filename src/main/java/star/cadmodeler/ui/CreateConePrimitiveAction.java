/*
 * Opens the cone-creation panel for the CAD model behind the current scene. setEnabled keeps the
 * action off when no scene is open or the scene is editing a part. performAction repeats that
 * check, finds the scene's CadModelInteractor, and gives the model's feature manager to a
 * CreateConePrimitivePanel factory.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Cone")
public class CreateConePrimitiveAction extends CadModelAction {
  protected String iconResource() {
    return "star/cadmodeler/icons/ConeFeature.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Disabling is passed straight through; enabling is honoured only when a scene exists and is
    // not in part-editing mode.
    if (!enabled)
      super.setEnabled(enabled);
    else {
      Scene scene = getCurrentScene();
      super.setEnabled(scene != null && !scene.isEditingPart());
    }
  }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();

    if (scene != null && !scene.isEditingPart()) {
      CadModelInteractor interactor =
          (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class,
              false);
      // A null model is printed and no panel is requested, since its factory dereferences
      // the model.
      if (interactor.getModel() == null) {
        System.out.println("interator.getModel returns null");
        return;
      }
      createAndShowPanel(() -> new CreateConePrimitivePanel(interactor.getModel()
          .getFeatureManager()), scene);
    }
  }

  @Override
  public boolean isValid() {
    return true;
  }
}
