/*
 * Tree delete action that reuses the platform DeleteAction, supplies its own icon resource, and
 * copies the action's small icon onto the popup menu item.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.actions.DeleteAction;

public class DeleteCadObjectTreeAction extends DeleteAction
{
  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/deleteActionIcon.png";
  }  
  
  @Override  
  public JMenuItem getPopupPresenter()
  {
    JMenuItem jmi = super.getPopupPresenter();
    jmi.setIcon((Icon)getValue(Action.SMALL_ICON));
    return jmi;
  }
  
}
