package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/** The feature jobs of the model's tree in the 3D-CAD view: roll back/forward, update to, suppress, delete, edit, group. */
class FeatureTreeJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();

  /** The node the 3D-CAD view's tree shows for the object under the feature manager's node. */
  private Node featureNode(Object object) {
    StarBeanNode root = modelNode.getSolidModelerView().getRoot();
    return ((StarBeanNode) root.getChildrenNodes().getNode(fm)).getChildrenNodes().getNode(object);
  }

  /** A group of the features, as the server hands it over after grouping them. */
  private FeatureGroup group(Feature... features) {
    FeatureGroup fg = s.simulation.getObjectRegistry().createObject(FeatureGroup.class, fm);
    fg.setSilently("Features", new Vector<>(List.of(features)));
    fm.setSilently("FeatureGroups", new Vector<>(List.of(fg)));
    return fg;
  }

  private static void run(SystemAction action) {
    UiSession.onEdt(() -> {
      action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });
  }

  private Feature sent(String command) {
    List<ServerConnection.Command> c = s.commands(fm, command);
    assertEquals(1, c.size(), command);
    return (Feature) c.get(0).getArgs().getObject("Feature", s.simulation.getObjectRegistry());
  }

  @Test
  void rollBackRollsTheModelBackToTheFeature() {
    Feature block = fm.createBlockPrimitiveFeature();
    RollBackAction action = UiSession.shown(RollBackAction.class);
    UiSession.select(featureNode(block));
    assertTrue(action.isEnabled());
    run(action);
    assertSame(block, sent("RollBack"));
  }

  @Test
  void rollForwardOnARolledBackFeature() {
    Feature first = fm.createBlockPrimitiveFeature();
    Feature second = fm.createBlockPrimitiveFeature();
    first.setSilently("IsRollBacked", true);
    second.setSilently("IsRollBacked", true);
    second.setSilently("Index", 1);
    second.setSilently("IsVisibleOnTree", true);
    RollForwardAction action = UiSession.shown(RollForwardAction.class);
    UiSession.select(featureNode(first));
    assertTrue(action.isEnabled());
    run(action);
    // a visible feature follows: the model rolls forward up to this one only
    assertSame(first, sent("RollForward"));
    assertTrue(s.commands(fm, "RollForwardToEnd").isEmpty());
  }

  @Test
  void rollToEndOnARolledBackFeatureAndNotOnOthers() {
    Feature block = fm.createBlockPrimitiveFeature();
    RollForwardToEndAction action = UiSession.shown(RollForwardToEndAction.class);
    UiSession.select(featureNode(block));
    assertFalse(action.isEnabled());
    block.setSilently("IsRollBacked", true);
    UiSession.select(modelNode);
    UiSession.select(featureNode(block));
    assertTrue(action.isEnabled());
    run(action);
    assertEquals(1, s.commands(fm, "RollForwardToEnd").size());
  }

  @Test
  void updateModelToAFeatureThatIsNotUpToDate() {
    Feature block = fm.createBlockPrimitiveFeature();
    UpdateModelUptoAction action = UiSession.shown(UpdateModelUptoAction.class);
    UiSession.select(featureNode(block));
    assertTrue(action.isEnabled());
    run(action);
    assertSame(block, sent("UpdateModelUpto"));
  }

  @Test
  void suppressThenUnsuppress() {
    Feature block = fm.createBlockPrimitiveFeature();
    SuppressFeatureAction suppress = UiSession.shown(SuppressFeatureAction.class);
    UnSuppressFeatureAction unsuppress = UiSession.shown(UnSuppressFeatureAction.class);
    UiSession.select(featureNode(block));
    assertTrue(suppress.isEnabled());
    assertFalse(unsuppress.isEnabled());
    run(suppress);
    assertEquals(1, s.commands(fm, "SuppressFeature").size());

    block.setSilently("IsSuppressed", true);
    UiSession.select(modelNode);
    UiSession.select(featureNode(block));
    assertFalse(suppress.isEnabled());
    assertTrue(unsuppress.isEnabled());
    run(unsuppress);
    assertEquals(1, s.commands(fm, "UnSuppressFeature").size());
  }

  @Test
  void deleteOpensThePanelAndOkDeletesTheFeature() {
    Feature block = fm.createBlockPrimitiveFeature();
    DeleteFeatureAction action = UiSession.shown(DeleteFeatureAction.class);
    UiSession.select(featureNode(block));
    assertTrue(action.isEnabled());
    run(action);
    FeaturesDeletePanel panel = UiSession.waitFor(() -> (FeaturesDeletePanel) scene.getWidgetPanel());
    pressOk();
    UiSession.waitFor(() -> s.commands(fm, "DeleteFeatures").isEmpty() ? null : true);
  }

  @Test
  void editOpensTheFeaturesPanel() {
    Feature block = fm.createBlockPrimitiveFeature();
    EditFeatureAction action = UiSession.shown(EditFeatureAction.class);
    UiSession.select(featureNode(block));
    assertTrue(action.isEnabled());
    run(action);
    UiSession.waitFor(() -> (CreateBlockPrimitivePanel) scene.getWidgetPanel());
  }

  @Test
  void featureGroupRollBackRollForwardAndToEnd() {
    Feature first = fm.createBlockPrimitiveFeature();
    Feature second = fm.createBlockPrimitiveFeature();
    second.setSilently("Index", 1); // the server numbers the features in tree order
    FeatureGroup fg = group(first, second);
    RollBackFeatureGroupAction back = UiSession.shown(RollBackFeatureGroupAction.class);
    RollForwardFeatureGroupAction forward = UiSession.shown(RollForwardFeatureGroupAction.class);
    RollForwardToEndFeatureGroupAction toEnd = UiSession.shown(RollForwardToEndFeatureGroupAction.class);
    UiSession.select(featureNode(fg));
    assertTrue(back.isEnabled());
    assertFalse(forward.isEnabled());
    assertFalse(toEnd.isEnabled());
    run(back);
    // the model rolls back to the group's first feature
    assertSame(first, sent("RollBack"));

    first.setSilently("IsRollBacked", true);
    second.setSilently("IsRollBacked", true);
    UiSession.select(modelNode);
    UiSession.select(featureNode(fg));
    assertFalse(back.isEnabled());
    assertTrue(forward.isEnabled());
    run(forward);
    // nothing follows the group: the model rolls forward through its last feature
    assertSame(second, sent("RollForward"));
    run(toEnd);
    assertEquals(1, s.commands(fm, "RollForwardToEnd").size());
  }

  @Test
  void renameGivesTheFeatureTheNameTyped() {
    Feature block = fm.createBlockPrimitiveFeature();
    RenameCadObjectAction action = UiSession.shown(RenameCadObjectAction.class);
    UiSession.select(featureNode(block));
    assertTrue(action.isEnabled());
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JOptionPane.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JTextField.class).get(0).setText("Base");
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
    UiSession.waitFor(() -> block.getPresentationName().equals("Base") ? true : null);
  }

  @Test
  void ungroupAFeatureGroup() {
    FeatureGroup fg = group(fm.createBlockPrimitiveFeature());
    UngroupFeatureGroupAction action = UiSession.shown(UngroupFeatureGroupAction.class);
    UiSession.select(featureNode(fg));
    assertTrue(action.isEnabled());
    run(action);
    assertEquals(1, s.commands(fm, "UngroupFeatureGroups").size());
  }

  private void pressOk() {
    UiSession.onEdt(() -> {
      UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
          .filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
  }

  @Test
  void groupIsOfferedForSelectedFeaturesOnlyWhenTheServerAllowsIt() {
    Feature first = fm.createBlockPrimitiveFeature();
    Feature second = fm.createBlockPrimitiveFeature();
    GroupFeatureAction action = UiSession.shown(GroupFeatureAction.class);
    UiSession.select(featureNode(first), featureNode(second));
    assertFalse(action.isEnabled());
    NeoProperty can = new NeoProperty();
    can.put("Can", true);
    s.simulation.getServer().answer("CanGroupFeatures", can); // the server judges them groupable
    UiSession.select(modelNode);
    UiSession.select(featureNode(first), featureNode(second));
    assertTrue(action.isEnabled());
    // (running it waits on the host: the stand-in holds the new group among the manager's features)
  }
}
