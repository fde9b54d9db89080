/*
 * Scene-selection variant of extend surface for one sheet body; it returns empty edge, face and
 * filter lists so the inherited performAction passes only bodies to the panel.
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

@StarAction(display = "Extend Surface From Sheet")
public class CreateExtendSurfaceActionBody extends CreateExtendSurfaceActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public boolean isValid() {
    boolean retVal = false;
    Scene scene = getCurrentScene();

    if (null != scene && !scene.isEditingPart()) {
      Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));

      Face face = getEntity(Face.class);

      Edge edge = getEntity(Edge.class);

      // Valid when no face or edge is picked and there is exactly one type-1 body, or no body at
      // all under isAlwaysValid; two bodies fail.
      if ((null == face && null == edge) &&
          ((bodies.size() == 1 && bodies.get(0).getBodyType() == 1) ||
              (bodies.isEmpty() && isAlwaysValid()))) {
        retVal = true;
      }
    }
    return retVal;
  }

  protected Collection<Edge> getEdges() {
    return new Vector<Edge>();
  }

  protected Collection<Face> getFaces() {
    return new Vector<Face>();
  }

  protected Collection<CadFilter> getCadFilters() {
    return new Vector<CadFilter>();
  }

}
