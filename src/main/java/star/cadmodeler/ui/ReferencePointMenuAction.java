/*
 * Builds the "Create Point" submenu from five point-creation actions, obtained as SystemAction
 * instances and listed in the order shown. getPopupPresenter clears the item built by the parent,
 * then adds each action's own popup presenter. Only actions that are a CadModelAction or a
 * ReferencePointByImportMenuAction get an entry.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * Composite menu action for reference point creation
 */
@StarAction(display = "Create Point")
public class ReferencePointMenuAction extends SubMenuAction
{

  /**
   * No icon is shown for this submenu entry.
   */
  public boolean useIcon()
  {
    return false;
  }

  /**
   * All the menu actions
   */
  public SystemAction[] getActions()
  {
    return new SystemAction[]{  SystemAction.get(ReferencePointByLocationMenuAction.class)
                              , SystemAction.get(ReferencePointFromExistingPointMenuAction.class)
                              , SystemAction.get(ReferencePointFromEntityCenterMenuAction.class)
                              , SystemAction.get(ReferencePointByProjectionMenuAction.class)
                              , SystemAction.get(ReferencePointByImportMenuAction.class) 
    };
  }

  /**
   * Creates a JMenuItem (called when the menu is made visible)
   *
   * @return A JMenuItem.
   */
  public JMenuItem getPopupPresenter()
  {
    JMenuItem jmi = super.getPopupPresenter();
    // Clears the entries the parent presenter created, so the item holds only the entries added
    // below.
    jmi.removeAll();
    SystemAction[] actions = getActions();
    for (int i = 0, length = actions.length; i < length; ++i)
    {
      Action action = actions[i];
      // The import action is matched in a separate branch, and an action matching neither type is
      // skipped.
      if(action instanceof CadModelAction )
      {
        CadModelAction cma   = (CadModelAction) action;
        jmi.add( cma.getPopupPresenter() );
      }
      else if ( action instanceof ReferencePointByImportMenuAction )
      {
        ReferencePointByImportMenuAction cma = (ReferencePointByImportMenuAction) action;
        jmi.add( cma.getPopupPresenter() );
      }
    }
    return jmi;
  }
}
