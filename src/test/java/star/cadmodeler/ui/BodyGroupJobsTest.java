/*
 * Exercises body group jobs through the UI: new empty groups, groups made from bodies, delete,
 * flatten, translate and drop, plus sheet, thicken and sew run on a whole group. Each test starts
 * with Body 1 inside Group 1 in a fresh session. It starts an action from a tree node with
 * fromTree, which also checks that the node offers the action, or from a scene pick's action list
 * with fromScene. It then fills in or confirms the panel that appears, and reads the executed
 * feature and the model's groups and bodies.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.dnd.DnDConstants;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.CreateNewBodyGroupFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.FlattenBodyGroupFeature;
import star.cadmodeler.ui.MeasurementConstants.MeasurementType;
import star.vis.Scene;

/** New (empty) body groups, new body groups from bodies, delete and flatten body groups. */
class BodyGroupJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addBody(model, "Body 1");
  private final BodyGroup group = s.addBodyGroup(model, "Group 1", body);

  /**
   * The action must be among the node's own context actions before it runs, so a missing menu
   * entry fails here and not at a panel wait further on.
   */
  private void fromTree(ClientServerObject object, Class<? extends CadModelAction> type) {
    Node node = UiSession.editorNode(modelNode, object);
    CadModelAction action = UiSession.shown(type);
    UiSession.select(node);
    assertTrue(Arrays.asList(node.getActions(false)).contains(action), type.getSimpleName());
    UiSession.perform(action);
  }

  /**
   * The menu is the action list that a scene pick returns, and it gets the same membership check
   * as fromTree.
   */
  private void fromScene(Collection<CadModelActionBase> menu, Class<? extends CadModelAction> type) {
    CadModelAction action = UiSession.shown(type);
    assertTrue(menu.contains(action), type.getSimpleName());
    UiSession.perform(action);
  }

  /** The feature the last command of that name created, once the feature manager executed it. */
  private Feature executed(String create) {
    // The lambda yields null until the first ExecuteFeature is recorded; its Feature argument is
    // then resolved through the simulation's object registry.
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "ExecuteFeature").size() > 0 ? true : null);
    Feature feature = s.commands(model.getFeatureManager(), "ExecuteFeature").get(0).getArgs()
        .getObject("Feature", s.simulation.getObjectRegistry());
    // The named create command must have gone out exactly once.
    assertEquals(1, s.commands(model.getFeatureManager(), create).size());
    return feature;
  }

  private void okOnPanel(Class<?> type) {
    // The expected panel type must be up before OK is pressed, because OK acts on whatever panel
    // holds the widget slot.
    UiSession.waitFor(() -> type.isInstance(scene.getWidgetPanel()) ? true : null);
    UiSession.pressOk(scene);
  }

  /** The new group's panel: the user names the group, OK. */
  private void nameAndOk() {
    JPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateNewBodyGroupPanel ? (JPanel) scene.getWidgetPanel() : null);
    UiSession.onEdt(() -> {
      // The first text field of the panel is used as the name field.
      UiSession.find(panel, javax.swing.JTextField.class).get(0).setText("Group 2");
      return null;
    });
    UiSession.pressOk(scene);
  }

  @Test
  void newEmptyBodyGroupOnTheManager() {
    fromTree(model.getBodyGroupManager(), CreateEmptyBodyGroupOnBodyGroupManagerAction.class);
    // The executed feature is the CreateNewBodyGroupFeature itself, even for an empty group.
    assertTrue(executed("CreateNewBodyGroup") instanceof CreateNewBodyGroupFeature);
  }

  @Test
  void newEmptyBodyGroupInAGroup() {
    fromTree(group, CreateEmptyBodyGroupMenuAction.class);
    executed("CreateNewBodyGroup");
  }

  @Test
  void newEmptyBodyGroupFromTheScene() {
    // Picking the group in the scene yields the group action list that fromScene checks.
    fromScene(UiSession.scenePick(group).getValidBodyGroupActions(), CreateEmptyBodyGroupSceneAction.class);
    executed("CreateNewBodyGroup");
  }

  @Test
  void newBodyGroupFromBodies() {
    fromTree(body, CreateNewBodyGroupAction.class);
    // The panel is accepted unchanged, so the group takes the proposed name Body Group 1 and holds
    // the one body that was selected.
    okOnPanel(CreateNewBodyGroupPanel.class); // with the name the server proposes
    assertEquals("Body Group 1", executed("CreateNewBodyGroup").getString("BodyGroupName"));
    assertEquals(List.of(body), List.copyOf(model.getBodyGroupManager().getBodyGroup("Body Group 1").getChildBodyMgr().getObjects()));
  }

  @Test
  void newBodyGroupFromBodiesInTheScene() {
    fromScene(UiSession.scenePick(body).getValidBodyActions(), CreateNewBodyGroupSceneAction.class);
    nameAndOk();
    executed("CreateNewBodyGroup");
  }

  @Test
  void deleteBodyGroups() {
    fromScene(UiSession.scenePick(group).getValidBodyGroupActions(), DeleteBodyGroupsSceneAction.class);
    okOnPanel(CreateDeleteBodyGroupsPanel.class);
    executed("CreateDeleteBodyGroups");
    // Deleting the group also removes its body, so Body 1 is disconnected as well.
    assertFalse(group.isConnected() || body.isConnected(), "the group is gone with its body");
  }

  @Test
  void flattenBodyGroups() {
    fromTree(group, FlattenBodyGroupMenuAction.class);
    JPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateFlattenBodyGroupPanel ? (JPanel) scene.getWidgetPanel() : null);
    UiSession.onEdt(() -> { // the group goes too: its body is at the top
      // The check box is found by its label, not by its position among the panel's check boxes.
      UiSession.find(panel, javax.swing.JCheckBox.class).stream().filter(c -> c.getText().equals("Delete Body Group")).findFirst().get().doClick();
      return null;
    });
    okOnPanel(CreateFlattenBodyGroupPanel.class);
    executed("CreateFlattenBodyGroup");
    assertFalse(group.isConnected());
    // After flattening, Body 1 sits at the top level, among the global body group's child bodies.
    assertTrue(model.getBodyGroupManager().getGlobalBodyGroup().getChildBodyMgr().has(body));
  }

  /** A flatten of a group and a filter, edited to the filter alone (the group removed from its list): it keeps no group. */
  @Test
  void aFlattenEditedToItsFilterAloneKeepsNoGroup() {
    // Body 2 goes into a second group, Group 2, which the flatten's filter below names.
    s.addBodyGroup(model, "Group 2", s.addBody(model, "Body 2"));
    FlattenBodyGroupFeature flatten = UiSession.onEdt(() -> { // as a macro makes it
      // The flatten gets Group 1 in its group list and the filter in its filter list, and is
      // executed before the dialog opens.
      FlattenBodyGroupFeature f = model.getFeatureManager().createFlattenBodyGroupFeature();
      f.setBodyGroups(List.of(group));
      f.setCadFilters(List.of(s.filter(model, 4, "Group 2")));
      model.getFeatureManager().execute(f);
      return f;
    });
    // Editing the existing flatten opens the same flatten panel, filled from the feature.
    fromTree(flatten, EditFeatureAction.class);
    JPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateFlattenBodyGroupPanel ? (JPanel) scene.getWidgetPanel() : null);
    UiSession.onEdt(() -> { // Remove, from the list's pop-up menu on its first row (Group 1)
      JList<?> list = UiSession.find(panel, JList.class).get(0);
      // A synthetic right click at (5, 5), marked as a pop-up trigger, lands on the first row; the
      // menu it opens then heads the menu selection path.
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
      JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
      // The Remove item is matched by the SelectionWidgetPanel.REMOVE label.
      UiSession.find(menu, JMenuItem.class).stream().filter(i -> SelectionWidgetPanel.REMOVE.equals(i.getText())).findFirst().get().doClick();
      return null;
    });
    okOnPanel(CreateFlattenBodyGroupPanel.class);
    // The group list is read on the event dispatch thread and must be empty; Group 2, which the
    // filter selects, is not added to it.
    assertEquals(List.of(), UiSession.onEdt(flatten::getBodyGroups));
  }

  /** Sheet bodies of a group: a sheet of each of its bodies. */
  @Test
  void sheetBodiesOfABodyGroup() {
    fromTree(group, CreateSheetBodyCommonNodeAction.class);
    okOnPanel(CreateSheetBodiesPanel.class);
    executed("CreateSheetBodies");
    // Body 2 is the sheet made from Body 1, the group's only body.
    assertEquals(1, model.getBodyManager().getObject("Body 2").getBodyType());
  }

  /** Thicken a group of sheets: each is a solid now. */
  @Test
  void thickenABodyGroupOfSheets() {
    // The sheet Body 2 gets a group of its own named Sheets; thickening replaces it with the solid
    // Body 3.
    Body sheet = s.addSheet(body, "Body 2");
    fromTree(s.addBodyGroup(model, "Sheets", sheet), CreateThickenCommonNodeAction.class);
    okOnPanel(CreateThickenSheetBodiesPanel.class);
    executed("CreateThickenSheetBodies");
    assertFalse(model.getBodyManager().has(sheet));
    assertEquals(0, model.getBodyManager().getObject("Body 3").getBodyType());
  }

  /** Sew a group of two sheets: the second is sewn to the first. */
  @Test
  void sewABodyGroupOfSheets() {
    // Both sheets are made from Body 1 and are put into one group.
    Body first = s.addSheet(body, "Body 2"), second = s.addSheet(body, "Body 3");
    fromTree(s.addBodyGroup(model, "Sheets", first, second), CreateSewCommonNodeAction.class);
    okOnPanel(SewSheetBodiesPanel.class);
    executed("SewSheetBodies");
    // The sew keeps the first sheet, which then has two faces, and removes the second.
    assertFalse(model.getBodyManager().has(second));
    assertEquals(2, first.getFaceManager().getObjects().size());
  }

  /** The group translated by [0, 0, 5]: its body's centre rises from z 0.5 to 5.5. */
  @Test
  void translateABodyGroup() {
    UiSession.fromTree(TransformCommonNodeAction.class, MoveCommonNodeAction.class, UiSession.editorNode(modelNode, group));
    MoveBodyPanel panel = UiSession.waitFor(() -> (MoveBodyPanel) scene.getWidgetPanel());
    // The offset is typed as text into the first coordinate field, in bracketed x, y, z form.
    UiSession.type(scene, UiSession.find(panel, CadModelCoordinateFieldPanel.class).get(0).getCoordinateField(), "[0, 0, 5]");
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null);
    UiSession.pressOk(scene);
    executed("MoveBody");
    // The z of the centroid is read at index 2 and compared within 1e-9: 0.5 before the move plus
    // the 5 typed above gives 5.5.
    assertEquals(5.5, model.measureBodyProperties(MeasurementType.MeasureCentroid, new Vector<>(List.of(body)), new Vector<>()).getCentroid().get(2), 1e-9);
  }

  @Test
  void deleteEmptyBodyGroups() {
    // Group 2 is made with no bodies, so it is the only empty group; Group 1 keeps Body 1 and must
    // survive.
    BodyGroup empty = s.addBodyGroup(model, "Group 2");
    // This action runs from the body group manager's node, not from a group.
    UiSession.fromTree(null, DeleteEmptyBodyGroupsAction.class, UiSession.editorNode(modelNode, model.getBodyGroupManager()));
    executed("CreateDeleteEmptyBodyGroupsFeature");
    assertFalse(empty.isConnected());
    assertTrue(group.isConnected());
  }

  /** Body 2 dragged onto the group in the 3D-CAD tree: the drop offers to move it there. */
  @Test
  void dropABodyOnABodyGroup() throws Exception {
    Body other = s.addBody(model, "Body 2");
    Node target = UiSession.editorNode(modelNode, group);
    Node dragged = UiSession.waitFor(() -> UiSession.editorNode(modelNode, other));
    PasteType move = UiSession.onEdt(() -> {
      try {
        // Asks the group node what a move drop of the dragged body would do; drag declares
        // IOException, which is rethrown unchecked inside the lambda.
        return target.getDropType(dragged.drag(), DnDConstants.ACTION_MOVE, -1);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    });
    // The paste carries out the move: Body 2 joins Group 1 after Body 1 and leaves the top-level
    // group.
    move.paste();
    assertEquals(List.of(body, other), List.copyOf(group.getChildBodyMgr().getObjects()));
    assertFalse(model.getBodyGroupManager().getGlobalBodyGroup().getChildBodyMgr().has(other));
  }

  @Test
  void flattenBodyGroupsFromTheScene() {
    fromScene(UiSession.scenePick(group).getValidBodyGroupActions(), FlattenBodyGroupSceneAction.class);
    okOnPanel(CreateFlattenBodyGroupPanel.class);
    executed("CreateFlattenBodyGroup");
  }
}
