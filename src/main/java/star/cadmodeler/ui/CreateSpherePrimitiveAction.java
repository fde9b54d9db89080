/*
 * Opens the sphere primitive panel for the CAD model in the current scene. The action is enabled
 * only when a scene exists and no part is being edited, and performAction checks this again. It
 * then looks up the scene's CadModelInteractor and hands createAndShowPanel a factory that builds
 * the panel from the model's feature manager.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Sphere")
public class CreateSpherePrimitiveAction extends CadModelAction {
  protected String iconResource() {
    return "star/cadmodeler/icons/SphereFeature.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public void setEnabled(boolean enabled) {

    // Disabling is always passed through, while enabling is granted only when the scene check
    // allows it.
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      Scene scene = getCurrentScene();
      super.setEnabled((scene != null) && !scene.isEditingPart());
    }
  }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();

    if ((scene != null) && !scene.isEditingPart()) {
      CadModelInteractor interator = (CadModelInteractor)scene.
                    getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      // A null model prints a message and no panel is requested.
      if (interator.getModel() == null) {
        System.out.println("interator.getModel returns null");
        return;
      }
      // The panel is built lazily by this supplier, which reads the model again when it runs.
      createAndShowPanel(() -> new CreateSpherePrimitivePanel(interator.getModel().
                              getFeatureManager()), scene);
    }
  }

  @Override
  public boolean isValid() {
    return true;
  }
}
