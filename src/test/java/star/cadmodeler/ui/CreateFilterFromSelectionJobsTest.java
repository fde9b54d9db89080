/*
 * Tests that each Create Filter action, run from a tree node's menu or from the menu of a scene
 * pick, makes the filter manager create a filter, give it its inputs and execute it. fromTree and
 * fromScene first assert that the action is offered, and fromTree also asserts that it is enabled,
 * before performing it. made(n) then waits for the n-th ExecuteCadFilters command and takes the
 * filter from its arguments, and sent reads back what was sent to that filter. Commands pile up in
 * the one UiSession for the whole test, so within a test the count passed to made has to rise 1,
 * 2, 3 in the order the actions run.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.NamedEdges;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.NamedVertices;
import star.cadmodeler.Vertex;

/**
 * Create Filter from what is selected: bodies, body groups (tree and scene), faces, edges, vertices
 * (scene), named faces, edges, vertices (tree), filters (tree). A new filter of those inputs, run at once.
 */
class CreateFilterFromSelectionJobsTest {
  /**
   * JUnit makes a new instance for each test method by default, so every test starts with its own
   * session, model, filter manager and Body 1.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final CadFilterManager filters = model.getFilterManager();
  private final Body body = s.addBody(model, "Body 1");

  /** The filter made by the n-th Create Filter: created, given its inputs, run. */
  private CadFilter made(int n) {
    // The lambda yields null, not false, until exactly n ExecuteCadFilters commands are recorded
    // on the manager. Execution is the last step of a Create Filter, so waiting on it also covers
    // the create and input commands sent before it.
    UiSession.waitFor(() -> s.commands(filters, "ExecuteCadFilters").size() == n ? true : null);
    // One creation for each execution: n CreateCadFilter commands show that every action made a
    // new filter rather than rerunning an earlier one.
    assertEquals(n, s.commands(filters, "CreateCadFilter").size());
    // The n-th execution is at index n - 1. Its CadFilters vector is resolved through the object
    // registry, and its first entry is taken as the filter that action made.
    return (CadFilter) s.commands(filters, "ExecuteCadFilters").get(n - 1).getArgs().getObjectVector("CadFilters", s.simulation.getObjectRegistry()).get(0);
  }

  /** The last value the command sent on the filter under the key. */
  private Object sent(CadFilter filter, String command, String key) {
    List<star.base.neo.ServerConnection.Command> c = s.commands(filter, command);
    // Only the last command counts, so a later re-send of the inputs overrides an earlier one. If
    // the command was never sent, c.get(-1) throws and the test fails here.
    return c.get(c.size() - 1).getArgs().get(key);
  }

  private void fromTree(ClientServerObject object, Class<? extends CadModelAction> type) {
    Node node = UiSession.editorNode(modelNode, object);
    CadModelAction action = UiSession.shown(type);
    // The node is selected before isEnabled is checked and the action is performed, so both see
    // this node as the current selection.
    UiSession.select(node);
    assertTrue(Arrays.asList(node.getActions(false)).contains(action), type.getSimpleName());
    assertTrue(action.isEnabled(), type.getSimpleName());
    UiSession.perform(action);
  }

  /**
   * The menu is the valid-action collection that a scene pick returned. The method is static
   * because it needs no session state.
   */
  private static void fromScene(Collection<CadModelActionBase> menu, Class<? extends CadModelAction> type) {
    CadModelAction action = UiSession.shown(type);
    assertTrue(menu.contains(action), type.getSimpleName());
    UiSession.perform(action);
  }

  @Test
  void fromBodiesInTheTreeAndTheScene() {
    fromTree(body, CreateFilterFromBodySelectionTreeAction.class);
    CadFilter filter = made(1);
    assertEquals(List.of(body), sent(filter, "SetInputBodies", "Bodies"));
    // The first Set command on the new filter that carries SelectionType is taken; get() throws if
    // no such command was sent.
    NeoProperty set = s.commands(filter, "Set").stream().map(c -> c.getArgs()).filter(a -> a.containsKey("SelectionType")).findFirst().get();
    assertEquals(3, set.getInt("SelectionType")); // bodies

    // Commands from the tree run stay recorded, so the scene run's filter is the second one,
    // made(2).
    fromScene(UiSession.scenePick(body).getValidBodyActions(), CreateFilterFromBodySelectionSceneAction.class);
    assertEquals(List.of(body), sent(made(2), "SetInputBodies", "Bodies"));
  }

  @Test
  void fromBodyGroupsInTheTreeAndTheScene() {
    BodyGroup group = s.addBodyGroup(model, "Group 1");
    fromTree(group, CreateFilterFromBodyGroupSelectionTreeAction.class);
    assertEquals(List.of(group), sent(made(1), "SetInputBodyGroups", "BodyGroups"));

    fromScene(UiSession.scenePick(group).getValidBodyGroupActions(), CreateFilterFromBodyGroupSelectionSceneAction.class);
    assertEquals(List.of(group), sent(made(2), "SetInputBodyGroups", "BodyGroups"));
  }

  @Test
  void fromFacesEdgesAndVerticesInTheScene() {
    Face face = UiSession.entity(body, Face.class, "Face 1");
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    Vertex vertex = UiSession.entity(body, Vertex.class, "Vertex 1");
    fromScene(UiSession.scenePick(face).getValidFaceActions(), CreateFilterFromFaceSelectionSceneAction.class);
    // Faces, edges and vertices are all sent through SetInputTopologies as their CAD key strings,
    // whereas bodies and body groups are sent as the objects themselves.
    assertEquals(List.of(face.getCadKeyAsString()), sent(made(1), "SetInputTopologies", "Topos"));
    fromScene(UiSession.scenePick(edge).getValidEdgeActions(), CreateFilterFromEdgeSelectionSceneAction.class);
    assertEquals(List.of(edge.getCadKeyAsString()), sent(made(2), "SetInputTopologies", "Topos"));
    fromScene(UiSession.scenePick(vertex).getValidVertexActions(), CreateFilterFromVertexSelectionSceneAction.class);
    assertEquals(List.of(vertex.getCadKeyAsString()), sent(made(3), "SetInputTopologies", "Topos"));
  }

  @Test
  void fromNamedFacesEdgesAndVerticesInTheTree() {
    Face face = UiSession.entity(body, Face.class, "Face 1");
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    Vertex vertex = UiSession.entity(body, Vertex.class, "Vertex 1");
    // These server answers must be in place before the named-entity nodes are used: each query
    // returns a single key, so each new filter is expected to get exactly that key as its
    // topologies.
    s.simulation.getServer().answer("HasNamedVertices", UiSession.properties("HasNamedVertices", true));
    s.simulation.getServer().answer("GetFaces", UiSession.properties("Faces", List.of(face.getCadKeyAsString())));
    s.simulation.getServer().answer("GetEdges", UiSession.properties("Edges", List.of(edge.getCadKeyAsString())));
    s.simulation.getServer().answer("GetVertices", UiSession.properties("Vertices", List.of(vertex.getCadKeyAsString())));
    // The NamedFaces object handed over for the body's named faces manager is the tree object that
    // the action runs from.
    fromTree(s.simulation.getServer().handOver(NamedFaces.class, body.getNamedFacesManager()), CreateFilterFromNamedFaceSelectionTreeAction.class);
    assertEquals(List.of(face.getCadKeyAsString()), sent(made(1), "SetInputTopologies", "Topos"));
    fromTree(s.simulation.getServer().handOver(NamedEdges.class, body.getNamedEdgesManager()), CreateFilterFromNamedEdgeSelectionTreeAction.class);
    assertEquals(List.of(edge.getCadKeyAsString()), sent(made(2), "SetInputTopologies", "Topos"));
    body.refreshChildrenNodes(); // the server tells the body it has named vertices now
    fromTree(s.simulation.getServer().handOver(NamedVertices.class, body.getNamedVerticesManager()), CreateFilterFromNamedVertexSelectionTreeAction.class);
    assertEquals(List.of(vertex.getCadKeyAsString()), sent(made(3), "SetInputTopologies", "Topos"));
  }

  /** A filter of filters takes the lowest result type of its inputs (faces and bodies give faces). */
  @Test
  void fromFiltersInTheTree() {
    // The input filter has result type 2 and the pattern "*". The new filter is expected to carry
    // that same 2 as its QueryInputType.
    CadFilter input = s.filter(model, 2, "*");
    fromTree(input, CreateFilterFromFilterSelectionAction.class);
    CadFilter filter = made(1);
    assertEquals(List.of(input), sent(filter, "SetInputFilters", "Filters"));
    NeoProperty set = s.commands(filter, "Set").stream().map(c -> c.getArgs()).filter(a -> a.containsKey("QueryInputType")).findFirst().get();
    assertEquals(2, set.getInt("QueryInputType"));
  }

  /** Not offered while a filter is edited in the browser panel. */
  @Test
  void notWhileAFilterIsEdited() {
    // Creating a filter from the manager's node puts the scene into part editing, as the next line
    // checks. While it does, the body's scene menu must not contain the scene action.
    fromTree(filters, CreateFilterAction.class); // the browser panel of a new filter opens
    assertTrue(s.manager.getScene().isEditingPart());
    assertFalse(UiSession.scenePick(body).getValidBodyActions().contains(UiSession.shown(CreateFilterFromBodySelectionSceneAction.class)));
  }
}
