/*
 * Menu action that opens the coordinate-system-by-definition panel. enableReferenceGeometryAction
 * caches the looked-up FeatureManager, which the no-argument createPanel then passes to the panel,
 * while the scene form lets the panel find the manager itself.
 */
package star.cadmodeler.ui;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="By Definition")
public class ReferenceCoordinateSystemByDefinitionMenuAction extends ReferenceGeometryActionBase {

  private FeatureManager _fm = null;

  protected String iconResource() {
    return "star/cadmodeler/icons/refCoordSysByDefIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  public boolean enableReferenceGeometryAction() {
    // Stores the lookup for createPanel(); when none is found the action may still be enabled
    // through isAlwaysValid(), leaving _fm null.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);

    if (_fm != null) {
      return true;
    }

    if (isAlwaysValid()) {
      return true;
    }

    return false;
  }

  public SourceEditorPanel createPanel() {
    return new ReferenceCoordinateSystemByDefinitionPanel(_fm);
  }

  public SourceEditorPanel createPanel(Scene scene) {
    return new ReferenceCoordinateSystemByDefinitionPanel(scene);
  }
}
