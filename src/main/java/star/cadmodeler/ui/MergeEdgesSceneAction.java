/*
 * Scene entry point for the merge-edges tool: enabled when a CAD edge is picked in the scene.
 * performAction gathers every picked edge and hands them to the shared base action, whose
 * createPanel builds the panel with the current scene.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Merge Edges")
public class MergeEdgesSceneAction extends MergeEdgesBaseAction {
  public MergeEdgesSceneAction() {
  }

  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  protected boolean enableAction() {
    Edge edge = lookupCadObject(Edge.class);
    if (edge != null) {
      return true;
    }

    return false;
  }

  /**
   * A mesh-edge selection always makes the action invalid. Otherwise it is valid when
   * isAlwaysValid holds, or when a scene exists that is not editing a part and an edge is picked.
   */
  public boolean isValid() {
    if (isMeshEdgeSelected()) {
      return false;
    }

    if (isAlwaysValid()) {
      return true;
    }

    Scene scene = getCurrentScene();
    if (scene != null && !scene.isEditingPart()) {
      return enableAction();
    }
    return false;
  }

  protected SourceEditorPanel createPanel(Vector<Edge> edges) {
    Scene scene = getCurrentScene();
    return new MergeEdgesFeaturePanel(edges, scene);
  }
  
  public void performAction() {
    Vector<Edge> edges = new Vector(lookupCadObjects(Edge.class));
    super.performAction(edges);
  }
}
