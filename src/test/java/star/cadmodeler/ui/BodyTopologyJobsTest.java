package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.ServerConnection;
import star.cadmodeler.BlockPrimitiveFeature;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.Vertex;
import star.common.Vector3;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * The bodies the features make, as the user sees them from the start: a block made with OK is
 * "Body 1" under Body Groups, with the faces, edges and vertices of its centre and lengths; Edit
 * updates it; unite, translate and delete change the bodies and the tree.
 */
class BodyTopologyJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();

  @Test
  void aBlockMadeWithOkIsBody1WithItsFacesEdgesAndVertices() {
    Body body = block("2.5", "1.25", "0.75");

    assertEquals(List.of("Body 1"), bodyNodes(1));
    assertEquals(0, body.getBodyType());
    assertEquals(List.of("Face 1", "Face 2", "Face 3", "Face 4", "Face 5", "Face 6"),
        body.getFaceManager().getObjects().stream().map(Face::getPresentationName).collect(Collectors.toList()));
    assertEquals(12, body.getEdgeManager().getObjects().size());
    assertEquals(8, body.getVertexManager().getObjects().size());
    Face top = body.getFace("Face 6");
    assertEquals("[0.0, 0.0, 0.75] [0.0, 0.0, 1.0]", normal(top));
    assertEquals("[1.25, 0.0, 0.375] [1.0, 0.0, 0.0]", normal(body.getFace("Face 2")));
    assertTrue(top.isPlanar());
    // a pick in the scene names the entity by its tag: the body finds it
    assertSame(top, body.getFaceFromParasolidTag(top.getParasolidId()));
    Edge edge = top.getEdges().get(0);
    assertSame(edge, body.getEdgeFromParasolidTag(edge.getParasolidId(), top));
    assertFalse(edge.isLaminarEdge());
    assertTrue(top.hasEdge(edge));
    assertFalse(body.getFace("Face 5").hasEdge(edge), "the bottom and the top share no edge");
    Vertex corner = body.getVertexManager().getObjects().iterator().next();
    assertSame(corner, body.getVertexFromParasolidTag(corner.getParasolidId(), null, null));
    assertTrue(body.getFace("Face 1").hasVertex(corner));
    assertFalse(top.hasVertex(corner), "the lowest corner is not on the top");
  }

  @Test
  void editingTheBlockUpdatesItsBody() {
    Body body = block("2", "1", "1");
    Face side = body.getFace("Face 2");
    Feature feature = body.getFeature();
    UiSession.fromTree(null, EditFeatureAction.class, node(feature));
    lengths(UiSession.ready(scene, CreateBlockPrimitivePanel.class), "4", "1", "1");
    UiSession.pressOk(scene);

    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "RollForwardToEnd").isEmpty() ? null : true);
    assertEquals(List.of(body), List.copyOf(model.getBodyManager().getBodies()));
    assertSame(side, body.getFace("Face 2"));
    assertEquals("[2.0, 0.0, 0.5] [1.0, 0.0, 0.0]", normal(side));
  }

  @Test
  void uniteJoinsTwoBlocksAndDeletingItGivesTheBodyBack() {
    Body a = block("2", "1", "1");
    Body b = block("3", "1", "1");
    Feature unite = unite(a, b);

    assertEquals(List.of("Body 1"), bodyNodes(1));
    assertFalse(b.isConnected());
    assertEquals(12, a.getFaceManager().getObjects().size());

    UiSession.select(node(unite));
    UiSession.perform(UiSession.shown(DeleteFeatureAction.class));
    UiSession.ready(scene, FeaturesDeletePanel.class);
    UiSession.pressOk(scene);
    // the delete runs in the background: the body comes back before the feature is gone
    UiSession.waitFor(() -> unite.isConnected() ? null : true);
    assertEquals(List.of("Body 1", "Body 2"), bodyNodes(2));
    UiSession.waitFor(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), unite) == null ? true : null); // it leaves the tree
    assertEquals(6, a.getFaceManager().getObjects().size());
  }

  @Test
  void editingTheUniteListsItsBodiesAgain() {
    Body a = block("2", "1", "1");
    Body b = block("3", "1", "1");
    Feature unite = unite(a, b);
    bodyNodes(1);

    // the model rolls back to before the unite: both bodies are there for the panel to list
    UiSession.fromTree(null, EditFeatureAction.class, node(unite));
    UiSession.ready(scene, UniteBodiesPanel.class);
    assertEquals(List.of("Body 1", "Body 2"), bodyNodes(2));
    UiSession.pressOk(scene);
    List<ServerConnection.Command> set = s.commands(unite, "SetFeatureBodies");
    assertEquals(List.of(a, b), set.get(set.size() - 1).getArgs().get("Bodies"));
    assertEquals(List.of("Body 1"), bodyNodes(1));
  }

  @Test
  void translateMovesTheBody() {
    Body body = block("2", "1", "1");
    UiSession.fromTree(TransformCommonNodeAction.class, MoveCommonNodeAction.class, node(body));
    MoveBodyPanel panel = UiSession.ready(scene, MoveBodyPanel.class);
    UiSession.onEdt(() -> {
      CadModelCoordinateField field = UiSession.find(panel, CadModelCoordinateFieldPanel.class).get(0).getCoordinateField();
      field.setText("[1, 2, 3]");
      for (FocusListener l : field.getFocusListeners())
        l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST, false, null));
      return null;
    });
    UiSession.pressOk(scene);

    assertEquals("[1.0, 2.0, 4.0] [0.0, 0.0, 1.0]", normal(body.getFace("Face 6")));
  }

  @Test
  void cancelRemovesTheNewFeature() {
    UiSession.fromTree(SolidPrimitiveAction.class, CreateBlockPrimitiveAction.class, node(model.getFeatureManager()));
    UiSession.ready(scene, CreateBlockPrimitivePanel.class);
    UiSession.onEdt(() -> {
      UiSession.find(scene.getSceneWidgetControl(), javax.swing.JButton.class).stream().filter(b -> b.getText().equals("Cancel")).findFirst().get().doClick();
      return null;
    });
    UiSession.waitFor(() -> model.getFeatureManager().getObjectsOf(BlockPrimitiveFeature.class).isEmpty() ? true : null);
    assertTrue(model.getBodyManager().getBodies().isEmpty());
  }

  /** The user unites the two bodies from the tree's Boolean menu, OK: the unite feature. */
  private Feature unite(Body a, Body b) {
    UiSession.fromTree(BooleanCommonNodeAction.class, CreateUniteCommonNodeAction.class, node(a), node(b));
    UiSession.ready(scene, UniteBodiesPanel.class);
    UiSession.pressOk(scene);
    return (Feature) s.commands(model.getFeatureManager(), "ExecuteFeature").get(2).getArgs().getObject("Feature", s.simulation.getObjectRegistry());
  }

  /** The user makes a block from the Features node's Solid Primitive menu: its lengths, OK. */
  private Body block(String... lengths) {
    UiSession.fromTree(SolidPrimitiveAction.class, CreateBlockPrimitiveAction.class, node(model.getFeatureManager()));
    lengths(UiSession.ready(scene, CreateBlockPrimitivePanel.class), lengths);
    UiSession.pressOk(scene);
    return UiSession.waitFor(() -> model.getBodyManager().getBodies().stream().filter(b -> b.getFeature() != null
        && b.getFeature().getPresentationName().equals("Block Primitive " + model.getFeatureManager().getObjectsOf(BlockPrimitiveFeature.class).size())).findFirst().orElse(null));
  }

  private static void lengths(CreateBlockPrimitivePanel panel, String... lengths) {
    List<CadModelScalarQuantityFieldPanel> fields = UiSession.onEdt(() -> UiSession.find(panel, CadModelScalarQuantityFieldPanel.class));
    for (int i = 0; i < lengths.length; i++)
      UiSession.type(fields.get(i), lengths[i]);
  }

  /** The face's centre and normal as the panels read them. */
  private static String normal(Face face) {
    Vector3 center = new Vector3(), normal = new Vector3();
    face.getFaceNormalAndLocation(center, normal);
    return "[" + center.x + ", " + center.y + ", " + center.z + "] [" + normal.x + ", " + normal.y + ", " + normal.z + "]";
  }

  /** The names of the nodes under Body Groups in the 3D-CAD tree, once it shows that many. */
  private List<String> bodyNodes(int count) {
    return UiSession.waitFor(() -> nodeNames().size() == count ? nodeNames() : null);
  }

  /** The names of the nodes under Body Groups in the 3D-CAD tree (on the event thread). */
  private List<String> nodeNames() {
    Node groups = StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), model.getBodyGroupManager());
    assertNotNull(groups);
    return List.of(groups.getChildren().getNodes(true)).stream().map(Node::getDisplayName).collect(Collectors.toList());
  }

  private StarBeanNode node(Object object) {
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), object));
  }
}
