/*
 * Refresh action for subnodes with its own icon, which is also placed on its popup menu item.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.coremodule.actions.RefreshAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Refresh", hint = "Refresh Subnodes")
public class CadManagerRefreshAction extends RefreshAction
{
    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/refresh.png";
    }

    @Override
    protected JMenuItem getPopupPresenter(Action action)
    {
        JMenuItem jmi = super.getPopupPresenter(action);
        // The item keeps the superclass's default look when no small icon is set.
        Icon icon = (Icon) getValue(Action.SMALL_ICON);
        if (null != icon)
            jmi.setIcon(icon);
        return jmi;       
    }
}
