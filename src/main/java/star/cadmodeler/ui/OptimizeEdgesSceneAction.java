/*
 * Scene-selection form of optimize edges: it enables from what is picked in the current scene and
 * opens the feature panel for that pick. isValid rejects mesh picks and accepts CAD vertex, edge
 * or face picks. Otherwise it falls back to enableAction, unless the scene is missing or is
 * editing a part. setEnabled combines the requested state with isValid and the scene state.
 * performAction picks one entity kind by a fixed priority and forwards that list to the base
 * action.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Optimize Edges")
public class OptimizeEdgesSceneAction extends OptimizeEdgesBaseAction {


  @Override
  protected boolean enableAction() {
    Edge edge = lookupCadObject(Edge.class);
    Face face = lookupCadObject(Face.class);
    Body body = lookupCadObject(Body.class);
    BodyGroup bodyGroup = lookupCadObject(BodyGroup.class);
    Vertex vertex = lookupCadObject(Vertex.class);
    // Enabled when any CAD entity is picked, or when isAlwaysValid holds even with nothing picked.
    if (!isAlwaysValid() && edge == null && face == null && body == null && bodyGroup == null && vertex == null) {
      return false;
    }
    return true;
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public void setEnabled(boolean v) {
    // A false request always disables. A true request stands only if isValid holds, a scene exists
    // and is not editing a part, and enableAction agrees.
    v = v && isValid();
    if (!v) {
      super.setEnabled(v);
    }
    else {
      if (getCurrentScene() != null && !getCurrentScene().isEditingPart()) {
        super.setEnabled(enableAction());
      }
      else {
        super.setEnabled(false);
      }
    }
  }


  @Override
  public boolean isValid() {
    // Any mesh selection makes the action invalid, even if CAD entities are picked as well.
    if (isMeshVertexSelected() || isMeshEdgeSelected() || isMeshFaceSelected() || isMeshBodySelected() || isMeshBodyGroupSelected()) {
      return false;
    }
    Vertex vert = lookupCadObject(Vertex.class);
    Edge edge = lookupCadObject(Edge.class);
    Face face = lookupCadObject(Face.class);
    // Bodies and body groups are not checked here; they are reached through enableAction below.
    if (vert != null || edge != null || face != null) {
      return true;
    }

    if (isAlwaysValid()) {
      return true;
    }

    Scene scene = getCurrentScene();
    // With no scene, or while a part is being edited, the action is invalid.
    if (scene != null && !scene.isEditingPart()) {
      return enableAction();
    }
    return false;
  }

  @Override
  protected <X> SourceEditorPanel createPanel(Vector<X> entities, Class<X> cls, Scene scene) {
    return new OptimizeEdgesFeaturePanel(entities, cls, scene);
  }

  @Override
  protected SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene) {
    return new OptimizeEdgesFeaturePanel(bodies, bodyGroups, cadFilters, scene);
  }

  @Override
  public void performAction() {
    // Kinds are tried in the order vertex, edge, face, body group, body, and the first non-empty
    // list wins; a pick of both vertices and faces opens the panel on the vertices alone.
    Vector<Vertex> vertices = new Vector<Vertex>(lookupCadObjects(Vertex.class));
    if (vertices != null && !vertices.isEmpty()) {
      super.performAction(vertices, Vertex.class);
      return;
    }

    Vector<Edge> edges = new Vector<Edge>(lookupCadObjects(Edge.class));
    if (edges != null && !edges.isEmpty()) {
      super.performAction(edges, Edge.class);
      return;
    }

    Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
    if (faces != null && !faces.isEmpty()) {
      super.performAction(faces, Face.class);
      return;
    }

    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupCadObjects(BodyGroup.class));
    if (bodyGroups != null && !bodyGroups.isEmpty()) {
      super.performAction(bodyGroups, BodyGroup.class);
      return;
    }

    Vector<Body> bodies = new Vector<Body>(lookupCadObjects(Body.class));
    // When isAlwaysValid holds, the action goes ahead even with no bodies picked and passes an
    // empty list.
    if (!isAlwaysValid()) {
      if (bodies == null || bodies.isEmpty()) {
        return;
      }
    }

    super.performAction(bodies, Body.class);
    return;

  }
}
