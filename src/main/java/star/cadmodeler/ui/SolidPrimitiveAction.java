/*
 * Submenu action that groups the block, cone, cylinder and sphere primitive-creation actions.
 * getActions and the popup share the static list from getSystemActions. getPopupPresenter takes
 * the inherited menu item, clears its children, sets the action's small icon, and adds one entry
 * for each listed action that is a CadModelAction.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Solid Primitive")
public class SolidPrimitiveAction extends CadModelSubMenuAction {

    @Override
    public boolean useIcon() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Vector<CadModelActionBase> getActionVector(){
        return null;
    }
    
    protected String iconResource() {
        return "star/cadmodeler/icons/CylinderFeature.png";
    }

    @Override
    public SystemAction[] getActions() {
        return getSystemActions();
    }

    /**
     * The array order (block, cone, cylinder, sphere) sets the order of the menu entries.
     */
    public static SystemAction[] getSystemActions() {
        return new SystemAction[]{SystemAction.get(
                        CreateBlockPrimitiveAction.class), SystemAction.get(
                        CreateConePrimitiveAction.class), SystemAction.get(
                        CreateCylinderPrimitiveAction.class), SystemAction.get(
                        CreateSpherePrimitiveAction.class)
                   };
    }

    @Override
    public JMenuItem getPopupPresenter() {
        JMenuItem jmi = super.getPopupPresenter();
        // Clearing first means the item holds only the entries added below.
        jmi.removeAll();
        jmi.setIcon((Icon) this.getValue(SMALL_ICON));
        for (Action action : getActions()) {
            // Any action that is not a CadModelAction is skipped, because only CadModelAction
            // supplies the popup presenter used here.
            if (action instanceof CadModelAction) {
                final CadModelAction cma = (CadModelAction)action;
                jmi.add(cma.getPopupPresenter());
            }
        }

        return jmi;

    }
}
