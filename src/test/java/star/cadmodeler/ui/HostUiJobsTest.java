/*
 * Drives features of the CAD modeler that run through the host's windows: the 2D curve import
 * error, the empty face-name error, the exported macro's text, design parameters edited through
 * the property sheet, the repair-CAD menu and panel, and saving edited metadata. Actions and
 * button clicks are posted to the event queue, so a modal dialog they open does not block the test
 * thread. Helpers then poll the open windows for a dialog, matched by its title or by a component
 * it contains, and drive it. After each test, every JDialog still listed by Window.getWindows() is
 * disposed on the EDT.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyEditor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

import star.base.neo.NeoProperty;
import star.base.neo.DoubleVector;
import star.cadmodeler.BlockPrimitiveFeature;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CanonicalReferenceCoordinateSystem;
import star.cadmodeler.DesignParameter;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ImportCadFileFeature;
import star.cadmodeler.LineSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.StarBeanNode;

/**
 * Jobs that rest on the host's windows and actions: its error dialog, the macro journal file, the
 * property sheet's quantity editors, actions that follow the selection while shown, the repair
 * panel, the metadata table.
 */
class HostUiJobsTest {
  /**
   * A new session and model are built for each test instance.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();

  /** Starts the action (it may wait in a modal dialog). */
  private static void start(SystemAction action) {
    // invokeLater returns at once, so while a modal dialog opened by the action holds the event
    // thread, the test thread can go on to find that dialog and drive it.
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
  }

  /** The first shown dialog that is the one asked for. */
  private static JDialog shown(Predicate<JDialog> which) {
    // Every window is scanned for a showing JDialog that matches, and waitFor retries while the
    // result is null; with several matches, the first one in Window.getWindows() order wins.
    return UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
        .map(w -> (JDialog) w).filter(which).findFirst().orElse(null));
  }

  private static JDialog titled(String title) {
    return shown(d -> title.equals(d.getTitle()));
  }

  private static <T extends Component> T inDialog(Class<T> type) {
    // Finds a showing dialog that contains a component of the type, then returns the first such
    // component in it.
    return UiSession.find(shown(d -> !UiSession.find(d, type).isEmpty()), type).get(0);
  }

  /** The user presses the button of the dialog (its handler may wait in another dialog). */
  private static void press(JDialog dialog, String button) {
    // The click is posted for the same reason as in start; if no button has the text, get() throws
    // on the EDT, not in the test thread.
    EventQueue.invokeLater(() -> UiSession.find(dialog, JButton.class).stream().filter(b -> button.equals(b.getText()))
        .findFirst().get().doClick());
  }

  /** The user approves the file in the file chooser that shows. */
  private static void choose(File file) {
    // The selected file is set and approveSelection is called on the EDT, which closes the chooser
    // as if the user had approved.
    JFileChooser chooser = inDialog(JFileChooser.class);
    UiSession.onEdt(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
      return null;
    });
  }

  /** The message the error dialog shows. */
  private static String errorShown() {
    JDialog error = titled("Error");
    // The first label with non-empty text is taken as the message; get() throws if there is none.
    return UiSession.onEdt(() -> UiSession.find(error, JLabel.class).stream().map(JLabel::getText)
        .filter(t -> t != null && !t.isEmpty()).findFirst().get());
  }

  @Test
  void import2DCurvesOfABadFileShowsTheReadError(@TempDir Path dir) throws Exception {
    // The root of the solid modeler view is selected before the action starts; the file chooser,
    // the options dialog and the error dialog then appear in that order.
    SystemAction action = UiSession.shown(ImportSketch2DAction.class);
    UiSession.select(modelNode.getSolidModelerView().getRoot());
    start(action);
    // The first row holds three numbers, but the second row starts with a non-numeric x, which is
    // what makes reading the file fail.
    choose(Files.writeString(dir.resolve("bad.csv"), "0, 0, 0\nx, 1, 0\n").toFile());
    press(titled("Import 2D Curves Options"), "OK");
    assertEquals("Unable to read the input .csv file. Please check the format of the file.", errorShown());
    press(titled("Error"), "OK");
    // Polls until an UpdateModel command is recorded; null means not yet.
    UiSession.waitFor(() -> s.commands(model, "UpdateModel").isEmpty() ? null : true); // the dialog is done: the import goes on
  }

  @Test
  void renamingAFaceToNothingShowsTheEmptyNameError() {
    Face face = UiSession.entity(s.addBody(model, "Body 1"), Face.class, "Face 1");
    SetFaceNameOnlyAttributeAction action = UiSession.shown(SetFaceNameOnlyAttributeAction.class);
    // The action must be among the face actions offered for the picked face before it is started.
    assertTrue(UiSession.scenePick(face).getValidFaceActions().contains(action));
    start(action);
    JTextField name = inDialog(JTextField.class);
    UiSession.onEdt(() -> {
      // Two spaces count as an empty name, as the expected error shows.
      name.setText("  ");
      return null;
    });
    // The dialog to press OK in is the window that holds the text field.
    press((JDialog) SwingUtilities.getWindowAncestor(name), "OK");
    assertEquals("Name cannot be empty", errorShown());
    assertTrue(s.commands("SetFaceNameAttributes").isEmpty());
  }

  /**
   * Each section of the exported macro is a method of its own: a variable is declared once in it
   * (an exported coordinate system too); a parameter exposed keeps its quantity's dimension and units.
   */
  @Test
  void exportParametricCadDeclaresEachVariableOnceAMethod(@TempDir Path dir) throws Exception {
    // One free-standing parameter and one exposed from the block's length give the export two
    // kinds of parameters to write.
    model.getDesignParameterManager().createLengthDesignParameter("Length");
    BlockPrimitiveFeature block = model.getFeatureManager().createBlockPrimitiveFeature();
    block.setSilently(Feature.EXECUTION_STATUS, Feature.ExecutionStatus.eSuccessful.ordinal()); // executed by the server
    block.getLength().createDesignParameter("BlockLength");
    // The first canonical reference system gets an exported coordinate system, which adds a
    // coordinate-system declaration to the macro.
    model.getFeatureManager().getObjectsOf(CanonicalReferenceCoordinateSystem.class).get(0).createExportedCoordinateSystem();
    SystemAction action = UiSession.shown(ExportAsJournalFileAction.class);
    UiSession.select(modelNode);
    start(action);
    choose(dir.resolve("model").toFile());
    // The chooser is given model, and the file is polled until model.java exists.
    String text = Files.readString(UiSession.waitFor(() -> Files.exists(dir.resolve("model.java")) ? dir.resolve("model.java") : null));

    // The text is split at each private method header indented by two spaces; more than four
    // pieces means at least four methods after the text before the first header.
    String[] methods = text.split("\n  private void ");
    assertTrue(methods.length > 4, text);
    // Matches a line that opens with spaces and at most one parenthesis, then a capitalised type,
    // a name and =; group 2 is the variable name, so the line CadModel cadModel_1 = yields
    // cadModel_1.
    Pattern declaration = Pattern.compile("^ *\\(?([A-Z]\\w*) (\\w+) =", Pattern.MULTILINE);
    List<String> models = new ArrayList<>();
    for (String method : methods) {
      Set<String> names = new HashSet<>();
      // Names are collected for each method separately; adding the same name a second time fails,
      // with the method's text in the message.
      for (Matcher m = declaration.matcher(method); m.find();) {
        assertTrue(names.add(m.group(2)), m.group(2) + " declared twice in\n" + method);
        if (m.group(2).equals("cadModel_1"))
          models.add(method);
      }
    }
    // cadModel_1 must be declared in more than two methods, which shows each section fetches the
    // model for itself.
    assertTrue(models.size() > 2 && text.contains("createBlockPrimitiveFeature()"), text);
    // The pattern looks for the dimension vector {0, 1, 0, 0, 0} closing the line that creates
    // BlockLength, and then, two lines on, a lookup of the units m.
    assertTrue(text.contains("createLocalCoordinateSystem(CartesianCoordinateSystem.class") // Length, in m
        && Pattern.compile("\\{0, 1, 0, 0, 0}\\)\\), \"BlockLength\"\\);\n.*\n.*getObject\\(\"m\"\\)").matcher(text).find(), text);
  }

  /** A 3D sketch is exported with its points, its line between two of them and its spline through the others. */
  @Test
  void exportParametricCadWritesThe3DSketchsPrimitives(@TempDir Path dir) throws Exception {
    // The sketch is built in the lab coordinate system.
    Sketch3D sketch = model.getFeatureManager().createSketch3D_2(s.simulation.getCoordinateSystemManager().getLabCoordinateSystem());
    LineSketchPrimitive3D line = sketch.createLine3D(new DoubleVector(0.0, 0.0, 1.0), new DoubleVector(2.0, 0.0, 1.0));
    Vector<PointSketchPrimitive3DBase> points = new Vector<>(List.of(sketch.createPoint3D(new DoubleVector(0.0, 1.0, 0.0)),
        sketch.createPoint3D(new DoubleVector(1.0, 2.0, 0.0)), sketch.createPoint3D(new DoubleVector(2.0, 1.0, 0.0))));
    SplineSketchPrimitive3D spline = sketch.createSpline3D(points, false);
    model.getFeatureManager().stopSketch3DEdit(sketch, true); // built as its edit stops
    SystemAction action = UiSession.shown(ExportAsJournalFileAction.class);
    UiSession.select(modelNode);
    start(action);
    choose(dir.resolve("model").toFile());
    String text = Files.readString(UiSession.waitFor(() -> Files.exists(dir.resolve("model.java")) ? dir.resolve("model.java") : null));

    // The expected lines are built from the primitives' own IDs and names, so they hold whatever
    // IDs the session assigns; the line's end point is written with its coordinates 2.0, 0.0, 1.0.
    assertTrue(text.contains("addPointToSketch(" + line.getEndPoint().getId() + ", \"" + line.getEndPoint().getPresentationName()
        + "\", new DoubleVector(new double[] {2.0, 0.0, 1.0}), null);"), text);
    assertTrue(text.contains("addLineToSketch(" + line.getId() + ", \"" + line.getPresentationName() + "\", "
        + line.getStartPoint().getId() + ", " + line.getEndPoint().getId() + ", false);"), text);
    // The spline names its three points by ID, in the order they were created.
    assertTrue(text.contains("addInterpolationSplineToSketch(" + spline.getId() + ", \"" + spline.getPresentationName()
        + "\", new IntVector(new int[] {" + points.get(0).getId() + ", " + points.get(1).getId() + ", " + points.get(2).getId() + "}), false, false);"), text);
  }

  @Test
  void designParameterValueIsEditedInProperties() throws Exception {
    StarBeanNode managerNode = (StarBeanNode) UiSession.editorNode(modelNode, model.getDesignParameterManager());
    UiSession.onEdt(() -> {
      try {
        // The lambda can only throw unchecked exceptions, so the checked IOException is wrapped.
        managerNode.getNewTypes()[0].create(); // New > Length
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
      return null;
    });
    // The first parameter in the manager is taken to be the one just created.
    DesignParameter parameter = model.getDesignParameterManager().getObjects().iterator().next();
    StarBeanNode node = (StarBeanNode) UiSession.editorNode(modelNode, parameter);
    // the property sheet: the user types into the Value cell, the sheet hands the edited value over
    Node.Property<?> value = node.getProperty("QuantityInput");
    @SuppressWarnings("unchecked")
    Node.Property<Object> property = (Node.Property<Object>) value;
    // Follows the property sheet's path: the editor is loaded with the current value, parses the
    // text, and its value is written back to the property.
    PropertyEditor editor = property.getPropertyEditor();
    editor.setValue(property.getValue());
    editor.setAsText("2.5 mm");
    property.setValue(editor.getValue());

    assertEquals("Length", node.getProperty("DimensionsAsString").getValue());
    assertEquals("2.5 mm", editor.getAsText());
    // 2.5 mm in SI is 0.0025 m, compared within 1e-12.
    assertEquals(0.0025, (Double) node.getProperty("EvaluatedSIValue").getValue(), 1e-12);
  }

  /** A new value of a block's exposed length, typed into its design parameter's Value: the block is out of date until the model's Update rebuilds it. */
  @Test
  void aDesignParameterChangedInPropertiesLeavesItsFeatureOutOfDateUntilUpdate() throws Exception {
    Body body = s.addBody(model, "Body 1");
    // The cast fails if the feature that built the body is not a block primitive.
    BlockPrimitiveFeature block = (BlockPrimitiveFeature) body.getFeature();
    DesignParameter parameter = block.getLength().createDesignParameter("L");
    @SuppressWarnings("unchecked")
    Node.Property<Object> value = (Node.Property<Object>) ((StarBeanNode) UiSession.editorNode(modelNode, parameter)).getProperty("QuantityInput");
    PropertyEditor editor = value.getPropertyEditor();
    editor.setValue(value.getValue());
    editor.setAsText("3 m");
    value.setValue(editor.getValue());
    // The new value marks both the block and the model out of date; neither is rebuilt yet.
    assertFalse(block.isUptoDate());
    assertFalse(model.isUptoDate());

    // Update is run from the model node's menu in the tree, and both flags are polled until they
    // are true.
    UiSession.fromTree(null, UpdateModelAction.class, modelNode);
    UiSession.waitFor(() -> block.isUptoDate() && model.isUptoDate() ? true : null);
    // With the length now 3, the centre of Face 2 lies at x 1.5, half the length.
    assertEquals(List.of(1.5, 0.0, 0.5), UiSession.entity(body, Face.class, "Face 2").getVector("Center")); // the block 3 long
  }

  /** Repair CAD is on an imported part's menu only: another feature selected later does not ask it. */
  @Test
  void repairCadIsNotAskedForOtherFeatures(@TempDir Path dir) throws Exception {
    // The import file holds only a line of text; only the feature's node is needed.
    ImportCadFileFeature imported = model.importCadFile(Files.writeString(dir.resolve("part.x_t"), "a part\n").toString());
    Feature system = model.getFeatureManager().createCoordinateSystemByDefinition();
    StarBeanNode features = (StarBeanNode) UiSession.editorNode(modelNode, model.getFeatureManager());
    List<Throwable> thrown = new ArrayList<>();
    // Exceptions thrown on any thread without its own handler are collected instead of printed;
    // the old handler is restored in finally even if a step throws.
    Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
    try {
      Node importNode = features.getChildNodeFor(imported);
      UiSession.select(importNode);
      // Building the pop-up from the import node's actions ties them to that node; selecting the
      // coordinate system afterwards must not make any of them throw.
      UiSession.onEdt(() -> org.openide.util.Utilities.actionsToPopup(importNode.getActions(true), importNode.getLookup()));
      UiSession.select(features.getChildNodeFor(system));
      // Running an empty task on the EDT lets the events queued by the selection change run before
      // the handler is restored.
      UiSession.onEdt(() -> null);
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(old);
    }
    assertEquals(List.of(), thrown);
  }

  /** Body 1+2 > Repair Tools > Repair CAD: its panel diagnoses and repairs them; OK ends the edit. */
  @Test
  void repairCadOfTwoBodies() {
    Body a = s.addBody(model, "Body 1"), b = s.addBody(model, "Body 2");
    // The repair menu action comes from the common repair node action, with both body nodes
    // selected.
    UiSession.fromTree(RepairCommonNodeAction.class, CadRepairMenuAction.class, UiSession.editorNode(modelNode, a),
        UiSession.editorNode(modelNode, b));
    // The scene's widget panel is polled until it can be taken as the repair panel.
    CadRepairFeaturePanel panel = UiSession.waitFor(() -> (CadRepairFeaturePanel) s.manager.getScene().getWidgetPanel());
    UiSession.onEdt(() -> {
      UiSession.find(panel, JButton.class).stream().filter(x -> "Execute".equals(x.getText())).findFirst().get().doClick();
      return null;
    });
    // Execute starts the diagnostics; the auto-repair button is only used after a
    // RunCadRepairDiagnostics command has been recorded.
    UiSession.waitFor(() -> s.commands("RunCadRepairDiagnostics").isEmpty() ? null : true);
    UiSession.onEdt(() -> {
      CadRepairErrorRepairPanel.AutoRepairButton repair = UiSession.find(panel, CadRepairErrorRepairPanel.AutoRepairButton.class).get(0);
      assertTrue(repair.isEnabled());
      repair.doClick();
      return null;
    });
    UiSession.pressOk(s.manager.getScene());
    UiSession.waitFor(() -> s.commands("StopCadRepairEdit").isEmpty() ? null : true);
    // The bodies are sent in selection order, a then b, and auto-repair is requested once.
    assertEquals(List.of(a, b), s.commands("CreateCadRepairFeature").get(0).getArgs().getObjectVector("Bodies", s.simulation.getObjectRegistry()));
    assertEquals(1, s.commands("AutoRepairBodies").size());
  }

  @Test
  void metadataEditedInTheFlatTableIsSaved() {
    Body body = s.addBody(model, "Body 1");
    // the imported part's metadata, as the server keeps it
    s.simulation.getServer().answer("GetBodyMetaData", UiSession.properties("MetaData", UiSession.properties("Material", "Steel")));
    CadModelAction action = UiSession.shown(ShowMetadataAction.class);
    UiSession.select(UiSession.editorNode(modelNode, body));
    UiSession.perform(action);
    // Waits until the interactor's state holds a metadata table and background work has finished,
    // then searches every opened top component for the metadata panel.
    UiSession.waitFor(() -> CadModelInteractor.get(s.manager.getScene()).getCurrentState().getMetadataTable());
    UiSession.backgroundDone();
    // its window
    MetadataTable.MetadataPanel panel = UiSession.waitFor(() -> TopComponent.getRegistry().getOpened().stream()
        .flatMap(w -> UiSession.find(w, MetadataTable.MetadataPanel.class).stream()).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(panel, MetadataTable.MetadataPanel.TableFormatButton.class).get(0).doClick(); // flatten
      // After flattening, the table with four columns is the flat one; row 0, column 3 holds the
      // value of the only entry, here changed to Copper.
      JTable flat = UiSession.find(panel, JTable.class).stream().filter(t -> t.getColumnCount() == 4).findFirst().get();
      flat.setValueAt("Copper", 0, 3);
      UiSession.find(panel, JButton.class).stream().filter(b -> "Save".equals(b.getText())).findFirst().get().doClick();
      return null;
    });
    // Once a SetMetaData command exists, the arguments of the first one are returned.
    NeoProperty saved = UiSession.waitFor(() -> s.commands(body, "SetMetaData").isEmpty() ? null : s.commands(body, "SetMetaData").get(0).getArgs());
    // The edit replaces Steel, so the saved string holds Copper under Material.
    assertEquals("{'Material':'Copper'}", saved.getString("MetaDataString"));
  }

  @AfterEach
  void closeDialogs() {
    UiSession.onEdt(() -> {
      // Every JDialog is disposed, shown or hidden; a dialog left open by a failing test would
      // otherwise still be listed when shown polls in the next test.
      Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose);
      return null;
    });
  }
}
