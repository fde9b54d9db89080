package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.ServerConnection;
import star.cadmodeler.BlockPrimitiveFeature;
import star.cadmodeler.CadModel;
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
      action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });
    CreateBlockPrimitivePanel panel = UiSession.waitFor(() -> (CreateBlockPrimitivePanel) scene.getWidgetPanel());
    List<ServerConnection.Command> created = s.commands(model.getFeatureManager(), "CreateBlockPrimitiveFeature");
    assertEquals(1, created.size());

    UiSession.onEdt(() -> {
      // the user types the length (the panel's first quantity field) and tabs on to the width
      List<CadModelScalarQuantityFieldPanel> fields = UiSession.find(panel, CadModelScalarQuantityFieldPanel.class);
      CadModelScalarQuantityField length = fields.get(0).getScalarField();
      length.setText("2.5");
      for (FocusListener l : length.getFocusListeners())
        l.focusLost(new FocusEvent(length, FocusEvent.FOCUS_LOST, false, fields.get(1).getScalarField()));
      return null;
    });
    UiSession.pressOk(scene);

    List<ServerConnection.Command> executed = s.commands(model.getFeatureManager(), "ExecuteFeature");
    assertEquals(1, executed.size());
    BlockPrimitiveFeature block = (BlockPrimitiveFeature) executed.get(0).getArgs()
        .getObject("Feature", s.simulation.getObjectRegistry());
    assertEquals(2.5, block.getLength().getValue(), 1e-12);
    assertNull(scene.getWidgetPanel());
  }
}
