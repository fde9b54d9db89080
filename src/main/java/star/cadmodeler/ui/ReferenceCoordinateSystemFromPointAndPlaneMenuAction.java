/*
 * Opens the point-and-plane coordinate system panel from a menu and needs only a feature manager
 * in the lookup. enableReferenceGeometryAction caches that manager, and the no-argument
 * createPanel builds a panel from it with no preset selections.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * This Action calls a panel that allows users to create a new
 * ReferenceCoordinateSystemFromPointAndPlane.
 *
 */
@StarAction(display = "From Point and Plane")
public class ReferenceCoordinateSystemFromPointAndPlaneMenuAction extends ReferenceCoordinateSystemFromPointAndPlaneActionBase
implements FeatureToolbarAction {

   private FeatureManager _fm = null;

   @Override
   public CadModelAction getToolbarClass() {
      SystemAction sa = SystemAction.get(ReferenceCoordinateSystemFromPointAndPlaneSceneAction.class);
      return (CadModelAction)sa;
   }

   @Override
   protected boolean isSceneSelection() {
      return false;
   }

   @Override
   public boolean enableReferenceGeometryAction() {
      _fm = (FeatureManager) lookupObject(FeatureManager.class);
      // A found feature manager enables the action regardless of isAlwaysValid; without one, the
      // result is whatever isAlwaysValid returns.
      if (_fm != null) {
         return true;
      } else if (isAlwaysValid()) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public SourceEditorPanel createPanel() {
      return new ReferenceCoordinateSystemFromPointAndPlanePanel(_fm);
   }

   @Override
   public SourceEditorPanel createPanel(Scene scene) {
      // The scene variant ignores the cached manager and passes no preset point, vertex, plane or
      // face.
      return new ReferenceCoordinateSystemFromPointAndPlanePanel(null, null, null, null, scene);
   }
}
