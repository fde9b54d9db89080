package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.vis.Scene;
import star.vis.scenegraph.Drawing;

/** A filter's results: rename the filter, name, colour, show, hide, show only, flatten them. */
class FilterResultJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final CadFilterManager filters = model.getFilterManager();
  private final Body body = s.addBody(model, "Body 1");
  private final Face face = UiSession.entity(body, Face.class, "Face 1");

  /** A filter of faces (result type 2) that the server has run: its result is the face of the body the model shows. */
  private CadFilter faceFilter() {
    CadFilter filter = s.filter(model, 2, "Face 1");
    assertEquals(List.of(face), filter.getResults());
    return filter;
  }

  private Node node(ClientServerObject object) {
    return UiSession.editorNode(modelNode, object);
  }

  /** The action from the filter node's menu, with the node selected. */
  private <T extends SystemAction> T fromTree(ClientServerObject object, Class<T> type) {
    Node node = node(object);
    T action = UiSession.shown(type);
    UiSession.select(node);
    assertTrue(Arrays.asList(node.getActions(false)).contains(action), type.getSimpleName());
    assertTrue(action.isEnabled(), type.getSimpleName());
    return action;
  }

  /** The user clicks the action, types the name into the dialog it shows and presses OK. */
  private static void typeName(SystemAction action, String name) {
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, 0, null)));
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JTextField.class).isEmpty())
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JTextField.class).get(0).setText(name);
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
  }

  @Test
  void renameTheFilter() {
    CadFilter filter = faceFilter();
    typeName(fromTree(filter, CadFilterRenameAction.class), "Inlet faces");
    UiSession.waitFor(() -> filter.getPresentationName().equals("Inlet faces") ? true : null);
  }

  @Test
  void nameTheFiltersResults() {
    CadFilter filter = faceFilter();
    typeName(fromTree(filter, CadFilterRenameCommonNodeAction.class), "Inlet");
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "ExecuteFeature").isEmpty() ? null : true);
    assertEquals(1, s.commands(model.getFeatureManager(), "CreateNameAttributeFeature2").size());
    assertEquals("Inlet", s.commands("RenameTopologiesOfCadFilter").get(0).getArgs().get("Name"));
    assertEquals("Inlet", face.getPresentationName());
    assertEquals("Inlet", body.getNamedFacesManager().getNamedFaces().iterator().next().getPresentationName()); // under Named Faces
  }

  @Test
  void colourTheFiltersResults() {
    CadFilter filter = faceFilter();
    UiSession.perform(fromTree(filter, ColorCommonNodeAction.class));
    JPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateFaceRenameAndColorPanel ? (JPanel) scene.getWidgetPanel() : null);
    UiSession.onEdt(() -> {
      UiSession.find(panel, JTextField.class).get(0).setText("Inlet"); // the name the results get with their colour
      return null;
    });
    // the user clicks the colour swatch and picks the colour in the colour dialog
    JPanel swatch = UiSession.find(panel, JPanel.class).stream().filter(c -> c.getClass().getSimpleName().equals("ColorPanel")).findFirst().get();
    EventQueue.invokeLater(() -> Arrays.stream(swatch.getMouseListeners())
        .forEach(l -> l.mouseReleased(new MouseEvent(swatch, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1))));
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JColorChooser.class).isEmpty()).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JColorChooser.class).get(0).setColor(new Color(40, 160, 40));
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
    UiSession.pressOk(scene);
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "ExecuteFeature").isEmpty() ? null : true);
    UiSession.waitFor(() -> Drawing.of(scene.getDrawableScene()).stream() // the scene draws the named face in it
        .anyMatch(i -> "Inlet".equals(i.getLabel()) && new Color(40, 160, 40).equals(i.getColor())) ? true : null);
  }

  @Test
  void hideShowAndShowOnlyTheFiltersResults() {
    CadFilter filter = faceFilter();
    UiSession.perform(fromTree(filter, HideFilterResultsAction.class));
    UiSession.waitFor(() -> s.commands(filters, "HideFilterResults").isEmpty() ? null : true);
    assertEquals(List.of(filter), s.commands(filters, "HideFilterResults").get(0).getArgs().get("Filters"));

    // the server has hidden the face: Show is offered now, Hide no more
    UiSession.waitFor(() -> face.isHidden() ? true : null);
    UiSession.select(modelNode.getSolidModelerView().getRoot());
    ShowFilterResultsAction show = fromTree(filter, ShowFilterResultsAction.class);
    assertFalse(UiSession.shown(HideFilterResultsAction.class).isEnabled());
    UiSession.perform(show);
    UiSession.waitFor(() -> s.commands(filters, "ShowFilterResults").isEmpty() ? null : true);
    UiSession.waitFor(() -> face.isHidden() ? null : true);

    Face other = UiSession.entity(body, Face.class, "Face 2");
    UiSession.perform(fromTree(filter, ShowOnlyFilterResultsAction.class));
    UiSession.waitFor(() -> s.commands(filters, "IsolateFilterResults").isEmpty() ? null : true);
    assertTrue(other.isHidden() && !face.isHidden()); // the other faces are hidden
  }

  /** Results are shown or hidden only once the filter has run on the current model. */
  @Test
  void noResultsShownOfAFilterThatIsNotUpToDate() {
    CadFilter filter = filters.createFilter2(); // not run yet
    filters.refreshChildrenNodes();
    HideFilterResultsAction hide = UiSession.shown(HideFilterResultsAction.class);
    ShowOnlyFilterResultsAction showOnly = UiSession.shown(ShowOnlyFilterResultsAction.class);
    UiSession.select(node(filter));
    assertFalse(hide.isEnabled());
    assertFalse(showOnly.isEnabled());
  }

  /** Show Only on a filter of body groups shows their bodies and hides the others; Hide hides them, and the group shows hidden. */
  @Test
  void showOnlyAndHideTheBodiesOfABodyGroupFilter() {
    Body grouped = s.addBody(model, "Body 2");
    BodyGroup group = s.addBodyGroup(model, "Inlets", grouped);
    CadFilter groups = s.filter(model, 4, "Inlets");
    UiSession.perform(fromTree(groups, ShowOnlyFilterResultsAction.class));
    UiSession.waitFor(() -> body.isHidden() ? true : null);
    assertFalse(grouped.isHidden());
    UiSession.perform(fromTree(groups, HideFilterResultsAction.class));
    UiSession.waitFor(() -> group.getVisibilityState() == BodyGroup.VisibilityState.eHidden ? true : null);
    assertTrue(grouped.isHidden());
  }

  @Test
  void flattenTheBodyGroupsOfABodyGroupFilter() {
    BodyGroup group = s.addBodyGroup(model, "Inlets", body);
    CadFilter groups = s.filter(model, 4, "Inlets");
    UiSession.perform(fromTree(groups, CadFilterFlattenBodyGroupAction.class));
    JPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateFlattenBodyGroupPanel ? (JPanel) scene.getWidgetPanel() : null);
    UiSession.onEdt(() -> { // its body goes into a new group
      UiSession.find(panel, JCheckBox.class).stream().filter(c -> c.getText().equals("Add Results to New Body Group")).findFirst().get().doClick();
      UiSession.find(panel, JTextField.class).get(0).setText("Flat");
      return null;
    });
    UiSession.pressOk(scene);
    assertEquals(1, s.commands(model.getFeatureManager(), "ExecuteFeature").size());
    assertEquals(List.of(body), List.copyOf(model.getBodyGroupManager().getBodyGroup("Flat").getChildBodyMgr().getObjects()));
    assertTrue(group.getChildBodyMgr().isEmpty());
  }

  /**
   * In the result table of a filter of the six faces of the block, the user ticks two rows: the
   * table's Activate feature menu selects those two faces in the scene (for the feature chosen).
   */
  @Test
  void theTicksOfTheResultTableAreTheFacesSelected() {
    CadFilter filter = s.filter(model, 2, "Face*");
    UiSession.perform(fromTree(filter, CadFilterResultTableAction.class));
    JTable table = UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).flatMap(w -> UiSession.find(w, JTable.class).stream())
        .filter(t -> t.getRowCount() == 6).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      table.setValueAt(true, 1, BrowserResultTable.SELECT_COLUMN);
      table.setValueAt(true, 3, BrowserResultTable.SELECT_COLUMN);
      UiSession.find(SwingUtilities.getWindowAncestor(table), JButton.class).stream()
          .filter(b -> BrowserResultTable.SELECT_BUTTON_TIP.equals(b.getToolTipText())).findFirst().get().doClick();
      return null;
    });
    SelectTopologicalEntityState state = (SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState();
    List<Object> ticked = UiSession.onEdt(() -> List.of(table.getValueAt(1, 2), table.getValueAt(3, 2)));
    UiSession.waitFor(() -> state.getSelectedFaces().size() == 2 ? true : null);
    assertEquals(ticked, UiSession.onEdt(() -> state.getSelectedFaces().stream().map(Face::getPresentationName).toList()));
  }

  /** Only a filter of body groups is flattened. */
  @Test
  void noFlattenOfAFaceFilter() {
    CadFilter filter = faceFilter();
    CadFilterFlattenBodyGroupAction flatten = UiSession.shown(CadFilterFlattenBodyGroupAction.class);
    UiSession.select(node(filter));
    assertFalse(flatten.isEnabled());
  }
}
