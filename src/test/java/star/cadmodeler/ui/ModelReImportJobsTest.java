/*
 * Drives the re-import of an imported part through the UI. Each test imports or builds a body,
 * sets the server's answers to the panel's queries, and reaches the panel through reimport. That
 * helper finds the feature's node, fires Model Reimport off the test thread, approves a new file
 * in the chooser dialog and waits for the scene's widget panel. Picks in the auxiliary scenes go
 * through pick, which fires the select widget's observable, and tables and buttons are found by
 * their first cell or their text. The commands sent to the model are then checked, and
 * closeDialogs disposes any dialog a test leaves showing.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;

import star.base.neo.ServerConnection;
import star.base.neo.StringVector;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Face;
import star.cadmodeler.ImportCadFileFeature;
import star.cadmodeler.ScaleBodyFeature;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/** Re-importing an imported part: the panel that matches the old bodies and faces with the new file's. */
class ModelReImportJobsTest {
  /**
   * JUnit builds a new instance for each test method, so every test gets its own session and
   * model. The scene is the one whose widget panel shows the re-import panel and the OK and Cancel
   * controls.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  /**
   * Each test has its own directory, and file writes its parts into it.
   */
  @TempDir
  Path dir;

  /**
   * Runs on the event thread after each test, so a dialog left open by a failing test is disposed.
   * Otherwise the next test's search of Window.getWindows could find that dialog first.
   */
  @AfterEach
  void closeDialogs() {
    UiSession.onEdt(() -> {
      Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).forEach(Window::dispose);
      return null;
    });
  }

  /**
   * Every file gets the same one-line content; only the path and name differ. For example,
   * newer.x_t is the name the scaled-body test expects on the feature after OK.
   */
  private File file(String name) throws Exception {
    return Files.writeString(dir.resolve(name), "a part\n").toFile();
  }

  /** Model Reimport on the imported part's node, the new file chosen: the re-import panel shown in the scene. */
  private ModelReImportPanel reimport() throws Exception {
    // Imports part.x_t first, so the model has an ImportCadFileFeature to re-import.
    return reimport(model.importCadFile(file("part.x_t").getPath()));
  }

  /**
   * Takes a feature already imported, so a test can change the model between the import and the
   * re-import.
   */
  private ModelReImportPanel reimport(ImportCadFileFeature imported) throws Exception {
    // The imported feature's node sits under the feature manager's node in the root of the solid
    // modeler view.
    StarBeanNode fmNode = modelNode.getSolidModelerView().getRoot().getChildrenNodes().getNode(model.getFeatureManager());
    Node node = fmNode.getChildrenNodes().getNode(imported);
    ModelReImportAction action = UiSession.shown(ModelReImportAction.class);
    UiSession.select(node);
    // The action must be among the node's context actions and must be enabled once the node is
    // selected, before it is fired.
    assertTrue(UiSession.onEdt(() -> Arrays.asList(node.getActions(true))).contains(action));
    assertTrue(action.isEnabled());
    File newer = file("newer.x_t");
    // Fired later on the event thread, so the test thread stays free to find and drive the chooser
    // dialog that the action opens.
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    // The dialog is told from any other showing dialog by the JFileChooser it holds; waitFor gets
    // null until such a dialog shows.
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JFileChooser.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      JFileChooser chooser = UiSession.find(dialog, JFileChooser.class).get(0);
      // Selecting and then approving the file on the event thread stands for the user's choice of
      // the new file.
      chooser.setSelectedFile(newer);
      chooser.approveSelection();
      return null;
    });
    // Waits until the scene holds a widget panel, which the cast requires to be the re-import
    // panel.
    return UiSession.waitFor(() -> (ModelReImportPanel) scene.getWidgetPanel());
  }

  /** The panel's table of the bodies the server could not match (old body, new body a row). */
  private static JTable unmatched(ModelReImportPanel panel) {
    // The table is told from the panel's other tables by its two columns and Body 1 in its first
    // cell. get fails the test if no such table is found.
    return UiSession.onEdt(() -> UiSession.find(panel, JTable.class).stream()
        .filter(t -> t.getColumnCount() == 2 && t.getRowCount() > 0 && "Body 1".equals(t.getValueAt(0, 0))).findFirst().get());
  }

  /** The user picks a body (or a face of it) in one of the panel's auxiliary scenes: its select widget tells of the pick. */
  private void pick(String sceneName, int bodyTag, int faceTag) {
    // The auxiliary scene is looked up by name in the simulation's scene manager, and its select
    // widget is found among its drawable's widgets.
    Scene aux = s.simulation.getSceneManager().getSceneByName(sceneName);
    ModelReImportSelectWidget widget = (ModelReImportSelectWidget) aux.getDrawableIteractor().getWidgets().stream()
        .filter(ModelReImportSelectWidget.class::isInstance).findFirst().get();
    UiSession.onEdt(() -> {
      // The body test passes face tag 0 and the face test passes 3. The face tag reaches the
      // server as the FaceTag of GetFaceName.
      widget.setProperties(UiSession.properties("SelectedBodyTag", bodyTag, "PickedFace", faceTag));
      // The properties are set before the observers are notified, so the panel finds the pick in
      // place when it is told of it.
      widget.getSelectionChangedObservable().notifyObservers();
      return null;
    });
  }

  @Test
  void matchAnUnmatchedBodyWithTheNewBodyPickedInTheSceneThenReplace() throws Exception {
    Body old = s.addBody(model, "Body 1");
    // One old body and one new body are left unmatched, so the table starts with two rows.
    s.simulation.getServer().answer("GetUnMatchedBodies", UiSession.properties(
        "UnMatchedOldBodies", new StringVector(List.of("Body 1")), "UnMatchedNewBodies", new StringVector(List.of("New 1"))));
    s.simulation.getServer().answer("GetBodyName", UiSession.properties("NewBodyName", "New 1"));
    s.simulation.getServer().answer("SetNewMatchingBodies", UiSession.properties("NewMatchingBodiesState", true));
    ModelReImportPanel panel = reimport();
    JTable table = unmatched(panel);
    assertEquals(2, UiSession.onEdt(table::getRowCount));
    // OK stays disabled while Body 1 has no new body.
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()), "bodies left unmatched");

    UiSession.onEdt(() -> {
      // Selecting row 0, column 1 (Body 1's new-body cell) marks the row that the next pick fills.
      table.changeSelection(0, 1, false, false);
      return null;
    });
    pick("ReImport Auxiliary Scene 2", 7, 0);
    // The pick asks the server for GetBodyName, answered New 1 above, and the panel writes the
    // answer into the selected cell.
    UiSession.waitFor(() -> "New 1".equals(table.getValueAt(0, 1)) ? true : null);
    assertEquals(1, UiSession.onEdt(table::getRowCount), "the new body leaves its own row");
    // The name request gives the scene the pick came from as its ordinal in SceneName.
    assertEquals(ModelReImportLayoutViewHandler.SceneName.NEWBODYSCENE.ordinal(), s.commands(model, "GetBodyName").get(0).getArgs().getInt("BodyScene"));
    UiSession.onEdt(() -> {
      // The match button is found by its text and must be enabled once the row has its new body.
      JButton match = UiSession.find(panel, JButton.class).stream().filter(b -> b.getText().equals(ModelReImportPanel.MATCHBODIES)).findFirst().get();
      assertTrue(match.isEnabled());
      match.doClick();
      return null;
    });
    // The match sends the old body as an object resolved through the registry, and the new body by
    // its name.
    ServerConnection.Command matched = s.commands(model, "SetNewMatchingBodies").get(0);
    assertSame(old, matched.getArgs().getObject("OldBody", s.simulation.getObjectRegistry()));
    assertEquals("New 1", matched.getArgs().getString("NewBodyName"));
    UiSession.pressOk(scene);
    assertEquals(1, s.commands(model, "FinalizeReplaceBody").size());
  }

  @Test
  void matchTheFacesOfAReferredBodyWithTheFacesPickedInTheNewBodyThenReplace() throws Exception {
    Body old = s.addBody(model, "Body 1");
    Face face = UiSession.entity(old, Face.class, "Face 1");
    // Every body is matched, so the body table shows the referred pair Body 1 and New 1, and
    // whether OK is enabled depends on the face step.
    s.simulation.getServer().answer("GetBodyNames", UiSession.properties(
        "OldBodies", new StringVector(List.of("Body 1")), "NewBodies", new StringVector(List.of("New 1"))));
    s.simulation.getServer().answer("GetUnMatchedBodies", UiSession.properties(
        "UnMatchedOldBodies", new StringVector(), "UnMatchedNewBodies", new StringVector()));
    for (String matched : List.of("GetMatchingFaces", "GetPossibleMatchingFaces")) // the server matched none of its faces
      s.simulation.getServer().answer(matched, UiSession.properties("OldFaceNames", new StringVector(), "NewFaceNames", new StringVector()));
    // Face 1, given by its CAD key, is the only face the server reports as not matching.
    s.simulation.getServer().answer("GetNonMatchingFaces", UiSession.properties("Faces", new Vector<>(List.of(face.getCadKeyAsString()))));
    s.simulation.getServer().answer("GetFaceName", UiSession.properties("FaceName", "New Face 1"));
    s.simulation.getServer().answer("ReplaceBody", UiSession.properties("ReplaceBodyState", true));
    ModelReImportPanel panel = reimport();
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()), "a referred body waits for its faces");

    // the user selects the pair, has its faces compared, selects the face left unmatched and picks its new face
    JTable bodies = table(panel, "Body 1");
    UiSession.onEdt(() -> {
      bodies.changeSelection(0, 0, false, false);
      button(panel, ModelReImportPanel.MATCHFACES).doClick();
      return null;
    });
    // The face table is found by Face 1 in its first cell, once MATCHFACES has shown it.
    JTable faces = table(panel, "Face 1");
    UiSession.onEdt(() -> {
      faces.changeSelection(0, 1, false, false);
      return null;
    });
    // Face tag 3 is sent as the FaceTag of GetFaceName, whose answer, New Face 1, fills the cell.
    pick("ReImport Auxiliary Scene 2", 7, 3);
    UiSession.waitFor(() -> "New Face 1".equals(faces.getValueAt(0, 1)) ? true : null);
    assertEquals(3, s.commands(model, "GetFaceName").get(0).getArgs().getInt("FaceTag"));
    UiSession.onEdt(() -> {
      assertTrue(button(panel, ModelReImportPanel.REPLACEBODY).isEnabled());
      button(panel, ModelReImportPanel.REPLACEBODY).doClick();
      return null;
    });
    // ReplaceBody pairs the old faces, by CAD key, with the new faces, by name, index for index.
    ServerConnection.Command replaced = s.commands(model, "ReplaceBody").get(0);
    assertSame(old, replaced.getArgs().getObject("OldBody", s.simulation.getObjectRegistry()));
    assertEquals(List.of(face.getCadKeyAsString()), replaced.getArgs().get("OldFaces"));
    assertEquals(List.of("New Face 1"), replaced.getArgs().get("NewFaceNames"));
    UiSession.pressOk(scene);
    assertEquals(1, s.commands(model, "FinalizeReplaceBody").size());
  }

  /**
   * The imported body, scaled since by a later feature, is a referred body of the new file: its
   * faces have likely matches in the new body's; the body replaced, OK makes the new file the part's.
   */
  @Test
  void aBodyScaledSinceItsImportIsMatchedWithTheNewFilesThenReplaced() throws Exception {
    // No server answers are set up in this test, unlike the two tests above.
    ImportCadFileFeature imported = model.importCadFile(file("part.x_t").getPath());
    Body old = model.getBodyManager().getBodies().iterator().next();
    // Executing the scale feature makes the imported body a body that a later feature refers to.
    ScaleBodyFeature scale = model.getFeatureManager().createScaleBodyFeature(List.of(old));
    for (CadModelScalarQuantity factor : List.of(scale.getXScaleFactor(), scale.getYScaleFactor(), scale.getZScaleFactor()))
      factor.setValue(2.0);
    model.getFeatureManager().execute(scale);
    ModelReImportPanel panel = reimport(imported);
    JTable bodies = table(panel, old.getPresentationName()); // the referred bodies: the old with the new file's
    UiSession.onEdt(() -> {
      bodies.changeSelection(0, 0, false, false);
      button(panel, ModelReImportPanel.MATCHFACES).doClick();
      assertTrue(button(panel, ModelReImportPanel.REPLACEBODY).isEnabled());
      button(panel, ModelReImportPanel.REPLACEBODY).doClick();
      return null;
    });
    ServerConnection.Command replaced = s.commands(model, "ReplaceBody").get(0);
    // each face of the block, twice as large now, with the new block's face of its normal
    assertEquals(6, ((List<?>) replaced.getArgs().get("OldFaces")).size());
    // The index of Face 2 in NewFaceNames selects the old key at the same index, and that key must
    // be the old Face 2's, so the pairing holds face by face.
    assertEquals(UiSession.entity(old, Face.class, "Face 2").getCadKeyAsString(), replaced.getArgs().getStringVector("OldFaces")
        .get(replaced.getArgs().getStringVector("NewFaceNames").indexOf("Face 2")));
    UiSession.pressOk(scene);
    // After OK the feature's file path ends with the newly chosen file.
    assertTrue(imported.getFilePath().endsWith("newer.x_t"));
  }

  @Test
  void cancelDropsTheReplacementOnceAndClosesTheAuxiliaryScenes() throws Exception {
    reimport();
    UiSession.onEdt(() -> {
      // Cancel is found in the scene's widget control rather than in the panel.
      UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream().filter(b -> b.getText().equals("Cancel")).findFirst().get().doClick();
      return null;
    });
    // Scene 2 being gone from the scene manager shows that the auxiliary scenes are closed.
    UiSession.waitFor(() -> s.simulation.getSceneManager().getSceneByName("ReImport Auxiliary Scene 2") == null ? true : null);
    assertEquals(1, s.commands(model, "CancelReplaceBody").size());
    assertTrue(s.commands(model, "FinalizeReplaceBody").isEmpty());
  }

  /**
   * Unlike unmatched, this accepts any showing table with rows whose first cell is firstOld; it is
   * used for both the body and the face tables.
   */
  private static JTable table(ModelReImportPanel panel, String firstOld) {
    return UiSession.onEdt(() -> UiSession.find(panel, JTable.class).stream()
        .filter(t -> t.isShowing() && t.getRowCount() > 0 && firstOld.equals(t.getValueAt(0, 0))).findFirst().get());
  }

  /**
   * Callers call this on the event thread; get fails the test if no button has the text.
   */
  private static JButton button(ModelReImportPanel panel, String text) {
    return UiSession.find(panel, JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
  }
}
