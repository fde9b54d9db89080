/*
 * Same export action as its parent, but names an export icon resource and puts the action's
 * SMALL_ICON value on the popup menu item that the parent builds.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.locale.annotation.StarAction;

@StarAction(display="Export...")
public class ExportModelEditAction extends ExportModelAction
{

  protected String iconResource()
  {
    return "star/coremodule/actions/icons/Export.png";
  }

  @Override
  protected JMenuItem getPopupPresenter(Action action)
  {
    JMenuItem jmi = super.getPopupPresenter(action);
    jmi.setIcon((Icon) getValue(Action.SMALL_ICON));
    return jmi;
  }
}
