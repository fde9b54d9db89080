/*
 * Bounding bodies action for non-scene selection; its toolbar entry resolves to the
 * scene-selection variant.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Bounding Bodies")
public class CreateBoundingBodiesAction extends CreateBoundingBodiesActionBase implements FeatureToolbarAction{

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public CadModelAction getToolbarClass() {
    return SystemAction.get(CreateBoundingBodiesSceneAction.class);
  }
}
