/*
 * Tree-selection counterpart of the scene action for point-and-plane coordinate systems.
 * enableReferenceGeometryAction fetches a reference point, vertex, sketch plane and face from the
 * tree lookup into fields, and createPanel passes them to a new panel, so the panel sees whatever
 * the last enablement check found. getToolbarClass points toolbars at the scene-based action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Face;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * This Action calls a panel that allows users to create a new
 * ReferenceCoordinateSystemFromPointAndPlane.
 *
 */
@StarAction(display = "Coordinate System from Point and Plane")
public class ReferenceCoordinateSystemFromPointAndPlaneTreeAction extends ReferenceCoordinateSystemFromPointAndPlaneActionBase
implements FeatureToolbarAction {

   private ReferencePoint _point = null;
   private Vertex _vertex = null;
   private SketchPlane _plane = null;
   private Face _face = null;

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
      _point = (ReferencePoint) lookupObject(ReferencePoint.class);
      _vertex = (Vertex) lookupObject(Vertex.class);
      _plane = (SketchPlane) lookupObject(SketchPlane.class);
      _face = (Face) lookupObject(Face.class);
      // Only a planar face enables the action by itself. A non-planar face is still cached and
      // passed to the panel when another condition enables the action.
      if (_face != null && _face.isPlanar()) {
         return true;
      }
      // Example: a lone vertex enables the action even when isAlwaysValid is false.
      if (_point != null || _vertex != null || _plane != null || isAlwaysValid()) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public SourceEditorPanel createPanel() {
      return createPanel(getCurrentScene());
   }

   @Override
   public SourceEditorPanel createPanel(Scene scene) {
      return new ReferenceCoordinateSystemFromPointAndPlanePanel(_point, _vertex, _plane, _face, scene);
   }
}
