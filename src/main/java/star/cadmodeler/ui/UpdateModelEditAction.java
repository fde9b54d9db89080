/*
 * Reuses the update action for popup menus, adding the refresh icon to the menu item the parent
 * builds.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.locale.annotation.StarAction;

/**
 * The update action, shown with its icon in popup menus. 
 */
@StarAction(display = "Update")
public class UpdateModelEditAction extends UpdateModelAction
{
  protected @Override String iconResource()
  {
    return "star/cadmodeler/icons/refresh.png";
  }

  @Override
  protected JMenuItem getPopupPresenter(Action action)
  {
    JMenuItem jmi = super.getPopupPresenter(action);
    // The action's SMALL_ICON value is copied onto the item built by the parent.
    jmi.setIcon((Icon) getValue(SMALL_ICON));
    return jmi;
  }
}
