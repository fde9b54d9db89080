package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.vis.Scene;

/** Move, scale, rotate, mirror and coordinate-transform bodies: from the tree's Transform menu and the scene's. */
class TransformJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body a = s.addBody(model, "Body 1");

  @Test
  void moveBodiesFromTheScene() {
    UiSession.scenePick(a);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions,
        TransformBodyGroupsSceneAction.class, MoveBodyGroupSceneAction.class);
    UiSession.waitFor(() -> (MoveBodyPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void scaleBodiesFromTheTree() {
    UiSession.fromTree(TransformCommonNodeAction.class, ScaleCommonNodeAction.class, node(a));
    UiSession.waitFor(() -> (ScaleBodyPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void rotateBodiesFromTheScene() {
    UiSession.scenePick(a);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions,
        TransformBodyGroupsSceneAction.class, RotateBodyGroupSceneAction.class);
    UiSession.waitFor(() -> (RotateBodyPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void mirrorBodiesFromTheTree() {
    UiSession.fromTree(TransformCommonNodeAction.class, MirrorCommonNodeAction.class, node(a));
    UiSession.waitFor(() -> (MirrorBodyPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void coordinateTransformBodiesFromTheTree() {
    UiSession.fromTree(TransformCommonNodeAction.class, CoordinateTransformCommonNodeAction.class, node(a));
    UiSession.waitFor(() -> (CoordinateTransformBodyPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  /** Mesh bodies are not transformed: the transform items stay off. */
  @Test
  void meshBodiesAreNotTransformed() {
    ScaleCommonNodeAction scale = UiSession.shown(ScaleCommonNodeAction.class);
    UiSession.select(node(s.addMesh(model, "Body 2")));
    assertFalse(scale.isEnabled());
  }

  private Node node(Body body) {
    return UiSession.onEdt(() -> UiSession.editorNode(modelNode, body));
  }

  private ServerConnection.Command okAndExecuted() {
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null);
    UiSession.pressOk(scene);
    List<ServerConnection.Command> executed = s.commands(model.getFeatureManager(), "ExecuteFeature");
    assertEquals(1, executed.size());
    return executed.get(0);
  }
}
