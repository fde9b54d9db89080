/*
 * Exercises the contact and metadata actions from the tree and from scene picks. The fromTree
 * helper selects the object's node, asserts that the action is offered and enabled, then performs
 * it. The tests wait on the interactor's current state for the contact or metadata table. The
 * metadata tests then find the table's window, switch it to the sortable view, edit or just save,
 * and check the metadata or the SetMetaData command. Two bodies are added for every test instance
 * before any test runs.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.CreateFaceContacts;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.vis.Scene;

/** The contact table of the model, face contacts of bodies, groups and faces, the metadata table. */
class ContactsMetadataJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body body1 = s.addBody(model, "Body 1");
  private final Body body2 = s.addBody(model, "Body 2");

  private void fromTree(ClientServerObject object, Class<? extends CadModelAction> type) {
    // The model maps to the root of its solid modeler view; every other object maps to its own
    // editor node.
    Node node = object == model ? modelNode.getSolidModelerView().getRoot() : UiSession.editorNode(modelNode, object);
    CadModelAction action = UiSession.shown(type);
    UiSession.select(node);
    // The action's simple class name is used as the assertion message, so a failure names the
    // action.
    assertTrue(Arrays.asList(node.getActions(false)).contains(action), type.getSimpleName());
    assertTrue(action.isEnabled(), type.getSimpleName());
    UiSession.perform(action);
  }

  @Test
  void contactTableOfTheModel() {
    // a block beside the first: their faces at x = 0.5 touch, as the model's face contacts feature finds
    Body beside = s.addBody(model, "Body 3", 1.0);
    // Both bodies go into the first group of one face-contacts feature, which is then executed.
    CreateFaceContacts contacts = model.getFeatureManager().createFaceContacts();
    contacts.setBodiesOfFirstGroup(List.of(body1, beside));
    model.getFeatureManager().execute(contacts);
    fromTree(model, ShowContactsAllAction.class);
    // This waits until the interactor's current state holds a contact table, which appears only
    // after the action has run.
    ContactTable table = UiSession.waitFor(() -> CadModelInteractor.get(scene).getCurrentState().getContactTable());
    assertNotNull(table);
    // The two touching blocks give exactly one contact object.
    assertEquals(1, model.getAllContactObjects().size());
  }

  @Test
  void faceContactsOfBodiesBodyGroupsAndFaces() {
    fromTree(body1, CreateFaceContactsMenuAction.class);
    // The ternary turns "not this panel yet" into null, so waitFor keeps polling until the
    // face-contacts panel shows.
    UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateFaceContactsPanel ? true : null);
    UiSession.onEdt(() -> { // the user leaves that panel (no other panel opens over one)
      UiSession.find(scene.getSceneWidgetControl(), javax.swing.JButton.class).stream().filter(b -> b.getText().equals("Cancel"))
          .findFirst().get().doClick();
      return null;
    });

    // The group is created with no bodies; the scene pick of the group is all this test needs from
    // it.
    BodyGroup group = s.addBodyGroup(model, "Group 1");
    Face face = UiSession.entity(body1, Face.class, "Face 1");
    // Each route pairs the actions a scene pick offers with the action class that must be among
    // them: one for two bodies, one for a group and one for a face.
    for (Object[] route : List.of(
        new Object[] {UiSession.scenePick(body1, body2).getValidBodyActions(), CreateFaceContactsBodyAction.class},
        new Object[] {UiSession.scenePick(group).getValidBodyGroupActions(), CreateFaceContactsBodyGroupAction.class},
        new Object[] {UiSession.scenePick(face).getValidFaceActions(), CreateFaceContactsFaceAction.class})) {
      @SuppressWarnings("unchecked")
      CadModelAction action = UiSession.shown((Class<CadModelAction>) route[1]);
      // each pick hands its own selection: the pop-up asks the manager just before it is shown
      assertTrue(((java.util.Collection<?>) route[0]).contains(action), action.getClass().getSimpleName());
    }
    // The face is picked again and its actions discarded, so that the selection the face action
    // works on is this face's.
    UiSession.scenePick(face).getValidFaceActions();
    UiSession.perform(UiSession.shown(CreateFaceContactsFaceAction.class));
    UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateFaceContactsPanel ? true : null);
    UiSession.pressOk(scene);
    // This waits for the first ExecuteFeature sent to the feature manager, which is the OK on the
    // face-contacts panel.
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "ExecuteFeature").isEmpty() ? null : true);
    // The Feature argument is resolved through the object registry to check which kind of feature
    // was executed.
    assertTrue(s.commands(model.getFeatureManager(), "ExecuteFeature").get(0).getArgs()
        .getObject("Feature", s.simulation.getObjectRegistry()) instanceof star.cadmodeler.CreateFaceContacts);
  }

  /**
   * The metadata table the model's selection state holds, once the task that builds it and opens
   * its window (off the event thread) is done.
   */
  private MetadataTable openedTable() {
    // The table may appear before its window is open, so the background task is awaited after the
    // table is found.
    MetadataTable table = UiSession.waitFor(() -> CadModelInteractor.get(scene).getCurrentState().getMetadataTable());
    UiSession.backgroundDone();
    return table;
  }

  @Test
  void metadataTable() {
    fromTree(body1, ShowMetadataAction.class);
    assertNotNull(openedTable());
  }

  /** An imported body has its file as metadata; the user edits it in the sortable table and saves it. */
  @Test
  void metadataOfAnImportedBodyEditedAndSaved() {
    // The test expects the imported body under the name Body 3, after the two bodies made by the
    // fields.
    model.importCadFile("part.x_t");
    fromTree(model.getBodyManager().getObject("Body 3"), ShowMetadataAction.class);
    java.awt.Window window = sortableMetadataTable();
    // In the sortable view, the one pair of metadata is a single row with four columns; column 3
    // holds the value.
    javax.swing.JTable flat = UiSession.waitFor(() -> UiSession.find((java.awt.Container) window, javax.swing.JTable.class).stream()
        .filter(t -> t.isShowing() && t.getColumnCount() == 4 && t.getRowCount() == 1).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      assertEquals("part.x_t", flat.getValueAt(0, 3));
      flat.setValueAt("steel", 0, 3);
      UiSession.find((java.awt.Container) window, javax.swing.JButton.class).stream().filter(b -> "Save".equals(b.getText())).findFirst().get().doClick();
      return null;
    });
    // The edit reaches the body: its Source File entry now reads steel.
    assertEquals("steel", model.getBodyManager().getObject("Body 3").getMetaData().getString("Source File"));
  }

  /** A body with two pairs of metadata: Save writes both back, as one list. */
  @Test
  void metadataWithTwoPairsSavedAsOneList() {
    // The server's answer to GetBodyMetaData is stubbed with two pairs, so the table shows two
    // rows.
    s.simulation.getServer().answer("GetBodyMetaData", UiSession.properties("MetaData", UiSession.properties("Material", "Steel", "Colour", "Red")));
    fromTree(body1, ShowMetadataAction.class);
    java.awt.Window window = sortableMetadataTable();
    UiSession.waitFor(() -> UiSession.find((java.awt.Container) window, javax.swing.JTable.class).stream()
        .filter(t -> t.isShowing() && t.getColumnCount() == 4 && t.getRowCount() == 2).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find((java.awt.Container) window, javax.swing.JButton.class).stream().filter(b -> "Save".equals(b.getText())).findFirst().get().doClick();
      return null;
    });
    // The saved string lists Colour before Material, the reverse of the order the pairs were
    // answered in.
    assertEquals("{'Colour':'Red','Material':'Steel'}", s.commands(body1, "SetMetaData").get(0).getArgs().getString("MetaDataString"));
  }

  /** The metadata table opened last, switched to its sortable view. */
  private java.awt.Window sortableMetadataTable() {
    openedTable();
    java.awt.Window window = UiSession.waitFor(() -> Arrays.stream(java.awt.Window.getWindows())
        .filter(w -> w.isShowing() && w instanceof java.awt.Frame && String.valueOf(((java.awt.Frame) w).getTitle()).startsWith("Metadata Table")).reduce((a, b) -> b).orElse(null)); // the one opened last
    UiSession.onEdt(() -> {
      // The view switch is a button found only by its tooltip; get() fails the test if no button
      // has that tooltip.
      UiSession.find((java.awt.Container) window, javax.swing.AbstractButton.class).stream()
          .filter(b -> "Display the metadata as a sortable table".equals(b.getToolTipText())).findFirst().get().doClick();
      return null;
    });
    return window;
  }

  @Test
  void metadataTableOfAllBodies() {
    // Metadata for all bodies is opened from the body group manager's node.
    fromTree(model.getBodyGroupManager(), ShowMetadataAllAction.class);
    assertNotNull(openedTable());
  }

  @Test
  void metadataTableFromTheScene() {
    ShowMetadataSceneAction action = UiSession.shown(ShowMetadataSceneAction.class);
    // The action must be among the actions that a pick of body1 in the scene offers.
    assertTrue(UiSession.scenePick(body1).getValidBodyActions().contains(action));
    UiSession.perform(action);
    assertNotNull(openedTable());
  }
}
