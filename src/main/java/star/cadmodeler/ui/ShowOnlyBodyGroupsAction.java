/*
 * Show Only variant for body groups that does not use scene selection. All other behaviour comes
 * from ShowOnlyBodyGroupsActionBase.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Show Only")
public class ShowOnlyBodyGroupsAction extends ShowOnlyBodyGroupsActionBase
{
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
}
