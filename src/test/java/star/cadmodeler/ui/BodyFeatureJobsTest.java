/*
 * Drives the body feature dialogs through the UI. Each test starts an action from the 3D-CAD tree
 * on the bodies' editor nodes, or from the scene's body actions after a scene pick. It then waits
 * for the expected panel in the scene's widget slot, presses OK, and checks that the feature
 * manager executed exactly one feature. JUnit makes a new instance for each test, so every test
 * gets a fresh session, an open model and the two bodies Body 1 and Body 2. The results are then
 * read from the body manager's count, sorted names and body types.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.NeoComboBox;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.vis.Scene;

/** Copy, delete, sheet, sew, thicken, shell, bounding bodies and external fluid extraction on selected bodies. */
class BodyFeatureJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  /**
   * New bodies made by a feature take the next free numbers, Body 3 and then Body 4, and the name
   * checks below rely on that.
   */
  private final Body a = s.addBody(model, "Body 1");
  private final Body b = s.addBody(model, "Body 2");

  @Test
  void copyBodiesFromTheTree() {
    UiSession.fromTree(null, CreateCopyCommonNodeAction.class, nodes(a, b));
    UiSession.waitFor(() -> (CopyBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
    assertEquals(4, model.getBodyManager().getBodies().size(), "the bodies and their copies");
  }

  @Test
  void copyBodiesFromTheScene() {
    UiSession.scenePick(a);
    // The menu is built from the body actions valid for the current pick, so scenePick has to come
    // first.
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions, null, CreateCopyBodiesSceneAction.class);
    UiSession.waitFor(() -> (CopyBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  /** Copying body groups takes another panel than copying bodies. */
  @Test
  void copyBodyGroupsFromTheScene() {
    BodyGroup group = bodyGroup();
    UiSession.scenePick(group);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyGroupActions, null, CreateCopyBodyGroupsSceneAction.class);
    UiSession.waitFor(() -> (CopyBodyGroupsPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void deleteBodiesFromTheScene() {
    UiSession.scenePick(a, b);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions, null, CreateDeleteBodySceneAction.class);
    UiSession.waitFor(() -> (DeleteBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
    assertTrue(model.getBodyManager().getBodies().isEmpty());
  }

  /** After an Automatic preview the server failed, switching to Manual and back previews again. */
  @Test
  void automaticDeletePreviewRunsAgainAfterAFailedOne() {
    // The first UpdateDeleteBodyFeaturePreview the server receives fails.
    s.failNext("UpdateDeleteBodyFeaturePreview");
    UiSession.scenePick(a, b);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions, null, CreateDeleteBodySceneAction.class);
    DeleteBodiesPanel panel = UiSession.ready(scene, DeleteBodiesPanel.class);
    // The combo box is set to Automatic, then Manual, then Automatic, and the test waits for the
    // panel to be ready after each change; two preview commands in all mean the failed one is
    // followed by exactly one more.
    for (String mode : List.of(DeleteBodiesPanel.AUTOMATIC, DeleteBodiesPanel.MANUAL, DeleteBodiesPanel.AUTOMATIC)) {
      // Swing components are changed on the event dispatch thread; the lambda returns null because
      // it has no result.
      UiSession.onEdt(() -> {
        UiSession.find(panel, NeoComboBox.class).get(0).setSelectedItem(mode);
        return null;
      });
      UiSession.ready(scene, DeleteBodiesPanel.class);
    }
    assertEquals(2, s.commands("UpdateDeleteBodyFeaturePreview").size());
  }

  @Test
  void sheetBodiesFromTheTree() {
    UiSession.fromTree(null, CreateSheetBodyCommonNodeAction.class, nodes(a));
    UiSession.waitFor(() -> (CreateSheetBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
    // Body 3 is the new sheet; a body type of 1 marks a sheet here, while the thicken check reads
    // 0 as a solid.
    assertEquals(1, model.getBodyManager().getObject("Body 3").getBodyType(), "a sheet of the body's faces");
  }

  @Test
  void sewSheetBodiesFromTheScene() {
    // Two sheets, Body 3 from Body 1 and Body 4 from Body 2, are picked together in the scene.
    UiSession.scenePick(s.addSheet(a, "Body 3"), s.addSheet(b, "Body 4"));
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions, null, CreateSewBodyGroupsSceneAction.class);
    UiSession.waitFor(() -> (SewSheetBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
    assertEquals(List.of("Body 1", "Body 2", "Body 3"), names(), "the second sheet is sewn to the first");
    // The face count is read from Body 3, the sheet that remains after the sew.
    assertEquals(2, model.getBodyManager().getObject("Body 3").getFaceManager().getObjects().size());
  }

  @Test
  void thickenSheetBodiesFromTheTree() {
    UiSession.fromTree(null, CreateThickenCommonNodeAction.class, nodes(s.addSheet(a, "Body 3")));
    UiSession.waitFor(() -> (CreateThickenSheetBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
    // Thickening removes Body 3 and makes Body 4, so Body 3 is missing from the list.
    assertEquals(List.of("Body 1", "Body 2", "Body 4"), names(), "the sheet is a solid now");
    assertEquals(0, model.getBodyManager().getObject("Body 4").getBodyType());
  }

  @Test
  void shellBodyFromTheTree() {
    UiSession.fromTree(null, CreateShellFeatureAction.class, nodes(a));
    UiSession.waitFor(() -> (CreateShellFeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void boundingBodiesFromTheScene() {
    UiSession.scenePick(a, b);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions, null, CreateBoundingBodiesSceneAction.class);
    UiSession.waitFor(() -> (BoundingBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
    assertEquals(3, model.getBodyManager().getBodies().size(), "a new body around the given ones");
  }

  @Test
  void externalFluidExtractionFromTheTree() {
    UiSession.fromTree(null, CreateExternalFluidExtractionAction.class, nodes(a));
    UiSession.waitFor(() -> (CreateExternalFluidExtractionPanel) scene.getWidgetPanel());
    okAndExecuted();
    assertEquals(3, model.getBodyManager().getBodies().size(), "a new body around the given ones");
  }

  /** Sheets are made from solids and sewn, thickened from sheets; shell and fluid extraction take one solid. */
  @Test
  void bodyTypeAndCountRules() {
    // The actions are looked up once, and their enabled states are read after each selection in
    // this order: sheet, sew, thicken, shell, external fluid extraction.
    List<CadModelAction> actions = List.of(UiSession.shown(CreateSheetBodyCommonNodeAction.class),
        UiSession.shown(CreateSewCommonNodeAction.class), UiSession.shown(CreateThickenCommonNodeAction.class),
        UiSession.shown(CreateShellFeatureAction.class), UiSession.shown(CreateExternalFluidExtractionAction.class));
    UiSession.select(nodes(a, b));
    // With two solids selected, only sheet creation is enabled: sew and thicken take sheets, and
    // shell and fluid extraction take a single solid.
    assertEquals(List.of(true, false, false, false, false), actions.stream().map(x -> x.isEnabled()).toList());
    UiSession.select(nodes(s.addSheet(a, "Body 3")));
    // With one sheet selected, sew and thicken are enabled, and sheet creation is not, because its
    // input is solids.
    assertEquals(List.of(false, true, true, false, false), actions.stream().map(x -> x.isEnabled()).toList());
  }

  /** A body group of the model (top level) the user makes of a body. */
  private BodyGroup bodyGroup() {
    return s.addBodyGroup(model, "Group 1", a);
  }

  private Node[] nodes(Body... bodies) {
    // Editor nodes are looked up on the event dispatch thread, one for each body, in argument
    // order.
    return UiSession.onEdt(() -> List.of(bodies).stream().map(x -> UiSession.editorNode(modelNode, x)).toArray(Node[]::new));
  }

  private List<String> names() {
    return model.getBodyManager().getBodies().stream().map(Body::getPresentationName).sorted().toList();
  }

  private ServerConnection.Command okAndExecuted() {
    // The lambda yields null until the OK button is enabled, so OK is never pressed on a panel
    // that is not ready.
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null);
    UiSession.pressOk(scene);
    // Exactly one ExecuteFeature must reach the model's feature manager for each OK.
    List<ServerConnection.Command> executed = s.commands(model.getFeatureManager(), "ExecuteFeature");
    assertEquals(1, executed.size());
    return executed.get(0);
  }
}
