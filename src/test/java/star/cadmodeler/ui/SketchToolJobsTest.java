/*
 * Exercises the tools of a 2D sketch open in its scene. Each test picks named primitives or a
 * constraint, opens the pop-up menu that SelectSketchPrimitiveState builds and clicks an item,
 * then checks the command recorded by the server, the dialog that follows, or which items are
 * offered. For each test, the fields open a model, make a sketch with seven named primitives in
 * drawn, and push the selection state the sketch panel would push. rightClick clears the menu path
 * and the selection, selects the named primitives and returns the menu shown. click and press
 * queue their clicks so modal dialogs do not block the test, which then polls with waitFor, last
 * and errorDialog.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.Constraint;
import star.cadmodeler.FixationConstraint;
import star.cadmodeler.IntersectionPointSketchPrimitive;
import star.cadmodeler.LengthDimension;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.ui.ScalarPhysicalQuantityField;
import star.vis.Scene;

/**
 * The tools of a 2D sketch open in its scene: the user picks sketch primitives (or a constraint)
 * and right-clicks; the pop-up menu SelectSketchPrimitiveState builds offers the constraints,
 * dimensions and primitive operations that fit the pick.
 */
class SketchToolJobsTest {
  private final UiSession s = new UiSession();
  private final CadModel model = s.openModel().getModel();
  private final Scene scene = s.manager.getScene();
  private final Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
  /** The primitives drawn in the sketch: two lines, a circle, an arc, an ellipse, a point. */
  private final Map<String, SketchPrimitive> drawn = UiSession.onEdt(() -> {
    Map<String, SketchPrimitive> p = new LinkedHashMap<>();
    p.put("L1", sketch.createLine(new DoubleVector(0.0, 0.0), new DoubleVector(1.0, 0.0)));
    p.put("L2", sketch.createLine(new DoubleVector(0.0, 1.0), new DoubleVector(1.0, 2.0)));
    p.put("C", sketch.createCircle(new DoubleVector(3.0, 3.0), 1.0));
    p.put("A", sketch.createCircularArc(new DoubleVector(5.0, 5.0), new DoubleVector(6.0, 5.0), new DoubleVector(5.0, 6.0)));
    p.put("E", sketch.createEllipse(new DoubleVector(8.0, 8.0), new DoubleVector(10.0, 8.0), new DoubleVector(8.0, 9.0)));
    p.put("P", sketch.createPoint(new DoubleVector(7.0, 0.0)));
    p.put("Q", sketch.createPoint(new DoubleVector(7.0, 3.0)));
    return p;
  });
  /** The sketch's selection state, as the sketch panel pushes it when the sketch opens in the scene. */
  private final SelectSketchPrimitiveState state = UiSession.onEdt(() -> {
    CadModelInteractor interactor = CadModelInteractor.get(scene);
    SketchStateDisplayHandler ssd = new SketchStateDisplayHandler(sketch, scene);
    SelectSketchPrimitiveState st = new SelectSketchPrimitiveState(interactor, ssd);
    interactor.pushState(st);
    ssd.setDefaultSketchState(st);
    return st;
  });

  @AfterEach
  void closeDialogs() {
    // Closes the menu path and disposes every JDialog, so a Dimension or Error dialog left open is
    // not found by the next test's title search.
    UiSession.onEdt(() -> {
      MenuSelectionManager.defaultManager().clearSelectedPath();
      for (Window w : Window.getWindows())
        if (w instanceof JDialog)
          w.dispose();
      return null;
    });
  }

  @ParameterizedTest(name = "{1} on {0}")
  @CsvSource({
      "L1, Apply Horizontal Constraint, CreateHorizontalConstraint",
      "L1, Apply Vertical Constraint, CreateVerticalConstraint",
      "L1 L2, Apply Parallel Constraint, CreateParallelConstraint",
      "L1 L2, Apply Perpendicular Constraint, CreatePerpendicularConstraint",
      "C, Apply Fixation Constraint, CreateFixationConstraint",
      "P L1, Apply Coincidence Constraint, CreateIncidenceConstraint",
      "L1 C, Apply Tangent Constraint, CreateTangentConstraint",
      "C A, Apply Equal Radius Constraint, CreateEqualRadiusConstraint",
      "L1 L2, Apply Equal Length Constraint, CreateEqualLengthConstraint",
      "C A, Apply Concentric Constraint, CreateConcentricConstraint",
      "P L1, Apply Midpoint Constraint, CreateMidPointConstraint",
      "L1 L2, Apply Collinear Constraint, CreateCollinearConstraint",
      "P X, Apply Pierce Constraint, CreatePierceConstraint"})
  void constraintOnThePickedPrimitives(String picked, String item, String command) {
    // Each row names the picked primitives (space separated), the menu item and the command
    // expected; the row with X first adds an intersection point, since the sketch has none.
    if (picked.contains("X"))
      drawn.put("X", intersectionPoint());
    click(rightClick(picked), item);

    ServerConnection.Command sent = UiSession.waitFor(() -> last(command));
    // The command must name this sketch and mention the first picked primitive; the other picks
    // are not checked.
    assertSame(sketch, sent.getArgs().getObject("Sketch", s.simulation.getObjectRegistry()));
    assertTrue(mentions(sent.getArgs(), drawn.get(picked.split(" ")[0])), sent.toString());
    assertNoErrorDialog();
  }

  /** A primitive fixed twice counts as one fixed primitive: fixing an unfixed one together with it is offered. */
  @Test
  void fixationOfAnUnfixedPrimitiveWithOneFixedTwice() {
    // C is fixed once alone, then again together with A, leaving two fixations on C.
    click(rightClick("C"), "Apply Fixation Constraint");
    UiSession.waitFor(() -> fixations("C") == 1 ? true : null);
    click(rightClick("C A"), "Apply Fixation Constraint"); // C is fixed a second time
    UiSession.waitFor(() -> fixations("C") == 2 ? true : null);
    ServerConnection.Command second = last("CreateFixationConstraint");
    click(rightClick("C L1"), "Apply Fixation Constraint");
    // The pick of C with L1 must still offer fixation; waitFor skips the command kept as second,
    // so the newer one is read and must mention L1.
    ServerConnection.Command sent = UiSession.waitFor(() -> last("CreateFixationConstraint") == second ? null : last("CreateFixationConstraint"));
    assertTrue(mentions(sent.getArgs(), drawn.get("L1")), sent.toString());
  }

  /** A horizontal line and a vertical line are perpendicular already: the constraint is not offered again. */
  @Test
  void noPerpendicularConstraintBetweenAHorizontalAndAVerticalLine() {
    // Constrained directly through the sketch, not through the menu: L1 horizontal and L2
    // vertical.
    UiSession.onEdt(() -> {
      sketch.createHorizontalConstraint((LineSketchPrimitive) drawn.get("L1"));
      sketch.createVerticalConstraint((LineSketchPrimitive) drawn.get("L2"));
      return null;
    });
    assertFalse(items(rightClick("L1 L2")).contains("Apply Perpendicular Constraint"));
  }

  @ParameterizedTest(name = "{1} on {0}")
  @CsvSource({
      "L1, Apply Length Dimension, CreateLengthDimension",
      "L1 L2, Apply Distance Dimension, CreateDistanceDimension",
      "P Q, Apply Horizontal Distance, CreateHorizontalDistanceDimension",
      "P Q, Apply Vertical Distance, CreateVerticalDistanceDimension",
      "C, Apply Radius Dimension, CreateRadiusDimension",
      "E, Apply Major Radius Dimension, CreateMajorRadiusDimension",
      "E, Apply Minor Radius Dimension, CreateMinorRadiusDimension"})
  void dimensionOnThePickedPrimitivesTakesTheTypedValue(String picked, String item, String command) {
    click(rightClick(picked), item);
    JDialog dialog = dialog("Dimension");
    // The typed 2.5 is checked only as text somewhere in the command's arguments.
    type(dialog, 0, "2.5");
    press(dialog, "OK");

    ServerConnection.Command sent = UiSession.waitFor(() -> last(command));
    assertTrue(sent.getArgs().toString().contains("2.5"), sent.toString());
    assertNoErrorDialog();
    // Edit Dimension on the dimension made opens at its value, in its units
    UiSession.waitFor(() -> dialog.isShowing() ? null : true);
    // The first constraint the manager returns is taken as the dimension just made; its edit
    // dialog must show 2.5 in metres.
    click(constraintMenu(sketch.getConstraintManager().getConstraints().iterator().next()), "Edit Dimension");
    JDialog edit = dialog("Dimension");
    assertEquals("2.5 m", UiSession.onEdt(() -> UiSession.find(edit, ScalarPhysicalQuantityField.class).get(0).getText()));
  }

  /** The dialog opens at the distance between the picked point and point, or line and point (to the line through it). */
  @ParameterizedTest(name = "{0}")
  @CsvSource({"P Q, 3.0", "L2 Q, 3.5355339059327378"})
  void distanceDimensionOpensAtTheSeparatingDistance(String picked, double distance) {
    // Worked numbers: P (7,0) and Q (7,3) lie 3.0 apart. L2's line through (0,1) and (1,2) is y =
    // x + 1, and Q lies |7 - 3 + 1| / sqrt(2) = 5 / sqrt(2) ≈ 3.5355 from it.
    click(rightClick(picked), "Apply Distance Dimension");
    JDialog dialog = dialog("Dimension");
    assertEquals(distance, UiSession.onEdt(() -> UiSession.find(dialog, ScalarPhysicalQuantityField.class).get(0).getDoubleValue()), 1e-12);
  }

  /** The dialog opens at the minor angle between the lines, in degrees; the value typed is sent in SI units. */
  @Test
  void angleDimensionInDegrees() {
    click(rightClick("L1 L2"), "Apply Angle Dimension");
    JDialog dialog = dialog("Dimension");
    ScalarPhysicalQuantityField field = UiSession.onEdt(() -> UiSession.find(dialog, ScalarPhysicalQuantityField.class).get(0));
    // L1 lies along X and L2 rises at 45 degrees, so the field starts at pi/4 radians while
    // showing degrees.
    assertEquals(Math.PI / 4, UiSession.onEdt(field::getDoubleValue), 1e-12);
    String shown = UiSession.onEdt(field::getText);
    assertTrue(shown.endsWith(" deg"), shown);
    type(dialog, 0, "30");
    press(dialog, "OK");

    NeoProperty sent = UiSession.waitFor(() -> last("CreateAngleDimension")).getArgs();
    // The 30 typed in degrees goes out as pi/6 radians, with the deg unit object named in Units.
    assertEquals(Math.PI / 6, sent.getDouble("Value"), 1e-12);
    assertEquals("deg", sent.getObject("Units", s.simulation.getObjectRegistry()).getPresentationName());
    assertNoErrorDialog();
  }

  @Test
  void angleDimensionRefusesMoreThanAFullTurn() {
    click(rightClick("L1 L2"), "Apply Angle Dimension");
    JDialog dialog = dialog("Dimension");
    // 400 degrees is more than a full turn of 360.
    type(dialog, 0, "400");
    press(dialog, "OK");

    // Returns once an Error dialog shows; no CreateAngleDimension may have been recorded.
    UiSession.waitFor(this::errorDialog);
    assertEquals(null, last("CreateAngleDimension"));
  }

  @Test
  void lengthDimensionRefusesAZeroLength() {
    click(rightClick("L1"), "Apply Length Dimension");
    JDialog dialog = dialog("Dimension");
    // A zero length must take the same error path as the oversized angle.
    type(dialog, 0, "0");
    press(dialog, "OK");

    assertTrue(UiSession.waitFor(this::errorDialog).isShowing());
    assertEquals(null, last("CreateLengthDimension"));
  }

  @Test
  void setAndUnsetAsConstruction() {
    click(rightClick("L1 C"), "Set As Construction");
    ServerConnection.Command set = UiSession.waitFor(() -> last("SetConstructionState"));
    // Picking L1 and C together sends one SetConstructionState with IsConstruction true.
    assertEquals(true, set.getArgs().getBoolean("IsConstruction"));

    List<String> items = items(rightClick("L1"));
    // Once L1 is construction, it alone offers only Unset; the waitFor below skips the earlier
    // command so the unset one is read.
    assertFalse(items.contains("Set As Construction"));
    click(rightClick("L1"), "Unset As Construction");
    assertEquals(false, UiSession.waitFor(() -> last("SetConstructionState") == set ? null : last("SetConstructionState"))
        .getArgs().getBoolean("IsConstruction"));
  }

  @ParameterizedTest(name = "{0}")
  @CsvSource({
      "Project to sketch, false",
      "Project to sketch As construction, true"})
  void convertAProjectedPrimitive(String item, boolean asConstruction) {
    // a primitive projected into the sketch from outside geometry and not yet shown, as the server marks it
    drawn.get("L2").setSilently("IsProjected", true);
    drawn.get("L2").setSilently("IsDisplayable", false);
    // L1 is not projected, so neither item shows on it; the AsConstruction argument then follows
    // the CSV's second column.
    assertFalse(items(rightClick("L1")).contains(item), "only projected primitives convert");
    click(rightClick("L2"), item);
    NeoProperty args = UiSession.waitFor(() -> last("ConvertToSketchPrimitives")).getArgs();
    assertTrue(mentions(args, drawn.get("L2")), args.toString());
    assertEquals(asConstruction, args.getBoolean("AsConstruction"));
  }

  @Test
  void complementOfAnArc() {
    // A full circle offers no complement; the arc A's command names it in
    // CircularArcSketchPrimitive.
    assertFalse(items(rightClick("C")).contains("Convert Into Complement"));
    click(rightClick("A"), "Convert Into Complement");
    assertSame(drawn.get("A"), UiSession.waitFor(() -> last("ComplementArc")).getArgs()
        .getObject("CircularArcSketchPrimitive", s.simulation.getObjectRegistry()));
  }

  /** An arc through three points, made by a call of the sketch (as a macro makes it), is built by the server's three-point command. */
  @Test
  void threePointArcByACallOfTheSketch() {
    UiSession.onEdt(() -> sketch.createThreePointCircularArc(new DoubleVector(10.0, 0.0), new DoubleVector(11.0, 1.0), new DoubleVector(12.0, 0.0)));
    // Read at once, without waitFor; if it fails, the message shows any CreateCircularArc sent
    // instead.
    ServerConnection.Command sent = last("CreateThreePointCircularArc");
    assertTrue(sent != null && sent.getArgs().getObject("Sketch", s.simulation.getObjectRegistry()) == sketch, String.valueOf(last("CreateCircularArc")));
  }

  @Test
  void relaxTheTangentHandlesOfASplineInTangentEditMode() {
    // The spline runs through (0,0), (1,1) and (2,0); it is made displayable so it can be picked.
    SplineSketchPrimitive spline = UiSession.onEdt(() -> sketch.createSpline(false, null, false, null,
        new DoubleVector(0.0, 0.0, 1.0, 1.0, 2.0, 0.0)));
    spline.setSilently("IsDisplayable", true);
    drawn.put("S", spline);
    assertFalse(items(rightClick("S")).contains("Relax All Spline Tangent Handles"), "only in tangent edit mode");
    // The item is absent before EditMode is set to 2 and offered after.
    spline.setSilently("EditMode", 2);
    click(rightClick("S"), "Relax All Spline Tangent Handles");
    assertSame(spline, UiSession.waitFor(() -> last("RelaxAllSplineTangentHandles")).getArgs()
        .getObject("Spline", s.simulation.getObjectRegistry()));
  }

  @Test
  void chamferBetweenTwoLines() {
    click(rightClick("L1 L2"), "Sketch Chamfer");
    JDialog dialog = dialog("Sketch Chamfer");
    // Two quantity fields in order: the first typed value must go out as Value1 and the second as
    // Value2.
    type(dialog, 0, "0.25");
    type(dialog, 1, "0.5");
    press(dialog, "OK");

    NeoProperty args = UiSession.waitFor(() -> last("CreateSketchChamfer")).getArgs();
    assertEquals(0.25, args.getDouble("Value1"), 1e-12);
    assertEquals(0.5, args.getDouble("Value2"), 1e-12);
  }

  /** Exposing the first distance with no name keeps OK off, whatever is typed for the second. */
  @Test
  void chamferOkStaysOffWhileAnExposedParameterHasNoName() {
    click(rightClick("L1 L2"), "Sketch Chamfer");
    JDialog dialog = dialog("Sketch Chamfer");
    SketchChamferInputPanel input = UiSession.onEdt(() -> UiSession.find(dialog, SketchChamferPanel.class).get(0).getSketchChamferInputPanel());
    JButton ok = UiSession.onEdt(() -> UiSession.find(dialog, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get());
    // All three edits run in one event-thread task before OK is read.
    UiSession.onEdt(() -> {
      input.getDesignParameterNameField1().setText("");
      input.getDesignParameterExposeParameter1().doClick();
      input.getDesignParameterNameField2().setText("Chamfer2");
      return null;
    });
    assertFalse(UiSession.onEdt(ok::isEnabled));
  }

  /** A chamfer the server cannot make (its status not 0) is reported to the user. */
  @Test
  void chamferTheServerCannotMakeIsReported() {
    // The server is primed to answer CreateSketchChamfer with Status 1 before the menu is opened.
    s.simulation.getServer().answer("CreateSketchChamfer", UiSession.properties("Status", 1));
    click(rightClick("L1 L2"), "Sketch Chamfer");
    JDialog dialog = dialog("Sketch Chamfer");
    type(dialog, 0, "5");
    type(dialog, 1, "5");
    press(dialog, "OK");
    JDialog error = UiSession.waitFor(this::errorDialog);
    // One of the error dialog's labels must carry the panel's CHAMFER_CREATION_ERROR text.
    assertTrue(UiSession.onEdt(() -> UiSession.find(error, javax.swing.JLabel.class).stream()
        .anyMatch(l -> SketchChamferPanel.CHAMFER_CREATION_ERROR.equals(l.getText()))));
  }

  @Test
  void deleteAndEditADimensionFromItsPopup() {
    // The dimension is created in the registry and handed to the constraint manager; Edit then
    // sends EditLengthDimension holding 3.5, and Delete sends DeleteConstraint naming it.
    LengthDimension dimension = UiSession.onEdt(() -> s.simulation.getObjectRegistry().createObject(LengthDimension.class,
        sketch.getConstraintManager()));
    UiSession.hand(sketch.getConstraintManager(), dimension);

    click(constraintMenu(dimension), "Edit Dimension");
    JDialog dialog = dialog("Dimension");
    type(dialog, 0, "3.5");
    press(dialog, "OK");
    assertTrue(UiSession.waitFor(() -> last("EditLengthDimension")).getArgs().toString().contains("3.5"));

    click(constraintMenu(dimension), "Delete");
    assertSame(dimension, UiSession.waitFor(() -> last("DeleteConstraint")).getArgs().getObject("Constraint",
        s.simulation.getObjectRegistry()));
  }

  /** The fixation constraints the sketch holds on the named primitive. */
  private long fixations(String primitive) {
    // Counts FixationConstraint entries among the constraints the manager lists for that
    // primitive; C fixed twice counts 2.
    return sketch.getConstraintManager().getConstraints(drawn.get(primitive)).stream().filter(c -> c instanceof FixationConstraint).count();
  }

  /** A point where outside geometry pierces the sketch plane, as the server projects it into the sketch. */
  private SketchPrimitive intersectionPoint() {
    // Unlike the drawn primitives, it is not made through a sketch call: it is created in the
    // registry under the primitive manager and handed over.
    IntersectionPointSketchPrimitive p = s.simulation.getObjectRegistry().createObject(IntersectionPointSketchPrimitive.class,
        sketch.getSketchPrimitiveManager());
    UiSession.hand(sketch.getSketchPrimitiveManager(), p);
    return p;
  }

  /** The user picks the named primitives in the sketch and right-clicks: the pop-up menu shown. */
  private JPopupMenu rightClick(String picked) {
    return UiSession.onEdt(() -> {
      MenuSelectionManager.defaultManager().clearSelectedPath();
      // The selection is cleared first so that each call reflects only the named picks; names are
      // split on spaces and looked up in drawn.
      state.getSketchSelectionManager().clearSelectedPrimitives();
      state.getSketchSelectionManager().selectPrimitives(
          Arrays.stream(picked.split(" ")).map(drawn::get).collect(Collectors.toCollection(Vector::new)));
      state.showSketchPrimitiveMenu(rightButton());
      return shownMenu();
    });
  }

  /** The user picks the constraint in the sketch and right-clicks. */
  private JPopupMenu constraintMenu(Constraint constraint) {
    return UiSession.onEdt(() -> {
      MenuSelectionManager.defaultManager().clearSelectedPath();
      // The state takes the constraints as a Vector, here holding one element.
      state.showConstraintActions(rightButton(), new Vector<>(List.of(constraint)));
      return shownMenu();
    });
  }

  private MouseEvent rightButton() {
    return new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 10, 10, 1, true,
        MouseEvent.BUTTON3);
  }

  private static JPopupMenu shownMenu() {
    // The shown pop-up heads the selected path; null means no menu opened.
    MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
    return path.length == 0 ? null : (JPopupMenu) path[0];
  }

  private static List<String> items(JPopupMenu menu) {
    return UiSession.onEdt(() -> UiSession.find(menu, JMenuItem.class).stream().map(JMenuItem::getText).collect(Collectors.toList()));
  }

  /** The user clicks the item of the pop-up menu (later on the event thread: it may open a modal dialog). */
  private static void click(JPopupMenu menu, String item) {
    JMenuItem found = UiSession.onEdt(() -> UiSession.find(menu, JMenuItem.class).stream()
        .filter(i -> i.getText().equals(item)).findFirst().orElse(null));
    assertTrue(found != null, "the pop-up menu lists " + item + ": " + items(menu));
    assertTrue(found.isEnabled(), item + " enabled");
    EventQueue.invokeLater(found::doClick);
  }

  private static JDialog dialog(String title) {
    return UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
        && title.equals(((JDialog) w).getTitle())).map(w -> (JDialog) w).findFirst().orElse(null));
  }

  /** The user types the text into the dialog's index-th quantity field. */
  private static void type(JDialog dialog, int index, String text) {
    // index counts ScalarPhysicalQuantityField components in find's order; the chamfer dialog uses
    // 0 and 1 for its two distances.
    UiSession.onEdt(() -> {
      UiSession.find(dialog, ScalarPhysicalQuantityField.class).get(index).setText(text);
      return null;
    });
  }

  private static void press(JDialog dialog, String button) {
    // get() throws when no button has that text, failing the test at this point.
    JButton b = UiSession.onEdt(() -> UiSession.find(dialog, JButton.class).stream().filter(x -> button.equals(x.getText()))
        .findFirst().get());
    EventQueue.invokeLater(b::doClick);
  }

  private JDialog errorDialog() {
    // Runs on the caller's thread: callers either wrap it in onEdt or hand it to waitFor.
    return Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
        && "Error".equals(((JDialog) w).getTitle())).map(w -> (JDialog) w).findFirst().orElse(null);
  }

  private void assertNoErrorDialog() {
    // The empty event-thread task lets queued clicks and the dialogs they open settle first; on
    // failure, the message lists the texts of the error dialog's labels.
    UiSession.onEdt(() -> null);
    JDialog error = UiSession.onEdt(this::errorDialog);
    assertEquals(null, error, () -> "error: " + UiSession.find(error, javax.swing.JLabel.class).stream()
        .map(javax.swing.JLabel::getText).collect(Collectors.toList()));
  }

  /** The command's arguments hold the object (or its key), alone or in a list. */
  private static boolean mentions(NeoProperty args, Object object) {
    // Each argument value is scanned as a collection of items or as a single item; an item matches
    // by identity, by equality to the object's key, or by equality to its key string.
    for (String key : args.getKeys()) {
      Object v = args.get(key);
      for (Object o : v instanceof java.util.Collection ? (java.util.Collection<?>) v : List.of(v))
        if (o == object || o.equals(((star.base.neo.ClientServerObject) object).getKey()) || o.equals(((star.base.neo.ClientServerObject) object).getObjectKeyAsString()))
          return true;
    }
    return false;
  }

  /** The last command of that name the sketch (or its primitives) sent, or null. */
  private ServerConnection.Command last(String command) {
    // Filters the server's recorded commands by name only and returns the newest, or null so a
    // surrounding waitFor keeps polling.
    List<ServerConnection.Command> sent = s.simulation.getServer().getCommands().stream()
        .filter(c -> c.getCommand().equals(command)).collect(Collectors.toList());
    return sent.isEmpty() ? null : sent.get(sent.size() - 1);
  }
}
