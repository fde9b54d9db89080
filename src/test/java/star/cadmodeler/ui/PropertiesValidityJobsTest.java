/*
 * Runs the properties, validity, display-resolution and interference actions for bodies, faces,
 * edges, vertices and body groups. Each action is reached from a tree node's menu or from the
 * scene pop-up, and the test counts the server commands it sends. Before performing an action, the
 * two helpers assert that it is listed for that node or pick; the tree helper also asserts that it
 * is enabled. The resolution tests then work the panel in the scene, press OK and wait for the set
 * command before reading the mode back.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.NamedEdges;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.NamedVertices;
import star.cadmodeler.Vertex;
import star.vis.Scene;
import star.vis.TessellationDensityMode;

/** Properties of bodies, faces, edges and vertices; validity of bodies and faces; display resolution. */
class PropertiesValidityJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Body body = s.addBody(model, "Body 1");

  /** The action from the node's menu, with the node selected. */
  private void fromTree(ClientServerObject object, Class<? extends CadModelAction> type) {
    // The node is looked up and the action fetched before selecting, so the enabled state is read
    // for this node.
    Node node = UiSession.editorNode(modelNode, object);
    CadModelAction action = UiSession.shown(type);
    UiSession.select(node);
    // getActions(false) is the node's own menu; the simple name labels whichever assertion fails.
    assertTrue(Arrays.asList(node.getActions(false)).contains(action), type.getSimpleName());
    assertTrue(action.isEnabled(), type.getSimpleName());
    UiSession.perform(action);
  }

  /** The action from the pop-up menu of what was picked in the scene. */
  private void fromScene(Collection<CadModelActionBase> menu, Class<? extends CadModelAction> type) {
    // menu is the pop-up list built for the current scene pick; the action must be among the items
    // that pick allows.
    CadModelAction action = UiSession.shown(type);
    assertTrue(menu.contains(action), type.getSimpleName());
    UiSession.perform(action);
  }

  @Test
  void bodyProperties() {
    fromTree(body, BodyPropertiesAction.class);
    fromScene(UiSession.scenePick(body).getValidBodyActions(), BodyPropertiesSceneAction.class);
    // Two GetBodyProperties commands reach the body manager: one from the tree and one from the
    // scene pick.
    assertEquals(2, s.commands(model.getBodyManager(), "GetBodyProperties").size());
  }

  @Test
  void faceEdgeAndVertexProperties() {
    // The face, edge and vertex are entities of Body 1, looked up by name.
    Face face = UiSession.entity(body, Face.class, "Face 1");
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    Vertex vertex = UiSession.entity(body, Vertex.class, "Vertex 1");
    fromScene(UiSession.scenePick(face).getValidFaceActions(), FacePropertiesAction.class);
    fromScene(UiSession.scenePick(edge).getValidEdgeActions(), EdgePropertiesAction.class);
    fromScene(UiSession.scenePick(vertex).getValidVertexActions(), VertexPropertiesAction.class);

    // the named faces, edges and vertices in the body's tree
    s.simulation.getServer().answer("HasNamedVertices", UiSession.properties("HasNamedVertices", true));
    s.simulation.getServer().answer("GetFaces", UiSession.properties("Faces", List.of(face.getCadKeyAsString())));
    s.simulation.getServer().answer("GetEdges", UiSession.properties("Edges", List.of(edge.getCadKeyAsString())));
    s.simulation.getServer().answer("GetVertices", UiSession.properties("Vertices", List.of(vertex.getCadKeyAsString())));
    fromTree(s.simulation.getServer().handOver(NamedFaces.class, body.getNamedFacesManager()), NamedFacesPropertiesAction.class);
    fromTree(s.simulation.getServer().handOver(NamedEdges.class, body.getNamedEdgesManager()), NamedEdgesPropertiesAction.class);
    body.refreshChildrenNodes(); // the server tells the body it has named vertices now
    fromTree(s.simulation.getServer().handOver(NamedVertices.class, body.getNamedVerticesManager()), NamedVerticesPropertiesAction.class);
    // Two of each: one from the scene pick above and one from the named set's tree node.
    assertEquals(2, s.commands("GetFaceProperties").size());
    assertEquals(2, s.commands("GetEdgeProperties").size());
    assertEquals(2, s.commands("GetVertexProperties").size());
  }

  @Test
  void bodyAndFaceValidity() {
    fromTree(body, BodyValidityAction.class);
    fromScene(UiSession.scenePick(body).getValidBodyActions(), BodyValiditySceneAction.class);
    // Body validity is checked twice on the body manager; the face check reached from the scene
    // sends one command of its own.
    assertEquals(2, s.commands(model.getBodyManager(), "CheckBodyValidity").size());
    fromScene(UiSession.scenePick(UiSession.entity(body, Face.class, "Face 1")).getValidFaceActions(), FaceValidityAction.class);
    assertEquals(1, s.commands("CheckFaceValidity").size());
  }

  @Test
  void displayResolutionOfBodiesAndBodyGroups() {
    Scene scene = s.manager.getScene();
    fromScene(UiSession.scenePick(body).getValidBodyActions(), BodyTessellationSceneAction.class);
    JPanel panel = UiSession.waitFor(() -> (JPanel) scene.getWidgetPanel());
    assertTrue(panel instanceof CreateBodyTessellationPanel);
    UiSession.onEdt(() -> { // the user chooses Fine
      // The panel's first combo box is the one set to the density choice.
      UiSession.find((JPanel) scene.getWidgetPanel(), javax.swing.JComboBox.class).get(0).setSelectedItem(TessellationDensityMode.FINE);
      return null;
    });
    UiSession.pressOk(scene);
    // waitFor polls until the lambda gives a non-null value, so null here means the command has
    // not been sent yet.
    UiSession.waitFor(() -> s.commands("SetBodyTessellationDensityMode").isEmpty() ? null : true);
    assertEquals(TessellationDensityMode.FINE, body.getTessellationDensityModeEnum());

    BodyGroup group = s.addBodyGroup(model, "Group 1");
    fromScene(UiSession.scenePick(group).getValidBodyGroupActions(), BodyGroupTessellationSceneAction.class);
    // Checking the type makes the wait take only the group's panel, not whatever panel is still in
    // the scene.
    panel = UiSession.waitFor(() -> (JPanel) (scene.getWidgetPanel() instanceof CreateBodyGroupTessellationPanel ? scene.getWidgetPanel() : null));
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands("SetBodyGroupTessellationDensityMode").isEmpty() ? null : true);

    // set on the body and on the group alone (as a macro does): read back at once
    body.setTessellationDensityMode(TessellationDensityMode.COARSE);
    assertEquals(TessellationDensityMode.COARSE, body.getTessellationDensityModeEnum());
    group.setBodyGroupTessellationDensityMode(TessellationDensityMode.VERY_FINE);
    assertEquals(TessellationDensityMode.VERY_FINE, group.getBodyGroupTessellationDensityModeEnum());
  }
  @Test
  void displayResolutionFromTheTree() {
    Scene scene = s.manager.getScene();
    BodyGroup group = s.addBodyGroup(model, "Group 1");
    // The same tree action opens the group's panel for a group and the body's panel for a body.
    fromTree(group, TessellationCommonNodeAction.class);
    UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateBodyGroupTessellationPanel ? true : null);
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands("SetBodyGroupTessellationDensityMode").isEmpty() ? null : true);
    fromTree(body, TessellationCommonNodeAction.class);
    UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateBodyTessellationPanel ? true : null);
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands("SetBodyTessellationDensityMode").isEmpty() ? null : true);
  }

  /** Bodies and body groups together have no one display resolution. */
  @Test
  void noDisplayResolutionOfBodiesAndBodyGroupsTogether() {
    BodyGroup group = s.addBodyGroup(model, "Group 1");
    TessellationCommonNodeAction action = UiSession.shown(TessellationCommonNodeAction.class);
    UiSession.select(UiSession.editorNode(modelNode, body), UiSession.editorNode(modelNode, group));
    // Each node on its own enables this action, as the tree test shows; only the mix of a body and
    // a group turns it off.
    assertFalse(action.isEnabled());
  }

  @Test
  void bodyInterference() {
    // listed by the body's node and pop-up only when 3D_CAD_SHOW_BODY_INTERFERENCE_TOOL is set:
    // here run as that menu item would, with two bodies selected
    Body other = s.addBody(model, "Body 2");
    Scene scene = s.manager.getScene();
    CheckBodyInterferenceAction action = UiSession.shown(CheckBodyInterferenceAction.class);
    UiSession.select(UiSession.editorNode(modelNode, body), UiSession.editorNode(modelNode, other));
    // This action's validity is read with both body nodes selected.
    assertTrue(action.isValid());
    UiSession.perform(action);
    JPanel panel = UiSession.waitFor(() -> (JPanel) scene.getWidgetPanel());
    UiSession.onEdt(() -> {
      // get() throws NoSuchElementException if the panel has no button labelled Analyse.
      javax.swing.JButton analyse = UiSession.find(panel, javax.swing.JButton.class).stream()
          .filter(b -> b.getText().equals("Analyse")).findFirst().get();
      assertTrue(!analyse.isEnabled()); // no kind of interference chosen yet
      // The radio button and Analyse are clicked in one event-thread task, so the choice is made
      // before the run.
      UiSession.find(panel, javax.swing.JRadioButton.class).get(0).doClick(); // Intersection
      analyse.doClick();
      return null;
    });
    UiSession.waitFor(() -> s.commands(model, "ShowBodyInterference").isEmpty() ? null : true);
    // The two bodies reach the command in the order they were selected.
    assertEquals(List.of(body, other), s.commands(model, "ShowBodyInterference").get(0).getArgs().get("Bodies"));
    // the Analyse button is usable again for the next run
    assertTrue(UiSession.onEdt(() -> UiSession.find(panel, javax.swing.JButton.class).stream()
        .filter(b -> b.getText().equals("Analyse")).findFirst().get().isEnabled()));
  }
}
