package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.RevolveCut;
import star.cadmodeler.RevolveMerge;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * Revolve and revolve cut of a sketch: from its node in the 3D-CAD tree, and from the scene's
 * pop-up menu of the sketch picked in the scene (the sketch toolbar's actions).
 */
class RevolveJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Sketch sketch = s.sketch(model);

  @Test
  void revolveTheSelectedSketchNode() {
    UiSession.fromTree(null, CreateRevolveMergeAction.class, sketchNode());
    CreateRevolveMergePanel panel = UiSession.waitFor(() -> (CreateRevolveMergePanel) scene.getWidgetPanel());
    UiSession.type(panel._revolveAngle, "90");
    UiSession.pressOk(scene);

    RevolveMerge revolve = (RevolveMerge) s.executed(model);
    assertSame(sketch, createdFrom("CreateRevolveMerge"));
    assertEquals(90.0, revolve.getAngle().getValue(), 1e-12);
  }

  @Test
  void revolveCutTheSelectedSketchNodeOnlyWhenTheModelHasABody() {
    CreateRevolveCutAction action = UiSession.shown(CreateRevolveCutAction.class);
    UiSession.select(sketchNode());
    assertFalse(action.isEnabled(), "nothing to cut");
    s.addBody(model, "Body 1");
    UiSession.select(modelNode);

    UiSession.fromTree(null, CreateRevolveCutAction.class, sketchNode());
    CreateRevolveCutPanel panel = UiSession.waitFor(() -> (CreateRevolveCutPanel) scene.getWidgetPanel());
    UiSession.type(panel._revolveAngle, "45");
    UiSession.pressOk(scene);

    assertEquals(45.0, ((RevolveCut) s.executed(model)).getAngle().getValue(), 1e-12);
  }

  @Test
  void revolveTheSketchPickedInTheScene() {
    fromScenePopup(CreateRevolveMergeToolbarAction.class);
    UiSession.waitFor(() -> (CreateRevolveMergePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertSame(sketch, createdFrom("CreateRevolveMerge"));
    assertSame(RevolveMerge.class, s.executed(model).getClass());
  }

  @Test
  void revolveCutTheSketchPickedInTheScene() {
    s.addBody(model, "Body 1");
    fromScenePopup(CreateRevolveCutToolbarAction.class);
    UiSession.waitFor(() -> (CreateRevolveCutPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertSame(sketch, createdFrom("CreateRevolveCut"));
    assertSame(RevolveCut.class, s.executed(model).getClass());
  }

  private StarBeanNode sketchNode() {
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), sketch));
  }

  /** The user picks the sketch in the scene and clicks the item in the Sketch submenu of its pop-up menu. */
  private void fromScenePopup(Class<? extends CadModelAction> item) {
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedSketches(Arrays.asList(sketch));
      return null;
    });
    TopologicalEntityActionManager picked = UiSession.scenePick(sketch);
    UiSession.fromScene(picked::getValidSketchActions, SketchSceneAction.class, item);
  }

  /** The curve the feature was created from (once). */
  private Object createdFrom(String command) {
    List<ServerConnection.Command> created = s.commands(model.getFeatureManager(), command);
    assertEquals(1, created.size());
    return created.get(0).getArgs().getObject("CurveFeature", s.simulation.getObjectRegistry());
  }
}
