/*
 * Each test starts with Body 1, a 1 x 1 x 1 block at the origin. It runs one transform, either
 * from the Transform submenu of a body's or filter's tree node, or from the Transform Body Groups
 * submenu of the scene's pop-up menu after the body is picked. It waits for the matching panel,
 * and okAndExecuted then waits for OK, presses it and asserts one ExecuteFeature. The scale and
 * rotate tests also measure the result: the volume, the area, or a face normal. The mesh test
 * checks that scaling is refused.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.ui.MeasurementConstants.MeasurementType;
import star.common.Vector3;
import star.vis.Scene;

/** Move, scale, rotate, mirror and coordinate-transform bodies: from the tree's Transform menu and the scene's. */
class TransformJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  /**
   * addBody moves the set-up mark past the block's commands, so okAndExecuted counts only the
   * transform.
   */
  private final Body a = s.addBody(model, "Body 1");

  @Test
  void moveBodiesFromTheScene() {
    // scenePick hands the body to the action manager whose valid body actions the pop-up is built
    // from.
    UiSession.scenePick(a);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions,
        TransformBodyGroupsSceneAction.class, MoveBodyGroupSceneAction.class);
    UiSession.waitFor(() -> (MoveBodyPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  /** Scaled by 2, 3, 4: the unit block's volume is 24 m^3, its surface 2 (6 + 8 + 12) m^2. */
  @Test
  void scaleBodiesFromTheTree() {
    UiSession.fromTree(TransformCommonNodeAction.class, ScaleCommonNodeAction.class, node(a));
    ScaleBodyPanel panel = UiSession.waitFor(() -> (ScaleBodyPanel) scene.getWidgetPanel());
    List<CadModelScalarQuantityFieldPanel> factors = UiSession.find(panel, CadModelScalarQuantityFieldPanel.class);
    for (int i = 0; i < 3; i++)
      UiSession.type(factors.get(i), Integer.toString(i + 2));
    okAndExecuted();
    assertEquals(24.0, model.measureBodyProperties(MeasurementType.MeasureVolume, new Vector<>(List.of(a)), new Vector<>()).getVolume(), 1e-9);
    assertEquals(52.0, model.measureBodyProperties(MeasurementType.MeasureArea, new Vector<>(List.of(a)), new Vector<>()).getArea(), 1e-9);
  }

  /** Scaled by 2 from the node of a filter that finds Body 2: Body 2 grows to 8 m^3, Body 1 stays 1 m^3. */
  @Test
  void scaleTheBodiesOfAFilterFromItsNode() {
    // Centred at x = 2, Body 2 spans 1.5 to 2.5 on x, apart from Body 1 at -0.5 to 0.5.
    Body b = s.addBody(model, "Body 2", 2.0);
    // Kind 3 filters bodies; "*2" matches "Body 2" but not "Body 1". filter also moves the set-up
    // mark, so its commands are not counted.
    CadFilter filter = s.filter(model, 3, "*2");
    UiSession.fromTree(TransformCommonNodeAction.class, ScaleCommonNodeAction.class, UiSession.onEdt(() -> UiSession.editorNode(modelNode, filter)));
    ScaleBodyPanel panel = UiSession.waitFor(() -> (ScaleBodyPanel) scene.getWidgetPanel());
    // All three factors are 2, so Body 2's unit volume becomes 2^3 = 8.
    for (CadModelScalarQuantityFieldPanel factor : UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).subList(0, 3))
      UiSession.type(factor, "2");
    okAndExecuted();
    // The order is Body 1 then Body 2: 1.0 shows Body 1 was left alone.
    assertEquals(List.of(1.0, 8.0), List.of(a, b).stream().map(body -> model.measureBodyProperties(MeasurementType.MeasureVolume,
        new Vector<>(List.of(body)), new Vector<>()).getVolume()).toList());
  }

  @Test
  void rotateBodiesFromTheScene() {
    UiSession.scenePick(a);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions,
        TransformBodyGroupsSceneAction.class, RotateBodyGroupSceneAction.class);
    RotateBodyPanel panel = UiSession.waitFor(() -> (RotateBodyPanel) scene.getWidgetPanel());
    UiSession.onEdt(() -> { // the axis: z
      // The coordinate field is set the way type sets a scalar field: text, then a focus-lost
      // event sent straight to its listeners so the panel reads it.
      CadModelCoordinateField axis = UiSession.find(panel, CadModelCoordinateFieldPanel.class).get(0).getCoordinateField();
      axis.setText("[0, 0, 1]");
      for (FocusListener l : axis.getFocusListeners())
        l.focusLost(new FocusEvent(axis, FocusEvent.FOCUS_LOST, false, null));
      return null;
    });
    // The first scalar field is the angle, typed in degrees.
    UiSession.type(UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).get(0), "90");
    okAndExecuted();
    // the block turned a quarter (90 deg, as typed) about z: its face towards x looks along y now
    Vector3 center = new Vector3(), normal = new Vector3();
    // getFaceNormalAndLocation fills the two vectors passed in; Face 2 is the face towards x
    // before the turn.
    UiSession.entity(a, Face.class, "Face 2").getFaceNormalAndLocation(center, normal);
    // Rounding to 9 decimals turns leftovers such as 6e-17 into 0; Math.round returns a long, so
    // the result is 0.0 and never -0.0, and the exact list compare holds.
    assertEquals(List.of(0.0, 1.0, 0.0), List.of(normal.x, normal.y, normal.z).stream().map(x -> Math.round(x * 1e9) / 1e9).toList());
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
    // The action is set up before the selection so it hears of the mesh node being selected.
    ScaleCommonNodeAction scale = UiSession.shown(ScaleCommonNodeAction.class);
    // addMesh imports the faceted file and takes the body named "Body 2" from it.
    UiSession.select(node(s.addMesh(model, "Body 2")));
    assertFalse(scale.isEnabled());
  }

  private Node node(Body body) {
    return UiSession.onEdt(() -> UiSession.editorNode(modelNode, body));
  }

  private ServerConnection.Command okAndExecuted() {
    // The panel keeps OK off until it accepts its input, so this waits for the button first.
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null);
    UiSession.pressOk(scene);
    List<ServerConnection.Command> executed = s.commands(model.getFeatureManager(), "ExecuteFeature");
    // Exactly one ExecuteFeature on the feature manager after the set-up's commands; more or none
    // fails the test.
    assertEquals(1, executed.size());
    return executed.get(0);
  }
}
