/*
 * Builds a Repair Tools submenu that gathers the edge, face, body and CAD repair actions. Its
 * popup presenter is rebuilt on each request from those CadModelActions in getActions that are
 * currently enabled. The submenu item is itself disabled when none of them is enabled.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Repair Tools")
public class RepairCommonNodeAction extends SubMenuAction {
	
    protected String iconResource() {
        return "star/cadmodeler/icons/repairTool.png";
    }

    public boolean useIcon()
    {
        return false;
    }

    @Override
    public SystemAction[] getActions() {
        // The array order is the order items appear in the submenu, with disabled entries skipped.
        return new SystemAction[]{
            SystemAction.get(RemoveRedundantEdgesCommonNodeAction.class),
            SystemAction.get(OptimizeEdgesCommonNodeAction.class),
            SystemAction.get(MergeEdgesMenuAction.class),
            SystemAction.get(ZipEdgesCommonAction.class),
            SystemAction.get(CreateMergeFacesFeatureMenuAction.class),
            SystemAction.get(RepairFacesFeatureMenuAction.class),
            SystemAction.get(RepairBodiesCommonNodeAction.class),
            SystemAction.get(CreateDefeatureFacesCommonNodeAction.class),
            SystemAction.get(CreateDefeatureBodiesCommonNodeAction.class),
            SystemAction.get(FillHolesMenuAction.class),
            SystemAction.get(RemoveSliverFacesCommonNodeAction.class),
            SystemAction.get(SplitFacesByEdgeProjectionCommonNodeAction.class),
            SystemAction.get(RemoveGashesCommonNodeAction.class),
            SystemAction.get(CadRepairMenuAction.class)
        };
    }
    
  @Override
  public JMenuItem getPopupPresenter()
  {
      // count tracks how many enabled items were added, to decide the submenu's own enabled state.
      int count = 0;
      JMenuItem jmi = super.getPopupPresenter();
      // Clearing drops items added on earlier calls, so only the actions enabled right now are
      // shown.
      jmi.removeAll();
      jmi.setIcon((Icon)getValue(SMALL_ICON));
      SystemAction[] actions = getActions();
      for(Action action : actions)
      {
          if(action instanceof CadModelAction)
          {
              CadModelAction cma = (CadModelAction)action;
              // Disabled actions are left out rather than shown greyed.
              if(cma.isEnabled())
              {
                  jmi.add(cma.getPopupPresenter());
                  count++;
              }
          }
      }
      // If no listed CadModelAction is enabled, count stays 0 and the Repair Tools item shows
      // empty and disabled.
      jmi.setEnabled(count > 0);
      return jmi;
  }
  
}
