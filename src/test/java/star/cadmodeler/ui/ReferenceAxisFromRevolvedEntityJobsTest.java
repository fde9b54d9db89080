/*
 * Makes reference axes from revolved faces in two ways. One starts from the pop-up of a cylinder
 * face picked in the scene. The other starts from the Features node's Reference Geometry > Axis
 * menu, with the face then given through the interactor's selection state. Each OK is checked by
 * the executed feature's class and by the RevolvedFace argument of its last SetRevolvedFace
 * command. For the scene route, the test also checks the axis the server fills in. A planar face
 * leaves the scene item invalid.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.openide.util.actions.SystemAction;

import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.ReferenceAxisFromRevolvedEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * A reference axis from a revolved (cylindrical, conical...) face: of the face picked in the
 * scene, and from the Features node's Reference Geometry > Axis menu, the face then picked in the
 * panel.
 */
class ReferenceAxisFromRevolvedEntityJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  /**
   * A plain body whose Face 1 is the planar face; cylinders are added per test as Body 2.
   */
  private final Body body = s.addBody(model, "Body 1");

  @Test
  void axisOfTheRevolvedFacePickedInTheScene() {
    // Face 3 of the added cylinder is the revolved face the axis is taken from.
    Face face = UiSession.entity(s.addCylinder(model, "Body 2"), Face.class, "Face 3");
    UiSession.scenePick(face);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidFaceActions,
        ReferenceGeometryFacesSceneAction.class, ReferenceAxisFromRevolvedEntitySceneAction.class);
    UiSession.waitFor(() -> (ReferenceAxisFromRevolvedEntityPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertSame(ReferenceAxisFromRevolvedEntity.class, s.executed(model).getClass());
    assertEquals(face.getCadKeyAsString(), revolvedFace());
    ReferenceAxisFromRevolvedEntity axis = (ReferenceAxisFromRevolvedEntity) s.executed(model);
    // Origin and direction are filled in later, so the test waits until the direction is no longer
    // empty.
    UiSession.waitFor(() -> axis.getDirection().isEmpty() ? null : true);
    // The expected axis runs through the origin along +Z.
    assertEquals(List.of(List.of(0.0, 0.0, 0.0), List.of(0.0, 0.0, 1.0)), List.of(axis.getOrigin(), axis.getDirection()), "the cylinder's axis");
  }

  @Test
  void axisFromTheFeaturesNodeOfTheFacePickedInThePanel() {
    StarBeanNode features = UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), model.getFeatureManager()));
    ReferenceAxisFromRevolvedEntityMenuAction item = UiSession.shown(ReferenceAxisFromRevolvedEntityMenuAction.class);
    // Walks the menu chain: the Features node lists Reference Geometry, that lists Axis, and Axis
    // lists the item.
    assertTrue(Arrays.asList(features.getActions(true)).contains(SystemAction.get(ReferenceGeometryMenuAction.class))
        && Arrays.asList(SystemAction.get(ReferenceGeometryMenuAction.class).getActions()).contains(SystemAction.get(ReferenceAxisMenuAction.class))
        && Arrays.asList(SystemAction.get(ReferenceAxisMenuAction.class).getActions()).contains(item), "Reference Geometry > Axis lists the item");
    UiSession.select(features);
    assertTrue(item.isEnabled());
    UiSession.perform(item);
    // The axis panel must be ready before the OK button's state is read.
    UiSession.ready(scene, ReferenceAxisFromRevolvedEntityPanel.class);
    assertFalse(okEnabled(), "no face yet");

    Face face = UiSession.entity(s.addCylinder(model, "Body 2"), Face.class, "Face 3");
    UiSession.onEdt(() -> { // picked in the scene while the panel's face box has the focus
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedFaces(List.of(face));
      return null;
    });
    UiSession.pressOk(scene);

    assertSame(ReferenceAxisFromRevolvedEntity.class, s.executed(model).getClass());
    assertEquals(face.getCadKeyAsString(), revolvedFace());
  }

  /** A plane has no axis of revolution: a picked planar face leaves the scene menu without the item. */
  @Test
  void aPlanarFaceHasNoAxisOfRevolution() {
    // Building the pop-up for the planar face sets each scene action's validity, which the next
    // line reads.
    UiSession.onEdt(UiSession.scenePick(UiSession.entity(body, Face.class, "Face 1"))::getValidFaceActions); // the pop-up menu is built
    assertFalse(UiSession.onEdt(() -> SystemAction.get(ReferenceAxisFromRevolvedEntitySceneAction.class).isValid()));
  }

  private boolean okEnabled() {
    // get() throws NoSuchElementException if the scene's widget control has no OK button.
    return UiSession.onEdt(() -> UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
        .filter(b -> b.getText().equals("OK")).findFirst().get().isEnabled());
  }

  /** The face the OK gave the axis (its last SetRevolvedFace command). */
  private Object revolvedFace() {
    // The last SetRevolvedFace command is the one in force at OK; with none, get(-1) throws
    // IndexOutOfBoundsException.
    List<ServerConnection.Command> set = s.commands(s.executed(model), "SetRevolvedFace");
    return set.get(set.size() - 1).getArgs().get("RevolvedFace");
  }
}
