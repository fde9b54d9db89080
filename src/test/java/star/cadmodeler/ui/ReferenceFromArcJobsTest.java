package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferencePlaneFromCurve;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SubMenuAction;
import star.vis.Scene;

/**
 * Reference axes, planes and coordinate systems made from an arc (a circular edge) or a curve (a
 * sketch or an edge): from the edge or sketch picked in the scene, the sketch node in the tree, and
 * the feature manager's Reference Geometry menu.
 */
class ReferenceFromArcJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addBody(model, "Body 1");
  private final Edge arc = UiSession.entity(body, Edge.class, "Edge 1");

  @ParameterizedTest(name = "{0}")
  @CsvSource({
      "ReferenceAxisFromArcSceneAction, CreateReferenceAxisFromArc",
      "ReferencePlaneFromArcSceneAction, CreateReferencePlaneFromArc",
      "ReferenceCoordinateSystemFromArcSceneAction, CreateReferenceCoordinateSystemFromArc",
      "ReferencePlaneFromCurveSceneAction, CreateReferencePlaneFromCurve"})
  void fromTheArcPickedInTheScene(String item, String command) throws ClassNotFoundException {
    UiSession.fromScene(UiSession.scenePick(arc)::getValidEdgeActions, ReferenceGeometryEdgesSceneAction.class, type(item));
    UiSession.waitFor(() -> scene.getWidgetPanel());
    pressOk();

    assertEquals(arc.getCadKeyAsString(), created(command).getArgs().getString("Edge"));
    assertEquals(command.substring("Create".length()), s.executed(model).getClass().getSimpleName());
  }

  @Test
  void planeFromTheSketchPickedInTheScene() {
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedSketches(Arrays.asList(sketch));
      return null;
    });
    UiSession.fromScene(UiSession.scenePick(sketch)::getValidSketchActions, ReferenceGeometrySketchesSceneAction.class,
        ReferencePlaneFromCurveSceneAction.class);
    UiSession.waitFor(() -> (ReferencePlaneFromCurvePanel) scene.getWidgetPanel());
    pressOk();

    assertSame(sketch, created("CreateReferencePlaneFromCurve").getArgs().getObject("CurveFeature", s.simulation.getObjectRegistry()));
    assertSame(ReferencePlaneFromCurve.class, s.executed(model).getClass());
  }

  @Test
  void planeFromTheSelectedSketchNodeButNoArcFeatureFromTheTree() {
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    Node sketchNode = UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), sketch));
    UiSession.select(sketchNode);
    List<SystemAction> listed = UiSession.onEdt(() -> Arrays.asList(SystemAction.get(ReferenceGeometryTreeAction.class).getActions()));
    // no node of the tree stands for an edge: the "from arc" items never list there
    assertFalse(listed.contains(SystemAction.get(ReferenceAxisFromArcTreeAction.class)));
    assertFalse(listed.contains(SystemAction.get(ReferencePlaneFromArcTreeAction.class)));
    assertFalse(listed.contains(SystemAction.get(ReferenceCoordinateSystemFromArcTreeAction.class)));

    UiSession.fromTree(ReferenceGeometryTreeAction.class, ReferencePlaneFromCurveTreeAction.class, sketchNode);
    UiSession.waitFor(() -> (ReferencePlaneFromCurvePanel) scene.getWidgetPanel());
    pressOk();
    assertSame(sketch, created("CreateReferencePlaneFromCurve").getArgs().getObject("CurveFeature", s.simulation.getObjectRegistry()));
    assertSame(ReferencePlaneFromCurve.class, s.executed(model).getClass());
  }

  @ParameterizedTest(name = "{0}")
  @CsvSource({
      "1, ReferenceAxisFromArcMenuAction, CreateReferenceAxisFromArc",
      "2, ReferencePlaneFromArcMenuAction, CreateReferencePlaneFromArc",
      "3, ReferenceCoordinateSystemFromArcMenuAction, CreateReferenceCoordinateSystemFromArc",
      "2, ReferencePlaneFromCurveMenuAction, CreateReferencePlaneFromCurve"})
  void fromTheFeatureManagersMenuWaitsForTheArc(int submenu, String item, String command) throws ClassNotFoundException {
    SubMenuAction sub = (SubMenuAction) SystemAction.get(ReferenceGeometryMenuAction.class).getActions()[submenu];
    CadModelAction action = action(item);
    assertTrue(Arrays.asList(sub.getActions()).contains(action), sub.getName() + " lists " + item);
    UiSession.shown(action.getClass());
    UiSession.select(UiSession.onEdt(() -> ((StarBeanNode) modelNode.getSolidModelerView().getRoot()).getChildrenNodes().getNode(fm)));
    assertTrue(action.isEnabled());
    UiSession.perform(action);
    UiSession.waitFor(() -> scene.getWidgetPanel());

    assertEquals(1, s.commands(fm, command).size());
    assertFalse(UiSession.onEdt(() -> UiSession.find(scene.getSceneWidgetControl(), javax.swing.JButton.class).stream()
        .filter(b -> b.getText().equals("OK")).findFirst().get().isEnabled()), "no arc given yet");
  }

  /** The user presses OK once the panel has taken the input (its check may finish later). */
  private void pressOk() {
    UiSession.waitFor(() -> UiSession.find(scene.getSceneWidgetControl(), javax.swing.JButton.class).stream()
        .anyMatch(b -> b.getText().equals("OK") && b.isEnabled()) ? true : null);
    UiSession.pressOk(scene);
  }

  private static CadModelAction action(String simpleName) throws ClassNotFoundException {
    return CadModelAction.get(type(simpleName));
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends CadModelAction> type(String simpleName) throws ClassNotFoundException {
    return (Class<? extends CadModelAction>) Class.forName("star.cadmodeler.ui." + simpleName);
  }

  /** The command that created the feature (once). */
  private ServerConnection.Command created(String command) {
    List<ServerConnection.Command> created = s.commands(fm, command);
    assertEquals(1, created.size());
    return created.get(0);
  }
}
