package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Extend Surface")
public abstract class CreateExtendSurfaceActionBase extends CadModelAction
{

  protected String iconResource() {
    return "star/cadmodeler/icons/extendSurfaceIcon.png";
  }


  @Override
  public void performAction() {
    // Copies of the selection are taken here so the panel factory below captures these lists. Each
    // variant leaves out, through the getters below, what it does not extend.
    Vector<Edge> edges = new Vector<Edge>(getEdges());

    Vector<Face> faces = new Vector<Face>(getFaces());

    Vector<Body> bodies = new Vector<Body>(getBodies());

    Vector<CadFilter> filters = new Vector<CadFilter>(getCadFilters());

    // only sheet bodies (body type 1) can be extended
    Vector<Body> sheetBodies = new Vector<Body>();
    for (Body body : bodies) {
      if (body.getBodyType() == 1) {
        sheetBodies.add(body);
      }
    }

    Scene scene = getCurrentScene();

    // Always-valid mode opens the panel unconditionally; otherwise a scene is required plus at
    // least one edge, face, sheet body or filter.
    if(isAlwaysValid() || (scene != null && !(edges.isEmpty() && faces.isEmpty() && sheetBodies.isEmpty() && filters.isEmpty())))
    {
      createAndShowPanel(() -> new CreateExtendSurfacePanel(edges, faces, sheetBodies, filters, scene), scene);
    }
  }

  protected Collection<Edge> getEdges() {
    return getEntities(Edge.class);
  }

  protected Collection<Face> getFaces() {
    return getEntities(Face.class);
  }

  protected Collection<Body> getBodies() {
    return getEntities(Body.class);
  }

  protected Collection<CadFilter> getCadFilters() {
    return getEntities(CadFilter.class);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Enabling also requires isValid, so an invalid selection never leaves the action enabled.
    super.setEnabled(enabled && isValid());
  }

}
