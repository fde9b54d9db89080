/*
 * Drives 2D-sketch jobs the way a user would: from the sketch's node in the 3D-CAD tree, from the
 * pop-up menus of a scene pick, and from the scene's right-click menu. It then checks the commands
 * recorded by the simulation's server, or the resulting names, visibility and drawings. For each
 * test, the fields open a model and make one sketch on the event thread, and closeDialogs clears
 * menus and dialogs afterwards. Clicks that may open modal dialogs are queued with invokeLater so
 * the test thread keeps running, and results are polled through UiSession.waitFor, with last
 * picking the newest recorded command of a name.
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
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import star.base.neo.DoubleVector;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.vis.Scene;
import star.vis.scenegraph.Drawing;

/** 2D sketches from their node in the 3D-CAD tree and from the scene's pop-up menus. */
class SketchJobsTest {
  /**
   * Field initialisers run in order for every test: the session first, then the opened model node,
   * its model, the scene and a sketch made on the event thread.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Sketch sketch = UiSession.onEdt(() -> s.sketch(model));

  @AfterEach
  void closeDialogs() {
    // Runs after each test so that a menu path or dialog left open cannot take the next test's
    // clicks; clearing the selected path closes the pop-up, and every JDialog window is disposed,
    // showing or not.
    UiSession.onEdt(() -> {
      MenuSelectionManager.defaultManager().clearSelectedPath();
      for (Window w : Window.getWindows())
        if (w instanceof JDialog)
          w.dispose();
      return null;
    });
  }

  @Test
  void duplicateTheSelectedSketchNodeOnceItWasBuilt() {
    // The sketch starts unbuilt, so Duplicate must be off while its node is selected; only after
    // built is the tree job run on the sketch node.
    DuplicateSketchMenuAction action = UiSession.shown(DuplicateSketchMenuAction.class);
    UiSession.select(node(sketch));
    assertFalse(action.isEnabled(), "a sketch that failed to build is not duplicated");
    built(sketch);
    UiSession.select(modelNode);

    UiSession.fromTree(null, DuplicateSketchMenuAction.class, node(sketch));
    // The newest DuplicateSketch command names its source in OriginalSketch, resolved back to an
    // object through the registry, and the feature list must then read Sketch 1 followed by the
    // copy Sketch 2.
    assertSame(sketch, UiSession.waitFor(() -> last("DuplicateSketch")).getArgs().getObject("OriginalSketch",
        s.simulation.getObjectRegistry()));
    assertEquals(List.of("Sketch 1", "Sketch 2"), model.getFeatureManager().getObjectsOf(Sketch.class).stream()
        .map(Sketch::getPresentationName).collect(Collectors.toList()), "the copy is a feature of the model");
  }

  @Test
  void duplicateTheSketchPickedInTheScene() {
    built(sketch);
    // The actions valid for the picked sketch are reached through SketchSceneAction, and the
    // duplicate item is chosen from them; the same command check as the tree path follows.
    UiSession.fromScene(UiSession.scenePick(sketch)::getValidSketchActions, SketchSceneAction.class, DuplicateSketchSceneAction.class);
    assertSame(sketch, UiSession.waitFor(() -> last("DuplicateSketch")).getArgs().getObject("OriginalSketch",
        s.simulation.getObjectRegistry()));
  }

  @Test
  void renameTheSketchPickedInTheScene() {
    fromScenePopup(RenameSketchSceneAction.class);
    JDialog dialog = dialog("Rename");
    UiSession.onEdt(() -> {
      // Spaces around the name are typed on purpose: the name expected afterwards is Profile, so
      // the typed text is trimmed before it is applied.
      UiSession.find(dialog, JTextField.class).get(0).setText("  Profile  ");
      return null;
    });
    press(dialog, "OK");
    // The OK click runs later on the event thread, so the name is polled until it reads Profile
    // instead of being read once.
    assertEquals("Profile", UiSession.waitFor(() -> sketch.getPresentationName().equals("Profile") ? "Profile" : null));
  }

  @Test
  void renameRefusesAnEmptyName() {
    String before = sketch.getPresentationName();
    fromScenePopup(RenameSketchSceneAction.class);
    JDialog dialog = dialog("Rename");
    UiSession.onEdt(() -> {
      // Three spaces trim to an empty name, which must leave the sketch's name as it was.
      UiSession.find(dialog, JTextField.class).get(0).setText("   ");
      return null;
    });
    press(dialog, "OK");
    // First wait until the dialog stops showing; the empty event-thread task then lets events
    // queued behind the click run before the name is compared with the one read at the start.
    UiSession.waitFor(() -> dialog.isShowing() ? null : true);
    UiSession.onEdt(() -> null);
    assertEquals(before, sketch.getPresentationName());
  }

  @Test
  void editTheSketchPlaneOfTheSelectedSketchNode() {
    UiSession.fromTree(null, EditSketchPlaneAction.class, node(sketch));
    // The edit shows EditSketchPlanePanel in the scene's widget area; the cast inside waitFor
    // fails the test if another panel appears there.
    UiSession.waitFor(() -> (EditSketchPlanePanel) scene.getWidgetPanel());
    // OK may enable only after the panel has checked its input, so the test waits for an enabled
    // OK before pressing it.
    UiSession.waitFor(() -> UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
        .anyMatch(b -> b.getText().equals("OK") && b.isEnabled()) ? true : null);
    UiSession.pressOk(scene);
    // The EditSketchPlane command must carry the sketch's own plane as its SketchPlane argument.
    assertSame(sketch.getSketchPlane(), UiSession.waitFor(() -> last("EditSketchPlane")).getArgs().getObject("SketchPlane",
        s.simulation.getObjectRegistry()));
  }

  /** A curved face picked after a planar one leaves no plane to move the sketch onto: OK goes off. */
  @Test
  void editTheSketchPlaneTakesNoCurvedFacePickedAfterAPlanarOne() {
    Body body = s.addCylinder(model, "Body 1");
    Sketch later = UiSession.onEdt(() -> s.sketch(model)); // made after the body: its edit rolls back only what follows
    UiSession.fromTree(null, EditSketchPlaneAction.class, node(later));
    EditSketchPlanePanel panel = UiSession.waitFor(() -> (EditSketchPlanePanel) scene.getWidgetPanel());
    UiSession.onEdt(() -> { // the user clicks into the plane box
      UiSession.find(panel, SelectionWidgetPanel.class).get(0).setFocus();
      return null;
    });
    // Face 1 is picked first and enables OK; Face 3, picked next, replaces it.
    pickFace(UiSession.entity(body, Face.class, "Face 1"));
    assertTrue(UiSession.onEdt(UiSession.okButton(scene)::isEnabled), "a planar face carries the sketch");
    pickFace(UiSession.entity(body, Face.class, "Face 3"));
    assertFalse(UiSession.onEdt(UiSession.okButton(scene)::isEnabled), "the curved face replaced it");
  }

  @Test
  void showAllHidden2DSketchesFromTheScenesPopup() {
    // The sketch is marked hidden before the right-click, so the menu built from current
    // visibility offers the 2D item but not the 3D one.
    sketch.setSilently("IsVisible", false);
    JPopupMenu menu = rightClickOnTheScene();
    List<String> items = items(menu);
    assertTrue(items.contains("Hidden 2D Sketches"), items.toString());
    assertFalse(items.contains("Hidden 3D Sketches"), "no 3D sketch is hidden");
    click(menu, "Hidden 2D Sketches");
    // Clicking sends SetCurveFeaturesVisibility with IsVisible true, targeted at the hidden sketch
    // itself.
    ServerConnection.Command shown = UiSession.waitFor(() -> last("SetCurveFeaturesVisibility"));
    assertTrue(shown.getArgs().getBoolean("IsVisible"));
    assertSame(sketch, shown.getObject());
  }

  @Test
  void showAllHidden3DSketchesFromTheScenesPopup() {
    // The 3D sketch is made on the lab coordinate system; the 2D sketch is set visible so that
    // only the 3D sketch is hidden.
    Sketch3D sketch3d = UiSession.onEdt(() -> model.getFeatureManager().createSketch3D_2(
        s.simulation.getCoordinateSystemManager().getLabCoordinateSystem()));
    sketch.setSilently("IsVisible", true);
    sketch3d.setSilently("IsVisible", false);
    JPopupMenu menu = rightClickOnTheScene();
    assertFalse(items(menu).contains("Hidden 2D Sketches"), "no 2D sketch is hidden");
    click(menu, "Hidden 3D Sketches");
    ServerConnection.Command shown = UiSession.waitFor(() -> last("SetCurveFeaturesVisibility"));
    assertTrue(shown.getArgs().getBoolean("IsVisible"));
    assertSame(sketch3d, shown.getObject());
  }

  @Test
  void hideANewSketchFromItsNodeAndShowItFromTheScenesPopup() {
    // A line is drawn so the sketch puts something into the scene; without it, hiding would not
    // change the drawing count.
    UiSession.onEdt(() -> sketch.createLine(new DoubleVector(100.0, 150.0), new DoubleVector(300.0, 250.0)));
    built(sketch);
    // drawn is the scene's drawing count before hiding: the hide must lower it, and showing
    // through the pop-up must restore exactly that count.
    int drawn = UiSession.onEdt(() -> Drawing.of(scene.getDrawableScene()).size());
    UiSession.fromTree(null, FeatureHideTreeAction.class, node(sketch)); // a new sketch is visible: Hide is on
    assertTrue(UiSession.onEdt(() -> Drawing.of(scene.getDrawableScene()).size()) < drawn, "its line leaves the scene");
    click(rightClickOnTheScene(), "Hidden 2D Sketches");
    UiSession.waitFor(() -> Drawing.of(scene.getDrawableScene()).size() == drawn ? true : null);
  }

  @Test
  void showAllHiddenPlanesButTheCanonicalOnesFromTheScenesPopup() {
    SketchPlane hidden = plane("Plane 1", false);
    SketchPlane canonical = plane("XY", true);
    JPopupMenu menu = rightClickOnTheScene();
    click(menu, "Hidden Planes");
    // The user plane's VisibilityState must reach 1, while the canonical XY plane keeps 0, so the
    // Hidden Planes item leaves canonical planes alone.
    UiSession.waitFor(() -> hidden.getInt("VisibilityState") == 1 ? true : null);
    assertEquals(0, canonical.getInt("VisibilityState"));
  }

  /** A hidden plane of the model, as the server lists it in the feature manager. */
  private SketchPlane plane(String name, boolean canonical) {
    return UiSession.onEdt(() -> {
      // The plane is created in the registry under the feature manager, given its name and flags,
      // and then handed to the feature manager so the model lists it.
      SketchPlane p = s.simulation.getObjectRegistry().createObject(SketchPlane.class, model.getFeatureManager());
      p.setSilently("PresentationName", name);
      p.setSilently("IsVisible", false);
      p.setSilently("IsCanonical", canonical);
      UiSession.hand(model.getFeatureManager(), p);
      return p;
    });
  }

  private StarBeanNode node(Object feature) {
    // Finds the tree node of the feature below the solid modeler view's root, on the event thread.
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), feature));
  }

  /** The new sketch's edit stops (as its panel's OK does): the server builds it. */
  private static void built(Sketch sketch) {
    sketch.getFeatureManager().stopSketchEdit(sketch, true);
  }

  /** The user picks the sketch in the scene and clicks the item of the sketch pop-up menu. */
  private void fromScenePopup(Class<? extends CadModelAction> item) {
    CadModelAction action = CadModelAction.get(item);
    // The item must be among the actions valid for the picked sketch before it is run; this stands
    // in for the user choosing it from that menu.
    assertTrue(UiSession.onEdt(UiSession.scenePick(sketch)::getValidSketchActions).contains(action), "the pop-up menu lists " + item);
    // later on the event thread: it opens a modal dialog
    EventQueue.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(action, 0, null)));
  }

  /** The user picks the face in the scene for the panel shown there. */
  private void pickFace(Face face) {
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedFaces(List.of(face));
      return null;
    });
    // The empty event-thread task lets the panel react to the pick before the test reads OK.
    UiSession.onEdt(() -> null);
  }

  /** The user right-clicks on an empty spot of the scene: the model's pop-up menu. */
  private JPopupMenu rightClickOnTheScene() {
    return UiSession.onEdt(() -> {
      // Any leftover menu path is cleared first, so path[0] below can only be the menu this click
      // opens.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      // A right-button click at (10, 10) is handled as an auxiliary click on the drawable scene;
      // it hits no entity, so the model's menu opens.
      scene.getAuxiliarySelectHandler().handleClick(new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_CLICKED, 0,
          InputEvent.BUTTON3_MASK, 10, 10, 1, true, MouseEvent.BUTTON3), scene.getDrawableScene());
      MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
      // Returns null when no menu opened; callers then fail on the null menu.
      return path.length == 0 ? null : (JPopupMenu) path[0];
    });
  }

  private static List<String> items(JPopupMenu menu) {
    // Gathers the texts of every menu item in the menu; used only for presence checks.
    return UiSession.onEdt(() -> UiSession.find(menu, JMenuItem.class).stream().map(JMenuItem::getText).collect(Collectors.toList()));
  }

  private static void click(JPopupMenu menu, String item) {
    JMenuItem found = UiSession.onEdt(() -> UiSession.find(menu, JMenuItem.class).stream()
        .filter(i -> i.getText().equals(item)).findFirst().orElse(null));
    // The item must exist and be enabled; the click is queued so a dialog it opens does not block
    // the test thread.
    assertTrue(found != null && found.isEnabled(), item + " listed and enabled");
    EventQueue.invokeLater(found::doClick);
  }

  private static JDialog dialog(String title) {
    // Polls the open windows for a showing JDialog with exactly this title; the first match wins.
    return UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
        && title.equals(((JDialog) w).getTitle())).map(w -> (JDialog) w).findFirst().orElse(null));
  }

  private static void press(JDialog dialog, String button) {
    // get() throws when no button has that text, which fails the test at this point.
    JButton b = UiSession.onEdt(() -> UiSession.find(dialog, JButton.class).stream().filter(x -> button.equals(x.getText()))
        .findFirst().get());
    EventQueue.invokeLater(b::doClick);
  }

  private ServerConnection.Command last(String command) {
    // Filters all commands the server recorded by name only, whatever their target, and keeps them
    // in recorded order.
    List<ServerConnection.Command> sent = s.simulation.getServer().getCommands().stream()
        .filter(c -> c.getCommand().equals(command)).collect(Collectors.toList());
    // The newest match, or null so that a waitFor around it keeps polling.
    return sent.isEmpty() ? null : sent.get(sent.size() - 1);
  }
}
