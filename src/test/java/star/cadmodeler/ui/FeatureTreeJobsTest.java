/*
 * Runs the feature history jobs of the 3D-CAD view's tree on features made directly through the
 * feature manager. It checks the commands sent, the rolled-back flags, and the order that history
 * prints. Tests select the nodes that featureNode finds, fetch each action as shown so its enabled
 * state can be read, and run it on the EDT through run. sent then resolves the Feature argument of
 * the one command with a given name. After an action, several tests select the model node and then
 * the feature node again, so the next state is read from a new selection. The drag tests ask the
 * feature manager's node what a drop at a child index would do; a null result means the drop is
 * refused.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ServerConnection;
import star.cadmodeler.BlockPrimitiveFeature;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/** The feature jobs of the model's tree in the 3D-CAD view: roll back/forward, update to, suppress, delete, edit, group, reorder. */
class FeatureTreeJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();

  /** The node the 3D-CAD view's tree shows for the object under the feature manager's node. */
  private Node featureNode(Object object) {
    StarBeanNode root = modelNode.getSolidModelerView().getRoot();
    // This returns the node only for a direct child of the feature manager's node. A feature moved
    // into a group is no longer one of these, so the lookup gives null for it, as the group test
    // asserts.
    return root.getChildrenNodes().getNode(fm).getChildrenNodes().getNode(object);
  }

  /** The features grouped by the feature manager (the server makes the group). */
  private FeatureGroup group(Feature... features) {
    // With no features given, the result is an empty group, which
    // dropAFeatureJustBelowAnEmptyFeatureGroup relies on.
    return fm.groupFeatures(new Vector<>(List.of(features)), new Vector<>());
  }

  /** The feature manager's features, rolled back ones marked with "~", in index order. */
  private String history() {
    // The canonical features XY, YZ, ZX, Global Origin and Lab Coordinate System lead every
    // history the tests expect.
    return fm.getSortedFeatures().stream().map(f -> (f.isRollBacked() ? "~" : "") + f.getPresentationName())
        .collect(Collectors.joining(", "));
  }

  private static void run(SystemAction action) {
    // actionPerformed is called directly with a synthetic event, as a menu click would call it.
    // onEdt returns the lambda's result, so run returns only after the action.
    UiSession.onEdt(() -> {
      action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });
  }

  private Feature sent(String command) {
    List<ServerConnection.Command> c = s.commands(fm, command);
    // The command name is the failure message, so a missing or duplicated command is named in the
    // report.
    assertEquals(1, c.size(), command);
    return (Feature) c.get(0).getArgs().getObject("Feature", s.simulation.getObjectRegistry());
  }

  @Test
  void rollBackThenRollForwardThenRollToEnd() {
    Feature first = fm.createBlockPrimitiveFeature();
    Feature second = fm.createBlockPrimitiveFeature();
    Feature third = fm.createBlockPrimitiveFeature();
    RollBackAction back = UiSession.shown(RollBackAction.class);
    RollForwardAction forward = UiSession.shown(RollForwardAction.class);
    RollForwardToEndAction toEnd = UiSession.shown(RollForwardToEndAction.class);
    UiSession.select(featureNode(second));
    // The second block is not rolled back yet, so only roll back is enabled on it.
    assertTrue(back.isEnabled());
    assertFalse(forward.isEnabled());
    assertFalse(toEnd.isEnabled());
    run(back);
    assertSame(second, sent("RollBack"));
    // Rolling back to the second block marks it and every feature after it with "~".
    assertEquals("XY, YZ, ZX, Global Origin, Lab Coordinate System, Block Primitive 1, ~Block Primitive 2, ~Block Primitive 3",
        history());
    // hasRollbackFeature returns the first rolled-back feature, here the second block.
    assertSame(second, fm.hasRollbackFeature());

    // The selection goes to the model node and back, so the actions' enabled states follow the new
    // roll-back state.
    UiSession.select(modelNode);
    UiSession.select(featureNode(second));
    assertFalse(back.isEnabled());
    assertTrue(forward.isEnabled());
    assertTrue(toEnd.isEnabled());
    run(forward);
    // a visible feature follows: the model rolls forward up to this one only
    assertSame(second, sent("RollForward"));
    // The third block stays rolled back, so it is now the first rolled-back feature.
    assertSame(third, fm.hasRollbackFeature());

    UiSession.select(featureNode(third));
    run(toEnd);
    assertEquals(1, s.commands(fm, "RollForwardToEnd").size());
    // Once nothing is rolled back, hasRollbackFeature returns null.
    assertEquals(null, fm.hasRollbackFeature());
    assertFalse(first.isRollBacked() || second.isRollBacked() || third.isRollBacked());
  }

  @Test
  void aFeatureMadeWhileRolledBackGoesBeforeTheRolledBackFeatures() {
    fm.createBlockPrimitiveFeature();
    Feature second = fm.createBlockPrimitiveFeature();
    fm.rollBack(second);
    // The cylinder is made while the second block is rolled back. The history below shows it
    // placed before that block.
    Feature made = fm.createCylinderPrimitiveFeature();
    assertEquals("XY, YZ, ZX, Global Origin, Lab Coordinate System, Block Primitive 1, Cylinder Primitive 1, ~Block Primitive 2",
        history());
    assertSame(second, fm.hasRollbackFeature());
    // The new feature gets index 7, between Block Primitive 1 and the rolled-back block.
    assertEquals(7, made.getIndex());
  }

  /** An edit of the block leaves the fillet made from its edge out of date, until the model is updated to it. */
  @Test
  void updateModelToAFeatureThatAnEditLeftOutOfDate() {
    Body body = s.addBody(model, "Body 1");
    // The fillet is made on Edge 1 of the block through the scene's edge menu, so the fillet
    // depends on the block.
    UiSession.fromScene(UiSession.scenePick(UiSession.entity(body, Edge.class, "Edge 1"))::getValidEdgeActions, null, CreateFilletAction.class);
    UiSession.waitFor(() -> (CreateFilletPanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);
    Feature fillet = s.executed(model);
    UpdateModelUptoAction action = UiSession.shown(UpdateModelUptoAction.class);
    UiSession.select(featureNode(fillet));
    assertFalse(action.isEnabled(), "up to date once executed");

    UiSession.select(featureNode(body.getFeature()));
    // Editing the block and pressing OK leaves the fillet downstream of it out of date.
    run(UiSession.shown(EditFeatureAction.class));
    UiSession.waitFor(() -> (CreateBlockPrimitivePanel) scene.getWidgetPanel());
    UiSession.pressOk(scene);
    // The test waits for the panel to close, so the enabled state is read once the edit has
    // finished.
    UiSession.waitFor(() -> scene.getWidgetPanel() == null ? true : null);
    UiSession.select(featureNode(fillet));
    assertTrue(action.isEnabled());
    run(action);
    assertSame(fillet, sent("UpdateModelUpto"));
    assertTrue(fillet.isUptoDate());
  }

  /** Two blocks whose exposed heights changed: Update Model to the first leaves the second's body as it was until it is updated. */
  @Test
  void updateModelToTheFirstOfTwoChangedBlocks() {
    Body first = s.addBody(model, "Body 1"), second = s.addBody(model, "Body 2");
    for (Body body : List.of(first, second)) {
      ((BlockPrimitiveFeature) body.getFeature()).getHeight().createDesignParameter(body.getPresentationName());
      ((BlockPrimitiveFeature) body.getFeature()).getHeight().setValue(2.0);
    }
    UiSession.select(featureNode(first.getFeature()));
    run(UiSession.shown(UpdateModelUptoAction.class));
    assertTrue(first.getFeature().isUptoDate());
    assertFalse(second.getFeature().isUptoDate());
    // Worked numbers: only the first block was updated, so its Face 6 center rises to z = 2.0,
    // while the second's stays at the old height, z = 1.0.
    assertEquals(List.of(0.0, 0.0, 2.0), UiSession.entity(first, Face.class, "Face 6").getVector("Center"));
    assertEquals(List.of(0.0, 0.0, 1.0), UiSession.entity(second, Face.class, "Face 6").getVector("Center"));
  }

  /** A suppressed block's body is gone as on a roll back, and back once it is unsuppressed. */
  @Test
  void suppressThenUnsuppress() {
    Body body = s.addBody(model, "Body 1");
    Feature block = body.getFeature();
    SuppressFeatureAction suppress = UiSession.shown(SuppressFeatureAction.class);
    UnSuppressFeatureAction unsuppress = UiSession.shown(UnSuppressFeatureAction.class);
    UiSession.select(featureNode(block));
    assertTrue(suppress.isEnabled());
    assertFalse(unsuppress.isEnabled());
    run(suppress);
    assertEquals(1, s.commands(fm, "SuppressFeature").size());
    assertTrue(block.isSuppressed());
    // The suppressed block's body is taken out of the body manager's list.
    assertFalse(model.getBodyManager().getBodies().contains(body));

    UiSession.select(modelNode);
    UiSession.select(featureNode(block));
    assertFalse(suppress.isEnabled());
    assertTrue(unsuppress.isEnabled());
    run(unsuppress);
    assertFalse(block.isSuppressed());
    assertTrue(model.getBodyManager().getBodies().contains(body));
  }

  @Test
  void deleteOpensThePanelAndOkDeletesTheRolledBackFeatures() {
    fm.createBlockPrimitiveFeature();
    Feature second = fm.createBlockPrimitiveFeature();
    Feature third = fm.createBlockPrimitiveFeature();
    fm.rollBack(second);
    DeleteFeatureAction action = UiSession.shown(DeleteFeatureAction.class);
    // Both rolled-back features are selected together, and Delete acts on the whole selection.
    UiSession.select(featureNode(second), featureNode(third));
    assertTrue(action.isEnabled());
    run(action);
    UiSession.waitFor(() -> (FeaturesDeletePanel) scene.getWidgetPanel());
    // OK deletes the selected rolled-back features. The history that remains is then no longer
    // rolled back.
    pressOk();
    // the rest of the history, rolled back no longer
    UiSession.waitFor(() -> history().equals("XY, YZ, ZX, Global Origin, Lab Coordinate System, Block Primitive 1")
        && fm.hasRollbackFeature() == null ? true : null);
  }

  @Test
  void editOpensTheFeaturesPanel() {
    Feature block = fm.createBlockPrimitiveFeature();
    // Edit opens the panel of the feature's own type, here the block primitive's.
    EditFeatureAction action = UiSession.shown(EditFeatureAction.class);
    UiSession.select(featureNode(block));
    assertTrue(action.isEnabled());
    run(action);
    UiSession.waitFor(() -> (CreateBlockPrimitivePanel) scene.getWidgetPanel());
  }

  @Test
  void featureGroupRollBackRollForwardAndToEnd() {
    Feature first = fm.createBlockPrimitiveFeature();
    Feature second = fm.createBlockPrimitiveFeature();
    // The group holds both blocks, so roll back and roll forward act on its first and last
    // feature.
    FeatureGroup fg = group(first, second);
    RollBackFeatureGroupAction back = UiSession.shown(RollBackFeatureGroupAction.class);
    RollForwardFeatureGroupAction forward = UiSession.shown(RollForwardFeatureGroupAction.class);
    RollForwardToEndFeatureGroupAction toEnd = UiSession.shown(RollForwardToEndFeatureGroupAction.class);
    // No feature of the group is rolled back, so only roll back is enabled.
    UiSession.select(featureNode(fg));
    assertTrue(back.isEnabled());
    assertFalse(forward.isEnabled());
    assertFalse(toEnd.isEnabled());
    run(back);
    // the model rolls back to the group's first feature
    assertSame(first, sent("RollBack"));

    UiSession.select(modelNode);
    UiSession.select(featureNode(fg));
    assertFalse(back.isEnabled());
    assertTrue(forward.isEnabled());
    run(forward);
    // nothing follows the group: the model rolls forward through its last feature
    assertSame(second, sent("RollForward"));
    assertFalse(first.isRollBacked() || second.isRollBacked());

    UiSession.select(modelNode);
    UiSession.select(featureNode(fg));
    // The group is rolled back again, so that roll forward to end has something to undo.
    run(back);
    UiSession.select(modelNode);
    UiSession.select(featureNode(fg));
    assertTrue(toEnd.isEnabled());
    run(toEnd);
    assertEquals(1, s.commands(fm, "RollForwardToEnd").size());
    assertFalse(first.isRollBacked() || second.isRollBacked());
  }

  @Test
  void renameGivesTheFeatureTheNameTyped() {
    Feature block = fm.createBlockPrimitiveFeature();
    RenameCadObjectAction action = UiSession.shown(RenameCadObjectAction.class);
    UiSession.select(featureNode(block));
    assertTrue(action.isEnabled());
    // The action is started with invokeLater rather than onEdt, because the action would not
    // return while its JOptionPane dialog is open. The test then finds the dialog among the
    // windows.
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    // The dialog is the showing JDialog that holds a JOptionPane; null keeps waitFor polling until
    // it appears.
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JOptionPane.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      // The first text field in the dialog is the name field, and "Base" is typed into it before
      // OK is clicked.
      UiSession.find(dialog, JTextField.class).get(0).setText("Base");
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
    // The test waits for the new name, since the rename lands only after the dialog closes.
    UiSession.waitFor(() -> block.getPresentationName().equals("Base") ? true : null);
  }

  @Test
  void ungroupAFeatureGroup() {
    FeatureGroup fg = group(fm.createBlockPrimitiveFeature());
    UngroupFeatureGroupAction action = UiSession.shown(UngroupFeatureGroupAction.class);
    UiSession.select(featureNode(fg));
    assertTrue(action.isEnabled());
    run(action);
    assertEquals(1, s.commands(fm, "UngroupFeatureGroups").size());
    assertEquals(List.of(), fm.getFeatureGroups());
    // Once the group is gone, the tree has no node for it.
    assertEquals(null, featureNode(fg));
  }

  private void pressOk() {
    UiSession.onEdt(() -> {
      // The OK button is found among the buttons of the scene's widget control, by its text.
      UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
          .filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
  }

  @Test
  void groupIsOfferedForAdjacentFeaturesThatAreNotCanonicalAndShowsTheNewGroup() {
    Feature first = fm.createBlockPrimitiveFeature();
    Feature second = fm.createBlockPrimitiveFeature();
    Feature third = fm.createBlockPrimitiveFeature();
    GroupFeatureAction action = UiSession.shown(GroupFeatureAction.class);
    UiSession.select(featureNode(first), featureNode(third));
    // Features 1 and 3 are not adjacent, so grouping them is refused.
    assertFalse(action.isEnabled(), "a feature lies between them");
    UiSession.select(featureNode(fm.getObject("Lab Coordinate System")), featureNode(first));
    // Grouping is also refused if any selected feature is canonical.
    assertFalse(action.isEnabled(), "a canonical feature");
    UiSession.select(featureNode(first), featureNode(second));
    assertTrue(action.isEnabled());
    run(action);
    FeatureGroup fg = fm.getFeatureGroup("Feature Group 1");
    // The group's node is waited for, since the tree may show it after the group is made.
    Node node = UiSession.waitFor(() -> featureNode(fg));
    assertEquals(List.of("Block Primitive 1", "Block Primitive 2"), Arrays.stream(node.getChildren().getNodes(true))
        .map(Node::getDisplayName).collect(Collectors.toList()));
    // Block Primitive 1 is now a child of the group, so featureNode, which looks only at direct
    // children, finds no node for it.
    assertEquals(null, featureNode(first));
    // the group stands in its features' place in the history, before the feature made after them
    assertEquals(List.of("XY", "YZ", "ZX", "Global Origin", "Lab Coordinate System", "Feature Group 1", "Block Primitive 3"),
        UiSession.onEdt(() -> Arrays.stream(node.getParentNode().getChildren().getNodes(true)).map(Node::getDisplayName)
            .collect(Collectors.toList())));
  }

  @Test
  void dragAFeatureToAnotherPlaceInTheHistory() throws Exception {
    fm.createBlockPrimitiveFeature();
    Feature second = fm.createBlockPrimitiveFeature();
    // The feature manager's node is the drop target. Its child indices are the places a drop can
    // go.
    Node fmNode = featureNode(second).getParentNode();
    // Child indices: 0 to 4 are the canonical features, 5 is Block Primitive 1 and 6 is Block
    // Primitive 2. A drop before 1 lands among the canonical features, and a drop before 7 leaves
    // the second block where it is.
    assertEquals(null, drop(fmNode, second, 1), "no place among the canonical features");
    assertEquals(null, drop(fmNode, second, 7), "its own place");
    // A drop before child 5 puts the second block ahead of the first, and paste carries out the
    // move.
    drop(fmNode, second, 5).paste();
    assertEquals("XY, YZ, ZX, Global Origin, Lab Coordinate System, Block Primitive 2, Block Primitive 1", history());
    assertEquals("Block Primitive 2", UiSession.onEdt(() -> fmNode.getChildren().getNodes(true)[5].getDisplayName()));
  }

  /** A feature dropped just below a feature group that holds no feature: there is none to place it after. */
  @Test
  void dropAFeatureJustBelowAnEmptyFeatureGroup() {
    FeatureGroup fg = group();
    Feature block = fm.createBlockPrimitiveFeature();
    Node fmNode = featureNode(block).getParentNode();
    // This is the index just below the group's node, which here is the block's own place.
    int below = UiSession.onEdt(() -> Arrays.asList(fmNode.getChildren().getNodes(true)).indexOf(featureNode(fg))) + 1;
    assertEquals(null, drop(fmNode, block, below));
  }

  /** Feature Executions Stats (offered where the host's setting asks for it) prints how each selected feature ran. */
  @Test
  void theExecutionStatsOfTheSelectedFeaturesArePrinted() {
    s.addBody(model, "Body 1");
    s.addBody(model, "Body 2", 2.0);
    FeatureExecutionStats action = UiSession.shown(FeatureExecutionStats.class);
    UiSession.select(featureNode(fm.getObject("Block Primitive 1")), featureNode(fm.getObject("Block Primitive 2")));
    // Each selected feature gets one printed line, in the order selected.
    assertEquals(List.of("Block Primitive 1: Successful, up to date", "Block Primitive 2: Successful, up to date"),
        UiSession.printed(action).lines().collect(Collectors.toList()));
  }

  /** The tree shows a new feature at once in its place in the history: last. */
  @Test
  void aNewFeatureShowsLastInTheTree() {
    fm.createBlockPrimitiveFeature();
    // The node is taken before the cylinder exists, so the check below shows the same node
    // updating.
    Node fmNode = featureNode(fm.getObject("XY")).getParentNode();
    fm.createCylinderPrimitiveFeature();
    // Child 6 follows the five canonical features and the block.
    assertEquals("Cylinder Primitive 1", UiSession.onEdt(() -> fmNode.getChildren().getNodes(true)[6].getDisplayName()));
  }

  /** A face sketch, made and edited, leaves the history at its end: the sketch made next lands last. */
  @Test
  void theSketchMadeAfterAFaceSketchLandsLast() {
    Face face = UiSession.entity(s.addBody(model, "Body 1"), Face.class, "Face 1");
    // The sketch is made on Face 1 through the face menu's sketch submenu.
    UiSession.fromScene(UiSession.scenePick(face)::getValidFaceActions, CreateSketchFacesSceneAction.class, CreateSketchOnFaceAction.class);
    sketchOk();
    // The face sketch is reopened for editing from its tree node, and OK is pressed again.
    UiSession.fromTree(null, EditFeatureAction.class, featureNode(fm.getObject("Sketch 1")));
    sketchOk();
    UiSession.fromTree(null, CreateSketchAction.class, featureNode(fm.getObject("XY")));
    sketchOk();
    // Sketch 2, made on XY after the face sketch was edited, still lands after Sketch 1, at the
    // end of the history.
    assertEquals("XY, YZ, ZX, Global Origin, Lab Coordinate System, Block Primitive 1, Plane By Transformation 1, Sketch 1, Sketch 2",
        history());
  }

  /** The user presses OK in the sketch editor once it is shown; it closes. */
  private void sketchOk() {
    // The test waits until the shown panel holds a SketchEntitiesButtonsPanel, that is, until the
    // sketch editor rather than another panel is open.
    UiSession.waitFor(() -> scene.getWidgetPanel() == null || UiSession.find(scene.getWidgetPanel(), SketchEntitiesButtonsPanel.class).isEmpty()
        ? null : true);
    UiSession.pressOk(scene);
    // The next step starts only after the editor has closed.
    UiSession.waitFor(() -> scene.getWidgetPanel() == null ? true : null);
  }

  /** What the tree offers when the user drags the feature's node and drops it before the child at the place. */
  private PasteType drop(Node fmNode, Feature feature, int place) {
    return UiSession.onEdt(() -> {
      try {
        // getDropType with ACTION_MOVE asks what a move-drop would do, without dropping anything.
        // drag() can throw IOException, which is wrapped so the lambda compiles.
        return fmNode.getDropType(featureNode(feature).drag(), DnDConstants.ACTION_MOVE, place);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    });
  }
}
