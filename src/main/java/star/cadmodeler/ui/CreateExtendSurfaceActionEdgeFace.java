/*
 * Scene-selection variant of extend surface for edges and faces; it empties the body and filter
 * lists so performAction passes only edges and faces on, and isValid needs a scene not editing a
 * part.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Extend Surface from Sheet Edge/Face")
public class CreateExtendSurfaceActionEdgeFace extends CreateExtendSurfaceActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public boolean isValid() {
    boolean retval = false;
    Scene scene = getCurrentScene();

    if (null != scene && !scene.isEditingPart()) {

      Vector<Edge> edges = new Vector<Edge>(getEntities(Edge.class));

      Vector<Face> faces = new Vector<Face>(getEntities(Face.class));

      // At least one edge or face is needed, unless isAlwaysValid lets an empty selection through.
      if (!edges.isEmpty() || !faces.isEmpty()) {
        retval = true;
      } else if (edges.isEmpty() && faces.isEmpty() && isAlwaysValid()) {
        retval = true;
      }

      // Every edge must be a laminar edge of a type-1 body and every face must lie on a type-1
      // body; one failure clears retval.
      for (Edge edge : edges) {
        if (edge.getBody().getBodyType() != 1 || !edge.isLaminarEdge()) {
          retval = false;
          break;
        }
      }

      for (Face face : faces) {
        if (face.getBody().getBodyType() != 1) {
          retval = false;
          break;
        }
      }
    }
    return retval;
  }

  protected Collection<Body> getBodies() {
    return new Vector<Body>();
  }

  protected Collection<CadFilter> getCadFilters() {
    return new Vector<CadFilter>();
  }


}
