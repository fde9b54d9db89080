/*
 * Non-scene form of the body-group thicken action. Its toolbar class is the scene action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Thicken")
public class CreateThickenCommonNodeAction extends CreateThickenBodyGroupsActionBase {

  @Override
  public CadModelAction getToolbarClass() {
    return SystemAction.get(CreateThickenBodyGroupsSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    // Returning false marks this action as not working from the scene selection, unlike
    // CreateThickenBodyGroupsSceneAction.
    return false;
  }
}
