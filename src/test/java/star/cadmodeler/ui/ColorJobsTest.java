/*
 * Drives the modeler's colour actions the way a user does. Each test selects an object's tree node
 * or picks it in the scene, checks that the action is offered, and runs it. It then clicks the
 * panel's swatch, picks a colour in the colour dialog, presses OK and reads the colour argument of
 * the command sent to the server. The fields open a fresh model in a new UiSession for each test,
 * since JUnit Jupiter makes a new instance per test method by default. colorWith counts the
 * matching commands before acting, so it reads only the command that this run sent.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.IntVector;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.NamedEdges;
import star.cadmodeler.NamedFaces;
import star.vis.Scene;
import star.vis.scenegraph.Drawing;

/** Colouring bodies, body groups, named faces and named edges: the colour panel, a colour picked, OK. */
class ColorJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();

  /** The user clicks the panel's colour swatch and picks the colour in the colour dialog. */
  private static void pickColor(JPanel panel, Color color) {
    // The swatch is the nested JPanel whose class is simply named ColorPanel; get() throws,
    // failing the test, if the panel holds none.
    JPanel swatch = UiSession.find(panel, JPanel.class).stream()
        .filter(c -> c.getClass().getSimpleName().equals("ColorPanel")).findFirst().get();
    // The listeners run later on the event thread and this method does not wait for them, so the
    // test thread is free to look for the dialog they open, even if that dialog holds the event
    // thread until it closes.
    EventQueue.invokeLater(() -> {
      for (MouseListener l : swatch.getMouseListeners())
        l.mouseReleased(new MouseEvent(swatch, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
    });
    // This yields null until a showing JDialog that contains a JColorChooser exists, so waitFor
    // keeps polling until the dialog appears.
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JColorChooser.class).isEmpty())
        .findFirst().orElse(null));
    // The chooser and its OK button are touched on the event thread; the lambda returns null only
    // because onEdt takes a lambda that returns a value.
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JColorChooser.class).get(0).setColor(color);
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
  }

  /** The panel of the action, a colour picked, OK pressed; then the command it sends. */
  private ColorCommand colorWith(CadModelAction action, String command) {
    return colorWith(action, command, Color.RED);
  }

  /** The same with the colour picked (another than the one the object has: the panel applies changes only). */
  private ColorCommand colorWith(CadModelAction action, String command, Color color) {
    // Counting first makes the read below pick the new command. With one SetBodyColor already
    // sent, before is 1: the wait ends at two commands and get(1) is the one this call caused.
    int before = s.commands(command).size();
    UiSession.perform(action);
    // The cast assumes that the scene's widget panel, once it appears, is a JPanel.
    JPanel panel = UiSession.waitFor(() -> (JPanel) scene.getWidgetPanel());
    pickColor(panel, color);
    UiSession.pressOk(scene);
    // The ternary maps "no new command yet" to null, which keeps waitFor waiting.
    UiSession.waitFor(() -> s.commands(command).size() > before ? true : null);
    return new ColorCommand(panel, s.commands(command).get(before).getArgs().get("ColorVec"));
  }

  /**
   * Pairs the panel that was shown with the ColorVec argument, so tests can check both the panel
   * type and the colour sent.
   */
  private record ColorCommand(JPanel panel, Object color) {}

  /**
   * Color.RED as the four ints sent in ColorVec, red, green, blue and alpha, with alpha fully
   * opaque.
   */
  private static final IntVector RED = new IntVector(255, 0, 0, 255);

  @Test
  void colorBodies() {
    Body body = s.addBody(model, "Body 1");
    Node node = UiSession.editorNode(modelNode, body);
    ColorCommonNodeAction action = UiSession.shown(ColorCommonNodeAction.class);
    UiSession.select(node);
    // The action must be among the node's context actions for the user to reach it from the tree.
    assertTrue(Arrays.asList(node.getActions(false)).contains(action));
    ColorCommand c = colorWith(action, "SetBodyColor");
    assertTrue(c.panel() instanceof CreateBodyColorPanel);
    assertEquals(RED, c.color());
    assertEquals(Color.RED, body.getColor()); // the server keeps it: the panel opens with it
    UiSession.waitFor(() -> Drawing.of(scene.getDrawableScene()).stream() // the scene draws the body and its faces in it
        .filter(i -> String.valueOf(i.getLabel()).matches("Body 1|Face \\d+")).allMatch(i -> Color.RED.equals(i.getColor())) ? true : null);

    // This local shadows the scene field. colorWith still reads the field, because it is a method
    // of the class.
    ColorBodiesSceneAction scene = UiSession.shown(ColorBodiesSceneAction.class);
    assertTrue(UiSession.scenePick(body).getValidBodyActions().contains(scene));
    // Blue is picked because the body is already red from the first run; blue is sent as 0, 0,
    // 255, 255.
    assertEquals(new IntVector(0, 0, 255, 255), colorWith(scene, "SetBodyColor", Color.BLUE).color());
  }

  @Test
  void colorBodyGroups() {
    // The group holds one new body, named Body 1, so the check below can look for that body's
    // drawing.
    BodyGroup group = s.addBodyGroup(model, "Group 1", s.addBody(model, "Body 1"));
    Node node = UiSession.editorNode(modelNode, group);
    ColorCommonNodeAction action = UiSession.shown(ColorCommonNodeAction.class);
    UiSession.select(node);
    assertTrue(Arrays.asList(node.getActions(false)).contains(action));
    ColorCommand c = colorWith(action, "SetBodyGroupColor");
    assertTrue(c.panel() instanceof CreateBodyGroupColorPanel);
    UiSession.waitFor(() -> Drawing.of(scene.getDrawableScene()).stream() // its colour overrides (as the panel sets): its body is drawn in it
        .filter(i -> String.valueOf(i.getLabel()).matches("Body 1|Face \\d+")).allMatch(i -> Color.RED.equals(i.getColor())) ? true : null);

    // This local shadows the scene field, which is why the panel check below goes through
    // this.scene.
    ColorBodyGroupsSceneAction scene = UiSession.shown(ColorBodyGroupsSceneAction.class);
    assertTrue(UiSession.scenePick(group).getValidBodyGroupActions().contains(scene));
    colorWith(scene, "SetBodyGroupColor", Color.BLUE);
    UiSession.fromTree(null, ColorCommonNodeAction.class, node); // the group's colour overrides its bodies' as set: the panel opens so
    assertTrue(UiSession.ready(this.scene, CreateBodyGroupColorPanel.class)._preferColor.isSelected());
  }

  /** A feature made with its panel's OK first (as a user starts): the colour panel then has its buttons. */
  @Test
  void colorPanelAfterAFeaturesPanel() {
    // Makes a block through its panel from the feature manager's tree node, the way a user starts
    // a model.
    UiSession.fromTree(SolidPrimitiveAction.class, CreateBlockPrimitiveAction.class, UiSession.editorNode(modelNode, model.getFeatureManager()));
    UiSession.ready(scene, CreateBlockPrimitivePanel.class);
    UiSession.pressOk(scene);
    // The body exists only once the server has run the block feature, so this waits for the first
    // body.
    Body body = UiSession.waitFor(() -> model.getBodyManager().getBodies().stream().findFirst().orElse(null));
    UiSession.select(UiSession.waitFor(() -> UiSession.editorNode(modelNode, body)));
    UiSession.perform(UiSession.shown(ColorCommonNodeAction.class));
    UiSession.ready(scene, CreateBodyColorPanel.class);
    // Cancel is looked up by its text among the buttons of the scene's widget control, on the
    // event thread.
    JButton cancel = UiSession.onEdt(() -> UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
        .filter(b -> b.getText().equals("Cancel")).findFirst().get());
    assertTrue(UiSession.onEdt(() -> cancel.isEnabled() && UiSession.okButton(scene).isEnabled()));
    UiSession.onEdt(() -> {
      cancel.doClick();
      return null;
    });
    // After Cancel, the scene has no widget panel left open.
    assertEquals(null, scene.getWidgetPanel());
  }

  @Test
  void colorNamedFacesAndEdges() {
    Body body = s.addBody(model, "Body 1");
    // Each manager is handed over by the server as its typed object, so it can be selected as a
    // node in the tree.
    NamedFaces faces = s.simulation.getServer().handOver(NamedFaces.class, body.getNamedFacesManager());
    NamedEdges edges = s.simulation.getServer().handOver(NamedEdges.class, body.getNamedEdgesManager());
    // Each job holds the object, the action class and the command name in that order; the casts
    // below depend on that order.
    for (Object[] job : List.of(new Object[] {faces, ColorNamedFacesAction.class, "SetNamedFacesColor"},
        new Object[] {edges, ColorNamedEdgesAction.class, "SetNamedEdgesColor"})) {
      Node node = UiSession.editorNode(modelNode, (star.base.neo.ClientServerObject) job[0]);
      @SuppressWarnings("unchecked")
      CadModelAction action = UiSession.shown((Class<CadModelAction>) job[1]);
      UiSession.select(node);
      assertTrue(Arrays.asList(node.getActions(false)).contains(action));
      assertTrue(action.isEnabled());
      // Each job starts from objects without a colour set, so the default red counts as a change
      // and its command is sent.
      assertEquals(RED, colorWith(action, (String) job[2]).color());
    }
  }
}
