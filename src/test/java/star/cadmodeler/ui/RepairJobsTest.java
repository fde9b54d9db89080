/*
 * Drives each repair tool the way a user reaches it: a pick in the scene followed by the Repair
 * Tools submenu of the scene pop-up, or a repair item in a tree node's menu. Each test waits for
 * the tool's feature panel to appear in the scene's widget area. Most tests then press OK through
 * okAndExecuted, which asserts that exactly one ExecuteFeature command reached the feature manager
 * and returns it, so a test can read the executed feature from its arguments. The fields give each
 * test its own session, an opened model with one body, and faces and edges of that body looked up
 * by name.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoJournal;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Defeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.SplitFaceByUVPoint;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.vis.Scene;

/** The repair tools: from the scene's Repair Tools menu, the Features node's and a body node's. */
class RepairJobsTest {
  /**
   * JUnit Jupiter creates a new instance for each test method by default, so these initializers
   * run again for every test and no model or pick carries over between tests.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body a = s.addBody(model, "Body 1");
  /**
   * Entities are looked up by their presentation names on Body 1; the merge and split tests pick
   * two distinct ones because those tools take several entities.
   */
  private final Face face = UiSession.entity(a, Face.class, "Face 1");
  private final Face face2 = UiSession.entity(a, Face.class, "Face 2");
  private final Edge edge = UiSession.entity(a, Edge.class, "Edge 1");
  private final Edge edge2 = UiSession.entity(a, Edge.class, "Edge 2");
  /**
   * A method reference is evaluated on each get, so the list reflects whatever is picked at that
   * moment rather than when the field was built.
   */
  private final Supplier<Collection<CadModelActionBase>> repairMenu = TopologicalEntityActionManager.getInstance()::getValidRepairActions;

  @Test
  void removeRedundantEdgesOfBodiesFromTheScene() {
    // The pick must come before the menu is read, because the valid repair actions are computed
    // from the current pick.
    UiSession.scenePick(a);
    // The first class is the Repair Tools submenu and the second is the item chosen inside it.
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, RemoveRedundantEdgesSceneAction.class);
    // The cast names the panel this item is expected to open in the scene's widget area.
    UiSession.waitFor(() -> (RemoveRedundantEdgesFeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void removeRedundantEdgesFromTheFeaturesNode() {
    // The Features node needs no scene pick; the tool opens with an empty selection.
    UiSession.fromTree(RepairToolMenuAction.class, RemoveRedundantEdgesMenuAction.class, node(model.getFeatureManager()));
    UiSession.waitFor(() -> (RemoveRedundantEdgesFeaturePanel) scene.getWidgetPanel());
    // This test checks creation instead of pressing OK: opening the panel must send exactly one
    // create command to the feature manager.
    assertEquals(1, s.commands(model.getFeatureManager(), "CreateRemoveRedundantEdgesFeature").size());
  }

  /** The scene's Repair Tools are not offered for a picked mesh body. */
  @Test
  void noRepairToolsForMeshBodies() {
    UiSession.scenePick(s.addMesh(model, "Body 2"));
    // SystemAction.get returns the shared instance of the action, so contains compares against the
    // same object the menu would list.
    assertFalse(UiSession.onEdt(repairMenu).contains(SystemAction.get(RepairToolOnSceneAction.class)));
  }

  @Test
  void optimizeEdgesFromTheBodyNode() {
    UiSession.fromTree(RepairCommonNodeAction.class, OptimizeEdgesCommonNodeAction.class, node(a));
    UiSession.waitFor(() -> (OptimizeEdgesFeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void mergeEdgesFromTheScene() {
    UiSession.scenePick(edge, edge2);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, MergeEdgesSceneAction.class);
    UiSession.waitFor(() -> (MergeEdgesFeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void mergeFacesFromTheScene() {
    UiSession.scenePick(face, face2);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, CreateMergeFacesFeatureSceneAction.class);
    UiSession.waitFor(() -> (CreateMergeFacesFeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void repairFacesFromTheScene() {
    UiSession.scenePick(face);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, RepairFacesFeatureSceneAction.class);
    RepairFacesFeaturePanel panel = UiSession.waitFor(() -> (RepairFacesFeaturePanel) scene.getWidgetPanel());
    // Confirms the panel opened with its Refit option labelled, before OK runs the feature with
    // its defaults.
    assertEquals("Refit", panel._refitRBtn.getText());
    okAndExecuted();
  }

  @Test
  void defeatureFacesFromTheScene() {
    UiSession.scenePick(face);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, CreateDefeatureSceneAction.class);
    UiSession.waitFor(() -> (CreateDefeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void defeatureBodiesFromTheBodyNode() {
    UiSession.fromTree(RepairCommonNodeAction.class, CreateDefeatureBodiesCommonNodeAction.class, node(a));
    UiSession.waitFor(() -> (CreateDefeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  /** Automatic Defeature of a filter of bodies and a filter of body groups keeps both filters. */
  @Test
  void defeatureKeepsBodyAndBodyGroupFilters() {
    s.addBodyGroup(model, "Inlets", a);
    // The list order matters, because List.equals in the final assertion compares elements
    // position by position.
    List<CadFilter> filters = List.of(s.filter(model, 3, "Body 1"), s.filter(model, 4, "Inlets"));
    UiSession.fromTree(RepairCommonNodeAction.class, CreateDefeatureBodiesCommonNodeAction.class, node(a));
    CreateDefeaturePanel panel = UiSession.ready(scene, CreateDefeaturePanel.class);
    UiSession.onEdt(() -> { // the user clicks into the bodies and selects both filters
      // The first selection widget is given focus first, so that the filters set on the interactor
      // state go into the panel's body input.
      UiSession.find(panel, SelectionWidgetPanel.class).get(0).setFocus();
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedCadFilters(filters);
      return null;
    });
    // Resolving the Feature argument through the simulation's object registry turns the executed
    // command back into the client's Defeature object.
    Defeature defeature = (Defeature) okAndExecuted().getArgs().getObject("Feature", s.simulation.getObjectRegistry());
    // List.copyOf turns whatever collection the feature returns into a list, so the comparison is
    // element by element, in order.
    assertEquals(filters, List.copyOf(defeature.getCadFilters()));
  }

  /** After an Automatic preview the server failed, choosing All bodies previews again. */
  @Test
  void defeaturePreviewRunsAgainAfterAFailedOne() {
    // This failure is armed before the panel opens, so the preview the panel requests when it
    // first appears is the one that fails.
    s.failNext("UpdateDefeaturePreview");
    UiSession.fromTree(RepairCommonNodeAction.class, CreateDefeatureBodiesCommonNodeAction.class, node(a));
    CreateDefeaturePanel panel = UiSession.ready(scene, CreateDefeaturePanel.class);
    UiSession.onEdt(() -> {
      // Index 1 is the panel's second combo box; choosing ALL there should trigger a fresh preview
      // request.
      UiSession.find(panel, NeoComboBox.class).get(1).setSelectedItem(CreateDefeaturePanel.ALL);
      return null;
    });
    // The panel is awaited again so that the second preview has been sent before the commands are
    // counted.
    UiSession.ready(scene, CreateDefeaturePanel.class);
    // Two means one failed preview plus one after the choice; one would mean the failure blocked
    // any further previews.
    assertEquals(2, s.commands("UpdateDefeaturePreview").size());
  }

  @Test
  void fillHolesFromTheFeaturesNode() {
    UiSession.fromTree(RepairToolMenuAction.class, FillHolesMenuAction.class, node(model.getFeatureManager()));
    UiSession.waitFor(() -> (FillHolesFeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  /** A sheet body's Fill Holes journals the one feature it makes, so a replay makes one too. */
  @Test
  void fillHolesFromASheetBodyNodeJournalsOneFeature() {
    UiSession.fromTree(RepairCommonNodeAction.class, FillHolesMenuAction.class, node(s.addSheet(a, "Body 2")));
    UiSession.waitFor(() -> (FillHolesFeaturePanel) scene.getWidgetPanel());
    // The journal lines are counted because a count of two would make a replay create two
    // features.
    assertEquals(1, NeoJournal.getJournal(model).getLines().stream().filter(l -> l.contains(".createFillHolesFeature(")).count());
  }

  @Test
  void removeSliverFacesFromTheBodyNode() {
    UiSession.fromTree(RepairCommonNodeAction.class, RemoveSliverFacesCommonNodeAction.class, node(a));
    UiSession.waitFor(() -> (RemoveSliverFacesPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void removeGashesOfSheetBodiesFromTheScene() {
    UiSession.scenePick(s.addSheet(a, "Body 2"));
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, RemoveGashesSceneAction.class);
    UiSession.waitFor(() -> (RemoveGashesPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void splitFacesByOffsetEdgesFromTheScene() {
    UiSession.scenePick(face, edge);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, CreateSplitFacesByOffsetEdgesSceneAction.class);
    UiSession.waitFor(() -> (CreateSplitFacesByOffsetEdgesPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void splitFaceByUVFromTheScene() {
    // the point the user right-clicked on the face, as the server's pick gives it
    SelectTopologicalEntityState state = (SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState();
    // The pick position is filled in before the face is picked, so the action reads a point when
    // it opens.
    state.getPickPosition().addAll(List.of(0.1, 0.2, 0.3));
    UiSession.scenePick(face);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, SplitFaceByUVSceneAction.class);
    UiSession.waitFor(() -> (SplitFaceByUVPanel) scene.getWidgetPanel());
    SplitFaceByUVPoint split = (SplitFaceByUVPoint) okAndExecuted().getArgs().getObject("Feature", s.simulation.getObjectRegistry());
    // split where it was clicked: Face 1 (x = -0.5) spans y and z from -0.5 and 0
    assertEquals(0.7, split.getUNormalizedParam().getSIValue(), 1e-9);
    assertEquals(0.3, split.getVNormalizedParam().getSIValue(), 1e-9);
  }

  /** A face picked with no point on it opens the panel to pick the point. */
  @Test
  void splitFaceByUVFromTheSceneWithoutAPickedPoint() {
    UiSession.scenePick(face);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, SplitFaceByUVSceneAction.class);
    UiSession.waitFor(() -> (SplitFaceByUVPanel) scene.getWidgetPanel());
  }

  @Test
  void splitFacesByBoundaryPointsFromTheScene() {
    UiSession.scenePick(face);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, SplitFacesByBoundaryPointsSceneAction.class);
    UiSession.ready(scene, SplitFacesByPointsPanel.class);
    // the face is given; OK waits for two points picked on its boundary
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()));
  }

  @Test
  void splitFacesByEdgeProjectionFromTheScene() {
    UiSession.scenePick(face, edge);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, SplitFacesByEdgeProjectionSceneAction.class);
    UiSession.waitFor(() -> (SplitFaceByEdgeProjectionPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  /** Body 1 > Repair CAD, OK; Repair CAD 1 > Edit lists the body it was made for. */
  @Test
  void repairCadFromTheBodyNodeListsItsBodyOnEdit() {
    UiSession.fromTree(RepairCommonNodeAction.class, CadRepairMenuAction.class, node(a));
    UiSession.ready(scene, CadRepairFeaturePanel.class);
    UiSession.pressOk(scene);
    // waitFor treats null as not ready yet, so the false case maps to null; this waits until OK
    // has closed the panel before Edit is opened.
    UiSession.waitFor(() -> scene.getWidgetPanel() == null ? true : null);
    // A null outer action means Edit is chosen directly from the feature node's menu, with no
    // submenu in between.
    UiSession.fromTree(null, EditFeatureAction.class, node(model.getFeatureManager().getObject("Repair CAD 1")));
    CadRepairFeaturePanel panel = UiSession.ready(scene, CadRepairFeaturePanel.class);
    assertEquals(List.of(a), UiSession.onEdt(() -> UiSession.find(panel, SelectionWidgetPanel.class).get(0).getSelectedEntities()));
  }

  private Node node(Object o) {
    // The argument is cast to ClientServerObject, so passing any other kind of object throws a
    // ClassCastException here.
    return UiSession.onEdt(() -> UiSession.editorNode(modelNode, (star.base.neo.ClientServerObject) o));
  }

  private ServerConnection.Command okAndExecuted() {
    // Waits until OK is enabled, because pressing it while it is still disabled would execute
    // nothing.
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null);
    UiSession.pressOk(scene);
    // Only commands sent to this model's feature manager are counted; asserting exactly one also
    // catches a feature executed twice.
    List<ServerConnection.Command> executed = s.commands(model.getFeatureManager(), "ExecuteFeature");
    assertEquals(1, executed.size());
    return executed.get(0);
  }
}
