package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Pattern")
public class PatternCommonNodeAction extends SubMenuAction
{
  /**
   * Return an array of system actions corresponding to
   * CadModelerAction instances aggregated by this
   * PatternCommonNodeAction.
   */
  public SystemAction[] getActions() {
    // A new array on every call. Its order is the menu order.
    SystemAction[] actions = {

          SystemAction.get(CreateLinearPatternMergeCommonNodeAction.class),
          SystemAction.get(CreateLinearPatternCutCommonNodeAction.class),
          SystemAction.get(CreateCircularPatternMergeCommonNodeAction.class),
          SystemAction.get(CreateCircularPatternCutCommonNodeAction.class)

          };
    return actions;
  }


  protected String iconResource() {
    return "star/cadmodeler/icons/createLinearPatternFeatureIcon.png";
  }

  /**
   * This sub-menu has no icon
   * @return false; override base method to suppress icon
   */
  public boolean useIcon()
  {
    return false;
  }
  
 
  /**
   * Builds the sub-menu from the enabled CadModelAction items only.
   * The sub-menu is enabled if it has one or more enabled items and
   * disabled otherwise.
   */
  @Override
  public JMenuItem getPopupPresenter()
  {    
    JMenuItem jmi = super.getPopupPresenter();
    
    // The items built by the superclass are discarded. Only enabled CadModelAction entries are
    // re-added, and other action types are skipped.
    jmi.removeAll();
    jmi.setIcon((Icon)getValue(Action.SMALL_ICON));
    
    int count = 0;
    for(Action action : this.getActions())
    {
      if(action instanceof CadModelAction)
      {
        CadModelAction cma = (CadModelAction) action;
        if(cma.isEnabled())
        {
          jmi.add(cma.getPopupPresenter());
          count++;
        }
      }
    }
    // With no enabled entries, the submenu stays visible but disabled.
    jmi.setEnabled(count>0?true:false);
    return jmi;
  }
}
