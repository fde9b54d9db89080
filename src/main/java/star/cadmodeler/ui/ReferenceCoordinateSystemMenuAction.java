/*
 * Builds the Create Coordinate System submenu from seven coordinate system menu actions, in the
 * order getActions lists them.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * This Action calls a menu of actions which all create a ReferenceCoordinateSystem object.
 * 
 */
@StarAction(display = "Create Coordinate System")
public class ReferenceCoordinateSystemMenuAction
extends SubMenuAction {

   public boolean useIcon() {
      return false;
   }

   @Override
   public SystemAction[] getActions(){
      // This order is the order of items in the popup menu, since getPopupPresenter walks the
      // array from start to end.
      return new SystemAction[] {
         SystemAction.get(ReferenceCoordinateSystemByDefinitionMenuAction.class),
         SystemAction.get(ReferenceCoordinateSystemByThreePointsMenuAction.class),
         SystemAction.get(ReferenceCoordinateSystemByImportMenuAction.class),
         SystemAction.get(ReferenceCoordinateSystemByTransformationMenuAction.class),
         SystemAction.get(ReferenceCoordinateSystemFromPointAndAxisMenuAction.class),
         SystemAction.get(ReferenceCoordinateSystemFromPointAndPlaneMenuAction.class),
         SystemAction.get(ReferenceCoordinateSystemFromArcMenuAction.class)
      };
   }

   @Override
   public JMenuItem getPopupPresenter() {
      // The presenter from the superclass is emptied and refilled so that each entry uses the
      // action's own popup presenter. Entries that are not CadModelAction instances are left out
      // rather than added.
      JMenuItem jmi = super.getPopupPresenter();
      jmi.removeAll();
      SystemAction[] actions = getActions();
      int length = actions.length;
      for (int i=0; i<length; i++) {
         Action action = actions[i];
         if (action instanceof CadModelAction) {
            CadModelAction cma = (CadModelAction)action;
            jmi.add(cma.getPopupPresenter());
         }
      }
      return jmi;
   }
}
