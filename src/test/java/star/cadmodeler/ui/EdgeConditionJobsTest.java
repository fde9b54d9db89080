package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import star.base.neo.IntVector;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.vis.Scene;

/**
 * Rigid and stiff edges of a freeform surface: the pop-up menu of the edges picked in the freeform
 * editor (the other conditions, tangent with the adjacent faces among them: FreeFormJobsTest).
 */
class EdgeConditionJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addBody(model, "Body 1");
  private final Face face = UiSession.entity(body, Face.class, "Face 1");
  private final Edge boundary = UiSession.entity(body, Edge.class, "Edge 1");
  private final Edge inner = UiSession.entity(body, Edge.class, "Edge 2");

  /** The freeform editor on the picked face, with the server's edges of the surface (the first on its boundary). */
  private FreeFormSurfacePanel editor() {
    s.simulation.getServer().answer("GetFreeFormAllEdges",
        UiSession.properties("AllEdges", new Vector<>(List.of(boundary.getCadKeyAsString(), inner.getCadKeyAsString()))));
    s.simulation.getServer().answer("GetFreeFormBoundaryEdges",
        UiSession.properties("BoundaryEdges", new Vector<>(List.of(boundary.getCadKeyAsString()))));
    FreeFormSurfaceAction action = UiSession.shown(FreeFormSurfaceAction.class);
    assertTrue(UiSession.scenePick(face).getValidFaceActions().contains(action));
    UiSession.perform(action);
    FreeFormSurfacePanel editor = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof FreeFormSurfacePanel ? (FreeFormSurfacePanel) scene.getWidgetPanel() : null);
    editor.getFreeFormFeature().setSilently("ContinuityData", new IntVector(new int[] {0, 0})); // no condition on either edge
    return editor;
  }

  /** The user picks the edges in the editor and opens its pop-up menu. */
  private static List<CadModelActionBase> pick(FreeFormSurfacePanel editor, Edge... edges) {
    return UiSession.onEdt(() -> {
      editor.getSelectState().getSelectedBoundaryConditions().clear();
      editor.getSelectState().getSelectedBoundaryConditions().addAll(List.of(edges));
      return editor.getValidActions();
    });
  }

  /** The condition the action gave the edge (the server keeps the surface's continuity data: one value per edge). */
  private int applied(Class<? extends BoundaryConditionActionBase> type, int edgeIndex) {
    int before = s.commands("UpdateEdgeBoundaryConditions").size();
    UiSession.perform(UiSession.shown(type));
    UiSession.waitFor(() -> s.commands("UpdateEdgeBoundaryConditions").size() > before ? true : null);
    IntVector sent = (IntVector) s.commands("UpdateEdgeBoundaryConditions").get(before).getArgs().get("ContinuityData");
    return sent.get(edgeIndex);
  }

  @Test
  void rigidAndStiffEdges() {
    FreeFormSurfacePanel editor = editor();
    List<CadModelActionBase> menu = pick(editor, inner);
    assertTrue(menu.contains(UiSession.shown(RigidEdgeConditionAction.class)));
    assertTrue(menu.contains(UiSession.shown(StiffEdgeConditionAction.class)));
    assertEquals(BoundaryConditionActionBase.BoundaryConditionType.Rigid.ordinal(), applied(RigidEdgeConditionAction.class, 1));
    assertEquals(BoundaryConditionActionBase.BoundaryConditionType.Stiff.ordinal(), applied(StiffEdgeConditionAction.class, 1));
  }

  /** A boundary edge shared with another face (as a block's edges are) keeps its shape: neither rigid nor stiff. */
  @Test
  void noRigidOrStiffBoundaryEdgeBetweenFaces() {
    FreeFormSurfacePanel editor = editor();
    List<CadModelActionBase> menu = pick(editor, boundary);
    assertFalse(menu.contains(UiSession.shown(RigidEdgeConditionAction.class)));
    assertFalse(menu.contains(UiSession.shown(StiffEdgeConditionAction.class)));
  }
}
