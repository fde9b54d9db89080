/*
 * Unite action that takes its selection from the scene and returns its own class as its toolbar
 * class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Unite")
public class CreateUniteBodyGroupsSceneAction extends CreateUniteCommonActionBase
{
  @Override
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(CreateUniteBodyGroupsSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
}
