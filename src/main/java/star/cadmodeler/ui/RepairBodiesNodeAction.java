/*
 * Builds a Repair Tools submenu from four actions, one of them the RepairCommonNodeAction submenu.
 * The popup presenter is rebuilt from getActions on each request.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Repair Tools")
public class RepairBodiesNodeAction extends SubMenuAction {
	
	protected String iconResource()
	{
		return "star/cadmodeler/icons/repairTool.png";
	}
	
    public boolean useIcon()
    {
        return false;
    }

  	@Override
  	public SystemAction[] getActions() {
  		return new SystemAction[]{
  			SystemAction.get(FillHolesMenuAction.class),
  			SystemAction.get(RemoveRedundantEdgesBodyNodeAction.class),
  			SystemAction.get(OptimizeEdgesBodyNodeAction.class),
  			SystemAction.get(RepairCommonNodeAction.class)
  		};
  	}

    
  @Override
  public JMenuItem getPopupPresenter()
  {
      JMenuItem jmi = super.getPopupPresenter();
      // Clearing the presenter first stops items from earlier calls from piling up.
      jmi.removeAll();
      jmi.setIcon((Icon)getValue(SMALL_ICON));
      SystemAction[] actions = getActions();
      // Only actions that are CadModelActions are added, each through its own popup presenter.
      // Unlike RepairCommonNodeAction, disabled ones are added too, and the submenu itself is
      // never disabled here.
      for(Action action : actions)
      {
          if(action instanceof CadModelAction)
          {
              CadModelAction cma = (CadModelAction)action;
              jmi.add(cma.getPopupPresenter());
          }
      }
      return jmi;
  }
  
}
