/*
 * Unite action that takes its selection outside the scene and returns the scene body-group unite
 * action as its toolbar class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Unite")
public class CreateUniteBodyGroupsAction extends CreateUniteCommonActionBase
{

  @Override
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(CreateUniteBodyGroupsSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
}
