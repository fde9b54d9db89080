/*
 * Context-menu rename action for CAD objects, valid whenever canRename allows it, shown with its
 * own rename icon.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.coremodule.actions.RenameObjectAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Rename...")
public class RenameCadObjectAction extends RenameObjectAction implements ConditionallyValidAction {
  protected String iconResource() {
    return "star/cadmodeler/icons/setNameActionIcon.png";
  }

  protected JMenuItem getPopupPresenter(Action action) {
    JMenuItem jmi = super.getPopupPresenter(action);
    // Show this action's own icon in the popup menu
    jmi.setIcon((Icon)getValue(SMALL_ICON));
    return jmi;
  }

  public boolean isValid() {
    return canRename();
  }
}
