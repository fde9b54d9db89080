/*
 * Variant of the body group export action that uses the core module export icon and puts the
 * action's small icon on its popup menu item.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.locale.annotation.StarAction;

@StarAction(display = "Export...")
public class ExportBodyGroupEditAction extends ExportBodyGroupAction {

  // ////////////////////////////////////////////////////////////////////////
  // PROTECTED METHODS
  // ////////////////////////////////////////////////////////////////////////

  protected String iconResource() {
    return "star/coremodule/actions/icons/Export.png";
  }

  protected JMenuItem getPopupPresenter(Action action) {
    JMenuItem jmi = super.getPopupPresenter(action);
    // Sets the icon on the inherited presenter's menu item before returning it.
    jmi.setIcon((Icon) this.getValue(Action.SMALL_ICON));
    return jmi;
  }
}
