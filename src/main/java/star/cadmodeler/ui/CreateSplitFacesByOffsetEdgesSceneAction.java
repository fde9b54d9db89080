/*
 * Offset-edges action that reads the current scene selection: it is valid when no mesh edge or
 * face is selected and either it is always valid or an edge is selected outside part editing, and
 * performAction copies the selected faces and edges into vectors for the base action.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Offset Edges")
public class CreateSplitFacesByOffsetEdgesSceneAction extends CreateSplitFacesByOffsetEdgesActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
  
  @Override
  public boolean isValid() {
    if (!isMeshEdgeSelected() && !isMeshFaceSelected()) {
      if (isAlwaysValid()) {
        return true;
      }
      Scene scene = getCurrentScene();
      Edge edge = lookupCadObject(Edge.class);
      return edge != null && (scene != null && !scene.isEditingPart());
    }
    return false;
  }

  @Override
  public void performAction() {
    Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
    Vector<Edge> edges = new Vector<Edge>(lookupCadObjects(Edge.class));

    super.performAction(faces, edges);
  }

}
