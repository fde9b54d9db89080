/*
 * Exercises the curve-import actions and 3D sketch duplication through the Swing UI on a fresh
 * model. Import tests start an action on the event queue, approve a CSV file in the file chooser
 * it opens, and press OK in its options dialog. They then check the server commands the simulation
 * recorded, using last to pick the newest command of a name. Results come after the UI work, so
 * they are awaited with waitFor rather than read at once. Dialogs still open after a test are
 * disposed, so a later test's window search cannot match them.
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
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.DoubleVector;
import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.CanonicalSketchPlane;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.LineSketchPrimitive3D;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.coremodule.StarBeanNode;

/**
 * Curves read from a point file (CSV, x y z a line): as new 2D or 3D sketches from the model's
 * Import menu, or into the sketch selected in the tree; and duplicating a 3D sketch.
 */
class SketchImportJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  /**
   * Root of the model's solid modeler view; selecting it selects the model, and sketch nodes are
   * looked up below it.
   */
  private final Node editorNode = modelNode.getSolidModelerView().getRoot();
  /**
   * JUnit creates this directory for each test; the CSV files are written into it.
   */
  @TempDir
  Path dir;

  @AfterEach
  void closeDialogs() {
    UiSession.onEdt(() -> {
      // Every JDialog is disposed, since dialog and runChoosing search all windows and could
      // otherwise match one left by an earlier test.
      for (Window w : Window.getWindows())
        if (w instanceof JDialog)
          w.dispose();
      return null;
    });
  }

  @Test
  void import2DCurvesAsSketchesOnTheXYPlane() throws Exception {
    // Fetched before the import so the plane argument of the sketch command can be compared by
    // identity.
    CanonicalSketchPlane xy = (CanonicalSketchPlane) fm.getObject("XY"); // a canonical plane of the new model
    runChoosing(fromImportMenu(ImportSketch2DAction.class), triangle());
    press(dialog("Import 2D Curves Options"), "OK");

    ServerConnection.Command created = UiSession.waitFor(() -> last("CreateSketch"));
    assertSame(xy, created.getArgs().getObject("SketchPlane", s.simulation.getObjectRegistry()));
    // Trace: the points (0,0,0), (1,0,0), (1,1,0), (0,0,0) become the x,y pairs 0,0 1,0 1,1 0,0 on
    // the XY plane, with z dropped.
    assertEquals(new DoubleVector(0.0, 0.0, 1.0, 0.0, 1.0, 1.0, 0.0, 0.0), UiSession.waitFor(() -> last("CreateSpline"))
        .getArgs().getDoubleVector("PointCoordinates"));
  }

  /** As a polyline: each point a sketch point where the file puts it, joined by lines (none coincide). */
  @Test
  void import2DCurvesAsLines() throws Exception {
    runChoosing(fromImportMenu(ImportSketch2DAction.class), triangle());
    JDialog options = dialog("Import 2D Curves Options");
    UiSession.onEdt(() -> {
      // Clicking the polyline radio button switches the import mode; get() fails the test if no
      // button has that text.
      UiSession.find(options, JRadioButton.class).stream().filter(b -> b.getText().equals("Import as 2D polyline")).findFirst().get().doClick();
      return null;
    });
    press(options, "OK");

    // Waiting for StopSketchEdit lets the import finish before the lines are counted.
    UiSession.waitFor(() -> last("StopSketchEdit"));
    // Four points with the last equal to the first give three segments, hence three lines.
    assertEquals(3, s.commands("CreateLine").size());
    // No DeleteFeature command may have been recorded.
    assertEquals(null, last("DeleteFeature"), "the sketch was kept");
  }

  @Test
  void import3DCurvesAsSketches() throws Exception {
    runChoosing(fromImportMenu(ImportSketch3DAction.class), triangle());
    press(dialog("Import 3D Curves Options"), "OK");

    UiSession.waitFor(() -> last("CreateSketch3D"));
    // All three coordinates are kept here: twelve values for four points, the last closing the
    // curve at the origin.
    assertEquals(new DoubleVector(0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 0.0, 0.0),
        UiSession.waitFor(() -> last("CreateSpline3D")).getArgs().getDoubleVector("PointCoordinates"));
  }

  @Test
  void importCurvesIntoTheSelectedSketchNodeOnlyWhenItIsUpToDate() throws Exception {
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    Node sketchNode = UiSession.onEdt(() -> StarBeanNode.getNode((StarBeanNode) editorNode, sketch));
    ImportCurveToSketchAction action = UiSession.shown(ImportCurveToSketchAction.class);
    UiSession.select(sketchNode);
    // A newly made sketch is not up to date, so the action is disabled while it is selected.
    assertFalse(action.isEnabled(), "the sketch is not up to date");
    // The flag is set silently; selecting another node and then the sketch again makes the action
    // take up the new state.
    sketch.setSilently("IsUptoDate", true);
    UiSession.select(editorNode);
    UiSession.select(sketchNode);
    assertTrue(UiSession.onEdt(() -> Arrays.asList(sketchNode.getActions(true))).contains(action));
    assertTrue(action.isEnabled());

    runChoosing(action, triangle());
    press(dialog("Import Curves To Sketch"), "OK");

    // Any one of the three commands shows the import reached the server.
    assertTrue(UiSession.waitFor(() -> last("RollBack") != null || last("CreateSpline") != null || last("CreateLines") != null ? true : null));
    // A Create command must have been sent with this sketch as its target.
    assertSame(sketch, UiSession.waitFor(() -> commandOn(sketch)).getObject());
  }

  /** The copy is a feature of the model, holding a copy of each entity of the original, between its own points. */
  @Test
  void duplicateTheSelectedSketch3DNode() {
    // The 3D sketch is placed in the lab coordinate system and gets one line, from (0,0,1) to
    // (2,0,1).
    Sketch3D sketch3d = UiSession.onEdt(() -> fm.createSketch3D_2(s.simulation.getCoordinateSystemManager().getLabCoordinateSystem()));
    sketch3d.createLine3D(new DoubleVector(0.0, 0.0, 1.0), new DoubleVector(2.0, 0.0, 1.0));
    Node node = UiSession.onEdt(() -> StarBeanNode.getNode((StarBeanNode) editorNode, sketch3d));

    UiSession.fromTree(null, DuplicateSketch3DAction.class, node);
    // The duplicate command is sent once, on the original sketch.
    assertEquals(1, s.commands(sketch3d, "DuplicateSketch3D").size());
    assertEquals(List.of("Sketch3D 1", "Sketch3D 2"), fm.getObjectsOf(Sketch3D.class).stream().map(Sketch3D::getPresentationName)
        .collect(Collectors.toList()));
    Sketch3D copy = fm.getObjectsOf(Sketch3D.class).get(1);
    LineSketchPrimitive3D line = copy.getSketchPrimitiveManager3D().getObjectsOf(LineSketchPrimitive3D.class).get(0);
    // Three entities: the line and its two end points.
    assertEquals(3, copy.getSketchPrimitiveManager3D().getObjects().size());
    // Both end points belong to the copy, not the original.
    assertEquals(List.of(copy, copy), List.of(line.getStartPoint().getSketch3D(), line.getEndPoint().getSketch3D()));
    assertEquals(new DoubleVector(2.0, 0.0, 1.0), line.getEndPoint().getPoint());
  }

  /** A closed triangle: four points, the first repeated. */
  private File triangle() throws Exception {
    // The file is rewritten for each test; its fourth point repeats the first to close the
    // triangle.
    return Files.writeString(dir.resolve("triangle.csv"), "0, 0, 0\n1, 0, 0\n1, 1, 0\n0, 0, 0\n").toFile();
  }

  /** The entry of the model's Import menu, set up as when its menu shows, with the model selected in the 3D-CAD view. */
  private SystemAction fromImportMenu(Class<? extends SystemAction> item) {
    SystemAction action = SystemAction.get(item);
    // The action must be one of the entries of the Import menu.
    assertTrue(Arrays.asList(SystemAction.get(ImportAction.class).getActions()).contains(action));
    // The result of this first call is ignored; only the call made after the model is selected is
    // checked.
    action.isEnabled();
    UiSession.select(editorNode);
    assertTrue(action.isEnabled());
    return action;
  }

  /** Starts the action, which waits in a file chooser, and approves the file in it. */
  private static void runChoosing(SystemAction action, File file) {
    // Queued with invokeLater because actionPerformed stays in the file chooser until a file is
    // approved, so the test thread must not wait on it.
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    // Polls for a showing dialog that holds a JFileChooser.
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JFileChooser.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      JFileChooser chooser = UiSession.find(dialog, JFileChooser.class).get(0);
      chooser.setSelectedFile(file);
      // Approving the selection lets the waiting action go on with the chosen file.
      chooser.approveSelection();
      return null;
    });
  }

  private static JDialog dialog(String title) {
    // Polls until a showing dialog with exactly this title appears.
    return UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
        && title.equals(((JDialog) w).getTitle())).map(w -> (JDialog) w).findFirst().orElse(null));
  }

  private static void press(JDialog dialog, String button) {
    JButton b = UiSession.onEdt(() -> UiSession.find(dialog, JButton.class).stream().filter(x -> button.equals(x.getText()))
        .findFirst().get());
    // The click is queued and press returns at once; callers wait for its effects through the
    // recorded commands.
    EventQueue.invokeLater(b::doClick);
  }

  private ServerConnection.Command commandOn(Object target) {
    // Only commands whose target is this very object and whose name starts with Create count; null
    // when there are none.
    return s.simulation.getServer().getCommands().stream().filter(c -> c.getObject() == target && c.getCommand().startsWith("Create"))
        .findFirst().orElse(null);
  }

  private ServerConnection.Command last(String command) {
    List<ServerConnection.Command> sent = s.simulation.getServer().getCommands().stream()
        .filter(c -> c.getCommand().equals(command)).collect(Collectors.toList());
    // Newest recorded command with exactly this name, or null when there is none, so it can serve
    // as a waitFor condition.
    return sent.isEmpty() ? null : sent.get(sent.size() - 1);
  }
}
