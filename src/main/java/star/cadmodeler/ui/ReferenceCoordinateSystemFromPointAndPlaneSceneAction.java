/*
 * Opens the point-and-plane coordinate system panel from a scene selection. During enablement it
 * caches any reference point, vertex, sketch plane and face found through lookupCadObject, and
 * passes them to the panel created afterwards.
 */
package star.cadmodeler.ui;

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
public class ReferenceCoordinateSystemFromPointAndPlaneSceneAction extends ReferenceCoordinateSystemFromPointAndPlaneActionBase {

   private ReferencePoint _point = null;
   private Vertex _vertex = null;
   private SketchPlane _plane = null;
   private Face _face = null;

   @Override
   public boolean enableReferenceGeometryAction() {
      _point = lookupCadObject(ReferencePoint.class);
      _vertex = lookupCadObject(Vertex.class);
      _plane = lookupCadObject(SketchPlane.class);
      _face = lookupCadObject(Face.class);
      // A planar face enables the action on its own, but a non-planar face does not count. With
      // only such a face selected and isAlwaysValid false, the check falls through to the next
      // condition and returns false.
      if (_face != null && _face.isPlanar()) {
         return true;
      }
      if (_point != null || _vertex != null || _plane != null || isAlwaysValid()) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected boolean isSceneSelection() {
      return true;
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
