/*
 * Builds the "Create Axis" submenu from seven axis-creation menu actions. getActions fixes their
 * order, and getPopupPresenter rebuilds the popup item from that list each time it is asked for.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Create Axis")
public class ReferenceAxisMenuAction extends SubMenuAction {

  public boolean useIcon() {
    return false;
  }

  @Override
  public SystemAction[] getActions() {
    // Order here is the order the entries appear in the popup.
    return new SystemAction[] {
      SystemAction.get(ReferenceAxisByDefinitionMenuAction.class),
      SystemAction.get(ReferenceAxisByTwoPointsMenuAction.class),
      SystemAction.get(ReferenceAxisFromLinearEntityMenuAction.class),
      SystemAction.get(ReferenceAxisFromRevolvedEntityMenuAction.class),
      SystemAction.get(ReferenceAxisFromPointAndPlaneMenuAction.class),
      SystemAction.get(ReferenceAxisByIntersectionMenuAction.class),
      SystemAction.get(ReferenceAxisFromArcMenuAction.class)
    };
  }

  @Override
  public JMenuItem getPopupPresenter() {
    JMenuItem jmi = super.getPopupPresenter();

    // Drops whatever the superclass presenter added, so only the loop below decides the submenu's
    // contents.
    jmi.removeAll();

    Action[] actions = getActions();

    for (Action action : actions) {

      // Actions that are not CadModelAction instances are skipped and get no popup entry.
      if (action instanceof CadModelAction) {
        CadModelAction cma = (CadModelAction) action;
        jmi.add(cma.getPopupPresenter());
      }
    }

    return jmi;
  }
}
