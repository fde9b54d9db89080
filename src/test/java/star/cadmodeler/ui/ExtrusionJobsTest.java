/*
 * Drives extrude and extrude cut through the user interface from each entry point: the sketch's
 * tree node, the Sketch submenu of the scene pop-up, the pop-up of the sketch toolbar button, and
 * the scene's edge menu. Each test gets a fresh session holding one opened model and one sketch,
 * starts the action, waits for the feature panel to show in the scene, and presses OK. It then
 * checks the commands sent to the server and the feature that was executed. createdFrom reads the
 * curve argument of the single create command, so each flow must send exactly one.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.ExtrusionCut;
import star.cadmodeler.ExtrusionMerge;
import star.cadmodeler.Face;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Vector3;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * Extrude and extrude cut of a sketch: from its node in the 3D-CAD tree, and from the scene's
 * pop-up menu of the sketch picked in the scene (the sketch toolbar's actions).
 */
class ExtrusionJobsTest {
  /**
   * The fields are set up again for each test instance, so no test sees another's model. Their
   * order matters because each field is read from the ones above it.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Sketch sketch = s.sketch(model);

  @Test
  void extrudeTheSelectedSketchNode() {
    // The sketch's tree node is handed to fromTree, so the action runs with the sketch as the
    // selected object.
    UiSession.fromTree(null, CreateExtrusionMergeAction.class, sketchNode());
    CreateExtrusionMergePanel panel = UiSession.waitFor(() -> (CreateExtrusionMergePanel) scene.getWidgetPanel());
    // The distance typed here is the value the assertion on the executed feature reads back below.
    UiSession.type(panel._extrusionDistance, "0.25");
    UiSession.pressOk(scene);

    ExtrusionMerge extrusion = (ExtrusionMerge) s.executed(model);
    assertSame(sketch, createdFrom("CreateExtrusionMerge"));
    // A tolerance of 1e-12 is used because the distance comes back as a double.
    assertEquals(0.25, extrusion.getDistance().getValue(), 1e-12);
    // its body: the sketch (no points yet: at its origin) extruded along the plane's normal
    Body body = model.getBodyManager().getObject("Body 1");
    assertSame(extrusion, body.getFeature());
    Vector3 center = new Vector3(), normal = new Vector3();
    UiSession.entity(body, Face.class, "Face 6").getFaceNormalAndLocation(center, normal);
    // Joining both values into one string checks them in a single assertion and prints both on
    // failure. An extrusion of 0.25 from the sketch at the origin gives a center z of 0.25 and a
    // normal along +z, so the string is "0.25 1.0".
    assertEquals("0.25 1.0", center.z + " " + normal.z);
  }

  @Test
  void extrudeCutTheSelectedSketchNodeOnlyWhenTheModelHasABody() {
    // The action is fetched as shown so its enabled state can be read after each selection. While
    // the model holds only the sketch there is nothing to cut, so it must be disabled.
    CreateExtrusionCutAction action = UiSession.shown(CreateExtrusionCutAction.class);
    UiSession.select(sketchNode());
    assertFalse(action.isEnabled(), "nothing to cut");
    s.addBody(model, "Body 1");
    // Moving the selection off the sketch node makes the next use of the sketch node a new
    // selection, now that a body exists.
    UiSession.select(modelNode);

    UiSession.fromTree(null, CreateExtrusionCutAction.class, sketchNode());
    CreateExtrusionCutPanel panel = UiSession.waitFor(() -> (CreateExtrusionCutPanel) scene.getWidgetPanel());
    UiSession.type(panel._extrusionDistance, "0.5");
    UiSession.pressOk(scene);

    // The cast fails the test if any feature other than an extrusion cut was executed.
    assertEquals(0.5, ((ExtrusionCut) s.executed(model)).getDistance().getValue(), 1e-12);
  }

  @Test
  void extrudeTheSketchPickedInTheScene() {
    fromScenePopup(CreateExtrusionMergeToolbarAction.class);
    // No distance is typed, so OK runs with the panel's starting values. The test checks only
    // which sketch was used and which feature class ran.
    UiSession.waitFor(() -> (CreateExtrusionMergePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertSame(sketch, createdFrom("CreateExtrusionMerge"));
    // Comparing getClass with assertSame requires the exact class, not a subclass.
    assertSame(ExtrusionMerge.class, s.executed(model).getClass());
  }

  @Test
  void extrudeCutTheSketchPickedInTheScene() {
    // A body must exist first, since extrude cut is refused when there is nothing to cut.
    s.addBody(model, "Body 1");
    fromScenePopup(CreateExtrusionCutToolbarAction.class);
    UiSession.waitFor(() -> (CreateExtrusionCutPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertSame(sketch, createdFrom("CreateExtrusionCut"));
    assertSame(ExtrusionCut.class, s.executed(model).getClass());
  }

  @Test
  void extrudeTheSketchPickedInTheSceneFromTheSketchToolbarButton() {
    // Selecting the sketch, clicking the toolbar button and finding the menu item all run in one
    // EDT task. The pop-up is looked up among the windows as soon as the click returns.
    AbstractButton item = UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedSketches(Arrays.asList(sketch));
      SceneToolbarSketchButton button = UiSession.find(scene.hasSceneViewComponent(), SceneToolbarSketchButton.class).get(0);
      button.buttonClicked(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
      // Every window is searched for a showing JPopupMenu, and the first button labelled "Create
      // Extrude" is taken. get() throws, failing the test, if no such item exists.
      return Arrays.stream(Window.getWindows()).flatMap(w -> UiSession.find(w, JPopupMenu.class).stream()).filter(JPopupMenu::isShowing)
          .flatMap(m -> UiSession.find(m, AbstractButton.class).stream()).filter(b -> "Create Extrude".equals(b.getText())).findFirst().get();
    });
    // The click runs in a second EDT task, after the first task has returned the item.
    UiSession.onEdt(() -> {
      item.doClick();
      return null;
    });
    UiSession.waitFor(() -> (CreateExtrusionMergePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertSame(sketch, createdFrom("CreateExtrusionMerge"));
    assertSame(ExtrusionMerge.class, s.executed(model).getClass());
  }

  @Test
  void extrudeTheEdgesPickedInTheScene() {
    Edge edge = UiSession.entity(s.addBody(model, "Body 1"), Edge.class, "Edge 1");
    // The edge is put into the interactor's selection state before the pick, as the sketch flows
    // do with the sketch.
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedEdges(Arrays.asList(edge));
      return null;
    });
    UiSession.scenePick(edge);
    // Unlike fromScenePopup, there is no submenu class here: the item is taken straight from the
    // edge menu.
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidEdgeActions, null, CreateExtrusionMergeToolbarAction.class);
    UiSession.waitFor(() -> (CreateExtrusionMergePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    List<ServerConnection.Command> created = s.commands(model.getFeatureManager(), "CreateExtrusionMerge");
    // The create command carries the edge's CAD key string under InputEdges, so the extrusion is
    // built from the picked edge and not from a sketch.
    assertEquals(List.of(edge.getCadKeyAsString()), created.get(0).getArgs().get("InputEdges"));
    ExtrusionMerge extrusion = (ExtrusionMerge) s.executed(model);
    List<ServerConnection.Command> edges = s.commands(extrusion, "SetFeatureEdges");
    // Only the last SetFeatureEdges command sent to the executed feature is checked, since the
    // final edge list is the one that counts if several were sent.
    assertEquals(List.of(edge.getCadKeyAsString()), edges.get(edges.size() - 1).getArgs().get("Edges"));
  }

  private StarBeanNode sketchNode() {
    // The node is looked up on the EDT, starting from the root of the model's 3D-CAD view tree.
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), sketch));
  }

  /** The user picks the sketch in the scene and clicks the item in the Sketch submenu of its pop-up menu. */
  private void fromScenePopup(Class<? extends CadModelAction> item) {
    // The cast assumes the interactor's current state is a SelectTopologicalEntityState, and it
    // throws otherwise.
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedSketches(Arrays.asList(sketch));
      return null;
    });
    TopologicalEntityActionManager picked = UiSession.scenePick(sketch);
    // The SketchSceneAction class names the submenu that the given item is reached through.
    UiSession.fromScene(picked::getValidSketchActions, SketchSceneAction.class, item);
  }

  /** The curve the feature was created from (once). */
  private Object createdFrom(String command) {
    List<ServerConnection.Command> created = s.commands(model.getFeatureManager(), command);
    // Requiring exactly one create command makes a duplicate send fail the test.
    assertEquals(1, created.size());
    // The CurveFeature argument is resolved through the simulation's object registry to the live
    // object, which the callers compare by identity with assertSame.
    return created.get(0).getArgs().getObject("CurveFeature", s.simulation.getObjectRegistry());
  }
}
