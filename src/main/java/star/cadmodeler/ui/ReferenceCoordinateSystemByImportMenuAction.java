/*
 * Menu action that opens the coordinate-system-by-import panel. enableReferenceGeometryAction
 * caches the looked-up FeatureManager, and both createPanel forms end in the scene form, which
 * builds the panel with that manager.
 */
package star.cadmodeler.ui;

import star.cadmodeler.FeatureManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="By Import")
public class ReferenceCoordinateSystemByImportMenuAction extends ReferenceGeometryActionBase {

  private FeatureManager _fm = null;

  protected String iconResource() {
    return "star/cadmodeler/icons/refCoordSysByImportIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  public boolean enableReferenceGeometryAction() {
    // Caches the lookup; isAlwaysValid() can still enable the action while _fm stays null.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);

    if (_fm != null) {
      return true;
    }

    if (isAlwaysValid()) {
      return true;
    }

    return false;
  }

  /**
   * Uses the current scene, which the scene form consults when no manager was cached.
   */
  public SourceEditorPanel createPanel() {
    return createPanel(getCurrentScene());
  }

  /**
   * Both overloads use the _fm cached by enableReferenceGeometryAction(), or the scene's model's
   * when it is null.
   */
  public SourceEditorPanel createPanel(Scene scene) {
    return new ReferenceCoordinateSystemByImportPanel(_fm != null ? _fm : CadModelInteractor.get(scene).getModel().getFeatureManager());
  }
}
