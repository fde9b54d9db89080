package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.openide.util.actions.SystemAction;
import org.openide.windows.WindowManager;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadObject;
import star.cadmodeler.CombineCurveSketchPrimitive3D;
import star.cadmodeler.Constraint;
import star.cadmodeler.DesignParameter;
import star.cadmodeler.Edge;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.Face;
import star.cadmodeler.Fillet;
import star.cadmodeler.FreeFormModificationPoint;
import star.cadmodeler.FreeFormSurface;
import star.cadmodeler.HelixSketchPrimitive3D;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.LineSketchPrimitive3D;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.PointSketchPrimitive3DFromPoint;
import star.cadmodeler.PointSketchPrimitive3DOnEdge;
import star.cadmodeler.PointSketchPrimitive3DOnFace;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.Start;
import star.coremodule.StarBeanNode;
import star.vis.Scene;
import star.vis.SelectionSettings;
import star.vis.scenegraph.Drawing;

/**
 * The user's clicks and keys in the scene area of the 3D-CAD view, as real mouse and key events on
 * its render window: the pop-up menus they open, the sketch tools they draw with.
 */
class SceneClickJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final Scene scene = s.manager.getScene();

  @AfterEach
  void closeMenus() {
    UiSession.onEdt(() -> {
      MenuSelectionManager.defaultManager().clearSelectedPath();
      SelectionSettings.getSingleton().setSelectSurfacesCheckBox(true); // faces selectable again (Shift-F toggles it)
      return null;
    });
  }

  /**
   * A right-click on a face, edge or vertex of a block (or, with the selection filter's faces off
   * by Shift-F, on a face: its body) opens the module's pop-up menu for what it hit, not the
   * scene's; its item acts on it.
   */
  @ParameterizedTest(name = "{4} on {0}")
  @CsvSource({
      "Face 1, star.cadmodeler.Face, false, Hide, HideFaces, Faces",
      "Edge 1, star.cadmodeler.Edge, false, Create Fillet, CreateFillet, Edges",
      "Vertex 1, star.cadmodeler.Vertex, false, Create Filter, SetInputTopologies, Topos",
      "Face 1, star.cadmodeler.Body, true, Hide (Shift-W), HideBodies, Bodies"})
  void rightClickOnWhatTheBodyShowsOpensItsMenuAndItsItemsRun(String tile, Class<?> kind, boolean bodies, String item, String command,
      String argument) {
    Body body = s.addBody(modelNode.getModel(), "Body 1");
    if (bodies)
      UiSession.onEdt(() -> {
        key(KeyEvent.VK_F, InputEvent.SHIFT_DOWN_MASK);
        return null;
      });
    clickTile(tile, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    assertFalse(menuItems().contains("Export Scene..."), menuItems().toString());
    choose(item);
    Object picked = kind == Body.class ? body : UiSession.entity(body, kind.asSubclass(LowerTopologicalEntity.class), tile);
    List<?> sent = (List<?>) UiSession.waitFor(() -> s.commands(command).stream().findFirst().orElse(null)).getArgs().get(argument);
    assertEquals(1, sent.size(), sent.toString());
    assertTrue(sent.get(0) == picked || sent.get(0).equals(picked instanceof CadObject ? ((CadObject) picked).getCadKeyAsString()
        : ((Body) picked).getObjectKeyAsString()), sent.toString());
  }

  /** With body groups to be selected (Shift-G) and faces not (Shift-F), a right-click on a face of a grouped body opens its group's pop-up. */
  @Test
  void rightClickOnABodyOfAGroupWithBodyGroupsSelectedOpensTheGroupsMenu() {
    BodyGroup group = s.addBodyGroup(modelNode.getModel(), "Body Group 1", s.addBody(modelNode.getModel(), "Body 1"));
    selectionFilter(true, false, () -> {
      clickTile("Face 1", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
      choose("Hide");
      assertEquals(List.of(group), UiSession.waitFor(() -> s.commands("HideBodyGroups").stream().findFirst().orElse(null)).getArgs()
          .getObjectVector("BodyGroups", s.simulation.getObjectRegistry()));
    });
  }

  /**
   * The user sets the selection filter's body groups and faces by their keys (Shift-G, Shift-F)
   * where they are not so yet and works; the filter is then put back (it outlives the session).
   */
  private void selectionFilter(boolean groups, boolean faces, Runnable work) {
    SelectionSettings settings = SelectionSettings.getSingleton();
    boolean[] was = {settings.getSelectVolumeGroups(), settings.getSelectVolumes(), settings.getSelectSurfaces()};
    UiSession.onEdt(() -> {
      if (groups != was[0])
        key(KeyEvent.VK_G, InputEvent.SHIFT_DOWN_MASK);
      if (faces != was[2])
        key(KeyEvent.VK_F, InputEvent.SHIFT_DOWN_MASK);
      return null;
    });
    try {
      work.run();
    } finally {
      settings.setSelectVolumeGroupsCheckBox(was[0]);
      settings.setSelectVolumesCheckBox(was[1]);
      settings.setSelectSurfacesCheckBox(was[2]);
    }
  }

  /**
   * With the toolbar's Explode Model View on and faces not to be selected (Shift-F), a click on a
   * body's face gives the body a triad (inside the area's bottom, as the face lies at y 0): a drag of its Y axis
   * moves the body as far; the body's pop-up then offers Un Explode.
   */
  @Test
  void inTheExplodedViewADragOfThePickedBodysTriadMovesItAndUnExplodeTakesItBack() {
    Body body = s.addBody(modelNode.getModel(), "Body 1", 150.0);
    CadModelSceneToolbarCreator.ExplodeModelView explode = UiSession.onEdt(() ->
        UiSession.find(modelNode.getSolidModelerView(), CadModelSceneToolbarCreator.ExplodeModelView.class).get(0));
    UiSession.waitFor(() -> explode.isEnabled() ? true : null);
    UiSession.onEdt(() -> {
      explode.doClick();
      return null;
    });
    UiSession.waitFor(() -> explode.isEnabled() && !s.commands("SetIsCadExplodeModelViewOn").isEmpty() ? true : null); // the view is unlocked
    selectionFilter(false, false, () -> {
      clickTile("Face 1", MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
      Point y = tile("Y");
      UiSession.waitFor(() -> { // the scene area paints it inside it (its 60 px Y axis ends above the bottom edge, where the face lies)
        BufferedImage shown = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        window().paint(shown.getGraphics());
        return y.y < 270 && shown.getRGB(y.x, y.y) == Color.RED.getRGB() ? true : null;
      });
      UiSession.onEdt(() -> {
        Component window = window();
        window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, y.x, y.y, 1, false, MouseEvent.BUTTON1));
        window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, y.x, y.y - 50, 0, false, MouseEvent.NOBUTTON));
        window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, 0, y.x, y.y - 50, 1, false, MouseEvent.BUTTON1));
        return null;
      });
      NeoProperty moved = UiSession.waitFor(() -> explode.isEnabled() ? s.commands("AddBodiesViewTransformation").stream()
          .map(ServerConnection.Command::getArgs).filter(a -> a.getBoolean("FinishedInteraction")).findFirst().orElse(null) : null);
      assertEquals(new DoubleVector(0.0, 50.0, 0.0), moved.getDoubleVector("Displacement"));
      assertEquals(List.of(body.getEntityId()), moved.get("Bodies"));
      clickTile("Face 1", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
      choose("Un Explode");
      UiSession.waitFor(() -> s.commands("ResetBodiesViewTransformation").isEmpty() ? null : true);
    });
  }

  /**
   * In the program's main window, with bodies not to be selected (Shift-B), a right-click where two faces are drawn side by side
   * (the gap between their tiles) opens the face pop-up; its Select Other lists both, and the one
   * clicked in the list is selected.
   */
  @Test
  void selectOtherListsWhatLiesAtTheClickAndSelectsTheOneChosen() {
    UiSession.onEdt(() -> Start.openMainWindow(s.simulation));
    s.addBody(modelNode.getModel(), "Body 1");
    tile("Face 2");
    UiSession.onEdt(() -> {
      key(KeyEvent.VK_B, InputEvent.SHIFT_DOWN_MASK);
      return null;
    });
    try {
      selectOther();
    } finally {
      UiSession.onEdt(() -> {
        key(KeyEvent.VK_B, InputEvent.SHIFT_DOWN_MASK);
        return null;
      });
    }
  }

  private void selectOther() {
    UiSession.onEdt(() -> {
      window();
      Rectangle face1 = bounds("Face 1"), face2 = bounds("Face 2");
      click((int) (face1.getMaxX() + face2.getMinX()) / 2, (int) face1.getCenterY(), MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
      return null;
    });
    choose("Select Other");
    JList<?> list = UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
        .flatMap(w -> UiSession.find((JDialog) w, JList.class).stream()).findFirst().orElse(null));
    assertEquals(2, (int) UiSession.onEdt(() -> list.getModel().getSize()));
    String chosen = UiSession.onEdt(() -> {
      list.setSelectedIndex(1);
      Point at = list.indexToLocation(1);
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, at.x + 2, at.y + 2, 1, false, MouseEvent.BUTTON1));
      return String.valueOf(list.getModel().getElementAt(1));
    });
    UiSession.waitFor(() -> Drawing.of(scene.getDrawableScene()).stream().anyMatch(i -> chosen.contains(String.valueOf(i.getLabel())) && i.isLit()) ? true : null);
  }

  /**
   * The measurement table opened from the scene's toolbar measures what is picked by Ctrl-clicks on
   * a unit block (with bodies not to be selected, Shift-B; a body by a click on its face with faces
   * not to be selected, Shift-F): two vertices 1 m apart, two faces at 90 deg., the body's volume 1 m^3.
   */
  @ParameterizedTest
  @CsvSource({"Vertex 1;Vertex 2, Distance, 1.0000 m", "Face 1;Face 3, Angle, 90.000 deg.", "Body 1, Volume, 1.0000 m^3"})
  void theMeasurementTableMeasuresWhatIsPickedInTheScene(String picks, String tool, String value) {
    s.addBody(modelNode.getModel(), "Body 1");
    tile("Vertex 2");
    int filter = picks.startsWith("Body") ? KeyEvent.VK_F : KeyEvent.VK_B;
    UiSession.onEdt(() -> {
      key(filter, InputEvent.SHIFT_DOWN_MASK);
      UiSession.find(window().getParent(), AbstractButton.class).stream()
          .filter(b -> "Show Measurement Table (Shift-Space)".equals(b.getToolTipText())).findFirst().get().doClick();
      return null;
    });
    JFrame table = UiSession.waitFor(() -> (JFrame) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JFrame && w.isShowing() && String.valueOf(((JFrame) w).getTitle()).startsWith("Measurement Table")).reduce((x, y) -> y).orElse(null));
    List<AbstractButton> buttons = UiSession.onEdt(() -> UiSession.find(table, AbstractButton.class));
    try {
      UiSession.onEdt(() -> {
        buttons.stream().filter(b -> tool.equals(b.getToolTipText())).findFirst().get().doClick();
        return null;
      });
      for (String pick : picks.split(";")) {
        UiSession.onEdt(() -> {
          Point at = center(filter == KeyEvent.VK_F ? "Face 1" : pick);
          Component window = window();
          window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, at.x, at.y, 1,
              false, MouseEvent.BUTTON1));
          window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, InputEvent.CTRL_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
          window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_CLICKED, 0, InputEvent.CTRL_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
          return null;
        });
        UiSession.waitFor(() -> Drawing.of(scene.getDrawableScene()).stream().anyMatch(i -> pick.equals(i.getLabel()) && i.isLit()) ? true : null);
      }
      UiSession.onEdt(() -> {
        buttons.stream().filter(b -> "Measure".equals(b.getText())).findFirst().get().doClick();
        return null;
      });
      UiSession.waitFor(() -> UiSession.find(table, JTable.class).stream().flatMap(t -> IntStream.range(0, t.getRowCount())
          .mapToObj(r -> IntStream.range(0, t.getColumnCount()).mapToObj(c -> String.valueOf(t.getValueAt(r, c))).collect(Collectors.joining("|"))))
          .anyMatch(row -> row.contains(picks.replace(";", ", ")) && row.contains(value)) ? true : null);
    } finally {
      UiSession.onEdt(() -> {
        key(filter, InputEvent.SHIFT_DOWN_MASK);
        // Distance makes points, curves and surfaces selectable again (the settings outlive the session)
        buttons.stream().filter(b -> "Distance".equals(b.getToolTipText())).findFirst().get().doClick();
        table.dispose();
        return null;
      });
    }
  }

  /** Where the scene area shows the tile with the label. */
  private Rectangle bounds(String label) {
    return Drawing.of(scene.getDrawableScene()).stream().filter(i -> label.equals(i.getLabel())).findFirst().get().getShape().getBounds();
  }

  /** With the fillet panel open on a face, a click on another face adds it to the panel's faces. */
  @Test
  void aClickOnAFaceAddsItToTheOpenFeaturePanel() {
    Body body = s.addBody(modelNode.getModel(), "Body 1");
    clickTile("Face 1", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    choose("Create Fillet");
    UiSession.ready(scene, CreateFilletPanel.class);
    clickTile("Face 2", MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
    // the panel takes a single click once no second click can follow it (its state reads double clicks)
    String face2Key = UiSession.entity(body, Face.class, "Face 2").getCadKeyAsString();
    UiSession.waitFor(() -> s.commands("UpdateFeaturePreview").stream().anyMatch(c -> c.getArgs().toString().contains(face2Key)) ? true : null);
    UiSession.pressOk(scene);
    List<?> faces = (List<?>) UiSession.waitFor(() -> s.commands("SetFeatureFaces").stream().findFirst().orElse(null)).getArgs().get("Faces");
    assertEquals(List.of(UiSession.entity(body, Face.class, "Face 1").getCadKeyAsString(), face2Key), faces);
  }

  /** The lab coordinate system is drawn as its axes from the origin (the bottom left corner): a right-click on its x axis opens its pop-up. */
  @Test
  void rightClickOnACoordinateSystemAtItsOriginOpensItsMenuAndItsItemsRun() {
    window();
    rightClick(40, 299);
    choose("Export Coordinate System");
    UiSession.waitFor(() -> s.commands("ExportReferenceCoordinateSystem").isEmpty() ? null : true);
  }

  /** A right-click on a face of a block a fillet was made from: the Show Dependencies of its feature lists the fillet. */
  @Test
  void rightClickOnAFaceShowsTheDependenciesOfItsFeature() {
    Body body = s.addBody(modelNode.getModel(), "Body 1");
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    Fillet fillet = body.getModel().getFeatureManager().createFillet(List.of(edge));
    fillet.setEdges(List.of(edge));
    body.getModel().getFeatureManager().execute(fillet);
    clickTile("Face 1", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    JMenu feature = (JMenu) shownItems().stream().filter(i -> i.getText().equals("Feature Actions")).findFirst().get();
    JMenuItem show = UiSession.onEdt(() -> UiSession.find(feature.getPopupMenu(), JMenuItem.class)).stream()
        .filter(i -> i.getText().equals("Show Dependencies")).findFirst().get();
    EventQueue.invokeLater(show::doClick);
    DependencyDialog dialog = DependencyDialog.getInstance();
    JList<?> dependents = UiSession.waitFor(() -> UiSession.find(dialog, JList.class).stream().findFirst().orElse(null));
    UiSession.waitFor(() -> dependents.getModel().getSize() == 1 && dependents.getModel().getElementAt(0) == fillet ? true : null);
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("Close")).findFirst().get().doClick();
      return null;
    });
  }

  /** A drag of the left button draws a box: the body whose faces it holds is selected (drawn lit). */
  @Test
  void aBoxDrawnAroundTheFacesOfABodySelectsIt() {
    Body body = s.addBody(modelNode.getModel(), "Body 1");
    tile("Face 1");
    UiSession.onEdt(() -> {
      Component window = window();
      Rectangle faces = Drawing.of(scene.getDrawableScene()).stream().filter(i -> String.valueOf(i.getLabel()).startsWith("Face"))
          .map(i -> i.getShape().getBounds()).reduce(Rectangle::union).get();
      window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, faces.x - 2, faces.y - 2, 1, false,
          MouseEvent.BUTTON1));
      window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, (int) faces.getMaxX() + 2,
          (int) faces.getMaxY() + 2, 0, false, MouseEvent.NOBUTTON));
      window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, 0, (int) faces.getMaxX() + 2, (int) faces.getMaxY() + 2, 1, false,
          MouseEvent.BUTTON1));
      return null;
    });
    UiSession.waitFor(() -> Drawing.of(scene.getDrawableScene()).stream().anyMatch(i -> body.getPresentationName().equals(i.getLabel()) && i.isLit())
        ? true : null);
  }

  @Test
  void rightClickOnNothingOpensTheScenesPopupAndItsItemsRun() {
    s.addBody(modelNode.getModel(), "Body 1");
    rightClick(300, 250);
    assertTrue(menuItems().containsAll(List.of("Hidden Bodies", "Save Image...", "Export Scene...")), menuItems().toString());
    choose("Hidden Bodies");
    UiSession.waitFor(() -> s.commands(modelNode.getModel(), "ShowAllBodies").isEmpty() ? null : true);
  }

  /**
   * The line tool draws from two clicks at pixels of the 400 x 300 scene area, which lie at (x, 300 - y)
   * on the plane; a right-click on the line drawn opens its pop-up, whose constraint applies to it;
   * the constraint's symbol takes a right-click too, its Delete deletes it; Ctrl-Z in the scene undoes.
   */
  @Test
  void theLineToolDrawsFromClicksAndTheLineDrawnTakesARightClick() {
    Sketch sketch = editedSketch(plane("XY"));
    drawLine();
    ServerConnection.Command drawn = s.commands(sketch, "CreateLine").get(0);
    assertEquals(new DoubleVector(100.0, 250.0), drawn.getArgs().getDoubleVector("StartPointCoordinates"));
    assertEquals(new DoubleVector(200.0, 180.0), drawn.getArgs().getDoubleVector("EndPointCoordinates"));
    rightClick(150, 85);
    choose("Apply Horizontal Constraint");
    LineSketchPrimitive line = (LineSketchPrimitive) sketch.getSketchPrimitiveManager().getObjects().stream()
        .filter(p -> p instanceof LineSketchPrimitive).findFirst().get();
    assertEquals(List.of(line), UiSession.waitFor(() -> s.commands(sketch, "CreateHorizontalConstraint").stream().findFirst().orElse(null))
        .getArgs().getObjectVector("LineSketchPrimitives", s.simulation.getObjectRegistry()));
    Constraint constraint = UiSession.waitFor(() -> sketch.getConstraintManager().getConstraints().stream().findFirst().orElse(null));
    clickTile(constraint.getPresentationName(), MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    choose("Delete");
    assertEquals(constraint, UiSession.waitFor(() -> s.commands(sketch, "DeleteConstraint").stream().findFirst().orElse(null))
        .getArgs().getObject("Constraint", s.simulation.getObjectRegistry()));
    UiSession.onEdt(() -> {
      key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
      return null;
    });
    assertEquals(1, s.commands(sketch, "UndoSketchCommand").size());
  }

  /** Undo after the line drawn takes it out of the sketch and the scene; Redo brings it back. */
  @Test
  void undoTakesTheLineDrawnOutOfTheSketchAndTheSceneAndRedoBringsItBack() {
    Sketch sketch = editedSketch(plane("XY"));
    drawLine();
    LineSketchPrimitive line = sketch.getSketchPrimitiveManager().getObjectsOf(LineSketchPrimitive.class).get(0);
    int drawn = UiSession.onEdt(() -> Drawing.of(scene.getDrawableScene()).size());
    pressHintStarting("Undo");
    assertTrue(sketch.getSketchPrimitiveManager().getObjects().isEmpty());
    assertTrue(UiSession.onEdt(() -> Drawing.of(scene.getDrawableScene()).size()) < drawn);
    pressHintStarting("Redo");
    assertEquals(List.of(line), sketch.getSketchPrimitiveManager().getObjectsOf(LineSketchPrimitive.class));
    assertEquals(drawn, UiSession.onEdt(() -> Drawing.of(scene.getDrawableScene()).size()));
  }

  /**
   * A drag of the line drawn moves its end points; Undo puts them back where they were, Redo moves them again;
   * the line's Delete takes its end points with it.
   */
  @Test
  void undoPutsTheLineDraggedBackAndItsDeleteTakesItsEndPoints() {
    Sketch sketch = editedSketch(plane("XY"));
    drawLine();
    LineSketchPrimitive line = sketch.getSketchPrimitiveManager().getObjectsOf(LineSketchPrimitive.class).get(0);
    UiSession.onEdt(() -> {
      Component window = window();
      window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 150, 85, 1, false, MouseEvent.BUTTON1));
      for (int x = 155; x <= 170; x += 5)
        window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, 85, 0, false, MouseEvent.NOBUTTON));
      window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, 0, 170, 85, 1, false, MouseEvent.BUTTON1));
      return null;
    });
    assertEquals(new DoubleVector(120.0, 250.0), UiSession.waitFor(() -> s.commands(sketch, "StopDynamicDragging").isEmpty() ? null : line.getStartPoint().getPoint()));
    pressHintStarting("Undo");
    assertEquals(List.of(new DoubleVector(100.0, 250.0), new DoubleVector(200.0, 180.0)), List.of(line.getStartPoint().getPoint(), line.getEndPoint().getPoint()));
    pressHintStarting("Redo");
    assertEquals(new DoubleVector(220.0, 180.0), line.getEndPoint().getPoint());
    rightClick(170, 85);
    choose("Delete");
    UiSession.waitFor(() -> sketch.getSketchPrimitiveManager().getObjects().isEmpty() ? true : null);
  }

  /** The spline tool's clicks make a spline through new sketch points where the user clicked. */
  @Test
  void theSplineToolDrawsThroughTheClicks() {
    Sketch sketch = editedSketch(plane("XY"));
    press("Create Spline");
    UiSession.onEdt(() -> {
      leftClick(100, 50);
      leftClick(150, 80);
      leftClick(200, 60);
      key(KeyEvent.VK_ESCAPE, 0);
      return null;
    });
    SplineSketchPrimitive spline = UiSession.waitFor(() -> sketch.getSketchPrimitiveManager().getObjectsOf(SplineSketchPrimitive.class)
        .stream().findFirst().orElse(null));
    assertEquals(List.of(new DoubleVector(100.0, 250.0), new DoubleVector(150.0, 220.0), new DoubleVector(200.0, 240.0)),
        spline.getPoints().stream().map(p -> p.getPoint()).collect(Collectors.toList()));
  }

  /**
   * A click on the spline drawn opens its panel at its first point; the tangent angle typed there
   * edits the spline's tangent, and the spline then offers to relax its tangent handles.
   */
  @Test
  void theTangentTypedInTheSplineClickedOnIsEditedAndCanBeRelaxed() {
    Sketch sketch = editedSketch(plane("XY"));
    press("Create Spline");
    UiSession.onEdt(() -> {
      leftClick(100, 50);
      leftClick(150, 80);
      leftClick(200, 60);
      key(KeyEvent.VK_ESCAPE, 0);
      return null;
    });
    UiSession.onEdt(() -> {
      leftClick(125, 65);
      return null;
    });
    SplinePropertiesPanel panel = UiSession.waitFor(() -> UiSession.find(scene.getWidgetPanel(), SplinePropertiesPanel.class).stream().findFirst().orElse(null));
    UiSession.type(UiSession.onEdt(() -> UiSession.find(panel, JTextField.class)).get(2), "30");
    NeoProperty edited = UiSession.waitFor(() -> s.commands(sketch, "EditSplineTangent").stream().findFirst().orElse(null)).getArgs();
    assertEquals(List.of(0, 30.0), List.of(edited.getInt("PointIndex"), (double) Math.round(edited.getDouble("TangentAngle"))));
    SplineSketchPrimitive spline = edited.getObject("Spline", s.simulation.getObjectRegistry());
    UiSession.waitFor(() -> spline.isEditTangentMode() ? true : null); // the command is logged before the server has done it
    rightClick(125, 65);
    choose("Relax All Spline Tangent Handles");
    UiSession.waitFor(() -> s.commands(sketch, "RelaxAllSplineTangentHandles").isEmpty() ? null : true);
  }

  /** The ellipse tool draws round the centre clicked: a right-click on its outline (far from the centre) offers its radius dimensions. */
  @Test
  void theEllipseDrawnTakesARightClickOnItsOutline() {
    editedSketch(plane("XY"));
    press("Create Ellipse");
    UiSession.onEdt(() -> {
      leftClick(200, 150);
      leftClick(300, 150);
      leftClick(250, 110);
      return null;
    });
    rightClick(200, 110);
    assertTrue(menuItems().containsAll(List.of("Apply Major Radius Dimension", "Apply Minor Radius Dimension")), menuItems().toString());
  }

  /**
   * An elliptical arc (as a macro makes it, round the first of three points clicked, from the second to the third)
   * is drawn as its arc: a right-click on it offers its radius dimensions, a click on it opens its panel; where the
   * rest of its ellipse would lie it is not.
   */
  @Test
  void theEllipticalArcIsDrawnAsItsArc() {
    Sketch sketch = editedSketch(plane("XY"));
    for (int[] at : new int[][] {{200, 150}, {300, 150}, {200, 110}}) {
      press("Create Point");
      UiSession.onEdt(() -> {
        leftClick(at[0], at[1]);
        return null;
      });
    }
    List<PointSketchPrimitive> points = UiSession.waitFor(() -> sketch.getSketchPrimitiveManager().getObjectsOf(PointSketchPrimitive.class)
        .size() == 3 ? sketch.getSketchPrimitiveManager().getObjectsOf(PointSketchPrimitive.class) : null);
    sketch.addEllipticalArcToSketch(1, points.get(0), points.get(1), points.get(2), 100, 40, new DoubleVector(1.0, 0.0));
    rightClick(129, 178); // 225 degrees round: on its ellipse, off the arc
    assertFalse(menuItems().contains("Apply Major Radius Dimension"), menuItems().toString());
    closeMenus();
    rightClick(271, 122); // 45 degrees round from its start
    assertTrue(menuItems().containsAll(List.of("Apply Major Radius Dimension", "Apply Minor Radius Dimension")), menuItems().toString());
    closeMenus();
    UiSession.onEdt(() -> {
      leftClick(271, 122);
      return null;
    });
    UiSession.waitFor(() -> UiSession.find(scene.getWidgetPanel(), EllipticalArcPropertiesPanel.class).stream().findFirst().orElse(null));
  }

  /** A drag of the ellipse drawn by its outline moves it: it takes a right-click where it went. */
  @Test
  void theEllipseDraggedByItsOutlineMovesWhereItWent() {
    Sketch sketch = editedSketch(plane("XY"));
    EllipseSketchPrimitive ellipse = drawEllipse(sketch);
    UiSession.onEdt(() -> {
      Component window = window();
      window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 200, 110, 1, false, MouseEvent.BUTTON1));
      for (int x = 210; x <= 240; x += 10)
        window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, 110 - (x - 200) / 2, 0, false, MouseEvent.NOBUTTON));
      window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, 0, 240, 90, 1, false, MouseEvent.BUTTON1));
      return null;
    });
    assertEquals(new DoubleVector(240.0, 170.0), UiSession.waitFor(() -> s.commands(sketch, "StopDynamicDragging").isEmpty() ? null
        : ellipse.getCenterPoint().getPoint()));
    rightClick(340, 130); // its right end
    assertTrue(menuItems().contains("Apply Major Radius Dimension"), menuItems().toString());
  }

  /** The ellipse drawn, clicked on, shows its handles: a drag of its major axis' right end stretches it, a drag of its centre moves it. */
  @Test
  void theSelectedEllipsesHandlesStretchAndMoveIt() {
    Sketch sketch = editedSketch(plane("XY"));
    EllipseSketchPrimitive ellipse = drawEllipse(sketch);
    UiSession.onEdt(() -> {
      leftClick(271, 122);
      Component window = window();
      for (int[] d : new int[][] {{300, 150, 340, 150}, {200, 150, 230, 120}}) {
        window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, d[0], d[1], 1, false, MouseEvent.BUTTON1));
        for (int k = 1; k <= 2; k++)
          window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, d[0] + (d[2] - d[0]) * k / 2,
              d[1] + (d[3] - d[1]) * k / 2, 0, false, MouseEvent.NOBUTTON));
        window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, 0, d[2], d[3], 1, false, MouseEvent.BUTTON1));
      }
      return null;
    });
    assertEquals(140.0, ellipse.getMajorRadius().getInternalValue(), 1e-9);
    assertEquals(new DoubleVector(230.0, 180.0), ellipse.getCenterPoint().getPoint());
  }

  /** A click on the ellipse drawn opens its panel: the major radius typed there stretches it round its centre, drawn so. */
  @Test
  void theMajorRadiusTypedInThePanelOfTheEllipseClickedOnStretchesIt() {
    EllipseSketchPrimitive ellipse = drawEllipse(editedSketch(plane("XY")));
    UiSession.onEdt(() -> {
      leftClick(200, 110);
      return null;
    });
    EllipsePropertiesPanel panel = UiSession.waitFor(() -> UiSession.find(scene.getWidgetPanel(), EllipsePropertiesPanel.class).stream().findFirst().orElse(null));
    UiSession.type(UiSession.onEdt(() -> UiSession.find(panel, JTextField.class)).get(4), "150");
    UiSession.waitFor(() -> ellipse.getMajorRadius().getInternalValue() == 150 ? true : null); // the command is logged before the server has done it
    rightClick(350, 150); // its right end now
    assertTrue(menuItems().contains("Apply Major Radius Dimension"), menuItems().toString());
  }

  /** The ellipse tool's clicks: round (200, 150) of the sketch, 100 along u and 40 along v. */
  private EllipseSketchPrimitive drawEllipse(Sketch sketch) {
    press("Create Ellipse");
    UiSession.onEdt(() -> {
      leftClick(200, 150);
      leftClick(300, 150);
      leftClick(250, 110);
      return null;
    });
    return UiSession.waitFor(() -> sketch.getSketchPrimitiveManager().getObjectsOf(EllipseSketchPrimitive.class).stream().findFirst().orElse(null));
  }

  /** Project to sketch on an edge of a block in the plane of the sketch (Edge 1) takes the line it projects into the sketch: it is drawn. */
  @Test
  void anEdgeProjectedToTheSketchIsTakenIntoIt() {
    s.addBody(modelNode.getModel(), "Body 1");
    Sketch sketch = editedSketch(plane("XY"));
    int drawn = UiSession.onEdt(() -> Drawing.of(scene.getDrawableScene()).size());
    clickTile("Edge 1", MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
    clickTile("Edge 1", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    choose("Project to sketch");
    LineSketchPrimitive line = UiSession.waitFor(() -> sketch.getSketchPrimitiveManager().getObjectsOf(LineSketchPrimitive.class).stream()
        .filter(l -> l.isDisplayable()).findFirst().orElse(null));
    assertEquals(List.of(new DoubleVector(-0.5, -0.5), new DoubleVector(0.5, -0.5)), List.of(line.getStartPoint().getPoint(), line.getEndPoint().getPoint()));
    assertEquals(drawn + 6, (int) UiSession.onEdt(() -> Drawing.of(scene.getDrawableScene()).size()), "the line and its end points, each twice");
  }

  /** A point drawn, picked with an edge that pierces the sketch's plane (Edge 9, upright), takes a pierce constraint: it goes where the edge pierces it. */
  @Test
  void aPointPiercedByAnEdgeGoesWhereTheEdgePiercesThePlane() {
    s.addBody(modelNode.getModel(), "Body 1");
    Sketch sketch = editedSketch(plane("XY"));
    press("Create Point");
    UiSession.onEdt(() -> {
      leftClick(100, 50);
      key(KeyEvent.VK_ESCAPE, 0);
      return null;
    });
    UiSession.onEdt(() -> {
      leftClick(100, 50);
      return null;
    });
    Point edge = tile("Edge 9");
    UiSession.onEdt(() -> {
      click(edge.x, edge.y, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
      return null;
    });
    clickTile("Edge 9", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    choose("Apply Pierce Constraint");
    PointSketchPrimitive point = (PointSketchPrimitive) UiSession.waitFor(() -> s.commands(sketch, "CreatePierceConstraint").stream().findFirst()
        .orElse(null)).getArgs().getObject("SketchPrimitive1", s.simulation.getObjectRegistry());
    assertEquals(new DoubleVector(-0.5, -0.5), point.getPoint());
  }

  /** The rectangle tool's two clicks make four lines, each ending where the next starts. */
  @Test
  void theRectangleToolDrawsFourJoinedLines() {
    Sketch sketch = editedSketch(plane("XY"));
    press("Create Rectangle");
    UiSession.onEdt(() -> {
      leftClick(100, 50);
      leftClick(200, 120);
      key(KeyEvent.VK_ESCAPE, 0);
      return null;
    });
    List<LineSketchPrimitive> lines = sketch.getSketchPrimitiveManager().getObjectsOf(LineSketchPrimitive.class);
    assertEquals(4, lines.size());
    for (int i = 0; i < 4; i++)
      assertEquals(lines.get(i).getEndPoint(), lines.get((i + 1) % 4).getStartPoint());
    assertEquals(List.of(new DoubleVector(100.0, 250.0), new DoubleVector(200.0, 250.0), new DoubleVector(200.0, 180.0),
        new DoubleVector(100.0, 180.0)), lines.stream().map(l -> l.getStartPoint().getPoint()).collect(Collectors.toList()));
  }

  /**
   * With snap to grid on and a grid spacing of 25 set in its dialog, the line tool's clicks land on
   * the nearest grid points of the plane.
   */
  @Test
  void withSnapToGridTheLineToolDrawsBetweenGridPoints() {
    Sketch sketch = editedSketch(modelNode.getModel().getFeatureManager().getSketchPlanes().stream()
        .filter(p -> p.getPresentationName().equals("XY")).findFirst().get());
    press("Snap to Grid");
    EventQueue.invokeLater(button("Set Sketch Grid Spacing")::doClick);
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, DoubleWithUnitsField.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      JTextField spacing = UiSession.find(dialog, JTextField.class).get(0);
      spacing.setText("25");
      spacing.postActionEvent();
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
    drawLine();
    ServerConnection.Command drawn = s.commands(sketch, "CreateLine").get(0);
    assertEquals(new DoubleVector(100.0, 250.0), drawn.getArgs().getDoubleVector("StartPointCoordinates"));
    assertEquals(new DoubleVector(200.0, 175.0), drawn.getArgs().getDoubleVector("EndPointCoordinates"));
  }

  /** Face 6 (the top) > Create Sketch > At Face Center: the sketch lies on the face, its clicks about the face's centre (30, 0, 1). */
  @Test
  void aSketchAtTheCenterOfAFaceTakesTheLineToolsClicks() {
    s.addBody(modelNode.getModel(), "Body 1", 30.0);
    clickTile("Face 6", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    JMenu menu = (JMenu) shownItems().stream().filter(i -> "Create Sketch".equals(i.getText())).findFirst().get();
    JMenuItem item = UiSession.onEdt(() -> Arrays.stream(menu.getMenuComponents()).map(JMenuItem.class::cast)
        .filter(i -> "At Face Center".equals(i.getText())).findFirst().get());
    EventQueue.invokeLater(item::doClick);
    UiSession.waitFor(() -> scene.getWidgetPanel() instanceof SketchEntitiesCreationPanel ? true : null);
    Sketch sketch = (Sketch) s.commands("StartSketchEdit").get(0).getArgs().getObject("Sketch", s.simulation.getObjectRegistry());
    drawLine();
    assertEquals(new DoubleVector(70.0, 250.0), s.commands(sketch, "CreateLine").get(0).getArgs().getDoubleVector("StartPointCoordinates"));
  }

  /**
   * On the YZ plane, seen edge on, the clicks draw nothing; viewed normal to it (its origin at the centre), they lie at
   * (x - 200, 150 - y) on it.
   */
  @Test
  void aSketchOnTheYZPlaneTakesClicksOnceViewedNormalToIt() {
    Sketch sketch = editedSketch(plane("YZ"));
    drawLine();
    assertTrue(s.commands(sketch, "CreateLine").isEmpty());
    press("View Normal to Sketch Plane");
    drawLine();
    assertEquals(new DoubleVector(0.0, 30.0), s.commands(sketch, "CreateLine").get(0).getArgs().getDoubleVector("EndPointCoordinates"));
  }

  /** The user draws a line with the sketch editor's line tool: two clicks, then Escape. */
  private void drawLine() {
    press("Create Line");
    UiSession.onEdt(() -> {
      leftClick(100, 50);
      leftClick(200, 120);
      key(KeyEvent.VK_ESCAPE, 0);
      return null;
    });
  }

  /**
   * The 3D sketch's point tool places a point where the click meets the sketch plane (z = 0 here);
   * out of the tool (Escape), a right-click on the point opens its pop-up, whose Delete takes it out of the sketch.
   */
  @Test
  void thePointToolOfA3DSketchPlacesAPointWhereTheUserClicksAndThePointTakesARightClick() {
    Sketch3DPanel panel = pointClickedInANew3DSketch();
    DoubleVector point = UiSession.waitFor(() -> s.commands(panel.getSketch3D(), "CreatePoint3D").stream().findFirst()
        .map(c -> c.getArgs().getDoubleVector("Point")).orElse(null));
    assertEquals(new DoubleVector(120.0, 100.0, 0.0), point);
    UiSession.onEdt(() -> {
      key(KeyEvent.VK_ESCAPE, 0);
      return null;
    });
    rightClick(120, 200);
    choose("Delete");
    PointSketchPrimitive3D placed = panel.getSketch3D().getSketchPrimitiveManager3D().getObjects().stream()
        .filter(p -> p instanceof PointSketchPrimitive3D).map(p -> (PointSketchPrimitive3D) p).findFirst().get();
    assertEquals(List.of(placed), UiSession.waitFor(() -> s.commands(panel.getSketch3D(), "DeleteSketch3DEntities").stream().findFirst()
        .orElse(null)).getArgs().getObjectVector("Points", s.simulation.getObjectRegistry()));
    assertTrue(panel.getSketch3D().getSketchPrimitiveManager3D().getObjects().isEmpty(), "the sketch no longer holds it");
  }

  /** The model's plane of that name. */
  private SketchPlane plane(String name) {
    return modelNode.getModel().getFeatureManager().getSketchPlanes().stream().filter(p -> p.getPresentationName().equals(name)).findFirst().get();
  }

  /**
   * The 3D sketch's point tool on a click three quarters across the tile of an edge (of a 1 x 1 x 1
   * block on the origin) puts the point three quarters along the edge; on a face's tile, as far
   * across and up the face as the click is on the tile.
   */
  @Test
  void aClickAcrossTheTileOfAnEdgeOrAFacePlacesThe3DPointAsFarAlongIt() {
    s.addBody(modelNode.getModel(), "Body 1");
    UiSession.fromTree(null, CreateSketch3DAction.class, node(modelNode.getModel().getFeatureManager()));
    Sketch3DPanel panel = UiSession.waitFor(() -> (Sketch3DPanel) scene.getWidgetPanel());
    press("Create Point");
    Point edge = tile("Edge 1"), face = tile("Face 1");
    UiSession.onEdt(() -> {
      leftClick(edge.x + 21, edge.y);
      return null;
    });
    assertEquals(0.75, UiSession.waitFor(() -> s.commands(panel.getSketch3D(), "CreatePoint3DOnEdge").stream().findFirst().orElse(null))
        .getArgs().getDouble("NormParam"), 1e-9, "Edge 1 runs from (-0.5, -0.5, 0) to (0.5, -0.5, 0)");
    UiSession.onEdt(() -> {
      leftClick(face.x + 21, face.y - 5);
      return null;
    });
    NeoProperty onFace = UiSession.waitFor(() -> s.commands(panel.getSketch3D(), "CreatePoint3DOnFace").stream().findFirst().orElse(null)).getArgs();
    assertEquals(List.of(0.75, 0.75), List.of(onFace.getDouble("NormParamU"), onFace.getDouble("NormParamV")), "Face 1 at x = -0.5");
  }

  /**
   * Split Edges (Faces) By Edge Points from the Features node's Repair Tools: a click a quarter and
   * one three quarters across the tile of an edge are listed as split points, the panel shows the
   * second's position along the edge, and OK makes the feature.
   */
  @ParameterizedTest
  @ValueSource(classes = {SplitEdgesByPointsMenuAction.class, SplitFacesByBoundaryPointsMenuAction.class})
  void clicksOnAnEdgeAreListedAsTheSplitPoints(Class<? extends SystemAction> tool) {
    s.addBody(modelNode.getModel(), "Body 1");
    UiSession.fromTree(RepairToolMenuAction.class, tool, node(modelNode.getModel().getFeatureManager()));
    CreateFeaturePanel panel = UiSession.ready(scene, CreateFeaturePanel.class);
    Point edge = tile("Edge 1");
    JList<?> list = UiSession.onEdt(() -> UiSession.find(panel, JList.class).get(0));
    for (int dx : new int[] {21, -21}) {
      int n = list.getModel().getSize() + 1;
      UiSession.ready(scene, CreateFeaturePanel.class); // it drops clicks while it computes the last one's preview
      UiSession.onEdt(() -> {
        leftClick(edge.x + dx, edge.y);
        return null;
      });
      UiSession.waitFor(() -> list.getModel().getSize() == n ? true : null);
    }
    assertEquals(List.of("SplitPoint-0", "SplitPoint-1"), UiSession.onEdt(() -> List.of(list.getModel().getElementAt(0), list.getModel().getElementAt(1))));
    assertEquals(0.25, Double.parseDouble(UiSession.onEdt(() -> UiSession.find(UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).get(0), JTextField.class).get(0).getText())), 1e-9);
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null);
    UiSession.pressOk(scene);
    assertEquals(1, s.commands("ExecuteFeature").size());
  }

  /**
   * The 3D point tool's Offset From Point: a click on a point drawn picks it, and Apply makes a
   * point from it moved by the offset typed (the preview shows where). Out of the tool, a click
   * where that point is drawn opens its panel on the offset and the point it is offset from.
   */
  @Test
  void thePointToolOffsetsThePointClickedOn() {
    Sketch3DPanel panel = pointClickedInANew3DSketch();
    UiSession.waitFor(() -> s.commands(panel.getSketch3D(), "CreatePoint3D").stream().findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(panel._activePanel, JComboBox.class).get(0).setSelectedItem(Sketch3DPointCreatePanel.REFERENCE_POINT);
      leftClick(120, 200);
      return null;
    });
    List<JTextField> offset = UiSession.onEdt(() -> UiSession.find(panel._activePanel, JTextField.class));
    UiSession.type(offset.get(0), "10");
    UiSession.type(offset.get(1), "5");
    assertEquals(new DoubleVector(130.0, 105.0, 0.0), s.commands(panel.getSketch3D(), "PreviewSketch3DPoints").stream()
        .reduce((a, b) -> b).get().getArgs().getDoubleVector("PointPositions"));
    UiSession.onEdt(() -> {
      UiSession.find(panel._activePanel, JButton.class).stream().filter(b -> "Apply".equals(b.getText())).findFirst().get().doClick();
      return null;
    });
    assertEquals(new DoubleVector(10.0, 5.0, 0.0), s.commands(panel.getSketch3D(), "ApplyOffsetToPoints").get(0).getArgs()
        .getDoubleVector("OffsetValue"));
    UiSession.onEdt(() -> {
      key(KeyEvent.VK_ESCAPE, 0);
      leftClick(130, 195);
      return null;
    });
    Sketch3DPointEditPanel edit = UiSession.waitFor(() -> panel._activePanel instanceof Sketch3DPointEditPanel ? (Sketch3DPointEditPanel) panel._activePanel : null);
    assertEquals(List.of("10 m", "5 m", "0 m"), UiSession.onEdt(() -> UiSession.find(edit, JTextField.class).stream().filter(JTextField::isShowing)
        .map(JTextField::getText).collect(Collectors.toList())));
    assertEquals(List.of("3D Point sketch entity 1"), UiSession.onEdt(() -> UiSession.find(edit, JList.class).stream().filter(JList::isShowing)
        .flatMap(l -> IntStream.range(0, l.getModel().getSize()).mapToObj(i -> String.valueOf(l.getModel().getElementAt(i)))).collect(Collectors.toList())));
  }

  /**
   * Expose Design Parameter of a point offset from another: out of the tool, a click on it opens its panel, whose
   * button beside the offset files the parameter named under the model's Design Parameters; clicked again, the
   * panel shows it exposed, and unticked it is gone.
   */
  @Test
  void theOffsetOfThePointClickedIsExposedAsADesignParameterAndUnexposed() {
    Sketch3DPanel panel = pointClickedInANew3DSketch();
    UiSession.waitFor(() -> s.commands(panel.getSketch3D(), "CreatePoint3D").stream().findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(panel._activePanel, JComboBox.class).get(0).setSelectedItem(Sketch3DPointCreatePanel.REFERENCE_POINT);
      leftClick(120, 200);
      return null;
    });
    UiSession.type(UiSession.onEdt(() -> UiSession.find(panel._activePanel, JTextField.class)).get(0), "10");
    UiSession.onEdt(() -> {
      UiSession.find(panel._activePanel, JButton.class).stream().filter(b -> "Apply".equals(b.getText())).findFirst().get().doClick();
      return null;
    });
    PointSketchPrimitive3DFromPoint offset = UiSession.waitFor(() -> panel.getSketch3D().getSketchPrimitiveManager3D()
        .getObjectsOf(PointSketchPrimitive3DFromPoint.class).stream().findFirst().orElse(null));
    CreateBlockPrimitiveActionTest.designParameterDialog(offsetsButton(panel), "Offset");
    DesignParameter parameter = UiSession.waitFor(() -> modelNode.getModel().getDesignParameterManager().getObject("Offset"));
    assertSame(parameter, offset.getOffset_2().hasDesignParameter());
    assertEquals("Offset", UiSession.editorNode(modelNode, parameter).getDisplayName());
    CreateBlockPrimitiveActionTest.designParameterDialog(offsetsButton(panel), null);
    UiSession.waitFor(() -> modelNode.getModel().getDesignParameterManager().isEmpty() ? true : null);
    assertNull(offset.getOffset_2().hasDesignParameter());
  }

  /** Out of the point tool, a click on the point offset by (10, 0): its panel's button beside the offset (the one icon). */
  private JButton offsetsButton(Sketch3DPanel panel) {
    UiSession.onEdt(() -> {
      key(KeyEvent.VK_ESCAPE, 0);
      leftClick(130, 200);
      return null;
    });
    return UiSession.waitFor(() -> panel._activePanel instanceof Sketch3DPointEditPanel ? UiSession.find(panel._activePanel, JButton.class).stream()
        .filter(b -> b.isShowing() && b.getIcon() != null).findFirst().orElse(null) : null);
  }

  /**
   * The helix tool: a click on a line drawn makes it the axis; with a radius, start angle, turns (an expression) and pitch typed,
   * OK makes the helix round it, drawn there: a right-click on it offers Edit Helix Definition, which reopens on the values typed
   * and whose radius typed moves its start.
   */
  @Test
  void theHelixToolMakesAHelixRoundTheLineClickedOn() {
    UiSession.fromTree(null, CreateSketch3DAction.class, node(modelNode.getModel().getFeatureManager()));
    Sketch3DPanel panel = UiSession.waitFor(() -> (Sketch3DPanel) scene.getWidgetPanel());
    press("Create Line");
    clickPoints(panel, 100, 200, 300, 200);
    LineSketchPrimitive3D line = UiSession.waitFor(() -> panel.getSketch3D().getSketchPrimitiveManager3D().getObjectsOf(LineSketchPrimitive3D.class)
        .stream().findFirst().orElse(null));
    press("Create Helix");
    UiSession.onEdt(() -> {
      leftClick(200, 200);
      return null;
    });
    List<JTextField> fields = UiSession.onEdt(() -> UiSession.find(panel._activePanel, JTextField.class));
    UiSession.type(fields.get(0), "20");
    UiSession.type(fields.get(1), "360"); // a full turn on: it starts where 0 would
    UiSession.type(fields.get(2), "1+1");
    UiSession.type(fields.get(3), "30");
    pressOkOf(panel);
    NeoProperty sent = s.commands(panel.getSketch3D(), "CreateHelix3D").get(0).getArgs();
    assertEquals(List.of(line, 20.0, "1+1"), List.<Object>of(sent.getObject("Axis", s.simulation.getObjectRegistry()), sent.getDouble("HelixBaseRadius"),
        sent.getString("Turns")));
    HelixSketchPrimitive3D helix = panel.getSketch3D().getSketchPrimitiveManager3D().getObjectsOf(HelixSketchPrimitive3D.class).get(0);
    rightClick(104, 186); // an eighth of a turn from its start, 20 up from the line (x along it, y across)
    choose("Edit Helix Definition");
    Sketch3DHelixCreatePanel edit = UiSession.waitFor(() -> panel._activePanel instanceof Sketch3DHelixCreatePanel ? (Sketch3DHelixCreatePanel) panel._activePanel : null);
    assertEquals(List.of("20 m", "360 deg", "2"), UiSession.onEdt(() -> UiSession.find(edit, JTextField.class).subList(0, 3).stream()
        .map(JTextField::getText).collect(Collectors.toList())));
    UiSession.type(UiSession.onEdt(() -> UiSession.find(edit, JTextField.class)).get(0), "10");
    pressOkOf(panel);
    assertSame(helix, s.commands(panel.getSketch3D(), "EditHelix3DWithTurns").get(0).getArgs().getObject("Helix", s.simulation.getObjectRegistry()));
    assertArrayEquals(new double[] { 100.0, 110.0, 0.0 }, helix.getStartPoint().getPoint().toDoubleArray(), 1e-9);
  }

  private static void pressOkOf(Sketch3DPanel panel) {
    UiSession.onEdt(() -> {
      UiSession.find(panel._activePanel, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
      return null;
    });
  }

  /**
   * Where two lines of a 3D sketch cross, a right-click's Select Other lists both; the one clicked in the list is selected.
   * Ctrl-clicks on the end of one and the start of the other, and Merge Points of the pop-up: the second starts where the first ends.
   */
  @Test
  void selectOtherListsTheCrossingLinesAndTwoEndsPickedMerge() {
    UiSession.onEdt(() -> Start.openMainWindow(s.simulation));
    Sketch3DPanel panel = linesDrawnInANew3DSketch(100, 150, 300, 150, 200, 50, 200, 250);
    rightClick(200, 150);
    JMenuItem selectOther = shownItems().stream().filter(i -> "Select Other".equals(i.getText())).findFirst().get();
    UiSession.onEdt(() -> {
      window(); // the list is of what lies at the click on the scene area of that size
      selectOther.doClick();
      return null;
    });
    JList<?> list = UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
        .flatMap(w -> UiSession.find((JDialog) w, JList.class).stream()).findFirst().orElse(null));
    List<LineSketchPrimitive3D> lines = panel.getSketch3D().getSketchPrimitiveManager3D().getObjectsOf(LineSketchPrimitive3D.class);
    assertEquals(lines.stream().map(l -> l + " : " + panel.getSketch3D()).collect(Collectors.toList()), UiSession.onEdt(() -> IntStream
        .range(0, list.getModel().getSize()).mapToObj(i -> String.valueOf(list.getModel().getElementAt(i))).collect(Collectors.toList())));
    UiSession.onEdt(() -> {
      list.setSelectedIndex(1);
      Point at = list.indexToLocation(1);
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, at.x + 2, at.y + 2, 1, false, MouseEvent.BUTTON1));
      return null;
    });
    UiSession.waitFor(() -> List.copyOf(panel.getSketch3DSelectState().getSelectedSketchPrimitives3D()).equals(List.of(lines.get(1))) ? true : null);
    closeMenus();
    UiSession.onEdt(() -> {
      leftClick(300, 150);
      click(200, 50, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
      click(200, 50, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
      return null;
    });
    choose("Merge Points");
    UiSession.waitFor(() -> lines.get(1).getStartPoint() == lines.get(0).getEndPoint() ? true : null);
  }

  /** Select Other on the crossing lines of a 3D sketch, closed by its Close button, leaves no listener of its own on the main window. */
  @Test
  void selectOtherClosedLeavesTheMainWindowsListenersAsTheyWere() {
    UiSession.onEdt(() -> Start.openMainWindow(s.simulation));
    linesDrawnInANew3DSketch(100, 150, 300, 150, 200, 50, 200, 250);
    int listeners = UiSession.onEdt(() -> WindowManager.getDefault().getMainWindow().getComponentListeners().length);
    rightClick(200, 150);
    JMenuItem selectOther = shownItems().stream().filter(i -> "Select Other".equals(i.getText())).findFirst().get();
    UiSession.onEdt(() -> {
      window();
      selectOther.doClick();
      return null;
    });
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JList.class).isEmpty()).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JButton.class).stream().filter(b -> SelectOtherPanel.Close.equals(b.getToolTipText())).findFirst().get().doClick();
      return null;
    });
    assertEquals(listeners, (int) UiSession.onEdt(() -> WindowManager.getDefault().getMainWindow().getComponentListeners().length));
  }

  /**
   * Out of the point tool, a click on the point drawn opens its coordinates: each one typed moves it and stays; Escape
   * closes the panel, and its field left then tells nothing.
   */
  @Test
  void thePointClickedTakesTheCoordinatesTypedAndEscapeClosesItsPanel() {
    Sketch3DPanel panel = pointClickedInANew3DSketch();
    PointSketchPrimitive3D point = UiSession.waitFor(() -> panel.getSketch3D().getSketchPrimitiveManager3D().getObjectsOf(PointSketchPrimitive3D.class)
        .stream().findFirst().orElse(null));
    UiSession.onEdt(() -> {
      key(KeyEvent.VK_ESCAPE, 0);
      leftClick(120, 200);
      return null;
    });
    List<JTextField> fields = UiSession.waitFor(() -> panel._activePanel instanceof Sketch3DPointEditPanel
        ? UiSession.find(panel._activePanel, JTextField.class).stream().filter(JTextField::isShowing).collect(Collectors.toList()) : null);
    UiSession.type(fields.get(0), "130");
    UiSession.type(fields.get(1), "90");
    assertEquals(new DoubleVector(130.0, 90.0, 0.0), point.getPoint());
    UiSession.onEdt(() -> {
      key(KeyEvent.VK_ESCAPE, 0);
      return null;
    });
    UiSession.type(fields.get(1), "90.0");
    assertEquals(2, s.commands(panel.getSketch3D(), "EditPoint3DLocal").size());
  }

  /**
   * A line of a sketch on XY and one of a sketch on ZX (seen edge on at the bottom), Ctrl-clicked in a 3D sketch: Combine Curves
   * To 3D Curve makes the curve where each meets the other swept along its plane's normal, drawn there.
   */
  @Test
  void twoLinesOf2DSketchesCombineIntoA3DCurve() {
    Sketch xy = modelNode.getModel().getFeatureManager().createSketch(plane("XY")), zx = modelNode.getModel().getFeatureManager().createSketch(plane("ZX"));
    xy.createLine(new DoubleVector(100.0, 150.0), new DoubleVector(300.0, 250.0));
    zx.createLine(new DoubleVector(50.0, 150.0), new DoubleVector(250.0, 350.0)); // z, x: x from 150 to 350, z = x - 100
    UiSession.fromTree(null, CreateSketch3DAction.class, node(modelNode.getModel().getFeatureManager()));
    Sketch3DPanel panel = UiSession.waitFor(() -> (Sketch3DPanel) scene.getWidgetPanel());
    UiSession.onEdt(() -> {
      click(200, 100, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
      click(250, 298, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
      click(250, 298, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
      return null;
    });
    choose("Combine Curves To 3D Curve");
    CombineCurveSketchPrimitive3D curve = UiSession.waitFor(() -> panel.getSketch3D().getSketchPrimitiveManager3D()
        .getObjectsOf(CombineCurveSketchPrimitive3D.class).stream().findFirst().orElse(null));
    assertEquals(List.of(new DoubleVector(150.0, 175.0, 50.0), new DoubleVector(300.0, 250.0, 200.0)),
        List.of(curve.getStartPoint().getPoint(), curve.getEndPoint().getPoint()));
    UiSession.waitFor(() -> window() != null && Drawing.of(scene.getDrawableScene()).stream()
        .anyMatch(i -> i.getShape() instanceof Line2D && ((Line2D) i.getShape()).getP1().distance(150, 125) < 1e-9) ? true : null);
  }

  /** A right-click on a 3D spline drawn by clicks offers Insert Point, which puts a point into it where the click was. */
  @Test
  void aPointInsertedIntoTheSplineClickedOnLiesBetweenTheNearestOfItsPoints() {
    UiSession.fromTree(null, CreateSketch3DAction.class, node(modelNode.getModel().getFeatureManager()));
    Sketch3DPanel panel = UiSession.waitFor(() -> (Sketch3DPanel) scene.getWidgetPanel());
    press("Create Spline");
    clickPoints(panel, 100, 200, 200, 200, 300, 200);
    UiSession.onEdt(() -> {
      key(KeyEvent.VK_ESCAPE, 0);
      return null;
    });
    rightClick(250, 200);
    choose("Insert Point");
    UiSession.waitFor(() -> s.commands(panel.getSketch3D(), "InsertPointIntoSpline3D").isEmpty() ? null : true);
    SplineSketchPrimitive3D spline = panel.getSketch3D().getSketchPrimitiveManager3D().getObjectsOf(SplineSketchPrimitive3D.class).get(0);
    assertEquals(List.of(100.0, 200.0, 250.0, 300.0), spline.getPoints().stream().map(p -> p.getPoint().get(0)).collect(Collectors.toList()));
  }

  /** The user clicks at each pixel (x, y) given in turn, each taken as a point by the 3D sketch's tool before the next. */
  private void clickPoints(Sketch3DPanel panel, int... xy) {
    int before = s.commands(panel.getSketch3D(), "CreatePoint3D").size();
    for (int i = 0; i < xy.length; i += 2) {
      int x = xy[i], y = xy[i + 1], n = before + i / 2 + 1;
      UiSession.onEdt(() -> {
        leftClick(x, y);
        return null;
      });
      UiSession.waitFor(() -> s.commands(panel.getSketch3D(), "CreatePoint3D").size() == n ? true : null);
    }
  }

  /** In a new 3D sketch, the user draws a line between each two pairs of pixels given (the line tool, Escape after each): the sketch's panel. */
  private Sketch3DPanel linesDrawnInANew3DSketch(int... xy) {
    UiSession.fromTree(null, CreateSketch3DAction.class, node(modelNode.getModel().getFeatureManager()));
    Sketch3DPanel panel = UiSession.waitFor(() -> (Sketch3DPanel) scene.getWidgetPanel());
    for (int i = 0; i < xy.length; i += 4) {
      press("Create Line");
      clickPoints(panel, Arrays.copyOfRange(xy, i, i + 4));
      UiSession.onEdt(() -> {
        key(KeyEvent.VK_ESCAPE, 0);
        return null;
      });
    }
    return panel;
  }

  /** A new sketch on the plane of the model, created from the plane's node: the sketch editor opens in the scene. */
  private Sketch editedSketch(SketchPlane plane) {
    UiSession.fromTree(null, CreateSketchAction.class, node(plane));
    UiSession.waitFor(() -> scene.getWidgetPanel() instanceof SketchEntitiesCreationPanel
        && !UiSession.find(scene.getWidgetPanel(), SketchEntitiesButtonsPanel.class).isEmpty() ? true : null);
    return (Sketch) s.commands("StartSketchEdit").get(0).getArgs().getObject("Sketch", s.simulation.getObjectRegistry());
  }

  /** The node of the object in the 3D-CAD view's tree. */
  private StarBeanNode node(Object object) {
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), object));
  }

  /**
   * Freeform Surface from a face's pop-up menu: with Create Point on, a click on the surface over the
   * face makes a point there and ends the tool; a click on the point opens its displacement, typed
   * and applied (OK is on once typed): the point moves off the face and OK makes the surface.
   */
  @Test
  void aPointClickedOnTheFreeFormSurfaceIsDisplacedAndOkMakesIt() {
    s.addBody(modelNode.getModel(), "Body 1");
    clickTile("Face 6", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    choose("Freeform Surface");
    FreeFormSurface surface = UiSession.ready(scene, FreeFormSurfacePanel.class).getFreeFormFeature();
    press("Create Point");
    clickTile("Face 6", MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
    FreeFormModificationPoint point = UiSession.waitFor(() -> surface.getFreeformModificationPoints().stream().findFirst().orElse(null));
    double onFace = point.getPoint().get(2);
    assertEquals(1.0, onFace, 1e-9, "on the block's top face, at its height");
    // a plain click makes one point: the tool turns itself off (in the background, Ctrl-click makes more)
    UiSession.waitFor(() -> s.commands(surface, "EndCreation").isEmpty() ? null : true);
    UiSession.backgroundDone();
    UiSession.onEdt(() -> {
      Rectangle at = Drawing.of(scene.getDrawableScene()).stream().map(i -> i.getShape().getBounds()).filter(Rectangle::isEmpty).findFirst().get();
      leftClick(at.x, at.y);
      return null;
    });
    FreeFormPointsEditPanel edit = UiSession.waitFor(() -> ((FreeFormSurfacePanel) scene.getWidgetPanel())._pointsEditPanel);
    UiSession.ready(scene, FreeFormSurfacePanel.class);
    UiSession.type(UiSession.find(edit, CadModelScalarQuantityFieldPanel.class).get(2), "0.1");
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null); // OK on once a displacement is typed
    JButton apply = UiSession.waitFor(() -> UiSession.find(edit, JButton.class).stream().filter(b -> b.getText().equals("Apply") && b.isEnabled()).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      apply.doClick();
      return null;
    });
    UiSession.waitFor(() -> s.commands(surface, "ApplyDeformParameters").stream().findFirst().orElse(null));
    assertEquals(onFace + 0.1, point.getPoint().get(2), 1e-9);
    UiSession.pressOk(scene);
    assertSame(surface, UiSession.waitFor(() -> s.commands("ExecuteFeature").isEmpty() ? null : s.executed(modelNode.getModel())));
  }

  /** During the freeform edit a right-click on an edge of its face picks that edge: the condition chosen is sent for it alone. */
  @Test
  void anEdgeClickedDuringTheFreeFormEditTakesTheConditionChosen() {
    s.addBody(modelNode.getModel(), "Body 1");
    clickTile("Face 6", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    choose("Freeform Surface");
    FreeFormSurface surface = UiSession.ready(scene, FreeFormSurfacePanel.class).getFreeFormFeature();
    clickTile(surface.getAllEdges().get(1).getPresentationName(), MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    choose("Tangent With Current Face");
    ServerConnection.Command update = UiSession.waitFor(() -> s.commands(surface, "UpdateEdgeBoundaryConditions").stream().findFirst().orElse(null));
    assertEquals(new IntVector(new int[] { 0, BoundaryConditionActionBase.BoundaryConditionType.Tanget.ordinal(), 0, 0 }),
        update.getArgs().get("ContinuityData"));
  }

  /**
   * A point made by the point tool on Edge 1 (Face 1) of a block left of the origin, viewed normal to the sketch plane (the
   * view then shows it) and clicked out of the tool: a click on its panel's box, then on Edge 3 (Face 3), attaches it there.
   */
  @ParameterizedTest
  @ValueSource(strings = { "Edge", "Face" })
  void aPointOnAnEdgeOrFaceClickedIsAttachedToTheOneClickedAfterItsBox(String kind) {
    s.addBody(modelNode.getModel(), "Body 1", -200);
    UiSession.fromTree(null, CreateSketch3DAction.class, node(modelNode.getModel().getFeatureManager()));
    Sketch3DPanel panel = UiSession.waitFor(() -> (Sketch3DPanel) scene.getWidgetPanel());
    press("Create Point");
    clickTile(kind + " 1", MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
    PointSketchPrimitive3DBase point = UiSession.waitFor(() -> panel.getSketch3D().getSketchPrimitiveManager3D()
        .getObjectsOf(PointSketchPrimitive3DBase.class).stream().findFirst().orElse(null));
    press("Create Point");
    press("View Normal to Sketch Plane");
    UiSession.onEdt(() -> {
      Point2D at = scene.getDrawableScene().pixelOf(point.getPoint().toDoubleArray());
      assertTrue(new Rectangle(scene.getRenderWindow().getSize()).contains(at), at.toString());
      leftClick((int) at.getX(), (int) at.getY());
      return null;
    });
    JList<?> box = UiSession.waitFor(() -> panel._activePanel instanceof Sketch3DPointEditPanel
        ? UiSession.find(panel._activePanel, SelectionWidgetList.class).stream().findFirst().orElse(null) : null);
    UiSession.onEdt(() -> {
      box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
      return null;
    });
    clickTile(kind + " 3", MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
    UiSession.waitFor(() -> (point instanceof PointSketchPrimitive3DOnEdge ? ((PointSketchPrimitive3DOnEdge) point).getReferenceEdgeOfPoint()
        : ((PointSketchPrimitive3DOnFace) point).getReferenceFaceOfPoint()).getPresentationName().equals(kind + " 3") ? true : null);
  }

  /** In a new 3D sketch, the user clicks at (120, 200) with its point tool: the sketch's panel. */
  private Sketch3DPanel pointClickedInANew3DSketch() {
    UiSession.fromTree(null, CreateSketch3DAction.class, node(modelNode.getModel().getFeatureManager()));
    Sketch3DPanel panel = UiSession.waitFor(() -> (Sketch3DPanel) scene.getWidgetPanel());
    press("Create Point");
    UiSession.onEdt(() -> {
      leftClick(120, 200);
      return null;
    });
    return panel;
  }

  /** The user presses the button of the panel shown in the scene (by its hint). */
  private void press(String hint) {
    AbstractButton button = button(hint);
    UiSession.onEdt(() -> {
      button.doClick();
      return null;
    });
  }

  /** The user presses the button beside the sketch editor whose hint starts so (the hint ends with its keys). */
  private void pressHintStarting(String hint) {
    UiSession.onEdt(() -> {
      UiSession.find(scene.getSceneWidgetControl(), AbstractButton.class).stream()
          .filter(b -> b.getToolTipText() != null && b.getToolTipText().startsWith(hint)).findFirst().get().doClick();
      return null;
    });
  }

  private AbstractButton button(String hint) {
    return UiSession.onEdt(() -> UiSession.find(scene.getWidgetPanel(), AbstractButton.class).stream().filter(b -> hint.equals(b.getToolTipText()))
        .findFirst().get());
  }

  /** The render window, 400 x 300 pixels. */
  private Component window() {
    Component window = scene.getRenderWindow();
    window.setSize(400, 300);
    return window;
  }

  /** A click of the left button at the pixel (the pointer moves there first); on the event thread. */
  private void leftClick(int x, int y) {
    click(x, y, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
  }

  /** The middle of the tile the scene area shows with the label, as the user finds it there (waits for it). */
  private Point tile(String label) {
    return UiSession.waitFor(() -> center(label));
  }

  /** The middle of the tile the scene area shows with the label now, or null; on the event thread. */
  private Point center(String label) {
    window();
    return Drawing.of(scene.getDrawableScene()).stream().filter(i -> label.equals(i.getLabel())).findFirst()
        .map(i -> new Point((int) i.getShape().getBounds2D().getCenterX(), (int) i.getShape().getBounds2D().getCenterY())).orElse(null);
  }

  /** A click of the button in the middle of the tile with the label (found where it is drawn as the click is made). */
  private void clickTile(String label, int button, int down) {
    tile(label);
    UiSession.onEdt(() -> {
      Point at = center(label);
      click(at.x, at.y, button, down);
      return null;
    });
  }

  private void rightClick(int x, int y) {
    UiSession.onEdt(() -> {
      click(x, y, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
      return null;
    });
  }

  /** A click of the button at the pixel; Ctrl in down is held throughout. */
  private void click(int x, int y, int button, int down) {
    Component window = window();
    int ctrl = down & InputEvent.CTRL_DOWN_MASK;
    window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false, MouseEvent.NOBUTTON));
    window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, down, x, y, 1, false, button));
    window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, ctrl, x, y, 1, button == MouseEvent.BUTTON3, button));
    window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_CLICKED, 0, ctrl, x, y, 1, false, button));
  }

  /** The user presses the key in the scene area; on the event thread. */
  private void key(int code, int modifiers) {
    Component window = window();
    window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
  }

  /** The items of the pop-up menu shown (waits for one). */
  private static List<JMenuItem> shownItems() {
    JPopupMenu menu = UiSession.waitFor(() -> {
      MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
      return path.length == 0 ? null : (JPopupMenu) path[0];
    });
    return UiSession.onEdt(() -> UiSession.find(menu, JMenuItem.class));
  }

  private static List<String> menuItems() {
    return shownItems().stream().map(JMenuItem::getText).collect(Collectors.toList());
  }

  /** The user clicks the item of the pop-up menu shown (later on the event thread: it may open a modal dialog). */
  private static void choose(String item) {
    JMenuItem found = shownItems().stream().filter(i -> item.equals(i.getText())).findFirst().get();
    assertTrue(UiSession.onEdt(found::isEnabled), item + " enabled");
    EventQueue.invokeLater(found::doClick);
  }
}
