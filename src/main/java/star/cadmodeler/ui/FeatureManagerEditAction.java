/*
 * Edit... customize action that shows the feature edit icon in popup menus as well.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.coremodule.actions.RootCustomizeAction;
import star.locale.annotation.StarAction;

@StarAction(display = "&Edit...")
public class FeatureManagerEditAction extends RootCustomizeAction
{
    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/editFeatureIcon.png";
    }

    @Override
    protected JMenuItem getPopupPresenter(Action action)
    {
        JMenuItem jmi = super.getPopupPresenter(action);

        // The popup item gets the action's small icon only when one is set; otherwise the
        // superclass item is returned unchanged.
        Icon icon = (Icon) getValue(Action.SMALL_ICON);
        if(null != icon)
        {
            jmi.setIcon(icon);
        }

        return jmi;
    }
}
