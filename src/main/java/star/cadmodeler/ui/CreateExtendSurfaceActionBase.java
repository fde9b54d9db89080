package star.cadmodeler.ui;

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
    // Copies of the selection are taken here so the panel factory below captures these lists.
    Vector<Edge> edges = new Vector<Edge>(getEntities(Edge.class));

    Vector<Face> faces = new Vector<Face>(getEntities(Face.class));

    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));

    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));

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

  @Override
  public void setEnabled(boolean enabled) {
    // Enabling also requires isValid, so an invalid selection never leaves the action enabled.
    super.setEnabled(enabled && isValid());
  }

}
