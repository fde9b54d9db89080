package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.vis.Scene;

/** Names of bodies and faces picked in the scene. */
class NameAttributeJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addBody(model, "Body 1");

  @Test
  void renameABodyPickedInTheScene() {
    SetBodyNameAttributeAction action = UiSession.shown(SetBodyNameAttributeAction.class);
    assertTrue(UiSession.scenePick(body).getValidBodyActions().contains(action));
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, 0, null)));
    // the name dialog: the user types the new name, OK
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JTextField.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JTextField.class).get(0).setText("Inlet");
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
    UiSession.waitFor(() -> s.commands(body, "RenameBody").isEmpty() ? null : true);
    assertEquals("Inlet", s.commands(body, "RenameBody").get(0).getArgs().get("Name"));
  }

  @Test
  void nameFacesPickedInTheScene() {
    Face face = UiSession.entity(body, Face.class, "Face 1");
    SetFaceNameAttributeAction action = UiSession.shown(SetFaceNameAttributeAction.class);
    assertTrue(UiSession.scenePick(face).getValidFaceActions().contains(action));
    UiSession.perform(action);
    JPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateFaceRenameAndColorPanel ? (JPanel) scene.getWidgetPanel() : null);
    UiSession.onEdt(() -> {
      UiSession.find(panel, JTextField.class).get(0).setText("Inlet");
      return null;
    });
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands("SetFaceNameAttributes").isEmpty() ? null : true);
  }
}
