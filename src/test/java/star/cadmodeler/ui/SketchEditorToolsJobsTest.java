/*
 * Exercises the sketch editor's tools with a new sketch already open on an XY plane. It covers the
 * entity buttons, driven by synthetic mouse and key events on a 400 by 300 render window, as well
 * as quick trim, offset and offset pattern, undo and redo, display options and their dialogs, and
 * the properties panels of selected primitives. Field initializers open the editor, so every test
 * starts inside it, and the sketch is read from the first StartSketchEdit command. Swing calls go
 * through UiSession.onEdt, waits go through waitFor, and tests then check the commands recorded
 * for the sketch or the model's settings. Any dialogs left after a test are disposed.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.openide.util.actions.SystemAction;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateLineState;
import star.cadmodeler.vis.SelectSketchPrimitiveInOffsetState;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.BasicDialog;
import star.vis.CameraStateInput;
import star.vis.Scene;

/**
 * The sketch editor's own tools, with a new sketch open in it: its entity buttons drawing in the
 * scene, its operations (quick trim, offset, offset pattern), undo/redo and its display options.
 */
class SketchEditorToolsJobsTest {
  /**
   * Declaration order is the setup order: first the session, model, feature manager and scene,
   * then the plane, then the editor, which needs the plane, and then the sketch, which needs the
   * command the editor sent.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();
  /** The plane through the origin spanned by world X and Y, as the server lists it in the feature manager. */
  private final SketchPlane plane = UiSession.onEdt(() -> {
    SketchPlane p = s.simulation.getObjectRegistry().createObject(SketchPlane.class, fm);
    p.setSilently("PresentationName", "XY");
    // The origin is set explicitly along with the axes before hand passes the plane to the feature
    // manager.
    p.setSilently("Origin", new DoubleVector(0.0, 0.0, 0.0));
    p.setSilently("XAxis", new DoubleVector(1.0, 0.0, 0.0));
    p.setSilently("YAxis", new DoubleVector(0.0, 1.0, 0.0));
    UiSession.hand(fm, p);
    return p;
  });
  /**
   * Runs during construction, before any test method, so each test begins with the editor already
   * showing its buttons.
   */
  private final SketchEntitiesCreationPanel editor = createSketch();
  /**
   * Reading the first StartSketchEdit requires editor to be initialized first, hence this field's
   * place after it.
   */
  private final Sketch sketch = (Sketch) s.commands("StartSketchEdit").get(0).getArgs().getObject("Sketch", s.simulation.getObjectRegistry());

  @AfterEach
  void closeDialogs() {
    // Disposes every JDialog, shown or not, so a modal dialog left open by a test, such as the
    // zero-offset error, does not carry into the next test.
    UiSession.onEdt(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog)
          w.dispose();
      return null;
    });
  }

  /** Clicks at the pixels (x,y) of the 400 x 300 scene area, which lie at (x, 300 - y) on the plane. */
  @ParameterizedTest(name = "{0}")
  @CsvSource(delimiter = ';', value = {
      "CreatePointSketchEntityButton; 100,50; CreatePoint; Point=[100.0, 250.0]",
      "CreateLineSketchEntityButton; 100,50 200,50; CreateLine; EndPointCoordinates=[200.0, 250.0]",
      "CreateRectangleSketchEntityButton; 100,50 200,150; CreateRectangle; CornerPoint3Coordinates=[200.0, 150.0]",
      "CreateOrientedRectangleSketchEntityButton; 100,50 200,50 200,150; CreateOrientedRectangle; FourthPointCoordinates=[100.0, 150.0]",
      "CreateCircleSketchEntityButton; 100,100 150,100; CreateCircle; Radius=50.0",
      "CreateCircularArcSketchEntityButton; 100,100 150,100 100,50; CreateCircularArc; Point2Coordinates=[100.0, 250.0]",
      "CreateThreePointCircularArcSketchEntityButton; 100,100 200,100 150,50; CreateCircularArc; CenterPointCoordinates=[150.0, 200.0]",
      "CreateEllipseSketchEntityButton; 100,100 200,100 100,70; CreateEllipse; MinorRadius=30.0",
      "CreateSplineSketchEntityButton; 100,100 150,50 200,100 Esc; CreateSpline; PointCoordinates=[100.0, 200.0, 150.0, 250.0, 200.0, 200.0]" })
  void drawWithTheEditorsButton(String button, String clicks, String command, String sent) throws Exception {
    // The button class named in the CSV row is resolved in this package and must extend
    // SketchEntityIconButton. The window is sized 400 by 300 before the clicks, so pixel (x, y)
    // maps to plane (x, 300 - y): the point click at (100,50) becomes (100, 250), and the circle
    // from (100,100) to (150,100) has radius 50.
    press(Class.forName("star.cadmodeler.ui." + button).asSubclass(SketchEntityIconButton.class));
    UiSession.onEdt(() -> {
      scene.getRenderWindow().setSize(400, 300);
      // Esc is a token, not a click; the spline row uses it to end the spline after its three
      // points (100,200), (150,250) and (200,200).
      for (String click : clicks.split(" "))
        if (click.equals("Esc"))
          escape();
        else
          clickAt(Integer.parseInt(click.split(",")[0]), Integer.parseInt(click.split(",")[1]));
      return null;
    });
    // Exactly one command of that name must exist for the sketch, and the row's expected text only
    // needs to appear in its argument string. For the three-point arc, (100,200), (200,200) and
    // (150,250) lie on a circle round (150,200). For the ellipse, the third click (100,230) lies
    // 30 from centre (100,200) across the axis, which is the minor radius.
    List<ServerConnection.Command> drawn = s.commands(sketch, command);
    assertEquals(1, drawn.size());
    assertTrue(drawn.get(0).getArgs().toString().contains(sent), drawn.get(0).toString());
  }

  /** After each sketch command the server tells what can be undone and redone: the buttons follow. */
  @Test
  void undoAndRedoTheLastSketchCommand() {
    // The buttons are found by tooltip prefix among the scene widget control's buttons. The
    // sequence presses undo twice and redo once, which the final counts check; drawing the second
    // point after an undo turns redo off.
    JButton undo = auxButton("Undo"), redo = auxButton("Redo");
    assertFalse(UiSession.onEdt(undo::isEnabled), "nothing to undo yet");
    draw(CreatePointSketchEntityButton.class, "100,50");
    assertTrue(UiSession.waitFor(() -> undo.isEnabled() && !redo.isEnabled() ? true : null));
    click(undo);
    assertTrue(UiSession.waitFor(() -> !undo.isEnabled() && redo.isEnabled() ? true : null));
    click(redo);
    assertTrue(UiSession.waitFor(() -> undo.isEnabled() && !redo.isEnabled() ? true : null));
    click(undo);
    draw(CreatePointSketchEntityButton.class, "200,50");
    assertTrue(UiSession.waitFor(() -> undo.isEnabled() && !redo.isEnabled() ? true : null), "a new command drops what was undone");
    assertEquals(2, s.commands(sketch, "UndoSketchCommand").size());
    assertEquals(1, s.commands(sketch, "RedoSketchCommand").size());
  }

  @Test
  void undoRedoAndDeleteWithTheKeys() {
    // The keys go to the scene's generic interactor: Ctrl+Z undoes, Ctrl+Shift+Z redoes, and
    // Delete removes the selected line, so DeleteSketchPrimitives lists only that line.
    LineSketchPrimitive line = selectedLine();
    UiSession.onEdt(() -> {
      key(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
      key(KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
      key(KeyEvent.VK_DELETE, 0);
      return null;
    });
    assertEquals(1, s.commands(sketch, "UndoSketchCommand").size());
    assertEquals(1, s.commands(sketch, "RedoSketchCommand").size());
    assertEquals(List.of(line), last("DeleteSketchPrimitives").getArgs().get("SketchPrimitives"));
  }

  /** While an entity is drawn, undo/redo are off, whatever the server allows; back on after it. */
  @Test
  void noUndoWhileDrawing() {
    // One drawn point lets the server enable undo; pressing the line tool turns undo off while
    // CreateLineState is active, and Esc leaves that state and turns it back on.
    draw(CreatePointSketchEntityButton.class, "100,50");
    JButton undo = auxButton("Undo");
    UiSession.waitFor(() -> undo.isEnabled() ? true : null);
    press(CreateLineSketchEntityButton.class);
    // waitFor returns false once undo is off, so assertFalse passes only after the button has
    // actually turned off.
    assertFalse(UiSession.waitFor(() -> undo.isEnabled() ? null : false));
    UiSession.onEdt(() -> {
      assertTrue(CadModelInteractor.get(scene).getCurrentState() instanceof CreateLineState);
      escape();
      return null;
    });
    assertTrue(UiSession.waitFor(() -> undo.isEnabled() ? true : null));
  }

  @Test
  void quickTrimFromTheEditorsTrimButton() {
    // Pressing the trim button sends QuickTrimSketchEntities with StartTrimming true; the trim
    // panel's own OK then sends one StopQuickTrimSketchEntities and returns the interactor to
    // primitive selection.
    press(SketchTrimEntityButton.class);
    assertTrue(UiSession.waitFor(() -> last("QuickTrimSketchEntities")).getArgs().getBoolean("StartTrimming"));
    click(button(shownPanel(QuickTrimPanel.class), "OK"));

    assertEquals(1, s.commands(sketch, "StopQuickTrimSketchEntities").size());
    assertTrue(UiSession.onEdt(() -> CadModelInteractor.get(scene).getCurrentState() instanceof SelectSketchPrimitiveState));
  }

  /** Cancelling the sketch during a quick trim cancels the trim, not finishes it. */
  @Test
  void cancelTheSketchDuringAQuickTrim() {
    press(SketchTrimEntityButton.class);
    shownPanel(QuickTrimPanel.class);
    // This Cancel belongs to the scene widget control, which is the sketch's own control, not the
    // trim panel's.
    click(UiSession.onEdt(() -> UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
        .filter(b -> b.getText().equals("Cancel")).findFirst().get()));

    // waitFor yields 1 as soon as any cancel command is recorded, so this line confirms that the
    // cancel arrived rather than counting it exactly.
    assertEquals(1, UiSession.waitFor(() -> s.commands(sketch, "CancelQuickTrimSketchEntities").isEmpty() ? null : 1));
    assertEquals(0, s.commands(sketch, "StopQuickTrimSketchEntities").size());
  }

  @Test
  void offsetTheSelectedLineWithTheEditorsOffsetButton() {
    // While the offset panel is up, the scene's OK is off; the panel's OK sends
    // OffsetSketchPrimitivesWithPGM with this line and the panel's unchanged distance of 0.01,
    // after which the scene's OK turns back on.
    LineSketchPrimitive line = selectedLine();
    press(SketchOffsetEntityButton.class);
    SketchOffsetOperationPanel panel = shownPanel(SketchOffsetOperationPanel.class);
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()), "the sketch's OK waits for the offset");
    click(button(panel, "OK"));

    NeoProperty offset = UiSession.waitFor(() -> last("OffsetSketchPrimitivesWithPGM")).getArgs();
    assertEquals(List.of(line), offset.get("SketchPrimitives"));
    assertEquals(0.01, offset.getDouble("OffsetDistance"), 1e-12);
    assertTrue(UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null));
  }

  @Test
  void offsetTheSelectedLineFromItsPopupMenu() {
    LineSketchPrimitive line = selectedLine();
    // A synthetic right click (BUTTON3, popup trigger true, at (10,10)) opens the primitive menu
    // directly on the selection state; the item is then found by its text in whichever showing
    // pop-up holds it.
    JMenuItem item = UiSession.onEdt(() -> {
      ((SelectSketchPrimitiveState) CadModelInteractor.get(scene).getCurrentState())
          .showSketchPrimitiveMenu(new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
      return Arrays.stream(Window.getWindows()).flatMap(w -> UiSession.find(w, JPopupMenu.class).stream()).filter(JPopupMenu::isShowing)
          .flatMap(m -> UiSession.find(m, JMenuItem.class).stream()).filter(i -> i.getText().equals("Offset Sketch Primitive")).findFirst().get();
    });
    click(item);

    // Choosing the item switches the interactor to the offset selection state, which carries the
    // selected line over.
    SelectSketchPrimitiveInOffsetState offsetting = UiSession.waitFor(() -> CadModelInteractor.get(scene).getCurrentState() instanceof SelectSketchPrimitiveInOffsetState
        ? (SelectSketchPrimitiveInOffsetState) CadModelInteractor.get(scene).getCurrentState() : null);
    assertEquals(List.of(line), offsetting.getSelectedPrimitives());
  }

  /** A line, a face and a vertex of a body selected: the popup's vertex Properties holds the vertex, its face Properties the face. */
  @Test
  void thePopupsVertexAndFacePropertiesHoldTheirOwnEntity() {
    // The line is selected first, then a face and a vertex are added to the same state before the
    // menu opens. Each Properties action must look up only objects of its own type, so neither
    // list takes the other's entity or the line.
    Body body = s.addBody(model, "Body 1");
    Face face = UiSession.entity(body, Face.class, "Face 1");
    Vertex vertex = UiSession.entity(body, Vertex.class, "Vertex 1");
    selectedLine();
    UiSession.onEdt(() -> {
      SelectSketchPrimitiveState state = (SelectSketchPrimitiveState) CadModelInteractor.get(scene).getCurrentState();
      state.setSelectedFaces(List.of(face));
      state.setSelectedVertices(List.of(vertex));
      state.showSketchPrimitiveMenu(new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
      return null;
    });
    assertEquals(List.of(vertex), List.copyOf(SystemAction.get(VertexPropertiesAction.class).lookupCadObjects(Vertex.class)));
    assertEquals(List.of(face), List.copyOf(SystemAction.get(FacePropertiesAction.class).lookupCadObjects(Face.class)));
  }

  @Test
  void offsetRefusesAZeroDistance() {
    selectedLine();
    press(SketchOffsetEntityButton.class);
    SketchOffsetOperationPanel panel = shownPanel(SketchOffsetOperationPanel.class);
    UiSession.onEdt(() -> {
      // postActionEvent commits the typed 0, as Enter would, before OK is clicked.
      UiSession.find(panel, JTextField.class).get(0).setText("0");
      UiSession.find(panel, JTextField.class).get(0).postActionEvent();
      return null;
    });
    JButton ok = button(panel, "OK");
    // The click is queued with invokeLater rather than run through onEdt because a modal dialog
    // holds the call until it closes. The test thread stays free to wait for the dialog titled
    // Error, and closeDialogs disposes that dialog afterwards.
    EventQueue.invokeLater(ok::doClick); // the error dialog waits

    UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()
        && "Error".equals(((JDialog) w).getTitle())) ? true : null);
    // A zero distance sends no offset command for the sketch.
    assertTrue(s.commands(sketch, "OffsetSketchPrimitivesWithPGM").isEmpty());
  }

  @Test
  void offsetPatternOfTheSelectedLineWithTheEditorsPatternButton() {
    LineSketchPrimitive line = selectedLine();
    // The pattern panel's OK, left at its defaults, sends OffsetPatternSketchPrimitives for the
    // selected line with NumPattern 2.
    press(SketchOffsetPatternButton.class);
    click(button(shownPanel(SketchOffsetPatternOperationPanel.class), "OK"));

    NeoProperty pattern = UiSession.waitFor(() -> last("OffsetPatternSketchPrimitives")).getArgs();
    assertEquals(List.of(line), pattern.get("SketchPrimitives"));
    assertEquals(2, pattern.getInt("NumPattern"));
  }

  @Test
  void snapToGrid() {
    // Display options are matched by exact tooltip in the editor's SketchDisplayOptionsPanel; this
    // one turns on the model's snap setting.
    click(displayOption("Snap to Grid"));
    assertTrue(model.getSnapToGrid());
  }

  @Test
  void showTheStatusOfTheSketchPrimitives() {
    // The toggle is compared with the value read before the click, so the test holds whichever way
    // the model starts; the switch also sends one ComputeSketchPrimitiveErrors for the sketch.
    boolean shown = model.getShowSketchPrimitiveStatus();
    click(displayOption("Show status of Sketch Primitive"));
    assertEquals(!shown, model.getShowSketchPrimitiveStatus());
    assertEquals(1, s.commands(sketch, "ComputeSketchPrimitiveErrors").size());
  }

  @Test
  void chooseTheGridDisplay() {
    // dialogOf opens the modal dialog through a queued click; after Hide grid and OK, the grid
    // display mode is awaited while it is still 0 and is expected to be 2.
    JDialog dialog = dialogOf(displayOption("Grid Display Options"));
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JRadioButton.class).stream().filter(b -> b.getText().equals("Hide grid")).findFirst().get().doClick();
      return null;
    });
    click(BasicDialog.findOption(dialog, BasicDialog.LBL_OK));
    assertEquals(2, UiSession.waitFor(() -> model.getGridDisplayMode() == 0 ? null : model.getGridDisplayMode()));
  }

  @Test
  void showOrHideTheRelations() {
    // ShowConstraints is forced on first, so clicking the Show constraints check box and then OK
    // turns it off; the wait yields false once the model reports it off.
    model.setSilently("ShowConstraints", true);
    JDialog dialog = dialogOf(displayOption("Show/Hide Relations"));
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JCheckBox.class).stream().filter(b -> b.getText().equals("Show constraints")).findFirst().get().doClick();
      return null;
    });
    click(BasicDialog.findOption(dialog, BasicDialog.LBL_OK));
    assertFalse(UiSession.waitFor(() -> model.getShowConstraints() ? null : false));
  }

  @Test
  void setTheGridSpacing() {
    JDialog dialog = dialogOf(displayOption("Set Sketch Grid Spacing"));
    UiSession.onEdt(() -> {
      // The typed 0.5 is checked against the internal value of the model's grid spacing, awaited
      // until it equals 0.5.
      UiSession.find(dialog, JTextField.class).get(0).setText("0.5");
      return null;
    });
    click(BasicDialog.findOption(dialog, BasicDialog.LBL_OK));
    assertEquals(0.5, UiSession.waitFor(() -> model.getGridSpacing().getInternalValue() == 0.5 ? 0.5 : null));
  }

  /**
   * The camera looks along the plane's normal at the middle of what is drawn (a point at (100, 250),
   * a circle of radius 50 round (200, 150)) and of the grid (none: its spacing is 0), as large as
   * their larger side.
   */
  @Test
  void viewNormalToTheSketchPlane() {
    // The drawing spans 100 to 250 on both axes. The expected focal point 125 is the middle of 0
    // to 250, the camera sits 1 along z (the plane's normal) with Y as view up, and 125 times the
    // square root of 2 is half the diagonal of a 250 square.
    draw(CreatePointSketchEntityButton.class, "100,50");
    draw(CreateCircleSketchEntityButton.class, "200,150 250,150");
    click(displayOption("View Normal to Sketch Plane"));

    CameraStateInput camera = scene.getCamera();
    assertEquals(List.of(125.0, 125.0, 0.0), List.of(camera.getFocalPoint().x, camera.getFocalPoint().y, camera.getFocalPoint().z));
    assertEquals(List.of(125.0, 125.0, 1.0), List.of(camera.getPosition().x, camera.getPosition().y, camera.getPosition().z));
    assertEquals(List.of(0.0, 1.0, 0.0), List.of(camera.getViewUp().x, camera.getViewUp().y, camera.getViewUp().z));
    assertEquals(125 * Math.sqrt(2), camera.getParallelScale(), 1e-9);
  }

  /** An ellipse drawn round (100, 200), its major axis to (160, 280), then selected: its properties as drawn. */
  @Test
  void theSelectedEllipseShowsItsAxisAndRadii() {
    // The clicks map to plane points (100,200), (160,280) and (100,230). The axis vector (60,80)
    // has length 100, giving unit axis (0.6, 0.8) and major radius 100, and the third point's
    // offset (0,30) projects onto the normal (-0.8, 0.6) as 18, the minor radius.
    draw(CreateEllipseSketchEntityButton.class, "100,100 160,20 100,70");
    EllipseSketchPrimitive ellipse = sketch.getSketchPrimitiveManager().getObjectsOf(EllipseSketchPrimitive.class).get(0);
    // The ellipse is selected through the state's selection manager, and the properties panel is
    // refreshed explicitly with updatePanel before the ellipse's own panel is taken from inside
    // it.
    EllipsePropertiesPanel panel = UiSession.onEdt(() -> {
      SelectSketchPrimitiveState state = (SelectSketchPrimitiveState) CadModelInteractor.get(scene).getCurrentState();
      state.getSketchSelectionManager().selectPrimitive(ellipse);
      SketchPrimitivePropertiesPanel properties = (SketchPrimitivePropertiesPanel) state.getPropertiesPanel();
      properties.updatePanel(state.getSketchSelectionManager().getSelectedPrimitives());
      return UiSession.find(properties, EllipsePropertiesPanel.class).get(0);
    });
    // centre, major axis (a unit vector), major and minor radius (the minor across the axis)
    assertEquals(List.of("100.0", "200.0", "0.6", "0.8", "100.0", "18.0"), UiSession.onEdt(() -> UiSession.find(panel, JTextField.class)
        .stream().map(JTextField::getText).collect(Collectors.toList())));
  }

  /** A quarter arc round (100, 200), radius 50, selected: the centre typed in its panel only moves it. */
  @Test
  void theCentreTypedForTheSelectedArcMovesIt() {
    // The clicks give centre (100,200), start (150,200) and end (100,250), so the arc has radius
    // 50 and spans a quarter turn.
    draw(CreateCircularArcSketchEntityButton.class, "100,100 150,100 100,50");
    CircularArcSketchPrimitive arc = sketch.getSketchPrimitiveManager().getObjectsOf(CircularArcSketchPrimitive.class).get(0);
    CircularArcPropertiesPanel panel = UiSession.onEdt(() -> {
      SelectSketchPrimitiveState state = (SelectSketchPrimitiveState) CadModelInteractor.get(scene).getCurrentState();
      state.getSketchSelectionManager().selectPrimitive(arc);
      SketchPrimitivePropertiesPanel properties = (SketchPrimitivePropertiesPanel) state.getPropertiesPanel();
      properties.updatePanel(state.getSketchSelectionManager().getSelectedPrimitives());
      return UiSession.find(properties, CircularArcPropertiesPanel.class).get(0);
    });
    // Typing 130 into the first field, the centre's first coordinate, must send one
    // TranslateSketchPrimitive and no SetCircularArcRadius.
    UiSession.type(UiSession.onEdt(() -> UiSession.find(panel, JTextField.class)).get(0), "130");

    assertEquals(1, s.commands(sketch, "TranslateSketchPrimitive").size());
    assertEquals(List.of(), s.commands(sketch, "SetCircularArcRadius"));
  }

  /** A second click on the first corner of an oriented rectangle is skipped: the next two still make it. */
  @Test
  void aSecondClickOnTheFirstCornerOfAnOrientedRectangleIsSkipped() {
    // With snap on, spacing 50 and one fine division, pixel x 110 is nearest 100, so the second
    // click repeats corner (100,250); the next two clicks still yield exactly one
    // CreateOrientedRectangle.
    click(displayOption("Snap to Grid"));
    UiSession.onEdt(() -> {
      model.setGridSpacing(50.0);
      model.setNumberOfFineGridDivisions(1.0);
      return null;
    });
    // the second click snaps to the grid point of the first
    draw(CreateOrientedRectangleSketchEntityButton.class, "100,50 110,50 200,50 200,150");
    assertEquals(1, s.commands(sketch, "CreateOrientedRectangle").size());
  }

  /** A line picked with a box, then a Shift press and a drag: the line is moved. */
  @Test
  void aShiftDragMovesTheLinePickedWithABox() {
    // The line runs from plane (100,250) to (200,200) and is taken by the rubber box call. A press
    // at (150,75) with Shift and button 1 down, a drag to (150,105) and a release move it +30 in
    // pixel y, which is -30 on the plane, sent once as DynamicallyDragSketchPrimitives.
    draw(CreateLineSketchEntityButton.class, "100,50 200,100");
    UiSession.onEdt(() -> {
      CadModelInteractor interactor = CadModelInteractor.get(scene);
      interactor.rubberBoxSelected(90, 210, 40, 110, 0);
      int shift = InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
      interactor.mousePressed(new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_PRESSED, 0, shift, 150, 75, 1, false, MouseEvent.BUTTON1));
      interactor.mouseDragged(new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_DRAGGED, 0, shift, 150, 105, 0, false, MouseEvent.NOBUTTON));
      interactor.mouseReleased(new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_RELEASED, 0, InputEvent.SHIFT_DOWN_MASK, 150, 105, 0, false,
          MouseEvent.BUTTON1));
      return null;
    });
    List<ServerConnection.Command> dragged = s.commands(sketch, "DynamicallyDragSketchPrimitives");
    assertEquals(1, dragged.size());
    assertEquals(new DoubleVector(0.0, -30.0), dragged.get(0).getArgs().getDoubleVector("Translation"));
  }

  /** The user creates a sketch on the plane from its node: the editor opens in the scene. */
  private SketchEntitiesCreationPanel createSketch() {
    // Follows the user's path: CreateSketchAction on the plane's tree node, then a wait until the
    // widget panel is a SketchEntitiesCreationPanel that already holds its button panel.
    UiSession.fromTree(null, CreateSketchAction.class, UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), plane)));
    return UiSession.waitFor(() -> scene.getWidgetPanel() instanceof SketchEntitiesCreationPanel
        && !UiSession.find(scene.getWidgetPanel(), SketchEntitiesButtonsPanel.class).isEmpty() ? (SketchEntitiesCreationPanel) scene.getWidgetPanel() : null);
  }

  /** A line of the sketch as the server makes it, selected in the editor (the user clicked it). */
  private LineSketchPrimitive selectedLine() {
    return UiSession.onEdt(() -> {
      // A unit line from (0,0) to (1,0) is created directly through the sketch rather than drawn,
      // then selected through the current state's selection manager; the cast requires the editor
      // to be in SelectSketchPrimitiveState.
      LineSketchPrimitive line = sketch.createLine(new DoubleVector(0.0, 0.0), new DoubleVector(1.0, 0.0));
      ((SelectSketchPrimitiveState) CadModelInteractor.get(scene).getCurrentState()).getSketchSelectionManager().selectPrimitive(line);
      return line;
    });
  }

  /** The user draws with the editor's button: clicks at the pixels, then Esc ends the tool. */
  private void draw(Class<? extends SketchEntityIconButton> button, String clicks) {
    // Unlike the parameterized test, Esc always follows the clicks here, leaving the tool, as the
    // later casts to SelectSketchPrimitiveState require.
    press(button);
    UiSession.onEdt(() -> {
      scene.getRenderWindow().setSize(400, 300);
      for (String click : clicks.split(" "))
        clickAt(Integer.parseInt(click.split(",")[0]), Integer.parseInt(click.split(",")[1]));
      escape();
      return null;
    });
  }

  /**
   * Clicks the first button of that class found inside the editor.
   */
  private void press(Class<? extends SketchEntityIconButton> type) {
    click(UiSession.onEdt(() -> UiSession.find(editor, type).get(0)));
  }

  /** The properties panel the editor shows for the tool in use. */
  private <T extends Component> T shownPanel(Class<T> type) {
    // Hidden instances are skipped, and the null from orElse keeps the wait going until one shows.
    return UiSession.waitFor(() -> UiSession.find(editor, type).stream().filter(Component::isShowing).findFirst().orElse(null));
  }

  /** The editor's undo or redo button beside the scene's OK (by its hint). */
  private JButton auxButton(String hint) {
    // Matched by tooltip prefix; buttons without a tooltip are skipped.
    return UiSession.onEdt(() -> UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
        .filter(b -> b.getToolTipText() != null && b.getToolTipText().startsWith(hint)).findFirst().get());
  }

  /**
   * Unlike auxButton, the tooltip must equal the hint exactly, and only the first
   * SketchDisplayOptionsPanel is searched.
   */
  private AbstractButton displayOption(String hint) {
    return UiSession.onEdt(() -> UiSession.find(UiSession.find(editor, SketchDisplayOptionsPanel.class).get(0), AbstractButton.class).stream()
        .filter(b -> hint.equals(b.getToolTipText())).findFirst().get());
  }

  /** The user clicks the button; the modal dialog it opens. */
  private static JDialog dialogOf(AbstractButton b) {
    // Queued with invokeLater because clicking a button that opens a modal dialog would hold the
    // event thread until the dialog closes; returns the first showing JDialog.
    EventQueue.invokeLater(b::doClick);
    return UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
        .findFirst().orElse(null));
  }

  private static JButton button(Component in, String text) {
    // Searches the component as a container, so the argument must be one, for a button with
    // exactly that text.
    return UiSession.onEdt(() -> UiSession.find((java.awt.Container) in, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get());
  }

  private static void click(AbstractButton b) {
    UiSession.onEdt(() -> {
      b.doClick();
      return null;
    });
  }

  private void clickAt(int x, int y) {
    CadModelInteractor interactor = CadModelInteractor.get(scene);
    // A move comes before the click, so the interactor sees the pointer at (x, y) before the
    // single left click there.
    interactor.mouseMoved(new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false, MouseEvent.NOBUTTON));
    interactor.mouseClicked(new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
  }

  private void escape() {
    key(KeyEvent.VK_ESCAPE, 0);
  }

  /** The user presses the key in the scene. */
  private void key(int code, int modifiers) {
    // Sends the key to the scene's generic interactor, sourced from the render window, with the
    // given code and modifiers and no key character.
    scene.getGenericInteractor().keyPressed(new KeyEvent(scene.getRenderWindow(), KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
  }

  private ServerConnection.Command last(String command) {
    // Unlike the creation tests' version, only commands recorded for this sketch count; it returns
    // null when there are none, which keeps waitFor polling.
    List<ServerConnection.Command> sent = s.commands(sketch, command);
    return sent.isEmpty() ? null : sent.get(sent.size() - 1);
  }
}
