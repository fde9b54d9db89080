/*
 * Makes a loft merge and a loft cut from two sketches built when each test instance is created. A
 * test starts the action either from both sketch nodes in the 3D-CAD tree (fromTree) or from the
 * scene's pop-up after both are picked (fromScenePopup), waits for its panel and presses OK.
 * profilesOf then checks the profiles of the single create command, in the order first, second,
 * and the class of the feature the model executed last. A loft cut is enabled only once the model
 * has a body.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.LoftCut;
import star.cadmodeler.LoftMerge;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * Loft and loft cut through two sketches: from their nodes in the 3D-CAD tree, and from the
 * scene's pop-up menu of the sketches picked in the scene.
 */
class LoftJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  /**
   * The sketches are made in this order, and that is the profile order each test expects.
   */
  private final Sketch first = s.sketch(model);
  private final Sketch second = s.sketch(model);

  @Test
  void loftTheSelectedSketchNodesOnlyWhenThereAreTwo() {
    CreateLoftMergeAction action = UiSession.shown(CreateLoftMergeAction.class);
    UiSession.select(node(first));
    // A single selected sketch leaves the merge disabled.
    assertFalse(action.isEnabled(), "one profile");

    UiSession.fromTree(null, CreateLoftMergeAction.class, node(first), node(second));
    // The supplier is null while no panel shows; the cast ties the wait to the loft panel's class.
    UiSession.waitFor(() -> (CreateLoftMergePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(Arrays.asList(first, second), profilesOf("CreateLoftMerge"));
    assertSame(LoftMerge.class, s.executed(model).getClass());
  }

  @Test
  void loftCutTheSelectedSketchNodesOnlyWhenTheModelHasABody() {
    CreateLoftCutAction action = UiSession.shown(CreateLoftCutAction.class);
    UiSession.select(node(first), node(second));
    // Two sketches but no body: the cut stays disabled until a body is added.
    assertFalse(action.isEnabled(), "nothing to cut");
    s.addBody(model, "Body 1");
    UiSession.select(modelNode);

    UiSession.fromTree(null, CreateLoftCutAction.class, node(first), node(second));
    UiSession.waitFor(() -> (CreateLoftCutPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(Arrays.asList(first, second), profilesOf("CreateLoftCut"));
    assertSame(LoftCut.class, s.executed(model).getClass());
  }

  @Test
  void loftTheSketchesPickedInTheScene() {
    fromScenePopup(CreateLoftMergeToolbarAction.class);
    UiSession.waitFor(() -> (CreateLoftMergePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(Arrays.asList(first, second), profilesOf("CreateLoftMerge"));
    assertSame(LoftMerge.class, s.executed(model).getClass());
  }

  @Test
  void loftCutTheSketchesPickedInTheScene() {
    // The body comes first, since a cut needs one.
    s.addBody(model, "Body 1");
    fromScenePopup(CreateLoftCutToolbarAction.class);
    UiSession.waitFor(() -> (CreateLoftCutPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(Arrays.asList(first, second), profilesOf("CreateLoftCut"));
    assertSame(LoftCut.class, s.executed(model).getClass());
  }

  private StarBeanNode node(Sketch sketch) {
    // The sketch's node under the 3D-CAD view's root, looked up on the event thread.
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), sketch));
  }

  /** The user picks both sketches in the scene and clicks the item in the Sketch submenu of its pop-up menu. */
  private void fromScenePopup(Class<? extends CadModelAction> item) {
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedSketches(Arrays.asList(first, second));
      return null;
    });
    TopologicalEntityActionManager picked = UiSession.scenePick(first, second);
    // The item is taken from the Sketch submenu among the actions valid for the two picked
    // sketches.
    UiSession.fromScene(picked::getValidSketchActions, SketchSceneAction.class, item);
  }

  /** The profiles the loft was created with (once). */
  private Object profilesOf(String command) {
    List<ServerConnection.Command> created = s.commands(model.getFeatureManager(), command);
    // Exactly one create command of that name is expected on the feature manager; ProfileCurves is
    // resolved through the object registry into the sketches themselves.
    assertEquals(1, created.size());
    return created.get(0).getArgs().getObjectVector("ProfileCurves", s.simulation.getObjectRegistry());
  }
}
