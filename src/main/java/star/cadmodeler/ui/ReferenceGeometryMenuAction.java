package star.cadmodeler.ui;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * The Reference Geometry top level menu and toolbar flyout menu.
 */
@StarAction(display="Reference Geometry")
public class ReferenceGeometryMenuAction extends SubMenuAction
{
    // The menu
    private JMenuItem _menu = new JMenu(getName());

    // Reference geometry actions
    private SubMenuAction [] _actions = new SubMenuAction [] {
        (SubMenuAction) SubMenuAction.get(ReferencePointMenuAction.class),
        (SubMenuAction) SubMenuAction.get(ReferenceAxisMenuAction.class),
        (SubMenuAction) SubMenuAction.get(ReferencePlaneMenuAction.class),
        (SubMenuAction) SubMenuAction.get(ReferenceCoordinateSystemMenuAction.class)
    };

    /**
     * Gets the resource for the icon
     * @return the resource path of the icon for the action
     */
    protected String iconResource()
    {
        return "star/cadmodeler/icons/ReferenceGeometry16.png";
    }

    public boolean useIcon()
    {
        // Do not show an icon in the menu
        return false;
    }

    @Override
    public SystemAction[] getActions()
    {
        // Returns the field array itself, not a copy.
        return (SystemAction[]) _actions;
    }

    @Override
    public JMenuItem getPopupPresenter()
    {
        // The one JMenu is reused on every call, so its old items are removed first. Without this,
        // each popup would repeat the entries.
        _menu.removeAll();
        _menu.setIcon((Icon)getValue("SmallIcon"));
        // Each child submenu supplies its own presenter, rebuilt on every call.
        for (int i=0; i<_actions.length; i++)
            _menu.add(_actions[i].getPopupPresenter());
        return _menu;
    }
}
