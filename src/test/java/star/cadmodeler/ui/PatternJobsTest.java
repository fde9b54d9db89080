/*
 * Drives body pattern features through the UI. Each test reaches an action from the Pattern menu
 * of the body's tree node or from the pop-up of the body picked in the scene. It then waits for
 * the feature's panel in the scene, types values, presses OK and reads back the feature the model
 * executed. JUnit makes a new instance for each test, so the fields give every test its own
 * session, an opened model and one body, "Body 1". Pattern cuts are checked by their class and by
 * the Bodies argument of their last SetFeatureBodies command.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.BodyCircularPatternCut;
import star.cadmodeler.BodyCircularPatternMerge;
import star.cadmodeler.BodyLinearPatternCut;
import star.cadmodeler.BodyLinearPatternMerge;
import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;
import star.vis.Scene;

/** Linear and circular patterns (and pattern cuts) of bodies: from the tree's Pattern menu and the scene's. */
class PatternJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  /**
   * The body each pattern here is made from; the copies' names follow on from its name.
   */
  private final Body a = s.addBody(model, "Body 1");

  @Test
  void linearPatternOfABodyFromTheTree() {
    UiSession.fromTree(PatternCommonNodeAction.class, CreateLinearPatternMergeCommonNodeAction.class, node(a));
    CreateBodyLinearPatternMergePanel panel = UiSession.waitFor(() -> (CreateBodyLinearPatternMergePanel) scene.getWidgetPanel());
    // A count of 3 means the body plus two copies, which the name list below checks.
    UiSession.type(panel._number1, "3");
    UiSession.pressOk(scene);

    // executed gives the feature the model ran after OK; the cast names the type this action
    // makes.
    BodyLinearPatternMerge pattern = (BodyLinearPatternMerge) s.executed(model);
    assertEquals(3.0, pattern.getNumberCopy1().getValue(), 1e-12);
    assertEquals(List.of(a), bodiesOf(pattern));
    assertEquals(List.of("Body 1", "Body 2", "Body 3"), // the body and its two copies
        model.getBodyManager().getBodies().stream().map(Body::getPresentationName).toList());
  }

  /** Its distances are lengths: the panel shows them in m, and the pattern takes the 0.3 typed in m. */
  @Test
  void linearPatternOfABodyPickedInTheSceneHasItsDistancesInMetres() {
    UiSession.scenePick(a);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions,
        PatternBodyGroupsSceneAction.class, CreateBodyGroupLinearPatternMergeSceneAction.class);
    CreateBodyLinearPatternMergePanel panel = UiSession.waitFor(() -> (CreateBodyLinearPatternMergePanel) scene.getWidgetPanel());
    // Before anything is typed, both distances read zero and carry the metre unit.
    assertEquals(List.of("0 m", "0 m"), UiSession.onEdt(() -> List.of(panel._distance1.getText(), panel._distance2.getText())));
    UiSession.type(panel._distance1, "0.3");
    UiSession.pressOk(scene);

    BodyLinearPatternMerge pattern = (BodyLinearPatternMerge) s.executed(model);
    assertEquals(0.3, pattern.getDistance1().getValue(), 1e-12);
    assertEquals("m", pattern.getDistance1().getUnits().getPresentationName());
  }

  @Test
  void linearPatternCutOfABodyPickedInTheScene() {
    UiSession.scenePick(a);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions,
        PatternBodyGroupsSceneAction.class, CreateBodyGroupLinearPatternCutSceneAction.class);
    // Nothing is typed: OK with the panel's defaults is enough to make the cut.
    UiSession.waitFor(() -> (CreateBodyLinearPatternCutPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    Feature cut = s.executed(model);
    assertSame(BodyLinearPatternCut.class, cut.getClass());
    assertEquals(List.of(a), bodiesOf(cut));
  }

  @Test
  void circularPatternOfABodyPickedInTheScene() {
    UiSession.scenePick(a);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions,
        PatternBodyGroupsSceneAction.class, CreateBodyGroupCircularPatternMergeSceneAction.class);
    CreateBodyCircularPatternMergePanel panel = UiSession.waitFor(() -> (CreateBodyCircularPatternMergePanel) scene.getWidgetPanel());
    // The 30 typed in the angle field comes back unchanged as the pattern's angle value.
    UiSession.type(panel._angle, "30");
    UiSession.pressOk(scene);

    assertEquals(30.0, ((BodyCircularPatternMerge) s.executed(model)).getAngle().getValue(), 1e-12);
  }

  @Test
  void circularPatternCutOfABodyFromTheTree() {
    UiSession.fromTree(PatternCommonNodeAction.class, CreateCircularPatternCutCommonNodeAction.class, node(a));
    UiSession.waitFor(() -> (CreateBodyCircularPatternCutPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertSame(BodyCircularPatternCut.class, s.executed(model).getClass());
  }

  /** A sheet body can be patterned but not pattern-cut (cuts take solids only). */
  @Test
  void sheetBodiesArePatternedButNotPatternCut() {
    // Both actions are fetched before the selection, so their enabled state is read for the sheet
    // body's node.
    List<CadModelAction> actions = List.of(UiSession.shown(CreateLinearPatternMergeCommonNodeAction.class),
        UiSession.shown(CreateLinearPatternCutCommonNodeAction.class));
    // Selecting the sheet body's node enables the merge but not the cut.
    UiSession.select(node(s.addSheet(a, "Body 2")));
    assertTrue(actions.get(0).isEnabled());
    assertFalse(actions.get(1).isEnabled());
  }

  /** The bodies the OK gave the feature (its last SetFeatureBodies command). */
  private Object bodiesOf(Feature feature) {
    // The last of these commands holds the bodies in force at OK; with no such command, get(-1)
    // throws IndexOutOfBoundsException.
    List<ServerConnection.Command> set = s.commands(feature, "SetFeatureBodies");
    return set.get(set.size() - 1).getArgs().get("Bodies");
  }

  private org.openide.nodes.Node node(Body body) {
    // Looks up the body's node under the opened model's editor, on the event thread.
    return UiSession.onEdt(() -> UiSession.editorNode(modelNode, body));
  }
}
