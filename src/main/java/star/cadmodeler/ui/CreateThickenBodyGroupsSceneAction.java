/*
 * Scene-selection form of the body-group thicken action. It reports itself as its own toolbar
 * class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Thicken Sheet Bodies")
public class CreateThickenBodyGroupsSceneAction extends CreateThickenBodyGroupsActionBase {

  @Override
  public CadModelAction getToolbarClass() {
    // CreateThickenCommonNodeAction also returns this class as its toolbar class.
    return SystemAction.get(CreateThickenBodyGroupsSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
