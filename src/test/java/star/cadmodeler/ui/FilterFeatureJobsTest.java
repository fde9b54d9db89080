/*
 * Checks that each face tool opened from a filter's tree node shows its panel in the scene and
 * sends its commands to the server. Each test makes a one-body model and a face filter of "Face 1"
 * that the server evaluates, then opens the tool through the filter's editor node. Replace and
 * imprint press OK and expect one ExecuteFeature command; move and extend solid stop at the open
 * panel and count only the feature's create command. The last test uses an edge filter and checks
 * that the replace tool is missing from that node's menu.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.vis.Scene;

/** The face features made on the result of a filter: from the filter's node. */
class FilterFeatureJobsTest {
  /**
   * JUnit makes a new instance for each test method by default, so every test gets its own
   * session, model and body, and command counts start from zero.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body a = s.addBody(model, "Body 1");

  @Test
  void replaceFacesOfAFilter() {
    Node node = filterOf(2, "Face 1");
    UiSession.fromTree(null, CadFilterReplaceFaceAction.class, node);
    CreateReplaceFacePanel panel = UiSession.ready(scene, CreateReplaceFacePanel.class);
    Face target = UiSession.entity(a, Face.class, "Face 2");
    // The second SelectionWidgetPanel, Target Faces, gets focus first, so the faces set in the
    // scene state just after it go to that widget.
    UiSession.onEdt(() -> { // the user clicks into Target Faces and picks the face in the scene
      UiSession.find(panel, SelectionWidgetPanel.class).get(1).setFocus();
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedFaces(List.of(target));
      // onEdt takes a lambda that returns a value, so this block returns null.
      return null;
    });
    okAndExecuted();
  }

  @Test
  void imprintFacesOfAFilter() {
    Node node = filterOf(2, "Face 1");
    UiSession.fromTree(null, CadFilterImprintFacesAction.class, node);
    UiSession.waitFor(() -> (ImprintFacesPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void moveFacesOfAFilter() {
    Node node = filterOf(2, "Face 1");
    UiSession.fromTree(null, CadFilterMoveFacesAction.class, node);
    UiSession.waitFor(() -> (CreateMoveFacesPanel) scene.getWidgetPanel());
    // Only the create command is counted here: the panel stays open and nothing is executed.
    assertEquals(1, s.commands(model.getFeatureManager(), "CreateMoveFacesFeature").size());
  }

  @Test
  void extendSolidOnFacesOfAFilter() {
    Node node = filterOf(2, "Face 1");
    UiSession.fromTree(null, CadFilterExtendSolidAction.class, node);
    UiSession.waitFor(() -> (CreateExtendSolidPanel) scene.getWidgetPanel());
    assertEquals(1, s.commands(model.getFeatureManager(), "CreateExtendSolidFeature").size());
  }

  /** The face tools are not offered on a filter of edges. */
  @Test
  void faceToolsNotOfferedForEdgeFilters() {
    Node node = filterOf(1, "Edge 1");
    CadFilterReplaceFaceAction replace = UiSession.shown(CadFilterReplaceFaceAction.class);
    UiSession.select(node);
    // getActions(true) is checked for the exact action instance fetched above, which is the one a
    // face filter's node would list.
    assertFalse(UiSession.onEdt(() -> Arrays.asList(node.getActions(true)).contains(replace)));
  }

  /** The node of a filter of the entities of the result type (1 edges, 2 faces) of the name, evaluated by the server. */
  private Node filterOf(int resultType, String name) {
    CadFilter filter = s.filter(model, resultType, name);
    // The editor node is looked up on the EDT, like every other tree access in these tests.
    return UiSession.onEdt(() -> UiSession.editorNode(modelNode, filter));
  }

  private void okAndExecuted() {
    // waitFor keeps polling while the lambda returns null, so a disabled OK button keeps it
    // waiting.
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null);
    UiSession.pressOk(scene);
    // Exactly one ExecuteFeature is expected, because each test starts with a new session.
    assertEquals(1, s.commands(model.getFeatureManager(), "ExecuteFeature").size());
  }
}
