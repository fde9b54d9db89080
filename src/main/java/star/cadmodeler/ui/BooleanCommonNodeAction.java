/*
 * Boolean submenu for tree nodes, listing unite, intersect, subtract, imprint and slice actions.
 * getPopupPresenter rebuilds the popup item on each call from the enabled CAD model actions only,
 * and disables the item when none are enabled.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Boolean")
public class BooleanCommonNodeAction extends SubMenuAction
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/booleanBodiesIcon.png";
  }
  
    public boolean useIcon()
   {
      return false;
   }

   /**
    * Returns a new array on every call.
    */
   public SystemAction[] getActions(){
    return new SystemAction[]{
      SystemAction.get(CreateUniteCommonNodeAction.class),
      SystemAction.get(CreateIntersectCommonNodeAction.class),
      SystemAction.get(CreateSubtractCommonNodeAction.class),
      SystemAction.get(CreateImprintCommonNodeAction.class),
      SystemAction.get(CreateSliceCommonNodeAction.class),
    };
  }
    
    public JMenuItem getPopupPresenter(){
        int count = 0;
        // Reuses the superclass item but clears its children, so only entries added below appear.
        JMenuItem jmi = super.getPopupPresenter();
        jmi.removeAll();
        jmi.setIcon((Icon)getValue(SMALL_ICON));
        SystemAction[] actions = this.getActions();
        for( Action action : actions){
            // Entries that are not CadModelAction are skipped and never counted.
            if( action instanceof CadModelAction) // ignore anything else
            {
                CadModelAction cma = (CadModelAction)action;
                if( cma.isEnabled()){
                    jmi.add( cma.getPopupPresenter());
                    count++;
                }
            }
        }
        // For example, if only unite and subtract are enabled, two items are added, the count is
        // 2, and the submenu is enabled; with none, it is disabled.
        jmi.setEnabled( count > 0);
        return jmi;
    }
}
