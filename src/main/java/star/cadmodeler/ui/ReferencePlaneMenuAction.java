/*
 * Builds the "Create Plane" submenu, which groups seven plane creation actions. The popup
 * presenter takes the item from the base class, removes its children, and adds each action's own
 * popup presenter. It adds only actions that are CadModelActions and skips any other kind.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Create Plane")
public class ReferencePlaneMenuAction extends SubMenuAction
{
    public boolean useIcon()
    {
        return false;
    }
    
    public SystemAction[] getActions()
    {
        return new SystemAction[]
        { SystemAction.get(UserSketchPlaneMenuAction.class),
          SystemAction.get(TransformSketchPlaneMenuAction.class),
          SystemAction.get(ReferencePlaneByThreePointsMenuAction.class),
          SystemAction.get(ReferencePlaneFromPointAndAxisMenuAction.class),
          SystemAction.get(ReferencePlaneFromCurveMenuAction.class),
          SystemAction.get(ReferencePlaneFromSurfaceMenuAction.class),
          SystemAction.get(ReferencePlaneFromArcMenuAction.class)
        };
    }
    
    public JMenuItem getPopupPresenter()
    {
        JMenuItem jmi = super.getPopupPresenter();
        // Clearing first keeps entries from the base presenter from showing twice next to the ones
        // added below.
        jmi.removeAll();
        SystemAction[] actions = getActions();
        
        for (Action action : actions) 
        {
            if (action instanceof CadModelAction)
            {
                CadModelAction cma = (CadModelAction)action;
                jmi.add(cma.getPopupPresenter());
            }
        }
        
        return jmi;
    }    
}
