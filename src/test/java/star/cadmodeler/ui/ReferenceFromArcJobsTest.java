/*
 * Runs reference-geometry actions from scene picks, the tree and the feature manager's menu. Each
 * test then checks the creating command's arguments and the geometry of the feature the model
 * executed. Every test gets a fresh session with a model, a cylinder named Body 1 and its Edge 1
 * as the arc; blocks and sketches are added where needed. pressOk waits for a feature panel and an
 * enabled OK before pressing. made waits first for ExecuteFeature and then for the named vector.
 * created requires exactly one creating command. Action classes named in the CSV rows are loaded
 * by reflection from this package.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceAxisByIntersection;
import star.cadmodeler.ReferenceAxisFromArc;
import star.cadmodeler.ReferencePlaneFromCurve;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SubMenuAction;
import star.vis.Scene;
import star.vis.scenegraph.Drawing;

/**
 * Reference axes, planes and coordinate systems made from an arc (a circular edge) or a curve (a
 * sketch or an edge): from the edge or sketch picked in the scene, the sketch node in the tree, and
 * the feature manager's Reference Geometry menu; and reference geometry made from the vertex, edge
 * or face of a block picked in the scene, where the server puts it from the block's geometry.
 */
class ReferenceFromArcJobsTest {
  /**
   * JUnit builds one instance for each test method, so each test runs against its own session,
   * model and cylinder.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addCylinder(model, "Body 1");
  /**
   * Edge 1 of the cylinder is its circular edge, the arc most tests start from.
   */
  private final Edge arc = UiSession.entity(body, Edge.class, "Edge 1");

  /**
   * Each row names a scene action and the command its OK must send; the last row reaches the curve
   * plane from the arc as well.
   */
  @ParameterizedTest(name = "{0}")
  @CsvSource({
      "ReferenceAxisFromArcSceneAction, CreateReferenceAxisFromArc",
      "ReferencePlaneFromArcSceneAction, CreateReferencePlaneFromArc",
      "ReferenceCoordinateSystemFromArcSceneAction, CreateReferenceCoordinateSystemFromArc",
      "ReferencePlaneFromCurveSceneAction, CreateReferencePlaneFromCurve"})
  void fromTheArcPickedInTheScene(String item, String command) throws ClassNotFoundException {
    // type(item) loads the row's action class, which the picked arc's edge menu must list under
    // Reference Geometry.
    UiSession.fromScene(UiSession.scenePick(arc)::getValidEdgeActions, ReferenceGeometryEdgesSceneAction.class, type(item));
    UiSession.waitFor(() -> scene.getWidgetPanel());
    pressOk();

    // The creating command carries the arc as its CAD key string, under the Edge argument.
    assertEquals(arc.getCadKeyAsString(), created(command).getArgs().getString("Edge"));
    // The executed feature's class is the command name without its prefix; for example,
    // CreateReferenceAxisFromArc gives ReferenceAxisFromArc.
    assertEquals(command.substring("Create".length()), s.executed(model).getClass().getSimpleName());
  }

  @Test
  void axisFromTheArcPickedInTheSceneRunsThroughItsCentreAlongItsNormal() {
    UiSession.fromScene(UiSession.scenePick(arc)::getValidEdgeActions, ReferenceGeometryEdgesSceneAction.class, ReferenceAxisFromArcSceneAction.class);
    pressOk();
    // made waits until the server has set the Direction vector.
    ReferenceAxis axis = (ReferenceAxis) made("Direction");
    // The axis runs through the circle's centre at the origin, along +Z.
    assertEquals(List.of(List.of(0.0, 0.0, 0.0), List.of(0.0, 0.0, 1.0)), List.of(axis.getOrigin(), axis.getDirection()));
    assertEquals(arc.getCadKeyAsString(), ((ReferenceAxisFromArc) axis).getEdge().getCadKeyAsString());
  }

  /** A straight edge is no arc: the panel keeps OK off. */
  @Test
  void aStraightEdgeGivesNoAxisFromArc() {
    Edge line = UiSession.entity(s.addBody(model, "Body 2"), Edge.class, "Edge 1");
    UiSession.fromScene(UiSession.scenePick(line)::getValidEdgeActions, ReferenceGeometryEdgesSceneAction.class, ReferenceAxisFromArcSceneAction.class);
    // The test waits until the panel has sent ValidateReferenceGeometryInput and is ready, so OK
    // is not read before the check was asked for.
    UiSession.waitFor(() -> s.commands("ValidateReferenceGeometryInput").isEmpty() ? null : true);
    UiSession.ready(scene, ReferenceAxisFromArcPanel.class);
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()));
  }

  /** The point at the picked vertex of a 1 x 1 x 1 block (by a zero offset) lies there and is drawn there. */
  @Test
  void pointAtTheVertexPickedInTheScene() {
    // Vertex 8 of the block sits at (0.5, 0.5, 1.0), where the point must lie.
    Vertex vertex = UiSession.entity(s.addBody(model, "Body 2"), Vertex.class, "Vertex 8");
    UiSession.fromScene(UiSession.scenePick(vertex)::getValidVertexActions, ReferenceGeometryVerticesSceneAction.class,
        ReferencePointFromExistingPointSceneAction.class);
    pressOk();
    ReferencePoint point = (ReferencePoint) made("Position");
    assertEquals(List.of(0.5, 0.5, 1.0), point.getPosition());
    // pixelOf maps the position to screen coordinates; a drawn item labelled with the point's name
    // must have its bounds centred exactly there.
    java.awt.geom.Point2D at = scene.getDrawableScene().pixelOf(point.getPosition().toDoubleArray());
    assertTrue(UiSession.onEdt(() -> Drawing.of(scene.getDrawableScene()).stream().anyMatch(i -> point.getPresentationName().equals(i.getLabel())
        && i.getShape().getBounds2D().getCenterX() == at.getX() && i.getShape().getBounds2D().getCenterY() == at.getY())), "drawn at its position");
  }

  @Test
  void pointAtTheCentreOfTheFacePickedInTheScene() {
    Face top = UiSession.entity(s.addBody(model, "Body 2"), Face.class, "Face 6");
    UiSession.fromScene(UiSession.scenePick(top)::getValidFaceActions, ReferenceGeometryFacesSceneAction.class,
        ReferencePointFromEntityCenterSceneAction.class);
    pressOk();
    // The block spans -0.5 to 0.5 in X and Y and 0 to 1 in Z, so the centre of the top face, Face
    // 6, is (0, 0, 1).
    assertEquals(List.of(0.0, 0.0, 1.0), ((ReferencePoint) made("Position")).getPosition());
  }

  @Test
  void axisAlongTheStraightEdgePickedInTheScene() {
    Edge line = UiSession.entity(s.addBody(model, "Body 2"), Edge.class, "Edge 1");
    UiSession.fromScene(UiSession.scenePick(line)::getValidEdgeActions, ReferenceGeometryEdgesSceneAction.class,
        ReferenceAxisFromLinearEntitySceneAction.class);
    pressOk();
    ReferenceAxis axis = (ReferenceAxis) made("Direction");
    // Edge 1 of the block starts at the corner (-0.5, -0.5, 0) and runs along +X.
    assertEquals(List.of(List.of(-0.5, -0.5, 0.0), List.of(1.0, 0.0, 0.0)), List.of(axis.getOrigin(), axis.getDirection()));
  }

  /** The plane at the face's U, V place (0, 0: a corner of the top face), tangent to it. */
  @Test
  void planeFromTheFacePickedInTheScene() {
    Face top = UiSession.entity(s.addBody(model, "Body 2"), Face.class, "Face 6");
    UiSession.fromScene(UiSession.scenePick(top)::getValidFaceActions, ReferenceGeometryFacesSceneAction.class,
        ReferencePlaneFromSurfaceSceneAction.class);
    pressOk();
    SketchPlane plane = (SketchPlane) made("XAxis");
    // The origin is the top face's corner (-0.5, -0.5, 1), and the normal is that face's +Z.
    assertEquals(List.of(List.of(-0.5, -0.5, 1.0), List.of(0.0, 0.0, 1.0)), List.of(plane.getOrigin(), plane.getNormal()));
  }

  /** Two faces of the 1 x 1 x 1 block picked in the scene: the axis along their common edge; two parallel faces give none. */
  @Test
  void axisWhereTheTwoFacesPickedInTheSceneIntersect() {
    Body block = s.addBody(model, "Body 2");
    // Face 6 is the top and Face 1 a side; the expected axis is their shared edge at x = -0.5, z =
    // 1, running along -Y.
    Face top = UiSession.entity(block, Face.class, "Face 6"), side = UiSession.entity(block, Face.class, "Face 1");
    UiSession.fromScene(UiSession.scenePick(top, side)::getValidFaceActions, ReferenceGeometryFacesSceneAction.class,
        ReferenceAxisByIntersectionSceneAction.class);
    pressOk();
    ReferenceAxis axis = (ReferenceAxis) made("Direction");
    assertEquals(List.of(List.of(-0.5, 0.0, 1.0), List.of(0.0, -1.0, 0.0)), List.of(axis.getOrigin(), axis.getDirection()));
    // Face 6 and Face 5 are parallel, so validateInput rejects the pair; its first two arguments
    // are passed as null.
    assertFalse(((ReferenceAxisByIntersection) axis).validateInput(null, null, top, UiSession.entity(block, Face.class, "Face 5")));
  }

  /** The normal plane at the circle's start (curve parameter 0): through the circle, across its direction there. */
  @Test
  void planeAcrossTheArcPickedInTheScene() {
    UiSession.fromScene(UiSession.scenePick(arc)::getValidEdgeActions, ReferenceGeometryEdgesSceneAction.class, ReferencePlaneFromCurveSceneAction.class);
    pressOk();
    SketchPlane plane = (SketchPlane) made("XAxis");
    // The circle starts at (0.5, 0, 0) at parameter 0; its direction there is along Y, which
    // becomes the plane's normal.
    assertEquals(List.of(0.5, 0.0, 0.0), plane.getOrigin());
    assertEquals(1.0, plane.getNormal().get(1), "along Y");
  }

  /** On the cylinder's side at U, V = 0, 0: on its bottom circle, tangent to the side. */
  @Test
  void planeFromTheCurvedFacePickedInTheScene() {
    Face round = UiSession.entity(body, Face.class, "Face 3");
    UiSession.fromScene(UiSession.scenePick(round)::getValidFaceActions, ReferenceGeometryFacesSceneAction.class,
        ReferencePlaneFromSurfaceSceneAction.class);
    pressOk();
    SketchPlane plane = (SketchPlane) made("XAxis");
    // At U, V = 0, 0 the side gives the point (0.5, 0, 0) with normal +X.
    assertEquals(List.of(List.of(0.5, 0.0, 0.0), List.of(1.0, 0.0, 0.0)), List.of(plane.getOrigin(), plane.getNormal()));
  }

  @Test
  void planeFromTheSketchPickedInTheScene() {
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    // On the event thread, the sketch is also made the interactor's selected sketch before the
    // pop-up is built.
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedSketches(Arrays.asList(sketch));
      return null;
    });
    UiSession.fromScene(UiSession.scenePick(sketch)::getValidSketchActions, ReferenceGeometrySketchesSceneAction.class,
        ReferencePlaneFromCurveSceneAction.class);
    UiSession.waitFor(() -> (ReferencePlaneFromCurvePanel) scene.getWidgetPanel());
    pressOk();

    // CurveFeature holds an object reference; resolving it through the simulation's registry must
    // give the very sketch picked.
    assertSame(sketch, created("CreateReferencePlaneFromCurve").getArgs().getObject("CurveFeature", s.simulation.getObjectRegistry()));
    assertSame(ReferencePlaneFromCurve.class, s.executed(model).getClass());
  }

  @Test
  void planeFromTheSelectedSketchNodeButNoArcFeatureFromTheTree() {
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    Node sketchNode = UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), sketch));
    UiSession.select(sketchNode);
    // The Reference Geometry tree menu is read on the event thread, with the sketch node selected.
    List<SystemAction> listed = UiSession.onEdt(() -> Arrays.asList(SystemAction.get(ReferenceGeometryTreeAction.class).getActions()));
    // no node of the tree stands for an edge: the "from arc" items never list there
    assertFalse(listed.contains(SystemAction.get(ReferenceAxisFromArcTreeAction.class)));
    assertFalse(listed.contains(SystemAction.get(ReferencePlaneFromArcTreeAction.class)));
    assertFalse(listed.contains(SystemAction.get(ReferenceCoordinateSystemFromArcTreeAction.class)));

    // The curve-plane item is listed for the sketch node and opens its panel from there.
    UiSession.fromTree(ReferenceGeometryTreeAction.class, ReferencePlaneFromCurveTreeAction.class, sketchNode);
    UiSession.waitFor(() -> (ReferencePlaneFromCurvePanel) scene.getWidgetPanel());
    pressOk();
    assertSame(sketch, created("CreateReferencePlaneFromCurve").getArgs().getObject("CurveFeature", s.simulation.getObjectRegistry()));
    assertSame(ReferencePlaneFromCurve.class, s.executed(model).getClass());
  }

  /**
   * Each row gives the submenu's index under Reference Geometry, the menu item, and the command
   * performing the item sends.
   */
  @ParameterizedTest(name = "{0}")
  @CsvSource({
      "1, ReferenceAxisFromArcMenuAction, CreateReferenceAxisFromArc",
      "2, ReferencePlaneFromArcMenuAction, CreateReferencePlaneFromArc",
      "3, ReferenceCoordinateSystemFromArcMenuAction, CreateReferenceCoordinateSystemFromArc",
      "2, ReferencePlaneFromCurveMenuAction, CreateReferencePlaneFromCurve"})
  void fromTheFeatureManagersMenuWaitsForTheArc(int submenu, String item, String command) throws ClassNotFoundException {
    // The index depends on the order of Reference Geometry's children: 1, 2 and 3 are the submenus
    // holding these items.
    SubMenuAction sub = (SubMenuAction) SystemAction.get(ReferenceGeometryMenuAction.class).getActions()[submenu];
    CadModelAction action = action(item);
    assertTrue(Arrays.asList(sub.getActions()).contains(action), sub.getName() + " lists " + item);
    UiSession.shown(action.getClass());
    // The feature manager's node is selected under the solid modeler view's root.
    UiSession.select(UiSession.onEdt(() -> modelNode.getSolidModelerView().getRoot().getChildrenNodes().getNode(fm)));
    assertTrue(action.isEnabled());
    UiSession.perform(action);
    UiSession.waitFor(() -> scene.getWidgetPanel());

    // Performing the item creates the feature at once: one creating command reaches the feature
    // manager before any arc is given.
    assertEquals(1, s.commands(fm, command).size());
    assertFalse(UiSession.onEdt(() -> UiSession.find(scene.getSceneWidgetControl(), javax.swing.JButton.class).stream()
        .filter(b -> b.getText().equals("OK")).findFirst().get().isEnabled()), "no arc given yet");
  }

  /** The user presses OK once the panel has taken the input (its check may finish later). */
  private void pressOk() {
    // The panel must be ready first; OK is then polled until enabled, since the input check can
    // finish later.
    UiSession.ready(scene, CreateFeaturePanel.class);
    UiSession.waitFor(() -> UiSession.find(scene.getSceneWidgetControl(), javax.swing.JButton.class).stream()
        .anyMatch(b -> b.getText().equals("OK") && b.isEnabled()) ? true : null);
    UiSession.pressOk(scene);
  }

  private static CadModelAction action(String simpleName) throws ClassNotFoundException {
    return CadModelAction.get(type(simpleName));
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends CadModelAction> type(String simpleName) throws ClassNotFoundException {
    // Loads a class of this package by its simple name; an unknown name throws
    // ClassNotFoundException, and the cast itself is not checked at run time.
    return (Class<? extends CadModelAction>) Class.forName("star.cadmodeler.ui." + simpleName);
  }

  /** The feature the model executed (once), once the server gave it the value. */
  private Feature made(String value) {
    // ExecuteFeature must arrive first so that executed has a feature; the named vector is filled
    // in only after that.
    UiSession.waitFor(() -> s.commands(fm, "ExecuteFeature").isEmpty() ? null : true);
    Feature feature = s.executed(model);
    UiSession.waitFor(() -> feature.getDoubleVector(value).isEmpty() ? null : true);
    return feature;
  }

  /** The command that created the feature (once). */
  private ServerConnection.Command created(String command) {
    List<ServerConnection.Command> created = s.commands(fm, command);
    // More or fewer than one creating command fails the test here.
    assertEquals(1, created.size());
    return created.get(0);
  }
}
