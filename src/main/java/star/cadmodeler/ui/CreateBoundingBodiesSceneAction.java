/*
 * Bounding bodies action for scene selection, whose toolbar entry resolves to this same class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Bounding Bodies")
public class CreateBoundingBodiesSceneAction extends CreateBoundingBodiesActionBase implements FeatureToolbarAction{

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public CadModelAction getToolbarClass() {
    return SystemAction.get(CreateBoundingBodiesSceneAction.class);
  }
}
