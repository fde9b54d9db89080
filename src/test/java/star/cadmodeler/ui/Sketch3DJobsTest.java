/*
 * Drives the 3D sketch UI against a UiSession with one model open and checks the server commands
 * that clicks and menu choices send. Most tests open a sketch panel in the scene through openNew.
 * They then get primitives either by drawing them with the create buttons or by having the server
 * hand them over, and act as the user would. Pop-up menu tests use rightClick, which loads the
 * picked entities into the panel's select state and returns the actions offered. They also use
 * run, which performs one listed action and returns the single new command it caused. Dialogs
 * still showing are disposed after each test.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;

import star.base.neo.DoubleVector;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.HelixSketchPrimitive3D;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.LineSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * Creating 3D sketches (feature manager node, scene toolbar, from edges picked in the scene),
 * editing one from its node, and the operations of the 3D sketch panel's pop-up menu on the
 * entities picked in the scene.
 */
class Sketch3DJobsTest {
  private final UiSession s = new UiSession();
  /**
   * Opening the model here, in a field initializer, gives each test its own session, model and
   * scene, because JUnit builds a new instance of the class for each test method.
   */
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();
  @TempDir
  Path dir;

  @AfterEach
  void closeDialogs() {
    UiSession.onEdt(() -> {
      // Disposing every showing dialog keeps a chooser or prompt left by one test from being found
      // by a later test's search through Window.getWindows().
      Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).forEach(Window::dispose);
      return null;
    });
  }

  private Node fmNode() {
    // The feature manager's tree node is looked up under the solid modeler view's root, so that
    // tree actions such as CreateSketch3DAction act on the same feature manager the assertions
    // inspect.
    return modelNode.getSolidModelerView().getRoot().getChildrenNodes().getNode(fm);
  }

  private Sketch3DPanel panel() {
    // The scene's widget panel can appear only after the action that opens it has run, so the cast
    // result is polled until it is non-null.
    return UiSession.waitFor(() -> (Sketch3DPanel) scene.getWidgetPanel());
  }

  /** Create 3D Sketch from the feature manager's node: the 3D sketch panel open in the scene. */
  private Sketch3DPanel openNew() {
    UiSession.fromTree(null, CreateSketch3DAction.class, fmNode());
    return panel();
  }

  /** A primitive of the sketch as the server hands it over once it is drawn. */
  private <T extends SketchPrimitive3D> T drawn(Class<T> type, Sketch3D sketch) {
    return s.simulation.getServer().handOver(type, sketch.getSketchPrimitiveManager3D());
  }

  /**
   * The user picks the entities in the scene (3D sketch primitives, 2D sketch primitives, edges)
   * and right-clicks: the actions the panel's pop-up menu lists.
   */
  private static List<CadModelAction> rightClick(Sketch3DPanel panel, Object... picked) {
    return UiSession.onEdt(() -> {
      List<SketchPrimitive3D> prims = new ArrayList<>();
      List<SketchPrimitive> prims2D = new ArrayList<>();
      List<Edge> edges = new ArrayList<>();
      // Anything that is neither a 3D nor a 2D sketch primitive is cast to Edge, so passing any
      // other type fails with a ClassCastException.
      for (Object o : picked)
        if (o instanceof SketchPrimitive3D)
          prims.add((SketchPrimitive3D) o);
        else if (o instanceof SketchPrimitive)
          prims2D.add((SketchPrimitive) o);
        else
          edges.add((Edge) o);
      // All three selections are replaced on each call, so entities picked by an earlier
      // rightClick do not carry over into the next one.
      panel.getSketch3DSelectState().setSelectedSketchPrimitives(prims2D);
      panel.getSketch3DSelectState().setSelectedEdges(edges);
      panel.getSketch3DSelectState().setSelectedSketchPrimitives3D(prims);
      // The actions come back as the panel's valid actions for the selection just set, which is
      // what its pop-up menu would list.
      return panel.getValidActions();
    });
  }

  /** Picks, right-clicks and clicks the item: the one command the sketch sent. */
  private ServerConnection.Command run(Sketch3DPanel panel, Class<? extends CadModelAction> item, String command,
      Object... picked) {
    CadModelAction action = CadModelAction.get(item);
    assertTrue(rightClick(panel, picked).contains(action), item.getSimpleName() + " listed");
    // Commands are counted before the action, so run can be repeated with the same command name in
    // one test. For example, at the un-set step of the construction test, before is 1, the list
    // must grow to 2, and sent.get(1) is the new command.
    int before = s.commands(panel.getSketch3D(), command).size();
    UiSession.perform(action);
    List<ServerConnection.Command> sent = s.commands(panel.getSketch3D(), command);
    assertEquals(before + 1, sent.size(), command);
    return sent.get(before);
  }

  private Object arg(ServerConnection.Command c, String key) {
    // The argument is resolved through the simulation's object registry back to the live object,
    // so callers can compare it with assertSame.
    return c.getArgs().getObject(key, s.simulation.getObjectRegistry());
  }

  @Test
  void create3DSketchFromTheFeatureManagerNode() {
    Sketch3D sketch = openNew().getSketch3D();
    // Opening the panel from the feature manager node has already sent one StartSketch3DEdit to
    // the feature manager before anything is drawn.
    assertEquals(1, s.commands(fm, "StartSketch3DEdit").size());
    UiSession.pressOk(scene);
    // The stop command may be sent after pressOk returns, so the test polls for it instead of
    // reading the command list once.
    ServerConnection.Command stop = UiSession.waitFor(() -> s.commands(fm, "StopSketch3DEdit").stream().findFirst().orElse(null));
    assertSame(sketch, arg(stop, "Sketch3D"));
    // NewSketch is true here, in contrast with editing an existing sketch from its node, where the
    // same command carries false.
    assertTrue(stop.getArgs().getBoolean("NewSketch"));
  }

  /** The user clicks in the scene: the sketch widget reports the position on the active plane. */
  private static void clickAt(Sketch3DPanel panel, double x, double y, double z) {
    UiSession.onEdt(() -> {
      // The pick position is stored on the widget and its observers are notified before leftClick,
      // so the click is handled at that position and not at a stale one.
      panel.getSketchWidget().setProperties(UiSession.properties("PickPosition", new DoubleVector(new double[] { x, y, z })));
      panel.getSketchWidget().getChangedObservable().notifyObservers();
      panel.leftClick();
      return null;
    });
  }

  /** The user presses the create button (0 point, 1 line, 2 spline, 3 line on face, 4 spline on face, 5 helix). */
  private static void press(Sketch3DPanel panel, int button) {
    UiSession.onEdt(() -> {
      // The index is a position in the panel's button list, as given in the method comment, so
      // changing the order of those buttons changes what each test draws.
      panel.getButtons().get(button).doClick();
      return null;
    });
  }

  /** The point is drawn where the user clicked; the point panel shows where the server placed it. */
  @Test
  void drawAPointWhereTheUserClicksOnTheSketchPlane() {
    Sketch3DPanel panel = openNew();
    press(panel, 0);
    clickAt(panel, 1, 2, 0);
    // The active panel is read through onEdt because it is a UI field that the click has just
    // replaced.
    assertTrue(UiSession.onEdt(() -> panel._activePanel) instanceof Sketch3DPointCreatePanel);
    List<ServerConnection.Command> created = s.commands(panel.getSketch3D(), "CreatePoint3D");
    assertEquals(1, created.size());
    assertEquals(new DoubleVector(new double[] { 1, 2, 0 }), created.get(0).getArgs().getDoubleVector("Point"));
    // The doubles 1, 2 and 0 appear in the point panel's text fields as "1.0", "2.0" and "0.0".
    assertEquals(List.of("1.0", "2.0", "0.0"), shownCoordinates(panel._activePanel));
  }

  private static List<String> shownCoordinates(java.awt.Container in) {
    // Only showing fields are counted, because the panel holds hidden text fields for input modes
    // that are not in use.
    return UiSession.onEdt(() -> UiSession.find(in, JTextField.class).stream().filter(JTextField::isShowing).map(JTextField::getText)
        .collect(Collectors.toList()));
  }

  /**
   * Points made with the point tool from what the user picks on a 1 x 1 x 1 block on the origin
   * (a vertex, or a place near an edge or a face) and on a line of another 3D sketch: each where
   * the server puts it on what was picked.
   */
  @Test
  void pointsOnTheEntitiesPicked() {
    Body body = s.addBody(model, "Body 1");
    // This second sketch is built directly through the feature manager, so its line exists before
    // the panel under test is opened.
    Sketch3D other = fm.createSketch3D_2(s.simulation.getCoordinateSystemManager().getLabCoordinateSystem());
    LineSketchPrimitive3D line = other.createLine3D(new DoubleVector(new double[] { 0, 0, 2 }), null, false,
        new DoubleVector(new double[] { 4, 0, 2 }), null, false);
    Sketch3DPanel panel = openNew();
    press(panel, 0);
    UiSession.onEdt(() -> {
      // Picking a vertex stands in for a scene click: the vertex goes into the select state and
      // leftClick hands it to the point tool.
      panel.getSketch3DSelectState().setSelectedVertices(List.of(UiSession.entity(body, Vertex.class, "Vertex 8")));
      panel.leftClick();
      return null;
    });
    Sketch3DPointCreatePanel tool = (Sketch3DPointCreatePanel) UiSession.onEdt(() -> panel._activePanel);
    // Vertex 8 of the block is the corner at (0.5, 0.5, 1.0), and the point is shown there.
    assertEquals(List.of("0.5", "0.5", "1.0"), shownCoordinates(tool), "at Vertex 8");
    // where the scene's pick puts the click near an edge, a face, a curve
    assertEquals(List.of(0.25, -0.5, 0.0), UiSession.onEdt(() -> tool.setReferenceEdge(UiSession.entity(body, Edge.class, "Edge 1"),
        new DoubleVector(new double[] { 0.25, -0.6, 0.1 }))), "on Edge 1, from (-0.5, -0.5, 0) to (0.5, -0.5, 0)");
    // The pick at (-0.4, 0.25, 0.75) lands on the face plane x = -0.5, which gives (-0.5, 0.25,
    // 0.75). Only x changes; y and z are kept. On Edge 1, likewise, (0.25, -0.6, 0.1) goes to
    // (0.25, -0.5, 0).
    assertEquals(List.of(-0.5, 0.25, 0.75), UiSession.onEdt(() -> tool.setReferenceFace(UiSession.entity(body, Face.class, "Face 1"),
        new DoubleVector(new double[] { -0.4, 0.25, 0.75 }))), "on Face 1, at x = -0.5");
    // The pick at (1, 1, 2) lands on the line from (0, 0, 2) to (4, 0, 2) at its closest point,
    // (1, 0, 2).
    assertEquals(List.of(1.0, 0.0, 2.0), UiSession.onEdt(() -> tool.setReferenceCurve(line, new DoubleVector(new double[] { 1, 1, 2 }))));
    // NormParam is the fraction of the way along the line: 1 out of a length of 4 gives 0.25.
    assertEquals(0.25, s.commands(panel.getSketch3D(), "CreatePoint3DOnSketch3DCurve").get(0).getArgs().getDouble("NormParam"), 1e-12);
  }

  /** A spline through four clicks: made at the second, the next points added to it in order. */
  @Test
  void drawASplineThroughTheClicks() {
    Sketch3DPanel panel = openNew();
    press(panel, 2);
    // Four clicks give one CreateSpline3D, at the second click, and two AddPointToSpline3DLocal
    // commands, for the third and fourth clicks.
    double[][] clicks = { { 0, 0, 1 }, { 1, 0, 1 }, { 2, 1, 1 }, { 3, 1, 1 } };
    for (double[] c : clicks)
      clickAt(panel, c[0], c[1], c[2]);
    assertEquals(1, s.commands(panel.getSketch3D(), "CreateSpline3D").size());
    SplineSketchPrimitive3D spline = panel.getSketch3D().getSketchPrimitiveManager3D().getObjectsOf(SplineSketchPrimitive3D.class).get(0);
    // The spline's points must match the clicks in order, so any reordering or dropped point fails
    // the list comparison.
    assertEquals(2, s.commands(spline, "AddPointToSpline3DLocal").size());
    assertEquals(Arrays.stream(clicks).map(c -> new DoubleVector(c)).collect(Collectors.toList()),
        spline.getPoints().stream().map(PointSketchPrimitive3DBase::getPoint).collect(Collectors.toList()));
  }

  /** The user starts a line on a point the sketch already holds, then leaves the line tool: the point stays. */
  @Test
  void leavingTheLineToolKeepsAnExistingStartPoint() {
    Sketch3DPanel panel = openNew();
    PointSketchPrimitive3D point = drawn(PointSketchPrimitive3D.class, panel.getSketch3D());
    // The server's reply to GetPointFromGlobalLocation is set to the handed-over point, so the
    // line tool's first click resolves to that existing point.
    s.simulation.getServer().answer("GetPointFromGlobalLocation", UiSession.properties("PointSketchPrimitive3DBase", point));
    press(panel, 1);
    clickAt(panel, 1, 2, 0); // where the server finds that point
    // Pressing the line button a second time leaves the tool with the line only half drawn.
    press(panel, 1);
    assertTrue(s.commands(panel.getSketch3D(), "CreateLine3D").isEmpty());
    // No RemovePoint3D shows that leaving the tool did not delete the start point, since that
    // point already belonged to the sketch.
    assertTrue(s.commands(panel.getSketch3D(), "RemovePoint3D").isEmpty());
  }

  /** The helix tool opens on the quantities the server keeps for it: lengths in m, angles in deg. */
  @Test
  void openTheHelixTool() {
    Sketch3DPanel panel = openNew();
    press(panel, 5);
    Sketch3DHelixCreatePanel helix = (Sketch3DHelixCreatePanel) UiSession.onEdt(() -> panel._activePanel);
    assertEquals(1, s.commands(panel.getSketch3D(), "StartHelix3DCreation").size());
    // The helix panel shows five fields at zero with units: one length, one angle, one unitless
    // field and two more lengths.
    assertEquals(List.of("0 m", "0 deg", "0", "0 m", "0 m"), UiSession.onEdt(() -> UiSession.find(helix, CadModelScalarQuantityField.class)
        .stream().filter(CadModelScalarQuantityField::isShowing).map(CadModelScalarQuantityField::getText).collect(Collectors.toList())));
  }

  /** Undo and redo follow what the server says after each command, once no tool is in use: the point drawn goes and comes back. */
  @Test
  void undoAndRedoAfterDrawing() {
    Sketch3DPanel panel = openNew();
    // Undo and redo are the scene control's common buttons, not buttons of the sketch panel, so
    // they are looked up under the scene widget control.
    AbstractButton undo = commonButton(Sketch3DCommonButtons.UndoButton.class), redo = commonButton(Sketch3DCommonButtons.RedoButton.class);
    press(panel, 0);
    UiSession.onEdt(() -> { // the user types the point's coordinates and applies them
      // Switching the combo box to coordinate input is what makes the typed-coordinate fields
      // show, and the loop below fills only those.
      UiSession.find(panel._activePanel, JComboBox.class).get(0).setSelectedItem(Sketch3DPointCreatePanel.COORDINATE_INPUT);
      for (JTextField f : UiSession.find(panel._activePanel, JTextField.class).stream().filter(JTextField::isShowing).collect(Collectors.toList())) {
        f.setText("1");
        // postActionEvent fires each field's action listeners as Enter would, so the typed "1" is
        // taken in before Apply.
        f.postActionEvent();
      }
      UiSession.find(panel._activePanel, JButton.class).stream().filter(b -> "Apply".equals(b.getText())).findFirst().get().doClick();
      return null;
    });
    assertEquals(1, s.commands(panel.getSketch3D(), "CreatePoint3D").size());
    // While the point tool is active, undo stays disabled even though a CreatePoint3D was sent.
    assertFalse(UiSession.onEdt(undo::isEnabled), "not while the point tool is in use");
    // Pressing the point button again leaves the tool, and only after that do undo and redo follow
    // what the server reports.
    press(panel, 0);
    // The condition is mapped to null while it is false, so waitFor keeps polling until undo is on
    // and redo is off.
    assertTrue(UiSession.waitFor(() -> undo.isEnabled() && !redo.isEnabled() ? true : null));
    // The point is taken before undo so that, after redo, the test can check that the same object
    // is back.
    PointSketchPrimitive3D point = panel.getSketch3D().getSketchPrimitiveManager3D().getObjectsOf(PointSketchPrimitive3D.class).get(0);
    UiSession.onEdt(() -> {
      undo.doClick();
      return null;
    });
    assertTrue(UiSession.waitFor(() -> !undo.isEnabled() && redo.isEnabled() ? true : null));
    // A single undo click sends exactly one UndoSketch3DCommand, and the sketch's primitive list
    // is empty afterwards.
    assertEquals(1, s.commands(panel.getSketch3D(), "UndoSketch3DCommand").size());
    assertTrue(panel.getSketch3D().getSketchPrimitiveManager3D().getObjects().isEmpty(), "the point is taken out");
    UiSession.onEdt(() -> {
      redo.doClick();
      return null;
    });
    assertEquals(List.of(point), panel.getSketch3D().getSketchPrimitiveManager3D().getObjects());
  }

  private AbstractButton commonButton(Class<? extends AbstractButton> type) {
    return UiSession.onEdt(() -> UiSession.find(scene.getSceneWidgetControl(), type).get(0));
  }

  @Test
  void cancellingANew3DSketchDeletesIt() {
    Sketch3D sketch = openNew().getSketch3D();
    UiSession.onEdt(() -> {
      // Cancel is found by its text among the scene control's buttons. Renaming that button would
      // break this lookup.
      UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream().filter(b -> b.getText().equals("Cancel")).findFirst().get().doClick();
      return null;
    });
    ServerConnection.Command delete = UiSession.waitFor(() -> s.commands(fm, "DeleteFeature").stream().findFirst().orElse(null));
    // The feature is read with get and not through arg, so the comparison is with whatever object
    // the command's arguments hold.
    assertSame(sketch, delete.getArgs().get("Feature"));
    assertTrue(delete.getArgs().getBoolean("FeatureCancel"));
    // Cancelling a new sketch removes it from the feature manager, and FeatureCancel marks the
    // deletion as caused by the cancel.
    assertFalse(fm.has(sketch), "the sketch leaves the features");
    assertEquals(1, s.commands(fm, "CancelSketch3DEdit").size());
    // Cancel sends CancelSketch3DEdit and never StopSketch3DEdit, whereas pressing OK sends
    // StopSketch3DEdit.
    assertTrue(s.commands(fm, "StopSketch3DEdit").isEmpty());
  }

  @Test
  void create3DSketchFromTheSketchToolbarButton() {
    AbstractButton item = UiSession.onEdt(() -> {
      SceneToolbarSketchButton button = UiSession.find(scene.hasSceneViewComponent(), SceneToolbarSketchButton.class).get(0);
      // A synthetic ActionEvent goes straight to buttonClicked, which shows the sketch pop-up menu
      // in place of a real mouse press.
      button.buttonClicked(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
      // The menu item is found by searching the showing pop-up menus of all windows for the
      // "Create 3D Sketch" text.
      return Arrays.stream(Window.getWindows()).flatMap(w -> UiSession.find(w, JPopupMenu.class).stream()).filter(JPopupMenu::isShowing)
          .flatMap(m -> UiSession.find(m, AbstractButton.class).stream()).filter(b -> "Create 3D Sketch".equals(b.getText())).findFirst().get();
    });
    UiSession.onEdt(() -> {
      item.doClick();
      return null;
    });
    assertSame(fm, panel().getSketch3D().getFeatureManager());
    assertEquals(1, s.commands(fm, "CreateSketch3D").size());
    UiSession.pressOk(scene);
    // The stop command is only waited for here. Since waitFor is given null until the list is
    // non-empty, the test fails if it never arrives.
    UiSession.waitFor(() -> s.commands(fm, "StopSketch3DEdit").isEmpty() ? null : true);
  }

  @Test
  void create3DSketchFromTheEdgesPickedInTheScene() {
    Edge edge = UiSession.entity(s.addBody(model, "Body 1"), Edge.class, "Edge 1");
    // The edge goes both into the interactor's topological selection state and through scenePick,
    // so the edge action list is built for this edge.
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedEdges(Arrays.asList(edge));
      return null;
    });
    UiSession.scenePick(edge);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidEdgeActions, null, CreateSketch3DFromEdgesSceneAction.class);
    Sketch3D sketch = panel().getSketch3D();
    ServerConnection.Command convert = UiSession.waitFor(() -> s.commands(sketch, "ConvertCadToEntities").stream().findFirst().orElse(null));
    // Edges are sent to the server by their CAD key strings, not as objects.
    assertEquals(List.of(edge.getCadKeyAsString()), convert.getArgs().get("Edges"));
  }

  @Test
  void editA3DSketchFromItsNode() {
    Sketch3D sketch = fm.createSketch3D_2(s.simulation.getCoordinateSystemManager().getLabCoordinateSystem());
    sketch.setSilently("IsUptoDate", true);
    Node node = UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), sketch));
    UiSession.fromTree(null, EditFeatureAction.class, node);
    assertSame(sketch, panel().getSketch3D());
    UiSession.pressOk(scene);
    ServerConnection.Command stop = UiSession.waitFor(() -> s.commands(fm, "StopSketch3DEdit").stream().findFirst().orElse(null));
    // NewSketch is false because this sketch already existed before it was edited.
    assertFalse(stop.getArgs().getBoolean("NewSketch"));
    // Closing the edit also sends MarkAffectedFeatures naming this sketch.
    assertSame(sketch, arg(s.commands(fm, "MarkAffectedFeatures").get(0), "Feature"));
  }

  @Test
  void deleteDuplicateAndSplitPickedEntities() {
    Sketch3DPanel panel = openNew();
    Sketch3D sketch = panel.getSketch3D();
    LineSketchPrimitive3D line = drawn(LineSketchPrimitive3D.class, sketch);
    PointSketchPrimitive3D point = drawn(PointSketchPrimitive3D.class, sketch);
    ServerConnection.Command delete = run(panel, Sketch3DEntityDeleteAction.class, "DeleteSketch3DEntities", line, point);
    // The delete command splits the picked entities by kind: the point goes under Points and the
    // line under Curves, whatever order they were picked in.
    assertEquals(List.of(point), delete.getArgs().get("Points"));
    assertEquals(List.of(line), delete.getArgs().get("Curves"));
    ServerConnection.Command duplicate = run(panel, Sketch3DEntityDuplicateAction.class, "DuplicateSketch3DEntities", point);
    assertEquals(List.of(point), duplicate.getArgs().get("Points"));
    // Split works on the single picked line, and the command names it under SketchPrimitive3D.
    assertSame(line, arg(run(panel, Sketch3DSplitPrimitiveAction.class, "SplitSketchPrimitive3DByPoints", line), "SketchPrimitive3D"));
  }

  @Test
  void setAndUnsetAsConstructionFollowTheCurvesState() {
    Sketch3DPanel panel = openNew();
    LineSketchPrimitive3D line = drawn(LineSketchPrimitive3D.class, panel.getSketch3D());
    // Before the line is set as construction, only Set as Construction is offered. After it is
    // set, only Unset is offered, and both send SetAsConstructionElements with IsConstruction
    // flipped.
    assertFalse(rightClick(panel, line).contains(CadModelAction.get(Sketch3DUnSetAsConstructionAction.class)));
    ServerConnection.Command set = run(panel, Sketch3DSetAsConstructionAction.class, "SetAsConstructionElements", line);
    assertEquals(List.of(line), set.getArgs().get("Prims3D"));
    assertTrue(set.getArgs().getBoolean("IsConstruction"));
    assertFalse(rightClick(panel, line).contains(CadModelAction.get(Sketch3DSetAsConstructionAction.class)));
    assertFalse(run(panel, Sketch3DUnSetAsConstructionAction.class, "SetAsConstructionElements", line).getArgs().getBoolean("IsConstruction"));
  }

  @Test
  void insertPointIntoAnInterpolatedSplineRelaxAnyOther() {
    Sketch3DPanel panel = openNew();
    SplineSketchPrimitive3D spline = drawn(SplineSketchPrimitive3D.class, panel.getSketch3D());
    // With the handed-over spline's EditMode unchanged, insert is offered and relax is not.
    assertFalse(rightClick(panel, spline).contains(CadModelAction.get(Sketch3DRelaxSplinePointsAction.class)));
    assertSame(spline, arg(run(panel, Sketch3DInsertPointAction.class, "InsertPointIntoSpline3D", spline), "SplineSketchPrimitive3D"));
    // After EditMode is set to 1, the pop-up offers relax and no longer offers insert.
    spline.setSilently("EditMode", 1);
    assertFalse(rightClick(panel, spline).contains(CadModelAction.get(Sketch3DInsertPointAction.class)));
    assertSame(spline, arg(run(panel, Sketch3DRelaxSplinePointsAction.class, "RelaxSpline3DPoints", spline), "SplineSketchPrimitive3D"));
  }

  /** The two ends of one line don't merge (it would shrink to nothing); its end and a point apart do. */
  @Test
  void mergeTwoPointsOnlyWhereTheServerFindsThemMergeable() {
    Sketch3DPanel panel = openNew();
    LineSketchPrimitive3D line = drawn(LineSketchPrimitive3D.class, panel.getSketch3D());
    PointSketchPrimitive3D p = drawn(PointSketchPrimitive3D.class, panel.getSketch3D());
    // Picking the start and end of the same line must not offer merge.
    assertFalse(rightClick(panel, line.getStartPoint(), line.getEndPoint()).contains(CadModelAction.get(Sketch3DPointMergeAction.class)));
    ServerConnection.Command merge = run(panel, Sketch3DPointMergeAction.class, "MergeSketch3DPoints", line.getEndPoint(), p);
    // Point1 and Point2 keep the order the points were picked in.
    assertEquals(List.of(line.getEndPoint(), p), List.of(arg(merge, "Point1"), arg(merge, "Point2")));
  }

  @Test
  void convertEdgesAndOtherSketchesCurvesIntoTheSketch() {
    Sketch3DPanel panel = openNew();
    Sketch3D sketch = panel.getSketch3D();
    Edge edge = UiSession.entity(s.addBody(model, "Body 1"), Edge.class, "Edge 1");
    LineSketchPrimitive3D own = drawn(LineSketchPrimitive3D.class, sketch);
    Sketch3D other = fm.createSketch3D_2(s.simulation.getCoordinateSystemManager().getLabCoordinateSystem());
    LineSketchPrimitive3D outside = drawn(LineSketchPrimitive3D.class, other);
    LineSketchPrimitive line2D = s.simulation.getServer().handOver(LineSketchPrimitive.class, s.sketch(model).getSketchPrimitiveManager());
    // Picking a curve that belongs to this sketch, together with an edge, removes Convert from the
    // menu.
    assertFalse(rightClick(panel, edge, own).contains(CadModelAction.get(Sketch3DConvertEntityAction.class)), "own curve");
    // Converting sorts the picks into three argument lists: edges by CAD key, 2D primitives under
    // SketchPrimitives, and curves of other 3D sketches under OutsideSketch3DPrimitives.
    ServerConnection.Command convert = run(panel, Sketch3DConvertEntityAction.class, "ConvertCadToEntities", edge, outside, line2D);
    assertEquals(List.of(edge.getCadKeyAsString()), convert.getArgs().get("Edges"));
    assertEquals(List.of(line2D), convert.getArgs().get("SketchPrimitives"));
    assertEquals(List.of(outside), convert.getArgs().get("OutsideSketch3DPrimitives"));
    // The plain convert action sends AsConstruction false, and the "as construction" variant sends
    // the same command with it true.
    assertFalse(convert.getArgs().getBoolean("AsConstruction"));
    ServerConnection.Command asConstruction = run(panel, Sketch3DConvertEntityActionAsConstruction.class, "ConvertCadToEntities", edge);
    assertEquals(List.of(edge.getCadKeyAsString()), asConstruction.getArgs().get("Edges"));
    assertTrue(asConstruction.getArgs().getBoolean("AsConstruction"));
  }

  @Test
  void combineTwoCurvesOfA2DSketch() {
    Sketch3DPanel panel = openNew();
    LineSketchPrimitive a = s.simulation.getServer().handOver(LineSketchPrimitive.class, s.sketch(model).getSketchPrimitiveManager());
    // The second line is handed over from the first line's sketch, so both 2D curves belong to the
    // same 2D sketch.
    LineSketchPrimitive b = s.simulation.getServer().handOver(LineSketchPrimitive.class, a.getSketch().getSketchPrimitiveManager());
    ServerConnection.Command combine = run(panel, Sketch3DCombinedCurvesAction.class, "CombinedCurvesToSketch3DCurve", a, b);
    assertEquals(List.of(a, b), List.of(arg(combine, "FirstSketch2DPrimitives"), arg(combine, "SecondSketch2DPrimitives")));
  }

  @Test
  void editTheHelixPicked() {
    Sketch3DPanel panel = openNew();
    HelixSketchPrimitive3D helix = drawn(HelixSketchPrimitive3D.class, panel.getSketch3D());
    helix.setSilently("Axis", drawn(LineSketchPrimitive3D.class, panel.getSketch3D())); // drawn around a line
    CadModelAction action = CadModelAction.get(EditHelixPropertiesAction.class);
    assertTrue(rightClick(panel, helix).contains(action));
    UiSession.perform(action);
    Sketch3DHelixCreatePanel helixPanel = (Sketch3DHelixCreatePanel) UiSession.onEdt(() -> panel._activePanel);
    // the user types the new base radius and presses the helix panel's OK
    UiSession.onEdt(() -> {
      // The first scalar field of the helix panel is taken as the base radius, so changing the
      // field order would change what is typed into.
      CadModelScalarQuantityField radius = UiSession.find(helixPanel, CadModelScalarQuantityField.class).get(0);
      radius.setText("0.25");
      // Calling each focus listener's focusLost by hand commits the typed text the way the field
      // would when the user tabbed away.
      for (FocusListener l : radius.getFocusListeners())
        l.focusLost(new FocusEvent(radius, FocusEvent.FOCUS_LOST, false, null));
      UiSession.find(helixPanel, JButton.class).stream().filter(b -> b.getText().equals(Sketch3DHelixCreatePanel.OK)).findFirst().get().doClick();
      return null;
    });
    // The command is matched by the name prefix "EditHelix3D", so any command whose name starts
    // that way satisfies this lookup.
    ServerConnection.Command edit = s.simulation.getServer().getCommands().stream().filter(c -> c.getCommand().startsWith("EditHelix3D")).findFirst().get();
    assertSame(helix, arg(edit, "Helix"));
    // The radius reaches the server as the text the user typed, "0.25".
    assertEquals("0.25", edit.getArgs().getString("HelixBaseRadius"));
  }

  @Test
  void replaceTheSplinePickedByTheCurveOfAPointFile() throws Exception {
    Sketch3DPanel panel = openNew();
    SplineSketchPrimitive3D spline = drawn(SplineSketchPrimitive3D.class, panel.getSketch3D());
    CadModelAction action = CadModelAction.get(ReplaceSketchPrimitive3dAction.class);
    assertTrue(rightClick(panel, spline).contains(action));
    // The file holds three points, one per line, with comma-separated x, y and z.
    File file = Files.writeString(dir.resolve("curve.csv"), "0, 0, 0\n1, 0, 0\n1, 1, 0\n").toFile();
    // invokeLater posts the action without waiting, so the test thread stays free to find and
    // drive the file chooser dialog the action shows.
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    // Only a showing dialog that contains a JFileChooser counts, so other dialogs that happen to
    // be open are skipped.
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JFileChooser.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      JFileChooser chooser = UiSession.find(dialog, JFileChooser.class).get(0);
      chooser.setSelectedFile(file);
      // approveSelection accepts the chosen file as the chooser's Open button would, which lets
      // the action send ReplaceSketchPrimitive3D for the picked spline.
      chooser.approveSelection();
      return null;
    });
    ServerConnection.Command replaced = UiSession.waitFor(() -> s.commands(panel.getSketch3D(), "ReplaceSketchPrimitive3D").stream().findFirst().orElse(null));
    assertSame(spline, arg(replaced, "SketchPrimitive3D"));
  }

  @Test
  void thePopUpOffersNothingWhileAPointOfAnotherSketchIsPicked() {
    Sketch3DPanel panel = openNew();
    LineSketchPrimitive3D line = drawn(LineSketchPrimitive3D.class, panel.getSketch3D());
    Sketch3D other = fm.createSketch3D_2(s.simulation.getCoordinateSystemManager().getLabCoordinateSystem());
    PointSketchPrimitive3D outside = drawn(PointSketchPrimitive3D.class, other);
    assertFalse(rightClick(panel, line).isEmpty());
    // Adding a point from another sketch to a pick that alone offers actions leaves the pop-up
    // with no actions at all.
    assertTrue(rightClick(panel, line, outside).isEmpty());
  }
}
