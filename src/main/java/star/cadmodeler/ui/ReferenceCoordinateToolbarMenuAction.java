/*
 * Supplies the toolbar menu of coordinate system creation actions. One static helper lists six
 * actions: mostly the scene-based variants, plus the by-definition menu action. Both initialize
 * and getSystemActions draw on that helper, so the toolbar and the plain action array share the
 * same order.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * Toolbar menu of the actions which create coordinate system features.
 * 
 */
@StarAction(display = "Create Coordinate System")
public class ReferenceCoordinateToolbarMenuAction
extends ReferenceGeometryToolbarMenuAction {

   protected String iconResource() {
      return "star/cadmodeler/icons/refCoordSysByDefIcon.png";
   }

   private static void initializeActions(Vector<CadModelActionBase> actions) {
      actions.add((CadModelActionBase) SystemAction.get(ReferenceCoordinateSystemByDefinitionMenuAction.class));
      actions.add((CadModelActionBase) SystemAction.get(ReferenceCoordinateSystemByTransformationSceneAction.class));
      actions.add((CadModelActionBase) SystemAction.get(ReferenceCoordinateSystemByThreePointsSceneAction.class));
      actions.add((CadModelActionBase) SystemAction.get(ReferenceCoordinateSystemFromPointAndAxisSceneAction.class));
      actions.add((CadModelActionBase) SystemAction.get(ReferenceCoordinateSystemFromPointAndPlaneSceneAction.class));
      actions.add((CadModelActionBase) SystemAction.get(ReferenceCoordinateSystemFromArcSceneAction.class));
   }

   @Override
   public void initialize() {
      // just ref geom specific stuff goes in initialize.
      super.initialize();
      // Appends the shared actions to the inherited list and gives every action in it this menu's
      // CAD lookup, so their enablement checks see the same selection. getSystemActions builds a
      // separate vector and skips this lookup step.
      initializeActions(_refGeomActions);
      for (CadModelActionBase action : _refGeomActions) {
         action.setCadLookup(getCadLookup());
      }
   }

   public static SystemAction[] getSystemActions() {
      Vector<CadModelActionBase> actions = new Vector<>();
      initializeActions(actions);
      return actions.toArray(new SystemAction[actions.size()]);
   }
}
