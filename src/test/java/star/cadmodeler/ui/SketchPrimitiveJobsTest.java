/*
 * Drives the pop-up menu of sketch primitives selected while a sketch is edited, and checks the
 * command each item sends to the sketch. For each test, the fields open a model, make a sketch and
 * push a SelectSketchPrimitiveState onto the scene's interactor, also set as the display handler's
 * default state. menuItem selects the primitives, asks that state to show its menu and searches
 * every showing pop-up for an enabled item with the given text. click queues doClick, dialogWith
 * polls for the dialog that follows, and argsOf waits for the sketch's command and requires it to
 * be sent once.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.coremodule.ui.BasicDialog;
import star.vis.Scene;

/**
 * The pop-up menu of the primitives selected in a sketch being edited: delete, duplicate, split
 * for trim, sketch fillet, replace a spline by the curve of a file. (The sketch editor's panel,
 * SketchEntitiesCreationPanel, loads the host's native library and can't be built here; the set-up
 * pushes the primitive selection state the way it does.)
 */
class SketchPrimitiveJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Sketch sketch = s.sketch(model);
  /**
   * The state is built and pushed on the event thread before any test right-clicks; menuItem later
   * calls showSketchPrimitiveMenu on this same state.
   */
  private final SelectSketchPrimitiveState editing = UiSession.onEdt(() -> {
    CadModelInteractor interactor = CadModelInteractor.get(scene);
    SketchStateDisplayHandler ssd = new SketchStateDisplayHandler(sketch, scene);
    SelectSketchPrimitiveState state = new SelectSketchPrimitiveState(interactor, ssd);
    interactor.pushState(state);
    ssd.setDefaultSketchState(state);
    return state;
  });
  /**
   * JUnit gives each test a fresh temporary directory, used for the curve file.
   */
  @TempDir
  Path dir;

  @Test
  void deleteTheSelectedPrimitive() {
    LineSketchPrimitive line = line(0, 0, 1, 0);
    click(item("Delete", line));
    // The DeleteSketchPrimitives argument must list the selected line alone.
    assertEquals(List.of(line), argsOf("DeleteSketchPrimitives").get("SketchPrimitives"));
  }

  /** A primitive the server keeps (not deletable: e.g. the sketch's own) is not offered for deletion. */
  @Test
  void primitivesTheServerKeepsAreNotDeleted() {
    LineSketchPrimitive line = line(0, 0, 1, 0);
    // Only IsDeletable changes; menuItem then finds no enabled item named Delete.
    line.setSilently("IsDeletable", false);
    assertFalse(menuItem("Delete", line).isPresent());
  }

  @Test
  void duplicateTheSelectedPrimitives() {
    // Both lines share the corner (1, 0); they are selected a first, then b.
    LineSketchPrimitive a = line(0, 0, 1, 0), b = line(1, 0, 1, 1);
    click(item("Duplicate Sketch Primitive", a, b));
    // The primitives come back in selection order, a then b.
    assertEquals(List.of(a, b), argsOf("DuplicateSketchPrimitives").get("SketchPrimitives"));
  }

  @Test
  void splitTheSelectedPrimitivesForTrim() {
    LineSketchPrimitive a = line(0, 0, 1, 0), b = line(1, 0, 1, 1);
    click(item("Split For Trim", a, b));
    assertEquals(List.of(a, b), argsOf("SplitSketchPrimitiveForTrim").get("SketchPrimitives"));
  }

  @Test
  void filletTwoSelectedLines() {
    LineSketchPrimitive a = line(0, 0, 1, 0), b = line(1, 0, 1, 1);
    click(item("Sketch Fillet", a, b));
    // The fillet dialog is found by its SketchFilletPanel content, and OK is clicked without
    // typing anything.
    JDialog dialog = dialogWith(SketchFilletPanel.class);
    UiSession.onEdt(() -> {
      BasicDialog.findOption(dialog, BasicDialog.LBL_OK).doClick();
      return null;
    });
    NeoProperty fillet = argsOf("CreateSketchFillet");
    // Nothing was typed, so the Value sent, 0.02, is the value the panel starts with.
    assertEquals(0.02, fillet.getDouble("Value"), 1e-12);
  }

  @Test
  void replaceTheSelectedSplineByTheCurveOfAFile() throws Exception {
    // The spline is created directly in the registry under the primitive manager, not drawn
    // through a sketch call.
    SplineSketchPrimitive spline = UiSession.onEdt(() -> s.simulation.getObjectRegistry().createObject(SplineSketchPrimitive.class,
        sketch.getSketchPrimitiveManager()));
    // Three rows of x,y,z: (0,0,0), (1,0,0) and (1,1,0).
    File file = Files.writeString(dir.resolve("curve.csv"), "0,0,0\n1,0,0\n1,1,0\n").toFile();
    click(item("Replace Sketch Primitive", spline));
    JDialog chooser = dialogWith(JFileChooser.class);
    UiSession.onEdt(() -> {
      JFileChooser c = UiSession.find(chooser, JFileChooser.class).get(0);
      c.setSelectedFile(file);
      c.approveSelection();
      return null;
    });
    // The Points sent are the x,y pairs in row order, (0,0), (1,0), (1,1), flattened to six
    // numbers with the z column dropped.
    assertEquals(new DoubleVector(0.0, 0.0, 1.0, 0.0, 1.0, 1.0), argsOf("ReplaceSketchPrimitive").getDoubleVector("Points"));
  }

  /** A line of the sketch as the server makes it (displayable, deletable). */
  private LineSketchPrimitive line(double x0, double y0, double x1, double y1) {
    return UiSession.onEdt(() -> sketch.createLine(new DoubleVector(x0, y0), new DoubleVector(x1, y1)));
  }

  /** The user selects the primitives and right-clicks: the item of the pop-up menu shown. */
  private JMenuItem item(String text, SketchPrimitive... primitives) {
    return menuItem(text, primitives).orElseThrow(() -> new AssertionError("the pop-up menu offers " + text));
  }

  private Optional<JMenuItem> menuItem(String text, SketchPrimitive... primitives) {
    // Each primitive is added to the current selection in turn; nothing is cleared here.
    return UiSession.onEdt(() -> {
      for (SketchPrimitive p : primitives)
        editing.getSketchSelectionManager().selectPrimitive(p);
      // The event goes straight to showSketchPrimitiveMenu rather than through the scene's click
      // handling.
      editing.showSketchPrimitiveMenu(new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
      // Searches the pop-ups in every window, not one menu object; only showing menus and enabled
      // items with exactly this text count.
      return Arrays.stream(Window.getWindows()).flatMap(w -> UiSession.find(w, JPopupMenu.class).stream())
          .filter(JPopupMenu::isShowing).flatMap(m -> UiSession.find(m, JMenuItem.class).stream())
          .filter(i -> i.getText().equals(text) && i.isEnabled()).findFirst();
    });
  }

  /** Clicked later on the event thread (it may wait in a dialog). */
  private static void click(JMenuItem item) {
    EventQueue.invokeLater(item::doClick);
  }

  private static JDialog dialogWith(Class<? extends java.awt.Component> content) {
    // Polls for a showing dialog holding a component of the given class, such as the fillet panel
    // or the file chooser.
    return UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, content).isEmpty())
        .findFirst().orElse(null));
  }

  /** The arguments of the sketch's command (once). */
  private NeoProperty argsOf(String command) {
    // Polls until the sketch has sent the command at least once, then fails if it was sent more
    // than once.
    List<ServerConnection.Command> sent = UiSession.waitFor(() -> s.commands(sketch, command).isEmpty() ? null : s.commands(sketch, command));
    assertEquals(1, sent.size());
    return sent.get(0).getArgs();
  }
}
