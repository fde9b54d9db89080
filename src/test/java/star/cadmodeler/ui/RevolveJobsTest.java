package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.DoubleVector;
import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.LineSketchPrimitive;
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

  /** Revolved about a construction line, then the input changed to another sketch: the axis is a line of that sketch. */
  @Test
  void revolveAboutAConstructionLineOfTheSketchChosenLast() {
    constructionLine(sketch);
    Sketch other = s.sketch(model);
    LineSketchPrimitive otherLine = constructionLine(other);
    UiSession.fromTree(null, CreateRevolveMergeAction.class, sketchNode());
    CreateRevolveMergePanel panel = UiSession.ready(scene, CreateRevolveMergePanel.class);
    UiSession.onEdt(() -> {
      panel._rotationAxisOptions.setSelectedItem(CreateRevolvePanel.AXIS_TYPE_CONSTRUCTION_LINE);
      return null;
    });
    UiSession.ready(scene, CreateRevolveMergePanel.class); // its preview about the line is done
    UiSession.onEdt(() -> { // the user clicks into the sketch selection and picks the other sketch in the scene
      UiSession.find(panel, SelectionWidgetPanel.class).get(0).setFocus();
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedSketches(Arrays.asList(other));
      return null;
    });
    UiSession.pressOk(scene);

    RevolveMerge revolve = (RevolveMerge) s.executed(model);
    assertSame(other, revolve.getSketch());
    assertSame(otherLine, revolve.getAxis());
  }

  /** A construction line drawn in the sketch. */
  private static LineSketchPrimitive constructionLine(Sketch in) {
    LineSketchPrimitive line = UiSession.onEdt(() -> in.createLine(new DoubleVector(0.0, 0.0), new DoubleVector(0.0, 1.0)));
    line.setSilently("IsConstruction", true);
    return line;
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
