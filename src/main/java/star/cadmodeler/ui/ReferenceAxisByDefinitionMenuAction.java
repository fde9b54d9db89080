/*
 * Menu action that opens the panel for defining a reference axis by definition rather than by
 * picking in a scene.
 */
package star.cadmodeler.ui;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="By Definition")
public class ReferenceAxisByDefinitionMenuAction
  extends ReferenceGeometryActionBase {

  private FeatureManager _fm = null;

  protected String iconResource() {
    return "star/cadmodeler/icons/refAxisByDefinitionIcon.png";
  }
  
  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public boolean enableReferenceGeometryAction() {
    // Caches the looked-up FeatureManager for createPanel(); the action is also enabled without
    // one when isAlwaysValid() holds.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    if(_fm != null) {
      return true;
    }
    if(isAlwaysValid()) {
      return true;
    }
    return false;
  }

  @Override
  public SourceEditorPanel createPanel() {
    return new ReferenceAxisByDefinitionPanel(_fm);
  }
  
  @Override
  public SourceEditorPanel createPanel(Scene scene) {
    // This overload builds the panel from the given scene instead of the cached FeatureManager.
    return new ReferenceAxisByDefinitionPanel(scene);
  }
  
}
