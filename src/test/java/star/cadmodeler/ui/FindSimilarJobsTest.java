/*
 * Tests the find similar actions from the tree and the scene. Each one creates a CadFilter, sends
 * an ExecuteFilterSearch command with FsMode set, and opens the browser panel that holds the new
 * filter. The tests check the search arguments and the number of results in that panel's filter.
 * The panel is closed by its Cancel button after each test, and also between two searches in one
 * test, because the scene actions are not offered while a filter is being edited.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.vis.Scene;

/** Find similar bodies, faces, edges (anywhere or within the picked entities' bodies): a search in a new filter. */
class FindSimilarJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addBody(model, "Body 1");

  /** The search the new filter sent, once it ran. */
  private NeoProperty search(int n) {
    // The commands are counted over the whole session, so search(n) waits for the n-th search and
    // reads index n - 1; the second search of a test calls search(2) and reads index 1.
    UiSession.waitFor(() -> s.commands("ExecuteFilterSearch").size() == n ? true : null);
    NeoProperty args = s.commands("ExecuteFilterSearch").get(n - 1).getArgs();
    // Every search sent by find similar must carry FsMode = true.
    assertEquals(true, args.get("FsMode"));
    return args;
  }

  /** The results of the search in the browser panel's filter. */
  private List<?> found() {
    return model.getDisplayOptions().getToolbarCreator(scene).getBrowserPanel().getFilter().getResults();
  }

  @AfterEach
  void leaveTheBrowserPanel() {
    UiSession.onEdt(() -> {
      BrowserPanel browser = model.getDisplayOptions().getToolbarCreator(scene).getBrowserPanel();
      // ifPresent leaves things as they are when no Cancel button is found, so calling this in the
      // middle of a test and again after it does not fail.
      UiSession.find(browser, JButton.class).stream().filter(b -> b.getText().equals("Cancel")).findFirst()
          .ifPresent(JButton::doClick);
      return null;
    });
  }

  @Test
  void similarBodiesFromTheTreeAndTheScene() {
    Node node = UiSession.editorNode(modelNode, body);
    FindSimilarFromBodiesTreeAction tree = UiSession.shown(FindSimilarFromBodiesTreeAction.class);
    UiSession.select(node);
    assertTrue(Arrays.asList(node.getActions(false)).contains(tree));
    assertTrue(tree.isEnabled());
    UiSession.perform(tree);
    // One find similar creates exactly one filter through the filter manager.
    assertEquals(1, s.commands(model.getFilterManager(), "CreateCadFilter").size());
    assertEquals(List.of(body), search(1).get("FsBodies"));
    assertTrue(scene.isEditingPart()); // the filter's browser panel is open
    // The panel is closed here so that the scene action below is offered again.
    leaveTheBrowserPanel();

    FindSimilarFromBodiesSceneAction action = UiSession.shown(FindSimilarFromBodiesSceneAction.class);
    assertTrue(UiSession.scenePick(body).getValidBodyActions().contains(action));
    UiSession.perform(action);
    assertEquals(List.of(body), search(2).get("FsBodies"));
  }

  /** Similar to a block's plane face: the planes of the block and of a cylinder; to its straight edge: the block's 12 edges. */
  @Test
  void similarFacesAndEdgesFromTheScene() {
    s.addCylinder(model, "Body 2");
    Face face = UiSession.entity(body, Face.class, "Face 1");
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    FindSimilarFromFacesSceneAction faces = UiSession.shown(FindSimilarFromFacesSceneAction.class);
    assertTrue(UiSession.scenePick(face).getValidFaceActions().contains(faces));
    UiSession.perform(faces);
    assertTrue(search(1).containsKey("FsTopos"));
    // 8 results: the block's six plane faces plus the two flat end faces of the cylinder.
    assertEquals(8, found().size());
    leaveTheBrowserPanel();

    FindSimilarFromEdgesSceneAction edges = UiSession.shown(FindSimilarFromEdgesSceneAction.class);
    assertTrue(UiSession.scenePick(edge).getValidEdgeActions().contains(edges));
    UiSession.perform(edges);
    assertTrue(search(2).containsKey("FsTopos"));
    // 12 results: only the block's straight edges, so the cylinder's edges are not among them.
    assertEquals(12, found().size());
  }

  @Test
  void similarFacesAndEdgesWithinTheirBodies() {
    s.addCylinder(model, "Body 2");
    Face face = UiSession.entity(body, Face.class, "Face 1");
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    FindSimilarFromFacesOfBodiesSceneAction faces = UiSession.shown(FindSimilarFromFacesOfBodiesSceneAction.class);
    assertTrue(UiSession.scenePick(face).getValidFaceActions().contains(faces));
    UiSession.perform(faces);
    // Bodies holds only the picked face's body, so the cylinder is left out of the search.
    assertEquals(List.of(body), search(1).get("Bodies")); // the search runs on the face's body only
    // 6 results: only the block's own faces, compared with 8 in the search over all bodies.
    assertEquals(6, found().size());
    leaveTheBrowserPanel();

    FindSimilarFromEdgesOfBodiesSceneAction edges = UiSession.shown(FindSimilarFromEdgesOfBodiesSceneAction.class);
    assertTrue(UiSession.scenePick(edge).getValidEdgeActions().contains(edges));
    UiSession.perform(edges);
    assertEquals(List.of(body), search(2).get("Bodies"));
  }

  @Test
  void notWhileAFilterIsEdited() {
    FindSimilarFromBodiesSceneAction action = UiSession.shown(FindSimilarFromBodiesSceneAction.class);
    assertTrue(UiSession.scenePick(body).getValidBodyActions().contains(action));
    UiSession.perform(action);
    // Waiting for the first search makes sure the browser panel is open before the check below.
    search(1);
    // the browser panel is open (the scene is editing): no second find similar
    assertFalse(UiSession.scenePick(body).getValidBodyActions().contains(action));
  }
}
