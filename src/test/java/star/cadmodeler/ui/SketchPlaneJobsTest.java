/*
 * Drives sketch-plane jobs through the UI and checks what reaches the server: a user plane typed
 * into coordinate fields, a plane by transformation from the feature manager's Reference Geometry
 * menu, a transformation of the canonical XY plane chosen in the tree or picked in the scene, and
 * a section view. For each test, the fields open a model and fetch its feature manager and XY
 * plane. fromPlaneMenu finds the item in the Create Plane submenu, selects the feature manager
 * node and performs the action. pressOk waits for OK to enable before pressing it, and created
 * requires exactly one CreateTransformSketchPlane command.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.TransformSketchPlane;
import star.cadmodeler.UserSketchPlane;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SubMenuAction;
import star.vis.Scene;

/**
 * Sketch planes: a user plane and a plane by transformation from the feature manager's Reference
 * Geometry menu, a transformed plane of the plane selected in the tree or picked in the scene, and
 * the section view of a plane.
 */
class SketchPlaneJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();
  /** The model's canonical plane through the origin spanned by world X and Y. */
  private final SketchPlane plane = (SketchPlane) fm.getObject("XY");

  @Test
  void userPlaneFromTheFeatureManagersMenuTakesTheTypedFrame() {
    fromPlaneMenu(UserSketchPlaneMenuAction.class);
    // ready returns the user plane panel once it is shown in the scene.
    UserSketchPlanePanel panel = UiSession.ready(scene, UserSketchPlanePanel.class);
    // the origin, the X direction and a point on the X-Y plane
    List<CadModelCoordinateFieldPanel> fields = UiSession.find(panel, CadModelCoordinateFieldPanel.class);
    // Only the third field is typed here, to check that OK stays off before a valid frame is
    // given.
    UiSession.type(scene, fields.get(2).getCoordinateField(), "[2, 0, 0]");
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()), "a point on the X axis spans no plane");
    // Origin [1, 2, 3], X direction [0, 2, 0] and point [1, 1, 0] then make up the frame the new
    // plane must report.
    UiSession.type(scene, fields.get(0).getCoordinateField(), "[1, 2, 3]");
    UiSession.type(scene, fields.get(1).getCoordinateField(), "[0, 2, 0]");
    UiSession.type(scene, fields.get(2).getCoordinateField(), "[1, 1, 0]");
    pressOk();

    // Exactly one CreateUserSketchPlane went to the feature manager, and the object executed on
    // the model is the new plane.
    assertEquals(1, s.commands(fm, "CreateUserSketchPlane").size());
    SketchPlane made = (SketchPlane) s.executed(model);
    assertSame(UserSketchPlane.class, made.getClass());
    // Worked numbers: the typed X direction [0, 2, 0] is expected back normalised as [0, 1, 0];
    // the expected Y axis [1, 0, 0] equals the typed [1, 1, 0] with its part along that X
    // direction removed.
    assertEquals(List.of(List.of(1.0, 2.0, 3.0), List.of(0.0, 1.0, 0.0), List.of(1.0, 0.0, 0.0)),
        List.of(made.getOrigin(), made.getXAxis(), made.getYAxis()));
  }

  @Test
  void planeByTransformationFromTheFeatureManagersMenuWaitsForThePlane() {
    fromPlaneMenu(TransformSketchPlaneMenuAction.class);
    UiSession.waitFor(() -> (TransformSketchPlanePanel) scene.getWidgetPanel());

    // Opening the panel already sends CreateTransformSketchPlane once, yet OK stays off until a
    // plane to transform is given.
    assertEquals(1, s.commands(fm, "CreateTransformSketchPlane").size());
    assertFalse(UiSession.onEdt(() -> UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
        .filter(b -> b.getText().equals("OK")).findFirst().get().isEnabled()), "no plane to transform given yet");
  }

  @Test
  void transformTheSelectedPlaneNode() {
    // The tree job is reached through ReferenceGeometryTreeAction with the transform item under
    // it, run on the XY plane's node.
    UiSession.fromTree(ReferenceGeometryTreeAction.class, TransformSketchPlaneTreeAction.class, node(plane));
    UiSession.waitFor(() -> (TransformSketchPlanePanel) scene.getWidgetPanel());
    pressOk();

    // The single creation command must name the selected plane as ReferenceSketchPlane, and the
    // executed object must be a TransformSketchPlane.
    assertSame(plane, created().getArgs().getObject("ReferenceSketchPlane", s.simulation.getObjectRegistry()));
    assertSame(TransformSketchPlane.class, s.executed(model).getClass());
  }

  @Test
  void transformThePlanePickedInTheScene() {
    // The pick holds only the plane; its valid reference geometry actions lead through
    // ReferenceGeometrySceneAction to the transform item.
    UiSession.fromScene(UiSession.scenePick(plane)::getValidReferenceGeometryActions, ReferenceGeometrySceneAction.class,
        TransformSketchPlaneSceneAction.class);
    UiSession.waitFor(() -> (TransformSketchPlanePanel) scene.getWidgetPanel());
    pressOk();

    assertSame(plane, created().getArgs().getObject("ReferenceSketchPlane", s.simulation.getObjectRegistry()));
    assertSame(TransformSketchPlane.class, s.executed(model).getClass());
  }

  /** A curved face picked together with the plane: the plane is transformed, not the face. */
  @Test
  void transformThePlanePickedInTheSceneWithACurvedFace() {
    Body body = s.addCylinder(model, "Body 1");
    // The curved face comes first in the pick, and the XY plane comes second.
    UiSession.fromScene(UiSession.scenePick(UiSession.entity(body, Face.class, "Face 3"), plane)::getValidReferenceGeometryActions,
        ReferenceGeometrySceneAction.class, TransformSketchPlaneSceneAction.class);
    UiSession.waitFor(() -> (TransformSketchPlanePanel) scene.getWidgetPanel());

    assertSame(plane, created().getArgs().getObject("ReferenceSketchPlane", s.simulation.getObjectRegistry()));
  }

  @Test
  void sectionViewOfTheSelectedPlaneNodeUnlessThePartIsEdited() {
    CreateSectionViewSketchPlaneAction action = UiSession.shown(CreateSectionViewSketchPlaneAction.class);
    // The enabled state is read while the part is being edited; editing is then turned off and the
    // selection moved to the model node before the tree job runs.
    scene.setEditingPart(true);
    UiSession.select(node(plane));
    assertFalse(action.isEnabled(), "no section while the part is edited");
    scene.setEditingPart(false);
    UiSession.select(modelNode);

    UiSession.fromTree(null, CreateSectionViewSketchPlaneAction.class, node(plane));
    // The panel is checked by its simple class name only.
    assertEquals("SectionSlideOutPanel", UiSession.waitFor(() -> scene.getWidgetPanel()).getClass().getSimpleName());
  }

  private Node node(Object feature) {
    // Looks up the feature's node among the feature manager node's children, on the event thread.
    return UiSession.onEdt(() -> fmNode().getChildrenNodes().getNode(feature));
  }

  private StarBeanNode fmNode() {
    // Not wrapped itself: node calls it inside an event-thread task, and fromPlaneMenu calls it
    // through onEdt.
    return modelNode.getSolidModelerView().getRoot().getChildrenNodes().getNode(fm);
  }

  /** The user clicks Reference Geometry > Create Plane > the item in the feature manager node's menu. */
  private void fromPlaneMenu(Class<? extends CadModelAction> item) {
    // The third entry of the Reference Geometry menu is taken as the Create Plane submenu; if that
    // menu's order changes, this cast or the lists assertion fails.
    SubMenuAction planes = (SubMenuAction) SystemAction.get(ReferenceGeometryMenuAction.class).getActions()[2];
    CadModelAction action = UiSession.shown(item);
    assertTrue(List.of(planes.getActions()).contains(action), planes.getName() + " lists " + item.getSimpleName());
    // The feature manager node must be selected for the action to enable; perform then runs it.
    UiSession.select(UiSession.onEdt(this::fmNode));
    assertTrue(action.isEnabled());
    UiSession.perform(action);
  }

  private ServerConnection.Command created() {
    List<ServerConnection.Command> created = s.commands(fm, "CreateTransformSketchPlane");
    // Fails unless exactly one CreateTransformSketchPlane was sent to the feature manager.
    assertEquals(1, created.size());
    return created.get(0);
  }

  /** The user presses OK once the panel has taken the input (its check may finish later). */
  private void pressOk() {
    UiSession.waitFor(() -> UiSession.find(scene.getSceneWidgetControl(), javax.swing.JButton.class).stream()
        .anyMatch(b -> b.getText().equals("OK") && b.isEnabled()) ? true : null);
    UiSession.pressOk(scene);
  }
}
