package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/** Action to produce a transformation menu.
 */
@StarAction(display = "Transform")
public class TransformCommonNodeAction extends SubMenuAction {
    /**
     * Path of the icon shown next to the Transform submenu.
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/transformBodyIcon.png";
    }

    public boolean useIcon() {
        return true;
    }

    /** Get the array of actions associated with this action.  Note that
     *  the objects used here must derive from SystemAction, and they must
     *  also typically have a "@StarAction" interface in order for the
     *  correct display name to be used.  Helper functions in CadModelAction
     *  will ensure that the correct items are placed on the menu.
     */
    public SystemAction[] getActions() {
        // Only entries that are CadModelActions are offered; getPopupPresenter() skips any other
        // entry.
        return new SystemAction[]{
                SystemAction.get(MoveCommonNodeAction.class),
                SystemAction.get(ScaleCommonNodeAction.class),
                SystemAction.get(RotateCommonNodeAction.class),
                SystemAction.get(MirrorCommonNodeAction.class),
                SystemAction.get(CoordinateTransformCommonNodeAction.class),
        };
    }

    /** Over-rides getPopupPresenter() to leave out those actions that
     * are not valid and to count the number of valid actions.  If all
     * actions are invalid, disable the submenu.
     */

    @Override
    public JMenuItem getPopupPresenter() {
        int count = 0;
        // The presenter is emptied and refilled each time it is requested, so only actions enabled
        // at that moment appear.
        JMenuItem jmi = (JMenuItem) super.getPopupPresenter();
        jmi.removeAll();


        // The icon is set explicitly from the action's SMALL_ICON value.
        jmi.setIcon((Icon) this.getValue(Action.SMALL_ICON));

        for (Action action : getActions()) {
            if (action instanceof CadModelAction) {
                CadModelAction cma = (CadModelAction) action;
                if (cma.isEnabled()) {
                    jmi.add(cma.getPopupPresenter());
                    count++;
                }
            }
        }
        // The submenu stays visible but is disabled when no child action is enabled.
        jmi.setEnabled(count > 0);
        return jmi;
    }
}
