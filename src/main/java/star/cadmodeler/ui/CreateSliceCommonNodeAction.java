package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * This class represents Node actions for Slice
 */
@StarAction(display="Slice")
public class CreateSliceCommonNodeAction extends CreateSliceCommonActionBase
{

  /**
   * Returns the action used as the toolbar button.
   **/
  public CadModelAction getToolbarClass()
  {
    // Node menus share the scene action as their toolbar button.
    return (CadModelAction)SystemAction.get(
             CreateSliceBodyGroupsSceneAction.class);
  }
  
  /**
   * @return true, if this is to be installed in the Scene popup
   *         context menu; false, otherwise
   */
  protected boolean isSceneSelection()
  {
    // Installed in tree node context menus, not in the Scene popup.
    return false;
  }

}
