/*
 * Enables and opens the point-and-axis coordinate system panel from a tree selection rather than
 * from the scene. enableReferenceGeometryAction looks up a reference point, vertex, reference axis
 * and edge in the current selection and caches them in fields. createPanel then hands those cached
 * objects to the new panel, so enablement must run before createPanel for the panel to receive the
 * selection. getToolbarClass points toolbars at the scene-based action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Edge;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * This Action calls a panel that allows users to create a new
 * ReferenceCoordinateSystemFromPointAndAxis.
 *
 */
@StarAction(display = "Coordinate System from Point and Axis")
public class ReferenceCoordinateSystemFromPointAndAxisTreeAction extends ReferenceCoordinateSystemFromPointAndAxisActionBase
implements FeatureToolbarAction {

   private ReferencePoint _point = null;
   private Vertex _vertex = null;
   private ReferenceAxis _axis = null;
   private Edge _edge = null;

   @Override
   public CadModelAction getToolbarClass() {
      SystemAction sa = SystemAction.get(ReferenceCoordinateSystemFromPointAndAxisSceneAction.class);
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
      _axis = (ReferenceAxis) lookupObject(ReferenceAxis.class);
      _edge = (Edge) lookupObject(Edge.class);
      // Disabled only when isAlwaysValid is false and none of the four lookups found anything; for
      // example, selecting just a reference axis is enough to enable the action.
      if (!isAlwaysValid() && _point == null && _vertex == null && _axis == null && _edge == null) {
         return false;
      } else {
         return true;
      }
   }

   @Override
   public SourceEditorPanel createPanel() {
      return createPanel(getCurrentScene());
   }

   @Override
   public SourceEditorPanel createPanel(Scene scene) {
      return new ReferenceCoordinateSystemFromPointAndAxisPanel(_point, this._vertex, _axis, _edge, scene);
   }
}
