/*
 * Menu action that opens the point-by-projection creation panel and names its scene action as the
 * toolbar counterpart. The enable check looks up the feature manager and caches it, or enables the
 * action anyway when isAlwaysValid holds. With no cached manager, the plain panel request falls
 * back to the current scene.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display= "By Projection")
public class ReferencePointByProjectionMenuAction extends ReferencePointByProjectionActionBase implements FeatureToolbarAction {

  @Override
  public CadModelAction getToolbarClass() {
    // Returns the shared scene-action instance for the toolbar slot.
    return (CadModelAction) SystemAction.get(ReferencePointByProjectionSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  private FeatureManager _fm = null;
  @Override
  public boolean enableReferenceGeometryAction() {
    _fm =  (FeatureManager) lookupObject(FeatureManager.class);
    if (_fm != null) {
      return true;
    }

    if (isAlwaysValid()) {
      return true;
    }
    return false;
  }

  @Override
  public SourceEditorPanel createPanel() {
    // Enabled only as always valid, no manager was found: the panel takes the scene's.
    return _fm != null ? new ReferencePointByProjectionPanel(_fm) : createPanel(getCurrentScene());
  }

  @Override
  public SourceEditorPanel createPanel(Scene scene) {
    return new ReferencePointByProjectionPanel(scene);
  }
}
