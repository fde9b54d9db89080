/*
 * Drives the CAD modeler's reference geometry UI through a live UiSession and checks what reaches
 * the server. It covers the feature manager's Reference Geometry submenus, the Reference Geometry
 * menu of geometry selected in the tree, and the scene pop-up built by
 * TopologicalEntityActionManager. Most tests share one flow: select a node or entity, then run an
 * action. runToPanel then waits for the scene's widget panel and checks that exactly one create
 * command was sent. The test then types into fields or clicks scene tiles with synthetic mouse
 * events, presses OK and reads the feature from the ExecuteFeature command. All helpers share the
 * session, model, feature manager and scene fields.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceCoordinateSystemByDefinition;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.ReferencePointByLocation;
import star.cadmodeler.ReferencePointFromEntityCenter;
import star.cadmodeler.ReferencePointFromExistingPoint;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.common.CoordinateSystem;
import star.common.Vector3;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SubMenuAction;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;
import star.vis.scenegraph.Drawing;

/**
 * Creating reference points, axes, planes and coordinate systems by each method: from the feature
 * manager's Reference Geometry menu, from the Reference Geometry menu of selected reference
 * geometry in the tree, and from the scene's pop-up on selected reference geometry.
 */
class ReferenceGeometryJobsTest {
  /**
   * JUnit makes a new instance for each test method by default, so each test gets its own session
   * and model; the fields below are initialised in order and each depends on the ones above it.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();

  /** The selection panels leave their object selector dialogs open: close them, so that they keep no focus. */
  @AfterEach
  void closeDialogs() {
    // The lambda returns null because onEdt hands back the lambda's result, as okButton's enabled
    // state is returned elsewhere.
    UiSession.onEdt(() -> {
      // Only showing dialogs are disposed, so hidden windows kept by the toolkit are left alone.
      Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).forEach(Window::dispose);
      return null;
    });
  }

  /** The feature manager's node in the 3D-CAD view's tree, or the node of a feature below it. */
  private Node node(Object feature) {
    // The feature manager's node is looked up among the children of the 3D-CAD view's root.
    StarBeanNode fmNode = modelNode.getSolidModelerView().getRoot().getChildrenNodes().getNode(fm);
    // A null feature yields the feature manager node itself, which is the selection the menu
    // actions need to be enabled.
    return feature == null ? fmNode : fmNode.getChildrenNodes().getNode(feature);
  }

  /** Reference geometry made by the server: P a point, A an axis, C a coordinate system, L a plane. */
  private List<Feature> made(String kinds) {
    // Each letter adds one feature in the order of the string; any letter other than P, A or C
    // makes a plane, so "LL" gives two planes and "PPP" three points.
    List<Feature> made = new ArrayList<>();
    for (char c : kinds.toCharArray())
      made.add(c == 'P' ? fm.createPointByLocation() : c == 'A' ? fm.createAxisByDefinition()
          : c == 'C' ? fm.createCoordinateSystemByDefinition() : fm.createPlaneByDefinition());
    return made;
  }

  private static void run(SystemAction action) {
    UiSession.onEdt(() -> {
      // The event carries no command string; the action gets only its own source and the performed
      // id.
      action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });
  }

  /** Runs the action; the panel it shows and the one feature whose creation it sent. */
  private Object[] runToPanel(SystemAction action, String create) {
    // The command count before the action marks where this action's commands begin, so commands
    // sent by earlier setup are not counted.
    int before = s.simulation.getServer().getCommands().size();
    run(action);
    // waitFor keeps polling while the lambda returns null, so this blocks until the scene shows a
    // widget panel.
    Object panel = UiSession.waitFor(() -> scene.getWidgetPanel());
    List<ServerConnection.Command> all = s.simulation.getServer().getCommands();
    // The slice is copied into its own list so it no longer depends on the list it was cut from.
    List<ServerConnection.Command> sent = new ArrayList<>(all.subList(before, all.size()));
    // Other commands, such as selection drawables, may be sent too; only the named create command
    // must appear exactly once. The result holds the panel first and the sent commands second.
    assertEquals(1, sent.stream().filter(c -> c.getCommand().equals(create)).count(), create);
    return new Object[] { panel, sent };
  }

  private static long drawables(Object[] shown) {
    @SuppressWarnings("unchecked")
    List<ServerConnection.Command> sent = (List<ServerConnection.Command>) shown[1];
    // Counts only the selection drawables sent by the action itself; three selected points, for
    // example, give 3.
    return sent.stream().filter(c -> c.getCommand().equals("CreateSelectionDrawable")).count();
  }

  private void pressOk() {
    UiSession.pressOk(scene);
  }

  /** The feature the feature manager executed (once). */
  private Feature executed() {
    // Polls until the feature manager has at least one ExecuteFeature command, then requires
    // exactly one, so a test that already executed features itself must not call this.
    List<ServerConnection.Command> c = UiSession.waitFor(() -> s.commands(fm, "ExecuteFeature").isEmpty() ? null : s.commands(fm, "ExecuteFeature"));
    assertEquals(1, c.size());
    // The Feature argument is resolved through the simulation's object registry to the client-side
    // object.
    return (Feature) c.get(0).getArgs().getObject("Feature", s.simulation.getObjectRegistry());
  }

  /** The feature manager's Reference Geometry menu, one entry: submenu (point, axis, plane, csys) and item. */
  @ParameterizedTest
  @CsvSource({
      "0, 0, ReferencePointByLocationPanel, CreateReferencePointByLocation",
      "0, 1, ReferencePointFromExistingPointPanel, CreateReferencePointFromExistingPoint",
      "0, 2, ReferencePointFromEntityCenterPanel, CreateReferencePointFromEntityCenter",
      "0, 3, ReferencePointByProjectionPanel, CreateReferencePointByProjection",
      "1, 0, ReferenceAxisByDefinitionPanel, CreateReferenceAxisByDefinition",
      "1, 1, ReferenceAxisByTwoPointsPanel, CreateReferenceAxisByTwoPoints",
      "1, 2, ReferenceAxisFromLinearEntityPanel, CreateReferenceAxisFromLinearEntity",
      "1, 4, ReferenceAxisFromPointAndPlanePanel, CreateReferenceAxisFromPointAndPlane",
      "1, 5, ReferenceAxisByIntersectionPanel, CreateReferenceAxisByIntersection",
      "2, 2, ReferencePlaneByThreePointsPanel, CreateReferencePlaneByThreePoints",
      "2, 3, ReferencePlaneFromPointAndAxisPanel, CreateReferencePlaneFromPointAndAxis",
      "2, 5, ReferencePlaneFromSurfacePanel, CreateReferencePlaneFromSurface",
      "3, 0, ReferenceCoordinateSystemByDefinitionPanel, CreateReferenceCoordinateSystemByDefinition",
      "3, 1, ReferenceCoordinateSystemByThreePointsPanel, CreateReferenceCoordinateSystemByThreePoints",
      "3, 2, ReferenceCoordinateSystemByImportPanel, CreateReferenceCoordinateSystemByImport",
      "3, 3, ReferenceCoordinateSystemByTransformationPanel, CreateReferenceCoordinateSystemByTransformation",
      "3, 4, ReferenceCoordinateSystemFromPointAndAxisPanel, CreateReferenceCoordinateSystemFromPointAndAxis",
      "3, 5, ReferenceCoordinateSystemFromPointAndPlanePanel, CreateReferenceCoordinateSystemFromPointAndPlane" })
  void featureManagerMenuEntryOpensItsPanelOnANewFeature(int submenu, int item, String panel, String create) {
    // The first index picks the submenu (0 points, 1 axes, 2 planes, 3 coordinate systems), the
    // second the item within it.
    SubMenuAction sub = (SubMenuAction) SystemAction.get(ReferenceGeometryMenuAction.class).getActions()[submenu];
    SystemAction action = sub.getActions()[item];
    // Queried once before any selection with its result ignored; the assertion below checks the
    // state after the feature manager node is selected.
    action.isEnabled();
    UiSession.select(node(null));
    assertTrue(action.isEnabled());
    // Only the panel's simple class name is compared, so the CSV row names the panel without its
    // package.
    assertEquals(panel, runToPanel(action, create)[0].getClass().getSimpleName());
  }

  /** The item of the feature manager's Reference Geometry menu (submenu: point, axis, plane, csys); its panel once shown. */
  private SourceEditorPanel fromMenu(int submenu, int item, String create) {
    SystemAction action = ((SubMenuAction) SystemAction.get(ReferenceGeometryMenuAction.class).getActions()[submenu]).getActions()[item];
    action.isEnabled();
    UiSession.select(node(null));
    // Callers cast to SourceEditorPanel, so only items whose panel is one of those may be passed.
    return (SourceEditorPanel) runToPanel(action, create)[0];
  }

  /** The user types the coordinates into the panel's coordinate fields, in their order. */
  private void type(SourceEditorPanel panel, String... coordinates) {
    // Fields are matched to coordinates by position; more coordinates than fields would throw,
    // fewer leave the later fields untouched.
    List<CadModelCoordinateFieldPanel> fields = UiSession.find(panel, CadModelCoordinateFieldPanel.class);
    for (int i = 0; i < coordinates.length; i++)
      UiSession.type(scene, fields.get(i).getCoordinateField(), coordinates[i]);
  }

  @Test
  void pointByLocationFromTheMenuIsAtTheTypedLocationAndItsPropertiesPrintIt() {
    // Item (0, 0) is point by location; its one coordinate field takes the location.
    type(fromMenu(0, 0, "CreateReferencePointByLocation"), "[4, 5, 6]");
    pressOk();
    ReferencePoint point = (ReferencePoint) executed();
    assertTrue(point instanceof ReferencePointByLocation);
    assertEquals(List.of(4.0, 5.0, 6.0), point.getPosition());

    // The properties action is fetched before the point's node is selected, and enablement is
    // checked after.
    ReferencePointPropertiesTreeAction action = UiSession.shown(ReferencePointPropertiesTreeAction.class);
    UiSession.select(node(point));
    assertTrue(action.isEnabled());
    String text = UiSession.printed(action);
    // The printed properties show the position with four decimals, so [4, 5, 6] appears as
    // [4.0000, 5.0000, 6.0000].
    assertTrue(text.contains(point.getPresentationName()) && text.contains("[4.0000, 5.0000, 6.0000]"), text);
  }

  @Test
  void coordinateSystemByDefinitionFromTheMenuTakesTheTypedFrame() {
    // The three fields take the origin, the X vector and a vector in the XY plane, in that order.
    type(fromMenu(3, 0, "CreateReferenceCoordinateSystemByDefinition"), "[0, 0, 1]", "[0, 0, 3]", "[1, 0, 5]");
    pressOk();
    // Expected frame: origin (0, 0, 1); X is [0, 0, 3] scaled to length 1, giving (0, 0, 1); Y is
    // [1, 0, 5] with its part along X (5) removed, leaving (1, 0, 0).
    assertEquals(List.of(List.of(0.0, 0.0, 1.0), List.of(0.0, 0.0, 1.0), List.of(1.0, 0.0, 0.0)), executedFrame());
  }

  @Test
  void coordinateSystemByImportFromTheMenuTakesTheChosenSystem() {
    fromMenu(3, 2, "CreateReferenceCoordinateSystemByImport"); // the lab coordinate system chosen
    pressOk();
    // The expected frame is the lab system's: origin at zero, X along (1, 0, 0), Y along (0, 1,
    // 0).
    assertEquals(List.of(List.of(0.0, 0.0, 0.0), List.of(1.0, 0.0, 0.0), List.of(0.0, 1.0, 0.0)), executedFrame());
  }

  /** Made always valid, as the scene toolbar's menus make their items, By Import opens on the scene's model with a body selected. */
  @Test
  void coordinateSystemByImportMadeAlwaysValidOpensWithNoFeatureManagerSelected() {
    // Item (3, 2) is By Import; the cast is needed because setAlwaysValid is declared on
    // CadModelAction.
    CadModelAction action = (CadModelAction) ((SubMenuAction) SystemAction.get(ReferenceGeometryMenuAction.class).getActions()[3]).getActions()[2];
    // SystemAction.get returns one shared instance, so the finally block must reset the flag or
    // later tests would see an always-valid action.
    action.setAlwaysValid(true);
    try {
      // A body's editor node is selected instead of the feature manager node, so only the
      // always-valid flag can enable the action.
      UiSession.select(UiSession.editorNode(modelNode, s.addBody(model, "Body 1")));
      assertTrue(action.isEnabled());
      runToPanel(action, "CreateReferenceCoordinateSystemByImport");
    } finally {
      action.setAlwaysValid(false);
    }
  }

  /** The origin, X and Y directions of the coordinate system the feature manager executed (once). */
  private List<DoubleVector> executedFrame() {
    // The cast fails if the executed feature is not a coordinate system.
    ReferenceCoordinateSystem csys = (ReferenceCoordinateSystem) executed();
    return List.of(csys.getOrigin(), csys.getDirectionX(), csys.getDirectionY());
  }

  /** From the menu, the user clicks two vertices of a block where the scene area shows them (beside the panel): the axis runs through them. */
  @Test
  void axisByTwoPointsFromTheMenuThroughTwoVerticesClickedInTheScene() {
    // The block supplies the vertices that the scene shows as tiles.
    s.addBody(model, "Body 1");
    fromMenu(1, 1, "CreateReferenceAxisByTwoPoints");
    for (String vertex : List.of("Vertex 1", "Vertex 2"))
      clickTile(ReferenceAxisByTwoPointsPanel.class, vertex);
    pressOk();
    ReferenceAxis axis = (ReferenceAxis) executed();
    // The axis takes its origin from the first clicked vertex and its direction toward the second,
    // so the click order is part of the expected values.
    assertEquals(List.of(List.of(-0.5, -0.5, 0.0), List.of(1.0, 0.0, 0.0)), List.of(axis.getOrigin(), axis.getDirection()));
  }

  /** The user edits a point at a face's centre: a click on its entity list, then on another face; OK moves the point there. */
  @Test
  void editingThePointFromEntityCenterMovesItToTheOtherFace() {
    Body body = s.addBody(model, "Body 1");
    // Created with no entity; the face is set afterwards so the entity center can be executed
    // before editing.
    ReferencePointFromEntityCenter point = fm.createPointFromEntityCenter(null);
    point.setEntity(UiSession.entity(body, Face.class, "Face 1"));
    fm.execute(point);
    // Face 1's centre is the starting position the edit must move away from.
    assertEquals(List.of(-0.5, 0.0, 0.5), point.getPosition());
    UiSession.fromTree(null, EditFeatureAction.class, node(point));
    ReferencePointFromEntityCenterPanel panel = UiSession.ready(scene, ReferencePointFromEntityCenterPanel.class);
    UiSession.onEdt(() -> {
      JList<?> list = UiSession.find(panel, SelectionWidgetList.class).get(0);
      // A single left click at (5, 5) in the list's own coordinates makes the entity list the
      // target of the next scene pick.
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
      return null;
    });
    clickTile(ReferencePointFromEntityCenterPanel.class, "Face 2");
    pressOk();
    // The edit rolls the model forward, so the position is read only after RollForwardToEnd has
    // been sent.
    UiSession.waitFor(() -> s.commands(fm, "RollForwardToEnd").isEmpty() ? null : true);
    // The point moves from x = -0.5 on Face 1 to x = 0.5 on Face 2, with y and z unchanged.
    assertEquals(List.of(0.5, 0.0, 0.5), point.getPosition());
  }

  /** From the menu, XY picked in the scene, moved by 2 along its normal and turned by 90 degrees about it. */
  @Test
  void planeByTransformationFromTheMenuIsMovedAndTurned() {
    // Item (2, 1) makes a transformed sketch plane, so its create command differs from the other
    // plane items.
    SourceEditorPanel panel = fromMenu(2, 1, "CreateTransformSketchPlane");
    clickTile(TransformSketchPlanePanel.class, "XY");
    List<CadModelVectorQuantityFieldPanel> fields = UiSession.find(panel, CadModelVectorQuantityFieldPanel.class);
    // The first vector field is the translation and the second the rotation angles; [0, 0, 90]
    // turns about Z.
    UiSession.type(scene, fields.get(0).getVectorField(), "[0, 0, 2]");
    UiSession.type(scene, fields.get(1).getVectorField(), "[0, 0, 90]");
    pressOk();
    SketchPlane plane = (SketchPlane) executed();
    // Turning XY by 90 degrees about Z maps X (1, 0, 0) to (0, 1, 0) and Y (0, 1, 0) to (-1, 0,
    // 0), and the move puts the origin at (0, 0, 2). Rounding removes leftovers such as cos 90
    // degrees, which is about 6e-17 in doubles.
    assertEquals(List.of(List.of(0.0, 0.0, 2.0), List.of(0.0, 1.0, 0.0), List.of(-1.0, 0.0, 0.0)),
        rounded(plane.getOrigin(), plane.getXAxis(), plane.getYAxis()));
  }

  /** From the tree on a selected system: it goes as the lab coordinate system goes to the reference system clicked in the scene. */
  @Test
  void coordinateSystemByTransformationTakesTheSourceToTheReferenceSystemClicked() {
    // The source is the lab frame moved to (1, 2, 0); the target sits at (150, 100, 0) with X
    // along (0, 1, 0), which is the lab turned 90 degrees about Z and moved.
    ReferenceCoordinateSystem source = frame(1, 2, 0, 1, 0), target = frame(150, 100, 0, 0, 1);
    UiSession.select(node(source));
    CreateFeaturePanel panel = (CreateFeaturePanel) runToPanel(treeAction(ReferenceCoordinateSystemByTransformationTreeAction.class),
        "CreateReferenceCoordinateSystemByTransformation")[0];
    UiSession.onEdt(() -> {
      UiSession.find(panel, NeoComboBox.class).get(1).setSelectedIndex(1); // To: a reference coordinate system
      return null;
    });
    clickTile(ReferenceCoordinateSystemByTransformationPanel.class, target.getPresentationName());
    pressOk();
    // Three ExecuteFeature commands are expected: the two from frame and the one OK triggers. For
    // that reason executed(), which requires exactly one, is not used here.
    UiSession.waitFor(() -> s.commands(fm, "ExecuteFeature").size() == 3 ? true : null);
    ReferenceCoordinateSystem made = (ReferenceCoordinateSystem) panel.getFeature();
    // Applying the lab-to-target map to the source: origin (1, 2, 0) turns to (-2, 1, 0) and moves
    // to (148, 101, 0); X (1, 0, 0) becomes (0, 1, 0); Y (0, 1, 0) becomes (-1, 0, 0).
    assertEquals(List.of(List.of(148.0, 101.0, 0.0), List.of(0.0, 1.0, 0.0), List.of(-1.0, 0.0, 0.0)),
        rounded(made.getOrigin(), made.getDirectionX(), made.getDirectionY()));
  }

  /** A coordinate system by definition at the point, its X axis along (x, y, 0), executed. */
  private ReferenceCoordinateSystem frame(double px, double py, double pz, double x, double y) {
    ReferenceCoordinateSystemByDefinition csys = fm.createCoordinateSystemByDefinition();
    csys.getLocalOrigin().setComponents(px, py, pz);
    csys.getLocalXAxis().setComponents(x, y, 0);
    // (-y, x, 0) is the X axis turned 90 degrees within z = 0, so the XY plane stays the z = 0
    // plane; for x = 0, y = 1 it gives (-1, 0, 0).
    csys.getLocalXYVector().setComponents(-y, x, 0);
    fm.execute(csys);
    return csys;
  }

  /** The vectors, each component rounded to 1e-9. */
  private static List<List<Double>> rounded(List<?>... vectors) {
    // Adding 0.0 turns -0.0 into 0.0, which matters because Double.equals tells them apart.
    // Components beyond about 9.2e9 in size would be clamped by Math.round's long range.
    return Arrays.stream(vectors).map(v -> v.stream().map(c -> Math.round((Double) c * 1e9) / 1e9 + 0.0).toList()).toList();
  }

  /** Once the panel takes picks, a click on the tile with the label where the scene area shows it; waits for the pick to be drawn. */
  private void clickTile(Class<? extends CreateFeaturePanel> panel, String label) {
    // Waits until the panel is ready to take picks before any click is sent.
    UiSession.ready(scene, panel);
    // The selection draw count before the click is the baseline the wait at the end compares
    // against.
    int sent = drawn();
    UiSession.onEdt(() -> {
      Component window = scene.getRenderWindow();
      // get() throws if no drawn item has the label; the first match is taken when several do.
      Rectangle tile = Drawing.of(scene.getDrawableScene()).stream().filter(i -> label.equals(i.getLabel())).findFirst().get().getShape().getBounds();
      // The tile's centre must lie inside the render window, or the synthetic click would land
      // outside it.
      assertTrue(new Rectangle(window.getSize()).contains(tile.getCenterX(), tile.getCenterY()), label + " shown");
      // The full move, press, release and click sequence is sent at the tile's centre; only the
      // press carries the button-down modifier.
      for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
        window.dispatchEvent(new MouseEvent(window, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
            (int) tile.getCenterX(), (int) tile.getCenterY(), 1, false, MouseEvent.BUTTON1));
      return null;
    });
    // Returns only after a selection drawable has been created or updated since the click, so the
    // pick has reached the panel.
    UiSession.waitFor(() -> drawn() > sent ? true : null);
  }

  /** How often the scene was told to draw a selection. */
  private int drawn() {
    // Counts commands of both kinds on any object, not only on the feature manager.
    return s.commands("CreateSelectionDrawable").size() + s.commands("UpdateSelectionDrawable").size();
  }

  /** Points on one line span no plane: the panel keeps OK off. */
  @Test
  void planeByThreePointsOnALineIsRefused() {
    List<Node> points = new ArrayList<>();
    // The points (0, 0, 1), (1, 1, 2) and (2, 2, 3) all lie on one line along (1, 1, 1).
    for (int i = 0; i < 3; i++)
      points.add(node(pointAt(i, i, i + 1.0)));
    UiSession.select(points.toArray(new Node[0]));
    runToPanel(treeAction(ReferencePlaneByThreePointsTreeAction.class), "CreateReferencePlaneByThreePoints");
    // okButton is read on the event dispatch thread, and onEdt hands back its enabled state.
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()));
  }

  /**
   * The Reference Geometry menu of the selected reference geometry in the tree lists the method,
   * which opens its panel with the selection in it (one selection drawable each).
   */
  @ParameterizedTest
  @CsvSource({
      "P, ReferencePointFromExistingPointTreeAction, ReferencePointFromExistingPointPanel, CreateReferencePointFromExistingPoint, 1",
      "P, ReferencePointByProjectionTreeAction, ReferencePointByProjectionPanel, CreateReferencePointByProjection, 1",
      "PP, ReferenceAxisByTwoPointsTreeAction, ReferenceAxisByTwoPointsPanel, CreateReferenceAxisByTwoPoints, 2",
      "P, ReferenceAxisFromPointAndPlaneTreeAction, ReferenceAxisFromPointAndPlanePanel, CreateReferenceAxisFromPointAndPlane, 1",
      "LL, ReferenceAxisByIntersectionTreeAction, ReferenceAxisByIntersectionPanel, CreateReferenceAxisByIntersection, 2",
      "PPP, ReferencePlaneByThreePointsTreeAction, ReferencePlaneByThreePointsPanel, CreateReferencePlaneByThreePoints, 3",
      "A, ReferencePlaneFromPointAndAxisTreeAction, ReferencePlaneFromPointAndAxisPanel, CreateReferencePlaneFromPointAndAxis, 1",
      "C, ReferenceCoordinateSystemByTransformationTreeAction, ReferenceCoordinateSystemByTransformationPanel, CreateReferenceCoordinateSystemByTransformation, 1",
      "PPP, ReferenceCoordinateSystemByThreePointsTreeAction, ReferenceCoordinateSystemByThreePointsPanel, CreateReferenceCoordinateSystemByThreePoints, 3",
      "A, ReferenceCoordinateSystemFromPointAndAxisTreeAction, ReferenceCoordinateSystemFromPointAndAxisPanel, CreateReferenceCoordinateSystemFromPointAndAxis, 1",
      "P, ReferenceCoordinateSystemFromPointAndPlaneTreeAction, ReferenceCoordinateSystemFromPointAndPlanePanel, CreateReferenceCoordinateSystemFromPointAndPlane, 1" })
  void treeMenuOfSelectedGeometryOpensThePanelWithIt(String kinds, String actionClass, String panel, String create, int inputs) {
    // All made features are selected together, so multi-input methods receive every one of them.
    UiSession.select(made(kinds).stream().map(this::node).toArray(Node[]::new));
    // The action is matched by its simple class name from the CSV row; orElseThrow fails the test
    // when the menu lacks it.
    SystemAction action = Arrays.stream(SystemAction.get(ReferenceGeometryTreeAction.class).getActions())
        .filter(a -> a.getClass().getSimpleName().equals(actionClass)).findFirst().orElseThrow();
    Object[] shown = runToPanel(action, create);
    assertEquals(panel, shown[0].getClass().getSimpleName());
    // One selection drawable per selected input is expected, such as 3 for three points.
    assertEquals(inputs, drawables(shown));
  }

  @Test
  void pointByOffsetFromASelectedPointInTheTreeIsAtTheTypedOffset() {
    Feature base = pointAt(1, 2, 3);
    UiSession.select(node(base));
    ReferencePointFromExistingPointPanel panel = (ReferencePointFromExistingPointPanel) runToPanel(
        treeAction(ReferencePointFromExistingPointTreeAction.class), "CreateReferencePointFromExistingPoint")[0];
    // The base point argument resolves to the very point selected in the tree.
    assertSame(base, s.commands(fm, "CreateReferencePointFromExistingPoint").get(0).getArgs()
        .getObject("BaseReferencePoint", s.simulation.getObjectRegistry()));
    UiSession.type(scene, UiSession.find(panel, CadModelVectorQuantityFieldPanel.class).get(0).getVectorField(), "[1, 1, 1]");
    pressOk();
    // Base (1, 2, 3) plus the typed offset (1, 1, 1) gives (2, 3, 4).
    assertEquals(List.of(2.0, 3.0, 4.0), position(panel));
  }

  @Test
  void pointByProjectionOfTheSelectedPointOntoTheSelectedPlane() {
    // Both the point and the ZX plane are selected; the plane is looked up by its name in the
    // feature manager.
    UiSession.select(node(pointAt(4, 5, 6)), node(fm.getObject("ZX")));
    CreateFeaturePanel panel = (CreateFeaturePanel) runToPanel(treeAction(ReferencePointByProjectionTreeAction.class),
        "CreateReferencePointByProjection")[0];
    pressOk();
    // Projecting (4, 5, 6) onto the ZX plane zeroes y, giving (4, 0, 6).
    assertEquals(List.of(4.0, 0.0, 6.0), position(panel));
  }

  /** The item of the Reference Geometry menu of the geometry selected in the tree. */
  private static SystemAction treeAction(Class<? extends SystemAction> item) {
    // The first menu item that is an instance of the class is returned, so a subclass item also
    // matches.
    return Arrays.stream(SystemAction.get(ReferenceGeometryTreeAction.class).getActions()).filter(item::isInstance)
        .findFirst().orElseThrow();
  }

  /** The position of the point the panel made, once the server gives it. */
  private static DoubleVector position(CreateFeaturePanel panel) {
    ReferencePoint point = (ReferencePoint) panel.getFeature();
    // The position stays empty until the server fills it, so this polls until it has components.
    return UiSession.waitFor(() -> point.getPosition().isEmpty() ? null : point.getPosition());
  }

  /** A point by location at the coordinates, executed. */
  private ReferencePointByLocation pointAt(double x, double y, double z) {
    ReferencePointByLocation point = fm.createPointByLocation();
    point.getLocation().setComponents(x, y, z);
    fm.execute(point);
    return point;
  }

  @Test
  void scenePopupOfASelectedPointOffersReferenceGeometryAndMakesAPointByOffset() {
    // The point is created but not executed; the pop-up needs only the object in the selection.
    ReferencePoint base = (ReferencePoint) made("P").get(0);
    // what the scene's select state hands its action manager for the pop-up on the picked point
    TopologicalEntityActionManager manager = TopologicalEntityActionManager.getInstance();
    manager.cancelAlwaysValidReferenceGeometryActions();
    // Only the last vector, the reference geometry, holds anything; every other selection is
    // empty.
    manager.setSelectedEntities(new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(),
        new Vector<Feature>(), new Vector<ReferenceGeometry>(List.of(base)));
    // The Reference Geometry submenu is picked out among all actions valid for this selection.
    ReferenceGeometrySceneAction menu = (ReferenceGeometrySceneAction) manager.getValidReferenceGeometryActions().stream()
        .filter(ReferenceGeometrySceneAction.class::isInstance).findFirst().orElseThrow();
    SystemAction action = Arrays.stream(menu.getActions())
        .filter(ReferencePointFromExistingPointSceneAction.class::isInstance).findFirst().orElseThrow();
    runToPanel(action, "CreateReferencePointFromExistingPoint");
    assertSame(base, s.commands(fm, "CreateReferencePointFromExistingPoint").get(0).getArgs()
        .getObject("BaseReferencePoint", s.simulation.getObjectRegistry()));
    pressOk();
    assertTrue(executed() instanceof ReferencePointFromExistingPoint);
  }

  /** Two points and a vertex picked: the action goes by the one vertex, so the point by offset is made on it. */
  @Test
  void scenePopupOfTwoPointsAndAVertexMakesAPointByOffsetOnTheVertex() {
    List<Feature> points = made("PP");
    Vertex vertex = UiSession.entity(s.addBody(model, "Body 1"), Vertex.class, "Vertex 1");
    TopologicalEntityActionManager manager = TopologicalEntityActionManager.getInstance();
    manager.cancelAlwaysValidReferenceGeometryActions();
    // Besides the two points, the fifth vector carries the block's vertex.
    manager.setSelectedEntities(new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(List.of(vertex)),
        new Vector<Feature>(), new Vector<ReferenceGeometry>(List.of((ReferencePoint) points.get(0), (ReferencePoint) points.get(1))));
    ReferenceGeometrySceneAction menu = (ReferenceGeometrySceneAction) manager.getValidReferenceGeometryActions().stream()
        .filter(ReferenceGeometrySceneAction.class::isInstance).findFirst().orElseThrow();
    SystemAction action = Arrays.stream(menu.getActions())
        .filter(ReferencePointFromExistingPointSceneAction.class::isInstance).findFirst().orElseThrow();
    runToPanel(action, "CreateReferencePointFromExistingPoint");
    // The base is given by the vertex's CAD key, so the vertex is used rather than either point.
    assertEquals(vertex.getCadKeyAsString(), s.commands(fm, "CreateReferencePointFromExistingPoint").get(0).getArgs().get("BaseVertexPoint"));
  }

  @Test
  void pointsByImportOfACsvFileFromTheMenu(@TempDir Path dir) throws Exception {
    // Item (0, 4) of the point submenu imports points from a file.
    SystemAction action = ((SubMenuAction) SystemAction.get(ReferenceGeometryMenuAction.class).getActions()[0]).getActions()[4];
    // Queried before the selection with its result ignored; enablement is asserted after the
    // feature manager node is selected.
    action.isEnabled();
    UiSession.select(node(null));
    assertTrue(action.isEnabled());
    // Two rows, so two points are expected.
    File csv = Files.writeString(dir.resolve("points.csv"), "1, 2, 3\n4, 5, 6\n").toFile();
    // invokeLater is used because the action opens a modal file chooser that blocks its caller
    // until closed; onEdt waits for its lambda to finish and would stall the test thread.
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    // Polls for a showing dialog that contains a file chooser; other showing dialogs are skipped.
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JFileChooser.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      JFileChooser chooser = UiSession.find(dialog, JFileChooser.class).get(0);
      chooser.setSelectedFile(csv);
      // Approving the selection closes the chooser and lets the action read the file.
      chooser.approveSelection();
      return null;
    });
    // Waits until one location point per CSV row has been created.
    List<ServerConnection.Command> created = UiSession.waitFor(() -> {
      List<ServerConnection.Command> c = s.commands(fm, "CreateReferencePointByLocation");
      return c.size() == 2 ? c : null;
    });
    // The second command carries the second row, 4, 5, 6.
    assertEquals(Arrays.asList(4.0, 5.0, 6.0), created.get(1).getArgs().getDoubleVector("Location"));
  }

  /** Exported from the tree, a system is among the simulation's, in its frame, and its property names it; another from the scene. */
  @Test
  void exportCoordinateSystemFromTheTreeAndFromTheScene() {
    // csys sits at (150, 100, 0) with X along (0, 1, 0); other is only created, to be exported
    // from the scene.
    ReferenceCoordinateSystem csys = frame(150, 100, 0, 0, 1), other = (ReferenceCoordinateSystem) made("C").get(0);
    ExportCoordinateSystemAction action = UiSession.shown(ExportCoordinateSystemAction.class);
    UiSession.select(node(csys));
    assertTrue(action.isEnabled());
    run(action);
    // Exactly one export command is expected on the system itself.
    assertEquals(1, s.commands(csys, "ExportReferenceCoordinateSystem").size());
    CoordinateSystem exported = csys.getCoordinateSystem();
    // The exported system must be among the local coordinate systems of the lab system.
    assertTrue(s.simulation.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjects().contains(exported));
    assertEquals(csys.getPresentationName(), exported.getPresentationName());
    // Local (1, 0, 0) maps to the origin plus one unit along X: (150, 100, 0) + (0, 1, 0) = (150,
    // 101, 0).
    assertEquals(List.of(150.0, 101.0, 0.0), rounded(new DoubleVector(exported.transformCoordinate(new Vector3(1, 0, 0)).toArray())).get(0));

    TopologicalEntityActionManager manager = TopologicalEntityActionManager.getInstance();
    manager.cancelAlwaysValidReferenceGeometryActions();
    manager.setSelectedEntities(new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(),
        new Vector<Feature>(), new Vector<ReferenceGeometry>(List.of(other)));
    // The scene export is taken directly from the valid actions for this selection, not from a
    // submenu.
    SystemAction scenes = (SystemAction) manager.getValidReferenceGeometryActions().stream()
        .filter(ExportCoordinateSystemSceneAction.class::isInstance).findFirst().orElseThrow();
    run(scenes);
    assertEquals(1, s.commands(other, "ExportReferenceCoordinateSystem").size());
  }

  @Test
  void showHiddenPointsFromTheScenesModelPopup() {
    ReferencePoint point = (ReferencePoint) made("P").get(0);
    // setSilently sets the value on the client only, standing for what the server reports for a
    // new point.
    point.setSilently("IsVisible", true); // the server shows a new point
    TopologicalEntityActionManager manager = TopologicalEntityActionManager.getInstance();
    manager.setSelectedCadModel(model);
    // While the point is visible, the model pop-up offers no Show All action.
    assertTrue(manager.getValidCadModelActions().stream().noneMatch(ShowAllReferencePointsAction.class::isInstance));
    point.setSilently("IsVisible", false);
    // Once the point is hidden, the action is offered; orElseThrow fails the test otherwise.
    SystemAction show = (SystemAction) manager.getValidCadModelActions().stream()
        .filter(ShowAllReferencePointsAction.class::isInstance).findFirst().orElseThrow();
    run(show);
    // Running the action must leave the point's visibility state at 1.
    assertEquals(1, point.getInt("VisibilityState"));
  }
}
