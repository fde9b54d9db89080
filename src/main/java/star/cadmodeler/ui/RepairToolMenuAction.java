/*
 * Builds the "Repair Tools" submenu from a fixed list of repair actions. The constructor fetches
 * each action through SystemAction.get and stores it in insertion order. getActions hands that
 * list out as an array, and getPopupPresenter refills one shared JMenu from it on every call.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * Menu option "Repair Tools" and sub menu  of repair tools.
 * 
 */
@StarAction(display="Repair Tools")
public class RepairToolMenuAction extends SubMenuAction 
{
    /**
     * A single JMenu is kept for the life of the action and refilled by getPopupPresenter rather
     * than rebuilt.
     */
    private JMenuItem _menu = new JMenu(this.getName());
    private Collection<SystemAction> _actions = new Vector<SystemAction>();

    protected String iconResource()
    {
        return("star/cadmodeler/icons/repairTool.png");
    }

    public RepairToolMenuAction()
    {
        // The order of these adds sets the order of both getActions and the popup menu items.
        _actions.add(SystemAction.get(CreateSplitFacesByOffsetEdgesAction.class));
        _actions.add(SystemAction.get(RemoveRedundantEdgesMenuAction.class));
        _actions.add(SystemAction.get(OptimizeEdgesMenuAction.class));
        _actions.add(SystemAction.get(MergeEdgesMenuAction.class));
        _actions.add(SystemAction.get(ZipEdgesMenuAction.class));
        _actions.add(SystemAction.get(CreateMergeFacesFeatureMenuAction.class));
        _actions.add(SystemAction.get(RepairFacesFeatureMenuAction.class));
        _actions.add(SystemAction.get(RepairBodiesMenuAction.class));
        _actions.add(SystemAction.get(CreateDefeatureBodiesMenuAction.class));
        _actions.add(SystemAction.get(CreateDefeatureAction.class));
        _actions.add(SystemAction.get(SplitEdgesByPointsMenuAction.class));
        _actions.add(SystemAction.get(SplitFacesByBoundaryPointsMenuAction.class));
        _actions.add(SystemAction.get(SplitFaceByUVMenuAction.class));
        _actions.add(SystemAction.get(SplitFacesByEdgeProjectionMenuAction.class));
        _actions.add(SystemAction.get(FillHolesMenuAction.class));
        _actions.add(SystemAction.get(RemoveSliverFacesMenuAction.class));
        _actions.add(SystemAction.get(RemoveGashesMenuAction.class));
        _actions.add(SystemAction.get(CadRepairMenuAction.class));
    }  
    
    public boolean useIcon()
    {
        return false;
    }

    @Override
    public SystemAction[] getActions()
    {
        // Returns a new array in insertion order, so callers cannot change the stored list through
        // it.
        return(_actions.toArray(new SystemAction[0]));
    }

    @Override
    public JMenuItem getPopupPresenter()
    {
        // The menu is emptied first because it is reused; otherwise each popup would append
        // another copy of every item.
        _menu.removeAll();

        _menu.setIcon((Icon)getValue("SmallIcon"));
        for (SystemAction act : _actions)
        {
            // Nested submenus contribute their own popup presenter. Every other entry must be a
            // CadModelAction for the cast below to succeed.
            if (act instanceof SubMenuAction)
            {
                _menu.add(((SubMenuAction)act).getPopupPresenter());
            }
            else
            {
                CadModelAction cadAction = (CadModelAction)act;
                _menu.add(cadAction.getPopupPresenter());
            }
        }
        return (_menu);
    }
}
