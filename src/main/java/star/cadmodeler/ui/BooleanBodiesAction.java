/*
 * Builds the Boolean submenu from five actions in this order: unite, intersect, subtract, imprint
 * and slice. The popup item from the superclass is emptied, given the small icon, and filled with
 * each action's own popup presenter.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Boolean")
public class BooleanBodiesAction extends SubMenuAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/booleanBodiesIcon.png";
    }

    public boolean useIcon()
    {
        return false;
    }

    public SystemAction[] getActions()
    {
        return new SystemAction[]
        {
            SystemAction.get(CreateUniteBodiesAction.class),
            SystemAction.get(CreateIntersectBodiesAction.class),
            SystemAction.get(CreateSubtractBodiesAction.class),
            SystemAction.get(CreateImprintAction.class),
            SystemAction.get(CreateSliceBodiesAction.class)
        };
    }

    public JMenuItem getPopupPresenter()
    {
        JMenuItem jmi = super.getPopupPresenter();
        // Clearing first leaves the item holding only the entries added below.
        jmi.removeAll();
        jmi.setIcon((Icon)getValue(Action.SMALL_ICON));

        SystemAction[] actions = getActions();
        for (int i=0,iSize=actions.length;i<iSize;++i)
        {
            Action action = actions[i];

            // Actions that are not CadModelAction instances get no entry in the popup.
            if (action instanceof CadModelAction)
            {
                CadModelAction cma = (CadModelAction)action;
                jmi.add(cma.getPopupPresenter());
            }
        }
        return jmi;
    }
}
