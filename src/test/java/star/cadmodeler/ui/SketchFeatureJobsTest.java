/*
 * Drives the two sketch-based features, imprint and convert-to-sheet, through the UI, each started
 * from the sketch's tree node or from the Sketch submenu of the scene pop-up after the sketch is
 * picked. Each test waits for the feature's panel to become the scene's widget panel and presses
 * OK once that button is enabled. It then checks that exactly one creation command naming the
 * sketch as its curve feature reached the feature manager, and that the model executed a feature
 * of the matching class. JUnit builds a new instance per test, so the session, model and sketch
 * fields are fresh each time.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.ConvertSketchToSheet;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchImprint;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/** Features made from a sketch: imprint it on bodies, make sheet bodies of it; tree and scene routes. */
class SketchFeatureJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  /**
   * The sketch is made on the event-dispatch thread and is the input of every feature created
   * here.
   */
  private final Sketch sketch = UiSession.onEdt(() -> s.sketch(model));

  @Test
  void imprintTheSelectedSketchNode() {
    UiSession.fromTree(null, CreateSketchImprintAction.class, sketchNode());
    // The cast inside the wait fails if the scene shows a different panel type.
    UiSession.waitFor(() -> (CreateSketchImprintPanel) scene.getWidgetPanel());
    pressOk();

    assertSame(sketch, createdFrom("CreateSketchImprint"));
    // The executed object's class must be exactly SketchImprint; a subclass would not match.
    assertSame(SketchImprint.class, s.executed(model).getClass());
  }

  @Test
  void imprintTheSketchPickedInTheScene() {
    fromScenePopup(CreateSketchImprintToolbarAction.class);
    UiSession.waitFor(() -> (CreateSketchImprintPanel) scene.getWidgetPanel());
    pressOk();

    assertSame(sketch, createdFrom("CreateSketchImprint"));
    assertSame(SketchImprint.class, s.executed(model).getClass());
  }

  @Test
  void sheetsFromTheSelectedSketchNode() {
    UiSession.fromTree(null, CreateConvertSketchToSheetAction.class, sketchNode());
    UiSession.waitFor(() -> (CreateConvertSketchToSheetPanel) scene.getWidgetPanel());
    pressOk();

    assertSame(sketch, createdFrom("CreateSketchToSheet"));
    assertSame(ConvertSketchToSheet.class, s.executed(model).getClass());
  }

  @Test
  void sheetsFromTheSketchPickedInTheScene() {
    fromScenePopup(CreateConvertSketchToSheetToolbarAction.class);
    UiSession.waitFor(() -> (CreateConvertSketchToSheetPanel) scene.getWidgetPanel());
    pressOk();

    assertSame(sketch, createdFrom("CreateSketchToSheet"));
    assertSame(ConvertSketchToSheet.class, s.executed(model).getClass());
  }

  private StarBeanNode sketchNode() {
    // Finds the node for the sketch below the root of the model's solid modeler view, on the
    // event-dispatch thread.
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), sketch));
  }

  /** The user picks the sketch in the scene and clicks the item in the Sketch submenu of its pop-up menu. */
  private void fromScenePopup(Class<? extends CadModelAction> item) {
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedSketches(Arrays.asList(sketch));
      return null;
    });
    // The submenu is built from the valid sketch actions of the picked sketch, and the given item
    // is chosen from it.
    UiSession.fromScene(UiSession.scenePick(sketch)::getValidSketchActions, SketchSceneAction.class, item);
  }

  /** The curve the feature was created from (once). */
  private Object createdFrom(String command) {
    List<ServerConnection.Command> created = s.commands(model.getFeatureManager(), command);
    // Exactly one command is required, so a repeated creation also fails the test.
    assertEquals(1, created.size());
    // The CurveFeature argument is resolved through the object registry back to an object, so
    // callers can compare it by identity with the sketch.
    return created.get(0).getArgs().getObject("CurveFeature", s.simulation.getObjectRegistry());
  }

  /** The user presses OK once the panel has taken the input (its check may finish later). */
  private void pressOk() {
    UiSession.waitFor(() -> UiSession.find(scene.getSceneWidgetControl(), javax.swing.JButton.class).stream()
        .anyMatch(b -> b.getText().equals("OK") && b.isEnabled()) ? true : null);
    UiSession.pressOk(scene);
  }
}
