/*
 * Drives the model's CAD import actions through their real file chooser. Each test gets an action
 * (the Import submenu's first entry, the File menu import, re-import, repair) and selects a node
 * so that it is enabled. runChoosing then starts the action on the event queue and approves files
 * in the chooser it shows. The files are small text files written into the temporary directory.
 * The checks read the commands the session recorded on the server, taking the latest through
 * lastArgs, along with the model's features and bodies.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoProperty;
import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;
import star.cadmodeler.ImportCadFileFeature;
import star.coremodule.StarBeanNode;

/** Importing CAD files into the model: from the model's Import menu and the File menu, and re-importing an imported part. */
class ImportJobsTest {
  /**
   * JUnit builds a new instance for each test, so every test gets its own session and opened
   * model; editorNode is the model's root in the 3D-CAD view's tree.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Node editorNode = modelNode.getSolidModelerView().getRoot();
  /**
   * The directory is injected after the instance is built, so field initializers must not use it;
   * only file(), called from test bodies, does.
   */
  @TempDir
  Path dir;

  /** Starts the action, which waits in a file chooser, and approves the files in it. */
  private static void runChoosing(SystemAction action, File... files) {
    // The action is posted rather than run through onEdt, because it stays inside the modal
    // chooser until approval; waiting for it here would leave the test unable to reach the
    // chooser.
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    // The supplier answers null until a showing dialog holding a JFileChooser appears, and waitFor
    // holds until then.
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JFileChooser.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      JFileChooser chooser = UiSession.find(dialog, JFileChooser.class).get(0);
      // At least one file is needed, since files[0] is read. With two or more files the whole
      // array becomes the multiple selection; setSelectedFile with the first follows in every
      // case, so a single file is chosen through it alone.
      if (files.length > 1)
        chooser.setSelectedFiles(files);
      chooser.setSelectedFile(files[0]);
      chooser.approveSelection();
      return null;
    });
  }

  /**
   * The content is no real part; the tests check only the paths sent to the server and what the
   * model makes of them, and the extension matters (.igs in one test).
   */
  private File file(String name) throws Exception {
    return Files.writeString(dir.resolve(name), "a part\n").toFile();
  }

  /**
   * Arguments of the newest command of that name on the target, waited for because an import may
   * send it after runChoosing returns; with two ImportCadFiles recorded, the second one's
   * arguments come back.
   */
  private NeoProperty lastArgs(Object target, String command) {
    return UiSession.waitFor(() -> {
      var c = s.commands(target, command);
      return c.isEmpty() ? null : c.get(c.size() - 1).getArgs();
    });
  }

  /** The Import submenu's first entry, set up as when its menu shows, with the model selected in the 3D-CAD view. */
  private SystemAction importModel() {
    SystemAction action = SystemAction.get(ImportAction.class).getActions()[0];
    // This first result is dropped; only the state after the root is selected is asserted.
    action.isEnabled();
    UiSession.select(editorNode);
    assertTrue(action.isEnabled());
    return action;
  }

  @Test
  void importFromTheModelsImportMenuImportsTheChosenFile() throws Exception {
    SystemAction action = importModel();
    File part = file("part.x_t");
    runChoosing(action, part);
    // A single chosen file goes through ImportCadFile with its path as filename, and exactly one
    // imported-file feature results.
    NeoProperty args = lastArgs(model, "ImportCadFile");
    assertEquals(part.getPath(), args.getString("filename"));
    assertEquals(1, model.getFeatureManager().getFeatures().stream().filter(ImportCadFileFeature.class::isInstance).count());
  }

  @Test
  void importOfSeveralFilesImportsThemTogether() throws Exception {
    SystemAction action = importModel();
    File a = file("a.x_t"), b = file("b.x_t");
    runChoosing(action, a, b);
    // Two files go in one ImportCadFiles command, their paths kept in the order chosen: a, then b.
    NeoProperty args = lastArgs(model, "ImportCadFiles");
    assertEquals(Arrays.asList(a.getPath(), b.getPath()), args.getStringVector("filenames"));
  }

  @Test
  void importOfSeveralIgesFilesIgnoresTheirFaceNames() throws Exception {
    runChoosing(importModel(), file("a.igs"), file("b.igs"));
    assertTrue(lastArgs(model, "ImportCadFiles").getBoolean("IgnoreEntityNames"));
  }

  @Test
  void importIntoThreeDCadFromTheFileMenuImportsTheFilesIntoTheOpenModel() throws Exception {
    // The File menu's action is enabled from the model's node in the simulation tree, not from the
    // 3D-CAD view.
    ImportCadAction action = UiSession.shown(ImportCadAction.class);
    UiSession.select(modelNode);
    assertTrue(action.isEnabled());
    runChoosing(action, file("a.x_t"), file("b.x_t"));
    // (the import runs in the background) the imported part is made and executed
    UiSession.waitFor(() -> model.getFeatureManager().getFeatures().stream().filter(ImportCadFileFeature.class::isInstance)
        .anyMatch(f -> f.getExecutionStatus() == Feature.ExecutionStatus.eSuccessful) ? true : null);
    assertEquals(2, model.getBodyManager().getBodies().size(), "a body of each file");
  }

  @Test
  void reimportOfAnImportedPartLoadsTheNewFile() throws Exception {
    // The imported feature is made directly on the model, so its node exists before the action is
    // asked.
    ImportCadFileFeature imported = model.importCadFile(file("part.x_t").getPath());
    ModelReImportAction action = UiSession.shown(ModelReImportAction.class);
    // The feature manager's node under the view's root, then the imported feature's node under it.
    StarBeanNode fmNode = ((StarBeanNode) editorNode).getChildrenNodes().getNode(model.getFeatureManager());
    UiSession.select(fmNode.getChildrenNodes().getNode(imported));
    assertTrue(action.isEnabled());
    File newer = file("newer.x_t");
    runChoosing(action, newer);
    // (its panel's selection widget needs the module's native client library, which is not here)
    assertEquals(newer.getPath(), lastArgs(model, "LoadFileForReplaceBody").getString("FilePath"));
  }

  @Test
  void repairCadOnAnImportedPartStartsTheRepairWidget() throws Exception {
    ImportCadFileFeature imported = model.importCadFile(file("part.x_t").getPath());
    CadModelGeometryRepairAction action = UiSession.shown(CadModelGeometryRepairAction.class);
    StarBeanNode fmNode = ((StarBeanNode) editorNode).getChildrenNodes().getNode(model.getFeatureManager());
    UiSession.select(fmNode.getChildrenNodes().getNode(imported));
    assertTrue(action.isEnabled());
    // Run through onEdt and awaited, unlike runChoosing; the command is counted right after, with
    // no wait.
    UiSession.onEdt(() -> {
      action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });
    // the repair widget is started on the imported part (its panel waits on the host's GeometryRepairPanel)
    assertEquals(1, s.commands(imported, "StartCadModelGeometryRepairWidget").size());
  }
}
