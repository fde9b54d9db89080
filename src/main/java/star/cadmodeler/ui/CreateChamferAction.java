/*
 * Opens the chamfer panel for edges and faces picked in the scene. isValid rejects mesh edges or
 * faces and otherwise needs an edge or face plus a scene that is not editing a part. Only when
 * valid does setEnabled defer to the parent's check for non-laminar edges or faces. performAction
 * passes a supplier, so the panel is built inside createAndShowPanel.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Chamfer")
public class CreateChamferAction extends CadModelAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/chamferFeatureIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public void setEnabled(boolean status) {
    if (isValid())
     super.enableIfSelectionContainsNonLaminarEdgeOrFace(status);
    else
     super.setEnabled(false);
  }

  public boolean isValid() {
    // The mesh check comes before isAlwaysValid, so mesh selections are rejected even when the
    // action is otherwise always valid.
    if (isMeshFaceSelected() || isMeshEdgeSelected()) return false;
    if (isAlwaysValid()) return true;
    Edge edge = lookupCadObject(Edge.class);
    Face face = lookupCadObject(Face.class);

    Scene scene = getCurrentScene();
    return (edge != null || face != null) && scene != null && !scene.isEditingPart();
  }

  public void performAction() {    
    Vector<Edge> edges = new Vector<Edge>(lookupCadObjects(Edge.class));
    Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
    Scene scene = getCurrentScene();
                       
    if (scene != null) {
      // The lambda captures the edge and face vectors and the scene, which is why they are
      // effectively final locals.
      createAndShowPanel(() -> {
        return new CreateChamferPanel(edges, faces, scene);
      }, scene);
    }

  }

}
