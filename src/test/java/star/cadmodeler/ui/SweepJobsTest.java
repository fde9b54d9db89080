/*
 * Sweep and sweep cut features are made from two sketches of one model, the first made being the
 * profile and the second the path. Some tests start from the sketch nodes' own context menu item,
 * and others from the scene's pop-up menu. In the scene tests, fromScenePopup gives both sketches
 * to the interactor's current state and to the action manager. After OK, profilesOf checks that
 * one create command named the path and returns its profile list, and executed checks the exact
 * feature class. The cut tests add a body first, because the cut action stays disabled in a model
 * with no body.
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
import star.cadmodeler.SweepCut;
import star.cadmodeler.SweepMerge;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * Sweep and sweep cut of a profile sketch along a path sketch: from their nodes in the 3D-CAD
 * tree, and from the scene's pop-up menu of the sketches picked in the scene.
 */
class SweepJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  /**
   * Both sketches lie on the XY plane; the profile is made first, so the order of the two fields
   * sets which sketch is which.
   */
  private final Sketch profile = s.sketch(model);
  private final Sketch path = s.sketch(model);

  @Test
  void sweepTheSelectedProfileNodeAlongThePathNodeOnlyWithBoth() {
    // The action is set up before the selection changes, so it follows the select that comes next.
    CreateSweepMergeAction action = UiSession.shown(CreateSweepMergeAction.class);
    UiSession.select(node(profile));
    assertFalse(action.isEnabled(), "a profile without a path");

    // With a null menu, the first node (the profile) must list the action as its own item; the
    // path is the last node selected.
    UiSession.fromTree(null, CreateSweepMergeAction.class, node(profile), node(path));
    UiSession.waitFor(() -> (CreateSweepMergePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(Arrays.asList(profile), profilesOf("CreateSweepMerge"));
    // assertSame on the class checks the exact class, so a subclass of SweepMerge would fail.
    assertSame(SweepMerge.class, s.executed(model).getClass());
  }

  @Test
  void sweepCutTheSelectedSketchNodesOnlyWhenTheModelHasABody() {
    CreateSweepCutAction action = UiSession.shown(CreateSweepCutAction.class);
    UiSession.select(node(profile), node(path));
    // With the model still bodiless, both sketch nodes selected leave the cut disabled.
    assertFalse(action.isEnabled(), "nothing to cut");
    s.addBody(model, "Body 1");
    // The selection moves away before fromTree selects the two sketches anew; fromTree then
    // asserts that the action is enabled now that Body 1 exists.
    UiSession.select(modelNode);

    UiSession.fromTree(null, CreateSweepCutAction.class, node(profile), node(path));
    UiSession.waitFor(() -> (CreateSweepCutPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(Arrays.asList(profile), profilesOf("CreateSweepCut"));
    assertSame(SweepCut.class, s.executed(model).getClass());
  }

  @Test
  void sweepTheSketchesPickedInTheScene() {
    fromScenePopup(CreateSweepMergeToolbarAction.class);
    UiSession.waitFor(() -> (CreateSweepMergePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(Arrays.asList(profile), profilesOf("CreateSweepMerge"));
    assertSame(SweepMerge.class, s.executed(model).getClass());
  }

  @Test
  void sweepCutTheSketchesPickedInTheScene() {
    // The body must exist before the pop-up menu is built.
    s.addBody(model, "Body 1");
    fromScenePopup(CreateSweepCutToolbarAction.class);
    UiSession.waitFor(() -> (CreateSweepCutPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(Arrays.asList(profile), profilesOf("CreateSweepCut"));
    assertSame(SweepCut.class, s.executed(model).getClass());
  }

  /** Edit shows the sweep's profile and path again: the panel takes them, OK sends them back. */
  @Test
  void editTheSweepWithItsPath() {
    UiSession.fromTree(null, CreateSweepMergeAction.class, node(profile), node(path));
    UiSession.waitFor(() -> (CreateSweepMergePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);
    SweepMerge sweep = (SweepMerge) s.executed(model);

    // The sweep's tree node appears only after execution, so the lookup is polled until getNode
    // finds it.
    UiSession.fromTree(null, EditFeatureAction.class, UiSession.waitFor(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), sweep)));
    // ready also waits until the panel is no longer waiting and no preview is being computed, so
    // OK acts on the loaded sweep.
    UiSession.ready(scene, CreateSweepMergePanel.class);
    UiSession.pressOk(scene);
    List<ServerConnection.Command> set = s.commands(sweep, "SweepSetPathCurveFeature");
    // Only the last path command on the sweep counts, since the edit's OK sends the path again
    // after the panel takes it.
    assertSame(path, set.get(set.size() - 1).getArgs().get("PathCurveFeature"));
  }

  private StarBeanNode node(Sketch sketch) {
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), sketch));
  }

  /** The user picks both sketches in the scene and clicks the item in the Sketch submenu of its pop-up menu. */
  private void fromScenePopup(Class<? extends CadModelAction> item) {
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedSketches(Arrays.asList(profile, path));
      return null;
    });
    // The same two sketches go to the action manager, which builds the pop-up's valid sketch
    // actions from them.
    TopologicalEntityActionManager picked = UiSession.scenePick(profile, path);
    // fromScene calls the method reference on the event thread and requires the item in the
    // SketchSceneAction submenu.
    UiSession.fromScene(picked::getValidSketchActions, SketchSceneAction.class, item);
  }

  /** The profiles and the path the sweep was created with (once): the last sketch selected is the path. */
  private Object profilesOf(String command) {
    List<ServerConnection.Command> created = s.commands(model.getFeatureManager(), command);
    // Exactly one create command must follow the set-up; a second sweep would fail here.
    assertEquals(1, created.size());
    assertSame(path, created.get(0).getArgs().getObject("PathCurveFeature", s.simulation.getObjectRegistry()));
    // Both arguments are resolved through the simulation's object registry; the profiles come back
    // as a vector compared against a one-item list.
    return created.get(0).getArgs().getObjectVector("ProfileCurveFeatures", s.simulation.getObjectRegistry());
  }
}
