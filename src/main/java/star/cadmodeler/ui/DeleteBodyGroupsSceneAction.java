/*
 * Scene-selection variant of the body-group delete action whose toolbar class is always the shared
 * CreateDeleteBodySceneAction instance, whatever is selected.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Delete")
public class DeleteBodyGroupsSceneAction extends DeleteBodyGroupsActionBase
{

  @Override
  public CadModelAction getToolbarClass()
  {
    return (CadModelAction) SystemAction.get(CreateDeleteBodySceneAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

}
