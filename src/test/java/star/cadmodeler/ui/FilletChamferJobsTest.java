package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Chamfer;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Fillet;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/** Fillet and chamfer: of the edges or faces picked in the scene, and of an edge filter's node in the tree. */
class FilletChamferJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addBody(model, "Body 1");

  @Test
  void filletTheEdgePickedInTheScene() {
    Edge edge = edge(1); // between two faces
    TopologicalEntityActionManager picked = UiSession.scenePick(edge);
    CreateFilletAction action = SystemAction.get(CreateFilletAction.class);
    assertTrue(UiSession.onEdt(() -> picked.getValidEdgeActions().contains(action) && action.isEnabled()));
    UiSession.fromScene(picked::getValidEdgeActions, null, CreateFilletAction.class);
    CreateFilletPanel panel = UiSession.waitFor(() -> (CreateFilletPanel) scene.getWidgetPanel());
    UiSession.type(UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).get(0), "0.125");
    UiSession.pressOk(scene);

    Fillet fillet = (Fillet) s.executed(model);
    assertEquals(0.125, fillet.getRadius().getValue(), 1e-12);
    assertEquals(List.of(edge.getCadKeyAsString()), last(fillet, "SetFeatureEdges").get("Edges"));
    // the rounded edge is a curved face now, between the edge's two faces
    Face round = UiSession.entity(body, Face.class, "Face 7");
    assertFalse(round.isPlanar());
    assertEquals(2, round.getEdges().size());
  }

  @Test
  void chamferTheFacePickedInTheScene() {
    Face face = UiSession.entity(body, Face.class, "Face 1");
    UiSession.scenePick(face);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidFaceActions, null, CreateChamferAction.class);
    CreateChamferPanel panel = UiSession.waitFor(() -> (CreateChamferPanel) scene.getWidgetPanel());
    UiSession.type(UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).get(0), "0.25");
    UiSession.pressOk(scene);

    Chamfer chamfer = (Chamfer) s.executed(model);
    assertEquals(0.25, chamfer.getDistance1().getValue(), 1e-12);
    assertEquals(List.of(face.getCadKeyAsString()), last(chamfer, "SetFeatureFaces").get("Faces"));
  }

  @Test
  void filletTheEdgesOfAFilterNode() {
    CadFilter filter = edgeFilter();
    UiSession.fromTree(null, CadFilterCreateFilletAction.class, node(filter));
    UiSession.waitFor(() -> (CreateFilletPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(List.of(filter), last(s.executed(model), "SetFeatureCadFilters").get("CadFilters"));
    assertFalse(UiSession.entity(body, Face.class, "Face 7").isPlanar()); // the filter's edge is rounded
  }

  @Test
  void chamferTheEdgesOfAFilterNode() {
    CadFilter filter = edgeFilter();
    UiSession.fromTree(null, CadFilterCreateChamferAction.class, node(filter));
    UiSession.waitFor(() -> (CreateChamferPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);

    assertEquals(List.of(filter), last(s.executed(model), "SetFeatureCadFilters").get("CadFilters"));
  }

  /** A fillet rounds an edge between two faces: with open (laminar) edges only, its item is disabled. */
  @Test
  void laminarEdgesAreNotFilleted() {
    TopologicalEntityActionManager picked = UiSession.scenePick(edge(0));
    assertTrue(UiSession.onEdt(picked::getValidEdgeActions).contains(SystemAction.get(CreateFilletAction.class)));
    assertFalse(SystemAction.get(CreateFilletAction.class).isEnabled());
  }

  /** An edge of the given type (0: laminar, of a sheet of the body's top face; 1: between two faces, of the body). */
  private Edge edge(int edgeType) {
    return UiSession.entity(edgeType == 0 ? s.addSheet(body, "Body 2") : body, Edge.class, "Edge 1");
  }

  /** A filter of the body's Edge 1, run by the server. */
  private CadFilter edgeFilter() {
    return s.filter(model, 1, "Edge 1");
  }

  private StarBeanNode node(Object object) {
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), object));
  }

  /** The arguments of the last such command the feature got. */
  private NeoProperty last(Object feature, String command) {
    List<ServerConnection.Command> sent = s.commands(feature, command);
    return sent.get(sent.size() - 1).getArgs();
  }
}
