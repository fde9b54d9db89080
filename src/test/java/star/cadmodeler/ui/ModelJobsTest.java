/*
 * Runs model-level actions and checks what reaches the server. Each test selects a node, either
 * the model's node in the simulation tree or editorNode in the 3D-CAD view, and asserts that the
 * action is enabled. Actions that open no dialog go through run. Those that wait in a modal dialog
 * or file chooser go through runToDialog, and the test then works the dialog. Results are read
 * from recorded commands, from model state, or, for Export as Journal, from the text of the
 * written .java file.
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoProperty;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.Fillet;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SolidModelPart;
import star.cadmodeler.UserVectorDesignParameter;
import star.common.Dimensions;
import star.common.GeometryPartManager;
import star.common.ui.SimulationProcessNodeManager;
import star.vis.TessellationDensityMode;

/** The jobs on the model: update, apply system options, check validity, display resolution, export as journal. */
class ModelJobsTest {
  /**
   * A new instance per test, so each test has its own session and opened model.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  /** The model's node in the 3D-CAD view's tree. */
  private final Node editorNode = modelNode.getSolidModelerView().getRoot();

  /**
   * Runs the action synchronously on the event thread; it suits only actions that open no modal
   * dialog, as one would block it.
   */
  private static void run(SystemAction action) {
    UiSession.onEdt(() -> {
      action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });
  }

  /** Starts the action, which waits in a modal dialog, and returns the dialog once it shows. */
  private static JDialog runToDialog(SystemAction action, Class<? extends java.awt.Component> holding) {
    // Posted, not awaited, because the action blocks in its modal dialog. holding names a
    // component class that marks the wanted dialog, such as JFileChooser or
    // UpdateModelPropertyPanel.
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    return UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, holding).isEmpty())
        .findFirst().orElse(null));
  }

  /**
   * Newest arguments of that command on the target, waited for; with two SetModelProperties
   * recorded, the second one's arguments are returned.
   */
  private NeoProperty lastArgs(Object target, String command) {
    return UiSession.waitFor(() -> {
      var c = s.commands(target, command);
      return c.isEmpty() ? null : c.get(c.size() - 1).getArgs();
    });
  }

  @Test
  void updateOnTheModelNodeUpdatesTheModel() {
    UpdateModelAction action = UiSession.shown(UpdateModelAction.class);
    UiSession.select(modelNode);
    assertTrue(action.isEnabled());
    run(action);
    assertEquals(1, s.commands(model, "UpdateModel").size());
  }

  @Test
  void applyGlobalSystemOptionsResetsTheModelsOptions() {
    UpdateModelResetAction action = UiSession.shown(UpdateModelResetAction.class);
    UiSession.select(editorNode);
    assertTrue(action.isEnabled());
    int before = s.commands(model, "ResetSystemOptions").size(); // a new model starts with them reset
    run(action);
    assertEquals(before + 1, s.commands(model, "ResetSystemOptions").size());
  }

  @Test
  void checkValidityChecksTheModel() {
    ModelValidityAction action = UiSession.shown(ModelValidityAction.class);
    UiSession.select(editorNode);
    assertTrue(action.isEnabled());
    run(action);
    assertEquals(1, s.commands(model, "CheckModelValidity").size());
  }

  @Test
  void displayResolutionChosenInTheDialogIsSetOnTheModel() {
    EditModelPropertyAction action = UiSession.shown(EditModelPropertyAction.class);
    UiSession.select(editorNode);
    assertTrue(action.isEnabled());
    JDialog dialog = runToDialog(action, UpdateModelPropertyPanel.class);
    // The mode is picked by position, the last of the enum's values; with three values it is index
    // 2.
    TessellationDensityMode last = TessellationDensityMode.values()[TessellationDensityMode.values().length - 1];
    UiSession.onEdt(() -> {
      // The first combo box in the dialog is taken as the resolution choice.
      UiSession.find(dialog, NeoComboBox.class).get(0).setSelectedItem(last);
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
    NeoProperty args = lastArgs(model, "SetModelProperties");
    // The command carries the mode as its int value, not the enum.
    assertEquals(last.getValue(), args.getInt("TessellationDensityMode"));
    UiSession.waitFor(() -> model.getSystemOptions().getTessellationDensityMode() == last ? true : null); // the dialog opens with it
  }

  @Test
  void exportAsJournalWritesTheModelAndItsFeaturesToTheChosenFile(@TempDir Path dir) throws Exception {
    // The block is executed so that its creation and execution both reach the journal.
    model.getFeatureManager().execute(model.getFeatureManager().createBlockPrimitiveFeature());
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    LineSketchPrimitive line = sketch.createLine(new DoubleVector(0.0, 0.0), new DoubleVector(0.0, 2.0));
    sketch.createCircle(new DoubleVector(5.0, 5.0), 1.5);
    sketch.createEllipse(new DoubleVector(9.0, 0.0), new DoubleVector(12.0, 0.0), new DoubleVector(9.0, 1.0));
    sketch.createHorizontalConstraint(line);
    sketch.createLengthDimension(line, 2.5, s.simulation.getUnitsManager().getUnits("m"));
    model.getFeatureManager().stopSketchEdit(sketch, true); // built as its edit stops
    // The part is imported from a path in the same temporary directory.
    model.importCadFile(Files.writeString(dir.resolve("part.x_t"), "a part\n").toString());
    ExportAsJournalFileAction action = UiSession.shown(ExportAsJournalFileAction.class);
    UiSession.select(modelNode);
    assertTrue(action.isEnabled());
    JDialog dialog = runToDialog(action, JFileChooser.class);
    // The chosen name has no extension, yet the file waited for is model.java; the export adds it.
    File file = dir.resolve("model").toFile();
    UiSession.onEdt(() -> {
      JFileChooser chooser = UiSession.find(dialog, JFileChooser.class).get(0);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
      return null;
    });
    Path written = UiSession.waitFor(() -> Files.exists(dir.resolve("model.java")) ? dir.resolve("model.java") : null);
    String text = Files.readString(written);
    // the model is created, then the feature, its values, and it is executed
    int model = text.indexOf("createSolidModel()");
    int created = text.indexOf("(BlockPrimitiveFeature) cadModel_1.getFeatureManager().createBlockPrimitiveFeature();");
    int executed = text.indexOf("cadModel_1.getFeatureManager().execute(blockPrimitiveFeature_1);");
    assertTrue(model >= 0 && model < created && created < text.indexOf("blockPrimitiveFeature_1.getLength().setValue(")
        && created < executed, text);
    assertTrue(text.contains("createSketch(") && text.contains("importCadPartitionFile("), text); // and the sketch and the part built without ExecuteFeature
    // the sketch's line (its ends, its direction) and circle (its centre, its radius)
    assertTrue(text.contains("{0.0, 2.0}), true,") && text.contains("new DoubleVector(new double[] {0.0, 1.0}));")
        && text.contains("{5.0, 5.0}), true,") && text.contains(", 1.5);"), text);
    // the ellipse's radii and axis, then the constraints on the line written
    assertTrue(text.contains(", 3.0, 1.0, new DoubleVector(new double[] {1.0, 0.0}));"), text);
    // The horizontal constraint must come after the line is added and before the length dimension
    // of 2.5.
    int horizontal = text.indexOf("sketch_1.addHorizontalConstraint(lineSketchPrimitive_1);");
    assertTrue(horizontal > text.indexOf("addLineToSketch(") && horizontal < text.indexOf("sketch_1.addLengthDimension(lineSketchPrimitive_1, 2.5, units_"), text);
  }

  /** An axis and a plane from an arc whose edge is not given are still exported, with a null edge. */
  @Test
  void exportAsJournalWritesTheArcFeaturesWithoutTheirEdge(@TempDir Path dir) throws Exception {
    // Both features are made from a null arc, so the journal has no edge to write.
    model.getFeatureManager().execute(model.getFeatureManager().createAxisFromArc(null));
    model.getFeatureManager().execute(model.getFeatureManager().createPlaneFromArc(null));
    String text = exportAsJournal(dir);
    assertTrue(text.contains("(ReferenceAxisFromArc) cadModel_1.getFeatureManager().createAxisFromArc(null);")
        && text.contains("(ReferencePlaneFromArc) cadModel_1.getFeatureManager().createPlaneFromArc(null);"), text);
  }

  /** A vector design parameter given in mm is exported with its components as given, then its units. */
  @Test
  void exportAsJournalWritesAVectorParameterInItsUnits(@TempDir Path dir) throws Exception {
    // Length set to 1 gives the parameter the dimensions of a length, so mm is an allowed unit.
    Dimensions length = new Dimensions();
    length.setLength(1);
    UserVectorDesignParameter parameter = (UserVectorDesignParameter) model.getDesignParameterManager().createVectorDesignParameter(length, "Offset");
    // Units are set before the components, and the journal keeps 1.0, 2.0, 3.0 as given in mm, not
    // converted.
    parameter.getQuantity().setUnits(s.simulation.getUnitsManager().getUnits("mm"));
    parameter.getQuantity().setComponents(1.0, 2.0, 3.0);
    String text = exportAsJournal(dir);
    assertTrue(text.contains(".getQuantity().setComponents(1.0, 2.0, 3.0);"), text);
  }

  /** A variable fillet's point radius given in mm is exported as given, with its units. */
  @Test
  void exportAsJournalWritesAVariableFilletPointInItsUnits(@TempDir Path dir) throws Exception {
    // The fillet's edge comes from a body added for the test.
    Edge edge = UiSession.entity(s.addBody(model, "Body 1"), Edge.class, "Edge 1");
    Fillet fillet = model.getFeatureManager().createFillet(List.of(edge));
    fillet.setFilletType(Fillet.FilletType.VARIABLE);
    // Both quantities are registered with the fillet as their parent; position gets no value, and
    // the expected text shows it as 0.0.
    CadModelScalarQuantity position = s.simulation.getObjectRegistry().createObject(CadModelScalarQuantity.class, fillet);
    CadModelScalarQuantity radius = s.simulation.getObjectRegistry().createObject(CadModelScalarQuantity.class, fillet);
    radius.setUnits(s.simulation.getUnitsManager().getUnits("mm"));
    radius.setValue(5.0);
    // The server's answer for the fillet points is fixed: one point on the edge with radius 5.0
    // mm, active and not clamped.
    s.simulation.getServer().answer("GetEdgesFilletPoints", UiSession.properties("FilletPoints", new Vector<>(List.of(UiSession.properties(
        "InputEdge", edge.getCadKeyAsString(), "NormalizedParam", position, "PrimaryRadius", radius, "Active", true, "Clamped", false)))));
    model.getFeatureManager().execute(fillet);
    String text = exportAsJournal(dir);
    assertTrue(text.contains(", 0.0, 5.0, ((Units) ((UnitsManager) simulation.getObject(\"UnitsManager\")).getObject(\"mm\"))"), text);
  }

  /** Export as Journal on the model node, to the file "model" in the directory: the text written. */
  private String exportAsJournal(Path dir) throws Exception {
    // No enabled check here; the callers assert on the text written.
    ExportAsJournalFileAction action = UiSession.shown(ExportAsJournalFileAction.class);
    UiSession.select(modelNode);
    JDialog dialog = runToDialog(action, JFileChooser.class);
    UiSession.onEdt(() -> {
      JFileChooser chooser = UiSession.find(dialog, JFileChooser.class).get(0);
      chooser.setSelectedFile(dir.resolve("model").toFile());
      chooser.approveSelection();
      return null;
    });
    // The export writes model.java for the chosen "model", which is awaited and read.
    return Files.readString(UiSession.waitFor(() -> Files.exists(dir.resolve("model.java")) ? dir.resolve("model.java") : null));
  }

  @Test
  void newGeometryPartFromTheModelWithBodiesCreatesItsParts() {
    CreateSolidModelPartAction action = UiSession.shown(CreateSolidModelPartAction.class);
    UiSession.select(modelNode);
    assertFalse(action.isEnabled()); // a model without bodies has nothing to make parts of
    s.addBody(model, "Body 1");
    // Selecting the editor node and then the model node again gives the action a new selection
    // once the body exists.
    UiSession.select(editorNode);
    UiSession.select(modelNode);
    assertTrue(action.isEnabled());
    JDialog dialog = runToDialog(action, CreateSolidModelPartPanel.class);
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
    // Only waits for CreateSolidModelParts to be recorded; its arguments are not checked.
    lastArgs(model, "CreateSolidModelParts");

    // the part of the body shows under Geometry > Parts; once the model is closed, Edit in 3D-CAD opens it again
    GeometryPartManager parts = s.simulation.get(GeometryPartManager.class);
    // The part takes the name of its body, Body 1, and keeps a link back to the model.
    SolidModelPart part = (SolidModelPart) parts.getObject("Body 1");
    assertSame(model, part.getCadModel());
    // Editing ends before Edit in 3D-CAD is asked, so that the action has a closed model to open.
    s.manager.endEditCadModel(model);
    // The part's node is reached by the path Simulation, Geometry, Parts, part.
    Node partNode = UiSession.onEdt(() -> SimulationProcessNodeManager.getSingleton().getSimulationNode(s.simulation)
        .getChildrenNodes().getNode(s.simulation.getGeometry()).getChildrenNodes().getNode(parts).getChildrenNodes().getNode(part));
    EditSolidModelPartAction edit = UiSession.shown(EditSolidModelPartAction.class);
    UiSession.select(partNode);
    // The action must be among the node's own actions, not just enabled.
    assertTrue(List.of(partNode.getActions(true)).contains(edit) && edit.isEnabled());
    run(edit);
    assertEquals(1, s.commands(s.manager, "EditSolidModel").size());
  }
}
