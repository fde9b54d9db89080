/*
 * Exercises each feature that is started from the scene's face, edge and reference-geometry pop-up
 * menus, working on a body added in the fields. A test picks a face or edge, runs the menu item
 * through fromScene, and waits for or readies its panel. It fills in whatever OK still needs;
 * okAndExecuted then waits until OK is enabled, presses it, and returns the single ExecuteFeature
 * command. Geometry checks read a face's location through center. The edit tests reopen the delete
 * feature from its tree node and count the body's faces while it is rolled back.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.BridgeSurface;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.vis.Scene;

/** The features made on faces and edges picked in the scene: from its face and edge pop-up menus. */
class FaceFeatureJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  /**
   * Every test starts from this one body. face and edge are the body's entities named "Face 1" and
   * "Edge 1".
   */
  private final Body a = s.addBody(model, "Body 1");
  private final Face face = UiSession.entity(a, Face.class, "Face 1");
  private final Edge edge = UiSession.entity(a, Edge.class, "Edge 1");
  /**
   * Method references are used so that each get() asks the shared manager at call time, after the
   * test has made its pick.
   */
  private final Supplier<Collection<CadModelActionBase>> faceMenu = TopologicalEntityActionManager.getInstance()::getValidFaceActions;
  private final Supplier<Collection<CadModelActionBase>> edgeMenu = TopologicalEntityActionManager.getInstance()::getValidEdgeActions;

  @Test
  void deleteFaces() {
    UiSession.scenePick(face);
    UiSession.fromScene(faceMenu, null, CreateDeleteFacesAction.class);
    UiSession.waitFor(() -> (CreateDeleteFacesPanel) scene.getWidgetPanel());
    // The test passes only if OK becomes enabled and exactly one feature is executed.
    okAndExecuted();
  }

  /** Edit rolls the delete back: the deleted face is the body's again, listed, and given again on OK. */
  @Test
  void editDeleteFacesGivesTheFaceBack() {
    Face top = UiSession.entity(a, Face.class, "Face 6");
    UiSession.scenePick(top);
    UiSession.fromScene(faceMenu, null, CreateDeleteFacesAction.class);
    UiSession.waitFor(() -> (CreateDeleteFacesPanel) scene.getWidgetPanel());
    // The execute command's Feature argument is resolved to the delete feature itself, which Edit
    // reopens below. Five of the body's six faces remain after it runs.
    Feature delete = (Feature) okAndExecuted().getArgs().getObject("Feature", s.simulation.getObjectRegistry());
    assertEquals(5, a.getFaceManager().getObjects().size());

    // The feature's editor node is waited for, since it may show in the tree only after the
    // execution.
    UiSession.fromTree(null, EditFeatureAction.class, UiSession.waitFor(() -> UiSession.editorNode(modelNode, delete)));
    UiSession.ready(scene, CreateDeleteFacesPanel.class);
    // While the panel is open, the deleted face belongs to the body again, giving six faces.
    assertEquals(6, a.getFaceManager().getObjects().size());
    UiSession.pressOk(scene);
    List<ServerConnection.Command> set = s.commands(delete, "SetFeatureFaces");
    // The last SetFeatureFaces command names the picked top face by its CAD key, so OK hands the
    // same face to the feature again.
    assertEquals(List.of(top.getCadKeyAsString()), set.get(set.size() - 1).getArgs().get("Faces"));
    // After OK the test waits for the count to fall back to five. Returning null rather than false
    // keeps waitFor polling.
    UiSession.waitFor(() -> a.getFaceManager().getObjects().size() == 5 ? true : null);
  }

  /** Faces deleted together keep their own names when Edit gives them back. */
  @Test
  void editDeleteFacesKeepsTheFacesNames() {
    UiSession.scenePick(UiSession.entity(a, Face.class, "Face 5"), UiSession.entity(a, Face.class, "Face 6"));
    UiSession.fromScene(faceMenu, null, CreateDeleteFacesAction.class);
    UiSession.waitFor(() -> (CreateDeleteFacesPanel) scene.getWidgetPanel());
    Feature delete = (Feature) okAndExecuted().getArgs().getObject("Feature", s.simulation.getObjectRegistry());
    UiSession.fromTree(null, EditFeatureAction.class, UiSession.waitFor(() -> UiSession.editorNode(modelNode, delete)));
    UiSession.ready(scene, CreateDeleteFacesPanel.class);
    // Names are sorted before comparing, so the manager's order does not matter. All six distinct
    // names must come back, which means neither restored face was renamed.
    assertEquals(List.of("Face 1", "Face 2", "Face 3", "Face 4", "Face 5", "Face 6"),
        a.getFaceManager().getObjects().stream().map(Face::getPresentationName).sorted().toList());
  }

  @Test
  void sheetBodiesFromFaces() {
    UiSession.scenePick(face);
    UiSession.fromScene(faceMenu, null, CreateSheetBodiesSceneFaceAction.class);
    UiSession.waitFor(() -> (CreateSheetBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void thickenFaces() {
    UiSession.scenePick(face);
    UiSession.fromScene(faceMenu, null, CreateThickenFacesAction.class);
    UiSession.waitFor(() -> (CreateThickenSheetBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
    // Body 2 is the second body, the one made by thickening. Its body type is compared with the
    // value the message calls a solid.
    assertEquals(0, model.getBodyManager().getObject("Body 2").getBodyType(), "a solid of the face");
  }

  @Test
  void imprintFaces() {
    UiSession.scenePick(face);
    UiSession.fromScene(faceMenu, null, CreateImprintFacesAction.class);
    UiSession.waitFor(() -> (ImprintFacesPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void extendSolid() {
    UiSession.scenePick(face);
    UiSession.fromScene(faceMenu, null, CreateExtendSolidAction.class);
    CreateExtendSolidPanel panel = UiSession.ready(scene, CreateExtendSolidPanel.class);
    // OK is read on the EDT, since it is a Swing component.
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled())); // OK waits for the offset
    UiSession.type(UiSession.onEdt(() -> UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).stream() // Offset, the first shown
        .filter(f -> f.isShowing()).findFirst().get()), "0.1");
    okAndExecuted();
    // Worked numbers: Face 1 starts at x = -0.5 (moveFaces gives the same start), and an offset of
    // 0.1 outward along -x gives -0.5 - 0.1 = -0.6.
    assertEquals(-0.6, center(face).x, 1e-12, "the face moved out by the offset");
  }

  @Test
  void moveFaces() {
    UiSession.scenePick(face);
    UiSession.fromScene(faceMenu, null, CreateMoveFacesAction.class);
    UiSession.ready(scene, CreateMoveFacesPanel.class); // its first preview is done
    // Exactly one create command after the first preview means readying the panel created the
    // feature once and did not send it again.
    assertEquals(1, s.commands(model.getFeatureManager(), "CreateMoveFacesFeature").size());
    // the faces are given; OK waits for the distance to move them by
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()));
    CreateMoveFacesPanel panel = (CreateMoveFacesPanel) scene.getWidgetPanel();
    // The axis is typed as text, and each focus listener gets a FOCUS_LOST event, as when the user
    // leaves the field. setText alone does not run whatever the field does on leaving it.
    UiSession.onEdt(() -> {
      CadModelCoordinateField axis = UiSession.find(panel, CadModelCoordinateFieldPanel.class).get(0).getCoordinateField();
      axis.setText("[-1, 0, 0]");
      for (java.awt.event.FocusListener l : axis.getFocusListeners())
        l.focusLost(new java.awt.event.FocusEvent(axis, java.awt.event.FocusEvent.FOCUS_LOST, false, null));
      return null;
    });
    // The distance goes into the first showing scalar field, skipping hidden ones.
    UiSession.type(UiSession.onEdt(() -> UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).stream().filter(f -> f.isShowing()).findFirst().get()), "0.25");
    okAndExecuted();
    // Worked numbers: from x = -0.5, a move of 0.25 along [-1, 0, 0] gives -0.75.
    assertEquals(-0.75, center(face).x, 1e-12, "the face moved out along the axis");
  }

  @Test
  void replaceFace() {
    Face target = UiSession.entity(a, Face.class, "Face 2");
    UiSession.scenePick(face);
    UiSession.fromScene(faceMenu, null, CreateReplaceFaceAction.class);
    CreateReplaceFacePanel panel = UiSession.ready(scene, CreateReplaceFacePanel.class); // its first preview is done
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled())); // OK waits for the target face
    UiSession.onEdt(() -> { // the user clicks into Target Faces and picks the face in the scene
      // The focus is set before the face is selected, so the selection goes to the Target Faces
      // widget.
      UiSession.find(panel, SelectionWidgetPanel.class).get(1).setFocus();
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedFaces(List.of(target));
      return null;
    });
    okAndExecuted();
    // Face 1, at x = -0.5, is carried onto the plane of Face 2, so its center ends at x = 0.5.
    assertEquals(0.5, center(face).x, 1e-12, "the face moved to the target's plane");
    // With no target object, the search covers every command sent, wherever it was sent to.
    List<ServerConnection.Command> targets = s.commands("SetReplaceFaceTargetFaces");
    assertEquals(List.of(target.getCadKeyAsString()), targets.get(targets.size() - 1).getArgs().get("TargetFaces"));
  }

  @Test
  void turboSlicingSurfaceFromFaces() {
    UiSession.scenePick(face);
    UiSession.fromScene(faceMenu, null, CreateTurboSlicingSurfaceSceneFaceAction.class);
    UiSession.ready(scene, CreateTurboSlicingSurfacePanel.class); // its first preview is done
    // A single create command after the first preview shows the feature was made once for preview.
    assertEquals(1, s.commands(model.getFeatureManager(), "CreateTurboSlicingSurface").size());
    // the picked faces are the blade; OK waits for the hub, shroud, inlet and outlet faces
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()));
  }

  @Test
  void internalFluidExtractionFromFaces() {
    UiSession.scenePick(face);
    UiSession.fromScene(faceMenu, null, CreateInternalFluidExtractionAction.class);
    UiSession.waitFor(() -> (CreateInternalFluidExtractionPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void fillFromEdges() {
    UiSession.scenePick(edge);
    UiSession.fromScene(edgeMenu, null, CreateFillFeatureAction.class);
    UiSession.waitFor(() -> (CreateFillFeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void bridgeSurfaceFromEdges() {
    UiSession.scenePick(edge);
    UiSession.fromScene(edgeMenu, null, BridgeSurfaceAction.class);
    UiSession.waitFor(() -> (BridgeSurfacePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  /** Two picked edges that do not meet: the first is the bridge's source, the other its target. */
  @Test
  void bridgeSurfaceBetweenTwoPickedEdges() {
    Edge other = UiSession.entity(a, Edge.class, "Edge 4");
    UiSession.scenePick(edge, other);
    UiSession.fromScene(edgeMenu, null, BridgeSurfaceAction.class);
    BridgeSurfacePanel panel = UiSession.waitFor(() -> (BridgeSurfacePanel) scene.getWidgetPanel());
    // A source count of 1, together with the ordered edges [edge, other], means the first pick is
    // the source and the second is the target.
    assertEquals(1, ((BridgeSurface) panel.getFeature()).getSourceEdgesCount());
    // copyOf turns the edges into a List, so they compare with List.equals.
    assertEquals(List.of(edge, other), List.copyOf(((BridgeSurface) panel.getFeature()).getOrderedEdges()));
  }

  @Test
  void sectionViewThroughAPickedPlane() {
    // The sketch's plane is picked, so the reference-geometry menu is the one that applies.
    UiSession.scenePick(s.sketch(model).getSketchPlane());
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidReferenceGeometryActions, null, CreateSectionViewAction.class);
    // The panel is matched by its simple class name, so the test does not need that class as a
    // type.
    assertEquals("SectionSlideOutPanel", UiSession.waitFor(() -> scene.getWidgetPanel()).getClass().getSimpleName());
  }

  /** A section through a picked plane face: the section plane is the face's (its normal turned inwards). */
  @Test
  void sectionViewThroughAPickedFace() {
    CreateSectionViewAction section = UiSession.shown(CreateSectionViewAction.class);
    UiSession.scenePick(face);
    // The supplier runs on the EDT, and the returned actions must include the shown section
    // action.
    assertTrue(UiSession.onEdt(faceMenu).contains(section));
    UiSession.onEdt(() -> { // as the menu item runs it, but a refusal (no plane or revolved face) fails here, shown in no dialog
      section.performAction();
      return null;
    });
    assertEquals("SectionSlideOutPanel", UiSession.waitFor(() -> scene.getWidgetPanel()).getClass().getSimpleName());
    NeoProperty plane = s.commands("ActivateSectionPlane").get(0).getArgs().getNeoProperty("PlaneProperties");
    // Adding 0.0 turns a -0.0 component into 0.0, since Double.equals tells -0.0 and 0.0 apart.
    // The expected normal, +x, is the normal of Face 1 at x = -0.5 turned inwards.
    assertEquals(List.of(1.0, 0.0, 0.0), plane.getDoubleVector("Normal").stream().map(x -> x + 0.0).toList());
  }

  /** Section view is offered for a picked face too, but not for a face of a mesh body. */
  @Test
  void noSectionViewThroughMeshFaces() {
    CreateSectionViewAction section = UiSession.shown(CreateSectionViewAction.class);
    UiSession.scenePick(face);
    assertTrue(UiSession.onEdt(faceMenu).contains(section));
    // The pick is replaced by a face of a mesh body. The section action must then drop out of the
    // face menu.
    UiSession.scenePick(UiSession.entity(s.addMesh(model, "Body 2"), Face.class, "Face 1"));
    assertFalse(UiSession.onEdt(faceMenu).contains(section));
  }

  /**
   * The normal is written into a throwaway vector; only the location is kept.
   */
  private static star.common.Vector3 center(Face face) {
    star.common.Vector3 center = new star.common.Vector3();
    face.getFaceNormalAndLocation(center, new star.common.Vector3());
    return center;
  }

  private ServerConnection.Command okAndExecuted() {
    // The test polls until OK is enabled, since some panels enable it only after a preview or
    // after input.
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null);
    UiSession.pressOk(scene);
    List<ServerConnection.Command> executed = s.commands(model.getFeatureManager(), "ExecuteFeature");
    // Exactly one ExecuteFeature on the feature manager: a second one would mean OK, or some
    // earlier step, executed a feature again.
    assertEquals(1, executed.size());
    return executed.get(0);
  }
}
