/*
 * Drives the free-form surface panel through a simulated session and checks the commands it sends.
 * Each test opens the panel the same way: it sets the picked face as selected in the scene's
 * interactor state, picks it, and runs the freeform action from that face's actions. Server
 * queries the panel makes later are answered in advance with canned property sets. Helpers stand
 * in for user steps: placing a deformation point, describing the surface's edges, and
 * right-clicking to read the actions offered. JUnit creates a fresh instance for each test, so
 * every test gets its own session, model, block body and sheet body.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoComboBox;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.FreeFormModificationPointOnFace;
import star.cadmodeler.FreeFormSurface;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.FreeFormDrawingHandler;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.vis.Scene;

/**
 * Free-form surfaces: made on the faces picked in the scene, deformed and applied or cancelled;
 * the panel's pop-up menu: delete points and curves, boundary conditions of picked edges.
 */
class FreeFormJobsTest {
  /**
   * Fields initialise in declaration order, so the session exists before the model is opened, and
   * the block body exists before its face and the sheet built from it are looked up.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addBody(model, "Body 1");
  private final Face face = UiSession.entity(body, Face.class, "Face 1");
  /**
   * A second body, a sheet; edge(...) takes laminar edges from it and edges between two faces from
   * the block body.
   */
  private final Body sheet = s.addSheet(body, "Body 2");

  /** The user picks the face in the scene and chooses Freeform from its pop-up menu. */
  private FreeFormSurfacePanel openOnPickedFace() {
    // The cast holds only while the interactor's current state is a SelectTopologicalEntityState;
    // any other state fails here with a ClassCastException before the pick.
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedFaces(Arrays.asList(face));
      return null;
    });
    UiSession.scenePick(face);
    // FreeFormSurfaceAction is run from the face actions valid for the pick, and the scene's panel
    // is then fetched as a FreeFormSurfacePanel.
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidFaceActions, null, FreeFormSurfaceAction.class);
    return UiSession.ready(scene, FreeFormSurfacePanel.class);
  }

  /** A deformation point of the surface, as the server hands it over once the user placed it. */
  private FreeFormModificationPointOnFace point(FreeFormSurface surface) {
    // The fake server hands the point over under the surface's 3D primitive manager, and IsMovable
    // is forced to true on it.
    FreeFormModificationPointOnFace p = s.simulation.getServer().handOver(FreeFormModificationPointOnFace.class,
        surface.getSketchPrimitiveManager3D());
    p.setSilently("IsMovable", true);
    return p;
  }

  @Test
  void freeFormSurfaceOnTheFacesPickedInTheSceneDeformedAndApplied() {
    FreeFormSurfacePanel panel = openOnPickedFace();
    FreeFormSurface surface = panel.getFreeFormFeature();
    // Only the picked face's key goes into the first CreateFreeFormSurfaceFeature command, and
    // opening the panel starts exactly one free-form edit.
    assertEquals(List.of(face.getCadKeyAsString()), s.commands(fm, "CreateFreeFormSurfaceFeature").get(0).getArgs().get("Faces"));
    assertEquals(1, s.commands(fm, "StartFreeFormEdit").size());
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()), "nothing deformed yet");

    // the user picks a point; its displacement fields show the server's deformation quantities
    Vector<CadModelScalarQuantity> displacement = new Vector<>();
    // Three scalar quantities are registered on the surface and queued as the answer to
    // GetDeformQuantities; the answers must be queued before the click that asks for them.
    for (int i = 0; i < 3; i++)
      displacement.add(s.simulation.getObjectRegistry().createObject(CadModelScalarQuantity.class, surface));
    s.simulation.getServer().answer("GetDeformQuantities", UiSession.properties("DeformQuantities", displacement));
    FreeFormModificationPointOnFace p = point(surface);
    // The remaining answers are queued before the click too: CanEditPoints gives a zero common
    // value, and FreeFormEvalTangents gives twelve numbers which, taken in threes, are a zero
    // triple followed by the unit X, Y and Z directions.
    s.simulation.getServer().answer("CanEditPoints", UiSession.properties("CommonValue", new DoubleVector(new double[] { 0, 0, 0 })));
    s.simulation.getServer().answer("FreeFormEvalTangents", UiSession.properties("SurfDerives",
        new DoubleVector(new double[] { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1 })));
    UiSession.onEdt(() -> {
      panel.getSelectState().setSelectedSketchPrimitives3D(List.of(p));
      panel.leftClick();
      return null;
    });
    // The click does not hand back the points edit panel, so its field is polled until it is no
    // longer null.
    FreeFormPointsEditPanel edit = UiSession.waitFor(() -> panel._pointsEditPanel);
    // Typing 0.1 into the first displacement field is the deformation; it is what lets OK go
    // through.
    UiSession.type(UiSession.find(edit, CadModelScalarQuantityFieldPanel.class).get(0), "0.1");
    UiSession.pressOk(scene);

    // Applying sends StopFreeFormEdit for this same surface with NewSketch true, and the model
    // executes that surface.
    ServerConnection.Command stop = UiSession.waitFor(() -> s.commands(fm, "StopFreeFormEdit").stream().findFirst().orElse(null));
    assertSame(surface, stop.getArgs().getObject("FreeFormSurface", s.simulation.getObjectRegistry()));
    assertTrue(stop.getArgs().getBoolean("NewSketch"));
    assertSame(surface, s.executed(model));
  }

  @Test
  void cancellingANewFreeFormSurfaceDeletesIt() {
    FreeFormSurface surface = openOnPickedFace().getFreeFormFeature();
    UiSession.onEdt(() -> {
      // The Cancel button is found by its text among the scene widget's buttons; get() throws if
      // no button has that text.
      UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream().filter(b -> b.getText().equals("Cancel")).findFirst().get().doClick();
      return null;
    });
    // Cancelling a new surface deletes the feature and cancels the edit, and sends neither
    // StopFreeFormEdit nor ExecuteFeature.
    ServerConnection.Command delete = UiSession.waitFor(() -> s.commands(fm, "DeleteFeature").stream().findFirst().orElse(null));
    assertSame(surface, delete.getArgs().get("Feature"));
    assertFalse(fm.has(surface), "the surface leaves the features");
    assertEquals(1, s.commands(fm, "CancelFreeFormEdit").size());
    assertTrue(s.commands(fm, "StopFreeFormEdit").isEmpty());
    assertTrue(s.commands(fm, "ExecuteFeature").isEmpty());
  }

  @Test
  void deleteThePointsPickedFromThePopUp() {
    FreeFormSurfacePanel panel = openOnPickedFace();
    FreeFormModificationPointOnFace p = point(panel.getFreeFormFeature());
    // With only a point selected and no edges, delete is the single action offered.
    List<CadModelActionBase> offered = UiSession.onEdt(() -> {
      panel.getSelectState().setSelectedSketchPrimitives3D(List.of(p));
      return panel.getValidActions();
    });
    CadModelAction delete = CadModelAction.get(FreeFormDeletePrimitivesAction.class);
    assertEquals(List.of(delete), offered);
    UiSession.perform(delete);
    // The delete command goes to the surface itself, not to the feature manager, and lists exactly
    // the picked point.
    ServerConnection.Command deleted = s.commands(panel.getFreeFormFeature(), "DeleteFreeFormPrimitives").get(0);
    assertEquals(List.of(p), deleted.getArgs().getObjectVector("Primitives", s.simulation.getObjectRegistry()));
  }

  /**
   * An edge of the surface as the server describes it: of the given edge type (0 laminar: of the
   * sheet, 1 between two faces: of the block), on the surface's boundary or inside it; the
   * surface's only other edge is a boundary edge. Both start with continuity 0 (Fixed).
   */
  private Edge edge(FreeFormSurface surface, int edgeType, boolean boundary) {
    // Type 0 takes both edges from the sheet and type 1 from the block, found by the names Edge 1
    // and Edge 2.
    Edge other = UiSession.entity(edgeType == 0 ? sheet : body, Edge.class, "Edge 1");
    Edge edge = UiSession.entity(edgeType == 0 ? sheet : body, Edge.class, "Edge 2");
    // AllEdges lists other first, so in ContinuityData index 0 belongs to other and index 1 to the
    // returned edge; the vectors expected by the tests rely on that order.
    s.simulation.getServer().answer("GetFreeFormAllEdges", UiSession.properties("AllEdges",
        new Vector<>(List.of(other.getCadKeyAsString(), edge.getCadKeyAsString()))));
    // With boundary false, only other is listed as a boundary edge, which makes the returned edge
    // an interior one.
    s.simulation.getServer().answer("GetFreeFormBoundaryEdges", UiSession.properties("BoundaryEdges",
        new Vector<>(boundary ? List.of(other.getCadKeyAsString(), edge.getCadKeyAsString()) : List.of(other.getCadKeyAsString()))));
    s.simulation.getServer().answer("IsEdgePlanar", UiSession.properties("IsPlanar", true));
    surface.setSilently("ContinuityData", new IntVector(new int[] { 0, 0 }));
    return edge;
  }

  /** The user picks the entities (edges of the surface, its points) and right-clicks: the actions offered. */
  private static List<CadModelActionBase> rightClick(FreeFormSurfacePanel panel, Edge edge, SketchPrimitive3D... points) {
    // The points replace the primitive selection, but the edge is added to the existing
    // boundary-condition selection, so edges from earlier calls stay selected until cleared.
    return UiSession.onEdt(() -> {
      panel.getSelectState().setSelectedSketchPrimitives3D(List.of(points));
      panel.getSelectState().getSelectedBoundaryConditions().add(edge);
      return panel.getValidActions();
    });
  }

  private static CadModelAction action(String name) throws Exception {
    // The action is looked up by its simple class name in this package; an unknown name throws
    // ClassNotFoundException, and a class that is not a CadModelAction makes asSubclass throw
    // ClassCastException.
    return CadModelAction.get(Class.forName("star.cadmodeler.ui." + name).asSubclass(CadModelAction.class));
  }

  /** The user picks an edge of the surface and chooses the condition from the pop-up menu: the edge's new continuity sent. */
  @ParameterizedTest
  @CsvSource({
      "FixedBoundaryConditionAction, 0, true, Fixed",
      "TangentBoundaryConditionAction, 0, true, Tanget",
      "TangentAdjacentFacesBoundaryConditionAction, 1, true, TangentAdjacentFaces",
      "PlanarBoundaryConditionAction, 0, true, EdgeOnPlane",
      "MovableBoundaryConditionAction, 0, true, Movable",
      "SlidingBoundaryConditionAction, 1, false, Sliding",
      "InteriorMovableConditionAction, 1, false, InteriorMovable" })
  void boundaryConditionOfThePickedEdge(String action, int edgeType, boolean boundary, String condition) throws Exception {
    // Each CSV row gives the action class, the edge type, whether the edge lies on the boundary,
    // and the name of the expected condition constant. For example, the Sliding row uses an
    // interior edge of the block.
    FreeFormSurfacePanel panel = openOnPickedFace();
    FreeFormSurface surface = panel.getFreeFormFeature();
    CadModelAction item = action(action);
    assertTrue(rightClick(panel, edge(surface, edgeType, boundary)).contains(item), action + " offered");
    UiSession.perform(item);
    ServerConnection.Command update = UiSession.waitFor(() -> s.commands(surface, "UpdateEdgeBoundaryConditions").stream().findFirst().orElse(null));
    // The other edge keeps 0 and the picked edge, second in AllEdges, takes the chosen constant's
    // ordinal; for the Fixed row this gives {0, 0}.
    assertEquals(new IntVector(new int[] { 0, BoundaryConditionActionBase.BoundaryConditionType.valueOf(condition).ordinal() }),
        update.getArgs().get("ContinuityData"));
  }

  /** The picked face's edges are the surface's, all on its boundary: an edge picked takes its condition, the others keep theirs. */
  @Test
  void anEdgeOfThePickedFaceTakesItsCondition() throws Exception {
    FreeFormSurfacePanel panel = openOnPickedFace();
    FreeFormSurface surface = panel.getFreeFormFeature();
    // No edge answers are queued here, so the surface's edges are the face's own.
    CadModelAction tangent = action("TangentAdjacentFacesBoundaryConditionAction"); // a block's edges lie between two faces
    assertTrue(rightClick(panel, face.getEdges().get(1)).contains(tangent));
    UiSession.perform(tangent);
    ServerConnection.Command update = UiSession.waitFor(() -> s.commands(surface, "UpdateEdgeBoundaryConditions").stream().findFirst().orElse(null));
    int condition = BoundaryConditionActionBase.BoundaryConditionType.TangentAdjacentFaces.ordinal();
    // Four entries, one for each edge of the face; only index 1, the edge picked with get(1),
    // changes, so the vector follows the face's edge order.
    assertEquals(new IntVector(new int[] { 0, condition, 0, 0 }), update.getArgs().get("ContinuityData"));
  }

  @Test
  void conditionsOfferedFollowTheEdgeAndNoneWithPointsPicked() throws Exception {
    FreeFormSurfacePanel panel = openOnPickedFace();
    FreeFormSurface surface = panel.getFreeFormFeature();
    // A laminar boundary edge offers neither the adjacent-faces tangency nor the interior movable
    // condition.
    List<CadModelActionBase> onLaminarBoundary = rightClick(panel, edge(surface, 0, true));
    assertFalse(onLaminarBoundary.contains(action("TangentAdjacentFacesBoundaryConditionAction")));
    assertFalse(onLaminarBoundary.contains(action("InteriorMovableConditionAction")));
    // rightClick only adds edges, so the laminar edge is cleared here; otherwise it would still be
    // selected alongside the inner edge.
    UiSession.onEdt(() -> {
      panel.getSelectState().getSelectedBoundaryConditions().clear();
      return null;
    });
    // edge(...) queues new answers, this time for an interior edge of the block, for which none of
    // the boundary-only conditions may be offered.
    List<CadModelActionBase> onInner = rightClick(panel, edge(surface, 1, false));
    for (String boundaryOnly : List.of("TangentBoundaryConditionAction", "MovableBoundaryConditionAction", "PlanarBoundaryConditionAction",
        "TangentAdjacentFacesBoundaryConditionAction"))
      assertFalse(onInner.contains(action(boundaryOnly)), boundaryOnly);
    // The inner edge from the previous rightClick is still selected; adding a point to the pick
    // empties the list of actions entirely.
    assertTrue(rightClick(panel, edge(surface, 1, false), point(surface)).isEmpty());
  }

  /** Of two boundary edges highlighted, one unhighlighted: the other stays lit. */
  @Test
  void unhighlightingAnEdgeKeepsTheOtherLit() {
    FreeFormDrawingHandler handler = openOnPickedFace().getFreeFormFeature().hasDrawableHandler();
    Edge first = face.getEdges().get(0), second = face.getEdges().get(1);
    handler.highlightSelectedBoundaryConditions(List.of(first, second));
    handler.unhighlightSelectedBoundaryConditions(List.of(first));
    // The highlighted entity IDs are read back from the handler's
    // HighlightSelectedBoundaryConditions vector; after first is unhighlighted, only second's ID
    // is left.
    assertEquals(new IntVector(new int[] { second.getEntityId() }), handler.getIntVector("HighlightSelectedBoundaryConditions"));
  }

  /**
   * The sheet's two edges on the plane XY made planar from the pop-up (the panel was built on the
   * block's edges): all edges offer the sheet's conditions, and "Selected" as their plane shows XY
   * and keeps it.
   */
  @Test
  void planarEdgesOfTheSheetShowTheirSharedPlane() throws Exception {
    FreeFormSurfacePanel panel = openOnPickedFace();
    FreeFormSurface surface = panel.getFreeFormFeature();
    // Both edges come from the sheet, so both are laminar; edge is Edge 2 and other is Edge 1, and
    // both lie on the boundary.
    Edge edge = edge(surface, 0, true), other = UiSession.entity(sheet, Edge.class, "Edge 1");
    SketchPlane xy = (SketchPlane) fm.getObject("XY");
    // XY is queued as the reference plane before the planar action asks for it.
    s.simulation.getServer().answer("GetEdgeReferencePlane", UiSession.properties("SketchPlane", xy));
    // other is added first, then rightClick adds edge, so both edges are selected when the planar
    // action runs.
    UiSession.onEdt(() -> panel.getSelectState().getSelectedBoundaryConditions().add(other));
    rightClick(panel, edge);
    UiSession.perform(action("PlanarBoundaryConditionAction"));
    // The selection empties once the panel rebuilds; the poll returns true only when the selection
    // is empty, and null keeps it waiting.
    UiSession.waitFor(() -> panel.getSelectState().getSelectedBoundaryConditions().isEmpty() ? true : null); // the panel rebuilt
    FreeFormBoundaryConditionsPanel conditions = UiSession.find(panel, FreeFormBoundaryConditionsPanel.class).get(0);
    // In the first combo of the conditions panel, index 2 holds Movable when every edge is
    // laminar.
    assertEquals(FreeFormBoundaryConditionsPanel.BoundaryConditionType.Movable,
        UiSession.onEdt(() -> UiSession.find(conditions, NeoComboBox.class).get(0).getItemAt(2)), "all edges laminar");

    // Both edges are selected again, the selected-edge panel is refreshed, and Selected is chosen
    // in the combo whose first item is a PlaneOptions value; the selection widget should then list
    // XY alone.
    SelectionWidgetPanel<?> picker = UiSession.onEdt(() -> {
      panel.getSelectState().getSelectedBoundaryConditions().addAll(List.of(other, edge));
      conditions.updateSelectedEdgePanel();
      UiSession.find(conditions, NeoComboBox.class).stream().filter(c -> c.getItemAt(0) instanceof FreeFormBoundaryConditionsPanel.PlaneOptions)
          .findFirst().get().setSelectedItem(FreeFormBoundaryConditionsPanel.PlaneOptions.Selected);
      return UiSession.find(conditions, SelectionWidgetPanel.class).get(0);
    });
    assertEquals(List.of(xy), UiSession.onEdt(picker::getSelectedEntities));
    assertTrue(s.commands("SetEdgesReferencePlane").isEmpty(), "the edges keep their plane");
  }
}
