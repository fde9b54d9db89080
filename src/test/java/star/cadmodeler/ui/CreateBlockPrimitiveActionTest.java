/*
 * Checks the block primitive panel end to end. Opening the action creates one block feature, and a
 * length typed into the panel reaches that feature, which OK executes before the panel closes. A
 * second test exposes the block's length as a design parameter named L through the Design
 * Parameter dialog, checks its links both ways and its tree name, then unexposes it.
 * designParameterDialog is package-visible and static, so it needs no instance of this class.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import star.base.neo.ServerConnection;
import star.cadmodeler.BlockPrimitiveFeature;
import star.cadmodeler.CadModel;
import star.cadmodeler.DesignParameter;
import star.cadmodeler.ScalarQuantityDesignParameter;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

class CreateBlockPrimitiveActionTest {

  @Test
  void blockPanelFilledAndAcceptedExecutesTheBlockFeature() {
    UiSession s = new UiSession();
    CadModelNode modelNode = s.openModel();
    CadModel model = modelNode.getModel();
    Scene scene = s.manager.getScene();
    CreateBlockPrimitiveAction action = UiSession.shown(CreateBlockPrimitiveAction.class);
    UiSession.select(modelNode);
    assertTrue(action.isEnabled());

    UiSession.onEdt(() -> {
      // The action is fired directly on the event thread with a plain ActionEvent, as a menu click
      // would do.
      action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });
    CreateBlockPrimitivePanel panel = UiSession.waitFor(() -> (CreateBlockPrimitivePanel) scene.getWidgetPanel());
    // Opening the panel already sends exactly one CreateBlockPrimitiveFeature, before OK is
    // pressed.
    List<ServerConnection.Command> created = s.commands(model.getFeatureManager(), "CreateBlockPrimitiveFeature");
    assertEquals(1, created.size());

    UiSession.onEdt(() -> {
      // the user types the length (the panel's first quantity field) and tabs on to the width
      List<CadModelScalarQuantityFieldPanel> fields = UiSession.find(panel, CadModelScalarQuantityFieldPanel.class);
      CadModelScalarQuantityField length = fields.get(0).getScalarField();
      length.setText("2.5");
      // Focus-lost is fired with the width field as the component gaining focus. The 2.5 checked
      // after OK shows this is how the typed text reaches the feature.
      for (FocusListener l : length.getFocusListeners())
        l.focusLost(new FocusEvent(length, FocusEvent.FOCUS_LOST, false, fields.get(1).getScalarField()));
      return null;
    });
    UiSession.pressOk(scene);

    // OK sends exactly one ExecuteFeature, whose Feature argument resolves to the block that was
    // filled in.
    List<ServerConnection.Command> executed = s.commands(model.getFeatureManager(), "ExecuteFeature");
    assertEquals(1, executed.size());
    BlockPrimitiveFeature block = (BlockPrimitiveFeature) executed.get(0).getArgs()
        .getObject("Feature", s.simulation.getObjectRegistry());
    assertEquals(2.5, block.getLength().getValue(), 1e-12);
    assertNull(scene.getWidgetPanel());
  }

  /** The length's Expose Design Parameter... button: the parameter named in its dialog is the model's, and unexposed again. */
  @Test
  void exposeTheLengthAsADesignParameterThenUnexposeIt() {
    UiSession s = new UiSession();
    CadModelNode modelNode = s.openModel();
    CadModel model = modelNode.getModel();
    Scene scene = s.manager.getScene();
    // The feature manager's node is looked up on the event thread, from the root of the solid
    // modeler view.
    UiSession.fromTree(SolidPrimitiveAction.class, CreateBlockPrimitiveAction.class,
        UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), model.getFeatureManager())));
    CreateBlockPrimitivePanel panel = UiSession.ready(scene, CreateBlockPrimitivePanel.class); // its buttons take clicks once it is done
    // The panel has already made the block feature, so the first one found is the block being
    // edited.
    BlockPrimitiveFeature block = model.getFeatureManager().getObjectsOf(BlockPrimitiveFeature.class).get(0);
    // The first button whose tooltip reads Expose Design Parameter... is taken to be the length's.
    JButton expose = UiSession.onEdt(() -> UiSession.find(panel, JButton.class).stream()
        .filter(b -> "Expose Design Parameter...".equals(b.getToolTipText())).findFirst().get()); // the length's
    designParameterDialog(expose, "L");
    DesignParameter parameter = UiSession.waitFor(() -> model.getDesignParameterManager().getObject("L"));
    // hasDesignParameter returns the parameter itself, so a same-instance check proves the link
    // from the quantity to the parameter.
    assertSame(parameter, block.getLength().hasDesignParameter());
    assertSame(block.getLength(), ((ScalarQuantityDesignParameter) parameter).getQuantity());
    assertEquals(block.getPresentationName(), ((ScalarQuantityDesignParameter) parameter).getParentFeatureName());
    assertEquals("L", UiSession.editorNode(modelNode, parameter).getDisplayName());

    designParameterDialog(expose, null); // it opens exposed: the box unticked
    // Unexposing removes the parameter, so this waits until the manager is empty.
    UiSession.waitFor(() -> model.getDesignParameterManager().isEmpty() ? true : null);
    assertNull(block.getLength().hasDesignParameter());
  }

  /** The user clicks the button, then in the Design Parameter dialog ticks (name given) or unticks Expose Parameter and presses OK. */
  static void designParameterDialog(JButton button, String name) {
    // The click is posted rather than run on this thread, so the test can go on to find the dialog
    // while the click may hold the event thread.
    EventQueue.invokeLater(button::doClick);
    JDialog dialog = UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
        && "Design Parameter".equals(((JDialog) w).getTitle())).map(w -> (JDialog) w).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      JCheckBox expose = UiSession.find(dialog, JCheckBox.class).get(0);
      // The box starts ticked exactly when unexposing (name null) and unticked when exposing; the
      // click then flips it.
      assertEquals(name == null, expose.isSelected());
      expose.doClick();
      if (name != null)
        UiSession.find(dialog, JTextField.class).get(0).setText(name);
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
  }
}
