/*
 * Drives the naming of picked entities through the UI. A scene pick is made with scenePick, the
 * action is checked among the pick's valid actions and fired, and the name is typed either into a
 * dialog through typeName or into a panel in the scene confirmed with OK. On the model, names go
 * to the server as RenameBody or Set...NameAttributes commands. While a rename feature is edited,
 * names go into the feature's table and reach the server on OK, as RenameTopology2 or
 * RenameTopologiesOfCadFilter commands, with the feature manager's RollForward waited for first.
 * Each test starts from a new session holding one body, Body 1.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.DoubleVector;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.NameAttributeFeature;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.Vertex;
import star.vis.Scene;

/** Names of bodies, faces, edges and vertices picked in the scene, on the model or in a rename feature being edited. */
class NameAttributeJobsTest {
  /**
   * JUnit makes a new instance for each test method, so each test has its own session, model and
   * Body 1.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addBody(model, "Body 1");

  @Test
  void renameABodyPickedInTheScene() {
    SetBodyNameAttributeAction action = UiSession.shown(SetBodyNameAttributeAction.class);
    assertTrue(UiSession.scenePick(body).getValidBodyActions().contains(action));
    // Fired later on the event thread, so this thread can find and fill the dialog the action
    // shows.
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
    // Waits for the command to be sent before its Name argument is read.
    UiSession.waitFor(() -> s.commands(body, "RenameBody").isEmpty() ? null : true);
    assertEquals("Inlet", s.commands(body, "RenameBody").get(0).getArgs().get("Name"));
    UiSession.waitFor(() -> body.getPresentationName().equals("Inlet") ? true : null); // the server renames it
  }

  @Test
  void nameFacesPickedInTheScene() {
    Face face = UiSession.entity(body, Face.class, "Face 1");
    SetFaceNameAttributeAction action = UiSession.shown(SetFaceNameAttributeAction.class);
    assertTrue(UiSession.scenePick(face).getValidFaceActions().contains(action));
    // The face action shows CreateFaceRenameAndColorPanel in the scene rather than a dialog, so
    // the name is typed into the panel.
    UiSession.perform(action);
    JPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateFaceRenameAndColorPanel ? (JPanel) scene.getWidgetPanel() : null);
    UiSession.onEdt(() -> {
      UiSession.find(panel, JTextField.class).get(0).setText("Inlet");
      return null;
    });
    // OK on the scene sends SetFaceNameAttributes, which the next line waits for.
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands("SetFaceNameAttributes").isEmpty() ? null : true);
    // the body files it under its Named Faces, where its hide, show and colour are offered
    NamedFaces named = UiSession.waitFor(() -> body.getNamedFacesManager().getNamedFaces().stream().findFirst().orElse(null));
    assertEquals("Inlet", named.getPresentationName());
    assertEquals(List.of(face), named.getFaces());
    // The Named Faces node may show later, so it is waited for, and its context actions must
    // include hiding.
    assertTrue(Arrays.asList(UiSession.waitFor(() -> UiSession.editorNode(modelNode, named)).getActions(false))
        .contains(UiSession.shown(HideNamedFacesAction.class)));
  }

  /** The user clicks the action, types the name into the dialog it shows and presses OK. */
  private static void typeName(SystemAction action, String name) {
    // Wraps the firing of the action as the click.
    typeName(() -> action.actionPerformed(new ActionEvent(action, 0, null)), name);
  }

  /** The user clicks, types the name into the dialog the click shows and presses OK. */
  private static void typeName(Runnable click, String name) {
    // invokeLater keeps the test thread free while the click and its dialog run on the event
    // thread.
    EventQueue.invokeLater(click);
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JTextField.class).isEmpty())
        .findFirst().orElse(null));
    // The first text field takes the name, and OK is found by its label. This returns once OK is
    // clicked, without waiting for any command.
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JTextField.class).get(0).setText(name);
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
  }

  @Test
  void nameAndColourEdgesPickedInTheScene() {
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    SetEdgeNameAttributeAction action = UiSession.shown(SetEdgeNameAttributeAction.class);
    assertTrue(UiSession.scenePick(edge).getValidEdgeActions().contains(action));
    UiSession.perform(action);
    // Edges have their own rename-and-colour panel in the scene.
    JPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateEdgeRenameAndColorPanel ? (JPanel) scene.getWidgetPanel() : null);
    UiSession.onEdt(() -> {
      UiSession.find(panel, JTextField.class).get(0).setText("Seam");
      return null;
    });
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands("SetEdgeNameAttributes").isEmpty() ? null : true);
    assertEquals("Seam", s.commands("SetEdgeNameAttributes").get(0).getArgs().get("Name"));
  }

  @Test
  void renameFacesEdgesAndVerticesPickedInTheScene() {
    Face face = UiSession.entity(body, Face.class, "Face 1");
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    Vertex vertex = UiSession.entity(body, Vertex.class, "Vertex 1");
    SetFaceNameOnlyAttributeAction faces = UiSession.shown(SetFaceNameOnlyAttributeAction.class);
    assertTrue(UiSession.scenePick(face).getValidFaceActions().contains(faces));
    // The three names go through one dialog each, one after another.
    typeName(faces, "Inlet");
    SetEdgeNameOnlyAttributeAction edges = UiSession.shown(SetEdgeNameOnlyAttributeAction.class);
    assertTrue(UiSession.scenePick(edge).getValidEdgeActions().contains(edges));
    typeName(edges, "Seam");
    SetVertexNameAttributeAction vertices = UiSession.shown(SetVertexNameAttributeAction.class);
    assertTrue(UiSession.scenePick(vertex).getValidVertexActions().contains(vertices));
    typeName(vertices, "Tip");
    // Only the vertex command, sent last, is waited for; the face and edge commands are then read
    // without waiting.
    UiSession.waitFor(() -> s.commands("SetVertexNameAttributes").isEmpty() ? null : true);
    assertEquals("Inlet", s.commands("SetFaceNameAttributes").get(0).getArgs().get("Name"));
    assertEquals("Seam", s.commands("SetEdgeNameAttributes").get(0).getArgs().get("Name"));
    assertEquals("Tip", s.commands("SetVertexNameAttributes").get(0).getArgs().get("Name"));
    // After the renames, each entity carries its new name as read from the model.
    assertEquals(List.of("Inlet", "Seam", "Tip"), List.of(face.getPresentationName(), edge.getPresentationName(), vertex.getPresentationName()));
  }

  /** While a rename feature is edited, picked faces and edges are renamed in its table; the feature takes them on OK. */
  @Test
  void renameFacesAndEdgesInTheRenameFeatureBeingEdited() {
    Face face = UiSession.entity(body, Face.class, "Face 1");
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    // The edit panel asks the server GetDefaultColorOfTopology, which is answered here with a
    // fixed four-component colour.
    s.simulation.getServer().answer("GetDefaultColorOfTopology", UiSession.properties("ColorVec", new DoubleVector(0.5, 0.5, 0.5, 1.0)));
    model.toggleAttributeFeatureVisibility(); // the user shows the attribute features in the tree
    // The server hands over a NameAttributeFeature under the feature manager; its tree node is
    // then selected so that Edit becomes enabled.
    NameAttributeFeature rename = s.simulation.getServer().handOver(NameAttributeFeature.class, model.getFeatureManager());
    Node node = UiSession.editorNode(modelNode, rename);
    EditFeatureAction edit = UiSession.shown(EditFeatureAction.class);
    UiSession.select(node);
    assertTrue(edit.isEnabled());
    UiSession.perform(edit);
    CreateNameAttributeFeaturePanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateNameAttributeFeaturePanel
        ? (CreateNameAttributeFeaturePanel) scene.getWidgetPanel() : null);

    SetFaceNameAttributeInAttributeFeatureAction faces = UiSession.shown(SetFaceNameAttributeInAttributeFeatureAction.class);
    assertTrue(UiSession.scenePick(face).getValidFaceActions().contains(faces));
    assertFalse(UiSession.onEdt(() -> UiSession.shown(SetFaceNameOnlyAttributeAction.class).isValid())); // not the model's rename
    typeName(faces, "Inlet");
    SetEdgeNameAttributeInAttributeFeatureAction edges = UiSession.shown(SetEdgeNameAttributeInAttributeFeatureAction.class);
    assertTrue(UiSession.scenePick(edge).getValidEdgeActions().contains(edges));
    typeName(edges, "Seam");
    // Each name adds one row to the feature's table, so two rows show that both names are in
    // before OK.
    UiSession.waitFor(() -> UiSession.find(panel, javax.swing.JTable.class).get(0).getRowCount() == 2 ? true : null);
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "RollForward").isEmpty() ? null : true); // the edited feature is redone
    // Each renamed entity reaches the feature as its own RenameTopology2 command; the set ignores
    // their order.
    assertEquals(Set.of("Inlet", "Seam"), s.commands(rename, "RenameTopology2").stream().map(c -> c.getArgs().get("Name")).collect(Collectors.toSet()));
    assertTrue(s.commands("SetFaceNameAttributes").isEmpty()); // named in the feature, not on the model
  }

  /** The user shows the attribute features in the tree and edits the model's rename feature (the server's): its panel. */
  private CreateNameAttributeFeaturePanel editRenameFeature() {
    s.simulation.getServer().answer("GetDefaultColorOfTopology", UiSession.properties("ColorVec", new DoubleVector(0.5, 0.5, 0.5, 1.0)));
    model.toggleAttributeFeatureVisibility(); // the user shows the attribute features in the tree
    // Same steps as the test above, without checking that Edit is enabled.
    NameAttributeFeature rename = s.simulation.getServer().handOver(NameAttributeFeature.class, model.getFeatureManager());
    UiSession.select(UiSession.editorNode(modelNode, rename));
    UiSession.perform(UiSession.shown(EditFeatureAction.class));
    CreateNameAttributeFeaturePanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateNameAttributeFeaturePanel
        ? (CreateNameAttributeFeaturePanel) scene.getWidgetPanel() : null);
    return panel;
  }

  /** A design filter picked while the rename feature is edited is renamed in its table; the feature names its faces on OK. */
  @Test
  void renameAFilterInTheRenameFeatureBeingEdited() {
    CadFilter faces = s.filter(model, 2, "*");
    CreateNameAttributeFeaturePanel panel = editRenameFeature();
    NameAttributeFeature rename = (NameAttributeFeature) panel.getFeature();
    UiSession.onEdt(() -> { // picked with the tree not following the selection (a system option)
      panel.getSelectState().setUpdateTreeWithSelection(false);
      panel.getSelectState().selectCadFilter(faces);
      // The selection is set directly rather than by a pick, so the panel is told of the change by
      // hand.
      panel.updateAfterSelectionChange();
      return null;
    });
    // The panel's rename button opens the name dialog, and typeName clicks it later on the event
    // thread.
    typeName(UiSession.find(panel, JButton.class).stream().filter(b -> b.getText().equals(CreateNameAttributeFeaturePanel.RENAME_BUTTON))
        .findFirst().get()::doClick, "Walls");
    // A filter takes a single row in the feature's table.
    UiSession.waitFor(() -> UiSession.find(panel, JTable.class).get(0).getRowCount() == 1 ? true : null);
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "RollForward").isEmpty() ? null : true);
    // On OK the filter is renamed as a whole through RenameTopologiesOfCadFilter.
    assertEquals("Walls", s.commands(rename, "RenameTopologiesOfCadFilter").get(0).getArgs().get("Name"));
  }

  /** The table of the rename feature sorted by the assigned name: the colour picked on a row is the one its entity takes. */
  @Test
  void colourPickedInTheSortedTableOfTheRenameFeature() {
    Face face = UiSession.entity(body, Face.class, "Face 1");
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    CreateNameAttributeFeaturePanel panel = editRenameFeature();
    NameAttributeFeature rename = (NameAttributeFeature) panel.getFeature();
    SetFaceNameAttributeInAttributeFeatureAction faces = UiSession.shown(SetFaceNameAttributeInAttributeFeatureAction.class);
    assertTrue(UiSession.scenePick(face).getValidFaceActions().contains(faces));
    typeName(faces, "Inlet");
    SetEdgeNameAttributeInAttributeFeatureAction edges = UiSession.shown(SetEdgeNameAttributeInAttributeFeatureAction.class);
    assertTrue(UiSession.scenePick(edge).getValidEdgeActions().contains(edges));
    typeName(edges, "Seam");
    // The table serves as both condition and result: it is returned once it has both rows.
    JTable table = UiSession.waitFor(() -> UiSession.find(panel, JTable.class).get(0).getRowCount() == 2 ? UiSession.find(panel, JTable.class).get(0) : null);
    UiSession.onEdt(() -> {
      // JTable's getValueAt and editCellAt take view rows, so after the sort row 0 is Seam even
      // though Inlet was named first.
      table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(2, SortOrder.DESCENDING))); // Seam above Inlet
      table.editCellAt(0, 3); // the user clicks the colour of Seam and picks green in the colour dialog
      // Editing column 3, the colour cell, gives a CadColorPanel as the editor. Setting its colour
      // and notifying its observers with true stands for the user's choice.
      CadColorPanel colour = (CadColorPanel) table.getEditorComponent();
      colour.setBackGroudColorOfColorWidget(Color.GREEN);
      colour.getChangingObservable().notifyObservers(true);
      return null;
    });
    // Row 0 in view order shows the name and the colour together, so the green colour must sit on
    // Seam's row.
    assertEquals(List.of("Seam", Color.GREEN), UiSession.onEdt(() -> List.of(table.getValueAt(0, 2), table.getValueAt(0, 3))));
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "RollForward").isEmpty() ? null : true);
    // IsColorApplied is true only for Seam, the single row whose colour was picked.
    assertEquals(Map.of("Inlet", false, "Seam", true), s.commands(rename, "RenameTopology2").stream()
        .collect(Collectors.toMap(c -> c.getArgs().getString("Name"), c -> c.getArgs().getBoolean("IsColorApplied"))));
  }
}
