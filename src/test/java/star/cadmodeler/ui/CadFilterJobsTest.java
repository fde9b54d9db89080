package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.jdesktop.swingx.JXTaskPane;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

import star.base.neo.NeoDoubleField;
import star.base.query.PredicateEditor;
import star.base.query.TypeOperator;
import star.cadmodeler.AreaPredicate;
import star.cadmodeler.AreaPredicateOutput;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadNamePredicate;
import star.cadmodeler.CadPredicateEditorTree;
import star.cadmodeler.CategoryPredicate;
import star.cadmodeler.CategoryPredicateOutput;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ShapePredicate;
import star.cadmodeler.ValueOperator;
import star.cadmodeler.XBoundsPredicate;
import star.cadmodeler.XBoundsPredicateOutput;
import star.vis.Scene;

/** CAD filters in the tree: new, edit, execute, execute all, duplicate, delete. */
class CadFilterJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final CadFilterManager filters = model.getFilterManager();

  /** A filter of bodies the server holds (result type 3). */
  private CadFilter bodyFilter() {
    s.addBody(model, "Body 1");
    return s.filter(model, 3, "Body 1");
  }

  private CadModelAction fromTree(Object object, Class<? extends CadModelAction> type) {
    Node node = UiSession.editorNode(modelNode, (star.base.neo.ClientServerObject) object);
    CadModelAction action = UiSession.shown(type);
    UiSession.select(node);
    assertTrue(Arrays.asList(node.getActions(false)).contains(action), type.getSimpleName());
    assertTrue(action.isEnabled(), type.getSimpleName());
    return action;
  }

  /** The user answers the question the action asks with the button. */
  private static void answer(CadModelAction action, String button) {
    EventQueue.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(action, 0, null)));
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && UiSession.find((JDialog) w, JButton.class).stream()
            .anyMatch(b -> b.getText().equals(button)))
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals(button)).findFirst().get().doClick();
      return null;
    });
  }

  private BrowserPanel browser() {
    return model.getDisplayOptions().getToolbarCreator(scene).getBrowserPanel();
  }

  @Test
  void newFilterInTheBrowserPanel() {
    UiSession.perform(fromTree(filters, CreateFilterAction.class));
    assertEquals(1, s.commands(filters, "CreateCadFilter").size());
    assertEquals(1, s.commands(filters, "StartCadFilterEdit").size());
    CadFilter created = filters.getObjects().iterator().next();
    assertTrue(!created._visibleOnTree); // shown once OK is pressed
    UiSession.onEdt(() -> {
      UiSession.find(browser(), JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
    assertTrue(created._visibleOnTree);
    assertTrue(!scene.isEditingPart());
  }

  /**
   * Two blocks whose faces the user named Inlet 1 and Wall: a new filter "Name (Face) is Inlet*"
   * finds Inlet 1 (the search shows the count); its table lists it and Show Only isolates it.
   */
  @Test
  void newFilterByNameListsItsResultInTheTableAndShowsItOnly() {
    Face inlet = UiSession.entity(s.addBody(model, "Body 1"), Face.class, "Face 1");
    Face wall = UiSession.entity(s.addBody(model, "Body 2"), Face.class, "Face 1");
    model.setFaceNameAttributes(List.of(inlet), "Inlet 1");
    model.setFaceNameAttributes(List.of(wall), "Wall");
    CadFilter filter = newFilter("Faces", CadNamePredicate.class, "Inlet*", 1);
    assertEquals(List.of(inlet), filter.getResults());

    UiSession.perform(fromTree(filter, CadFilterResultTableAction.class));
    JTable table = UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).flatMap(w -> UiSession.find(w, JTable.class).stream())
        .filter(t -> t.getRowCount() == 1 && "Inlet 1".equals(t.getValueAt(0, 2))).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      ((TopComponent) SwingUtilities.getAncestorOfClass(TopComponent.class, table)).close();
      return null;
    });
    UiSession.perform(fromTree(filter, ShowOnlyFilterResultsAction.class));
    UiSession.waitFor(() -> s.commands(filters, "IsolateFilterResults").isEmpty() ? null : true);
    assertTrue(wall.isHidden() && !inlet.isHidden());
  }

  /**
   * The user makes a new filter of the kind: picks the condition, then the choices in the lists
   * after it, types the texts (in the fields one after the other), searches (it finds so many) and presses OK.
   */
  private CadFilter newFilter(String kind, Class<?> condition, String typed, int found, Object... choices) {
    UiSession.perform(fromTree(filters, CreateFilterAction.class));
    UiSession.onEdt(() -> {
      button(kind).doClick();
      PredicateEditor<?> editor = UiSession.find(browser(), PredicateEditor.class).get(0);
      UiSession.find(editor, JComboBox.class).get(0).setSelectedItem(condition);
      for (int i = 0; i < choices.length; i++)
        UiSession.find(editor, JComboBox.class).get(i + 1).setSelectedItem(choices[i]);
      String[] texts = typed.isEmpty() ? new String[0] : typed.split(" ");
      for (int i = 0; i < texts.length; i++) // each field shows once the one before it is filled in
        UiSession.find(editor, JTextField.class).get(i).setText(texts[i]);
      button(BrowserQueryPanel.SEARCH).doClick();
      return null;
    });
    UiSession.waitFor(() -> UiSession.find(browser(), JXTaskPane.class).stream().anyMatch(p -> p.getTitle().equals("Results: " + found)) ? true : null);
    UiSession.onEdt(() -> {
      button("OK").doClick();
      return null;
    });
    return filters.getObjects().iterator().next();
  }

  /** Faces whose area is above 1 m^2: of a block (1 m^2 each) and a cylinder (its ends pi/4), the cylinder's side. */
  @Test
  void newFilterByArea() {
    s.addBody(model, "Body 1");
    Face side = UiSession.entity(s.addCylinder(model, "Body 2"), Face.class, "Face 3");
    CadFilter filter = newFilter("Faces", AreaPredicate.class, "1", 1, AreaPredicateOutput.CadFace, ValueOperator.Above);
    assertEquals(List.of(side), filter.getResults());
  }

  /** Bodies whose x bounds lie between 1 and 4: of blocks centred at 0 and at 2, the second. */
  @Test
  void newFilterByBounds() {
    s.addBody(model, "Body 1");
    Body second = s.addBody(model, "Body 2", 2.0);
    CadFilter filter = newFilter("Bodies", XBoundsPredicate.class, "1 4", 1, XBoundsPredicateOutput.CadBody, ValueOperator.Between);
    assertEquals(List.of(second), filter.getResults());
  }

  /** Sheet bodies: of a block and a sheet of its top face, the sheet. */
  @Test
  void newFilterByCategory() {
    Body sheet = s.addSheet(s.addBody(model, "Body 1"), "Body 2");
    CadFilter filter = newFilter("Bodies", CategoryPredicate.class, "", 1, CategoryPredicateOutput.CadBody, TypeOperator.Is,
        CategoryPredicate.BodyCategoryType.Sheet);
    assertEquals(List.of(sheet), filter.getResults());
  }

  private AbstractButton button(String textOrTip) {
    return UiSession.find(browser(), AbstractButton.class).stream()
        .filter(b -> textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText())).findFirst().get();
  }

  @Test
  void editFilter() {
    CadFilter filter = bodyFilter();
    UiSession.perform(fromTree(filter, EditFilterAction.class));
    assertEquals(filter, s.commands(filters, "StartCadFilterEdit").get(0).getArgs()
        .getObject("CadFilter", s.simulation.getObjectRegistry()));
    UiSession.onEdt(() -> { // the user leaves the browser panel
      UiSession.find(browser(), JButton.class).stream().filter(b -> b.getText().equals("Cancel")).findFirst().get().doClick();
      return null;
    });
    assertTrue(!scene.isEditingPart());
  }

  /** Editing a filter that a feature uses rolls the model back to that feature; Cancel rolls it forward again. */
  @Test
  void editFilterWithRollback() {
    CadFilter filter = bodyFilter();
    Feature user = model.getFeatureManager().createFillet(List.of(), List.of());
    user.setCadFilters(List.of(filter)); // a fillet of the filter's results
    model.getFeatureManager().setSilently("RollBackFeatureIndex", -1); // the model is not rolled back
    UiSession.perform(fromTree(filter, EditFilterWithRollbackAction.class));
    assertEquals(user, s.commands(model.getFeatureManager(), "RollBack").get(0).getArgs()
        .getObject("Feature", s.simulation.getObjectRegistry()));
    assertEquals(1, s.commands(filters, "StartCadFilterEdit").size());
    UiSession.onEdt(() -> {
      UiSession.find(browser(), JButton.class).stream().filter(b -> b.getText().equals("Cancel")).findFirst().get().doClick();
      return null;
    });
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "RollForwardToEnd").isEmpty() ? null : true);
  }

  /** A filter no feature uses has nothing to roll back to. */
  @Test
  void noEditWithRollbackOfAnUnusedFilter() {
    CadFilter filter = bodyFilter();
    EditFilterWithRollbackAction action = UiSession.shown(EditFilterWithRollbackAction.class);
    UiSession.select(UiSession.editorNode(modelNode, filter));
    assertTrue(!action.isEnabled());
  }

  @Test
  void executeFilterAndAllFilters() {
    CadFilter filter = bodyFilter();
    s.addBody(model, "Body 2"); // the model changed: the filter is out of date
    UiSession.perform(fromTree(filter, ExecuteFilterAction.class));
    assertEquals(List.of(filter), s.commands(filters, "ExecuteCadFilters").get(0).getArgs().get("CadFilters"));
    assertTrue(filter.getIsUpToDate());
    s.addBody(model, "Body 3");
    UiSession.perform(fromTree(filters, ExecuteAllFiltersAction.class));
    assertEquals(1, s.commands(filters, "ExecuteAllCadFilters").size());
  }

  @Test
  void duplicateFilter() {
    CadFilter filter = bodyFilter();
    UiSession.perform(fromTree(filter, CadFilterDuplicateAction.class));
    assertEquals(1, s.commands(filters, "DuplicateCadFilter").size());
    CadFilter copy = UiSession.waitFor(() -> filters.getObjects().stream().filter(f -> f != filter).findFirst().orElse(null));
    assertEquals(filter.getNeoProperty(CadFilter.KEY_QUERY).toString(), copy.getNeoProperty(CadFilter.KEY_QUERY).toString());
    assertEquals(filter.getResults(), copy.getResults());
  }

  /** Edges whose shape is a line: the block's twelve, counted as such, not as pairs. */
  @Test
  void newFilterOfEdgesCountsTheEdgesFound() {
    s.addBody(model, "Body 1");
    assertEquals(12, newFilter("Edges", ShapePredicate.class, "", 12).getResults().size());
  }

  /** A new filter of edges by shape keeps the edge's shape alone: its condition holds no face shape. */
  @Test
  void newFilterOfEdgesByShapeKeepsNoFaceShape() {
    s.addBody(model, "Body 1");
    String query = newFilter("Edges", ShapePredicate.class, "", 12).getNeoProperty(CadFilter.KEY_QUERY).toString();
    assertTrue(query.contains("EdgeShapeType") && !query.contains("FaceShapeType"), query);
  }

  /** Edit Filter of the block's edges (12 found) after a search of its bodies (1) shows the edge filter's count. */
  @Test
  void editFilterShowsItsOwnCount() {
    s.addBody(model, "Body 1");
    CadFilter edges = newFilter("Edges", ShapePredicate.class, "", 12);
    newFilter("Bodies", CadNamePredicate.class, "Body*", 1);
    UiSession.perform(fromTree(edges, EditFilterAction.class));
    UiSession.waitFor(() -> UiSession.find(browser(), JXTaskPane.class).stream().anyMatch(p -> p.getTitle().equals("Results: 12")) ? true : null);
  }

  /**
   * In Edit Filter the user gives the condition of a filter of bodies by name another condition,
   * x bounds between 1 and 4: its fields show in the editor, and Search finds the block at x = 2.
   */
  @Test
  void editFilterWithAnotherCondition() {
    CadFilter filter = bodyFilter();
    Body second = s.addBody(model, "Body 2", 2.0);
    UiSession.perform(fromTree(filter, EditFilterAction.class));
    UiSession.onEdt(() -> {
      JTree tree = UiSession.find(browser(), CadPredicateEditorTree.class).get(0);
      tree.startEditingAtPath(tree.getPathForRow(0));
      PredicateEditor<?> editor = UiSession.find(tree, PredicateEditor.class).get(0);
      UiSession.find(editor, JComboBox.class).get(0).setSelectedItem(XBoundsPredicate.class);
      UiSession.find(editor, JComboBox.class).get(1).setSelectedItem(XBoundsPredicateOutput.CadBody);
      UiSession.find(editor, JComboBox.class).get(2).setSelectedItem(ValueOperator.Between);
      UiSession.find(editor, JTextField.class).get(0).setText("1");
      UiSession.find(editor, JTextField.class).get(1).setText("4");
      JTextField last = UiSession.find(editor, JTextField.class).get(1);
      assertTrue(new Rectangle(editor.getSize()).contains(SwingUtilities.convertRectangle(last, new Rectangle(last.getSize()), editor)),
          "the last field lies in the editor");
      button(BrowserQueryPanel.SEARCH).doClick();
      return null;
    });
    UiSession.waitFor(() -> UiSession.find(browser(), JXTaskPane.class).stream().anyMatch(p -> p.getTitle().equals("Results: 1")) ? true : null);
    UiSession.onEdt(() -> {
      button("OK").doClick();
      return null;
    });
    assertEquals(List.of(second), filter.getResults());
  }

  /** Search Tolerances of a filter: the linear tolerance typed as 1e-5 is kept, Edit Filter shows it again. */
  @Test
  void searchTolerancesAreKept() {
    CadFilter filter = bodyFilter();
    UiSession.perform(fromTree(filter, EditFilterAction.class));
    JDialog dialog = tolerances();
    UiSession.onEdt(() -> {
      NeoDoubleField linear = linearTolerance(dialog);
      linear.setText("1e-5");
      try { // the field takes what is typed as the user leaves it
        linear.commitEdit();
      } catch (java.text.ParseException e) {
        throw new AssertionError(e);
      }
      UiSession.find(dialog, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
      return null;
    });
    UiSession.waitFor(() -> dialog.isShowing() ? null : true);
    UiSession.onEdt(() -> {
      button("OK").doClick();
      return null;
    });
    assertEquals(1e-5, filter.getTolerances().getNeoProperty("ComputationTolerances").getDouble("Linear"));
    assertEquals(List.of(0.0, 0.05, 1e-4), filter.getTolerances().getNeoProperty("ComparisonTolerances").getDoubleVector("Length")); // the absolute default kept
    UiSession.perform(fromTree(filter, EditFilterAction.class));
    JDialog again = tolerances();
    assertEquals(1e-5, UiSession.onEdt(() -> linearTolerance(again).getDoubleValue()));
    UiSession.onEdt(() -> {
      again.dispose();
      return null;
    });
  }

  /** The user presses the browser's tolerances button: the (modal) Search Tolerances dialog. */
  private JDialog tolerances() {
    AbstractButton tolerances = UiSession.onEdt(() -> button("Search Tolerances..."));
    EventQueue.invokeLater(tolerances::doClick);
    return UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && "Search Tolerances".equals(((JDialog) w).getTitle())).findFirst().orElse(null));
  }

  /** The dialog's linear tolerance: the field after its four comparison tolerances shown. */
  private static NeoDoubleField linearTolerance(JDialog dialog) {
    return UiSession.find(dialog, NeoDoubleField.class).stream().filter(NeoDoubleField::isShowing).toList().get(4);
  }

  @Test
  void deleteFilters() {
    CadFilter filter = bodyFilter();
    answer(fromTree(filter, DeleteFiltersAction.class), "Yes");
    UiSession.waitFor(() -> s.commands(filters, "DeleteCadFilters").isEmpty() ? null : true);
    UiSession.waitFor(() -> filters.isEmpty() ? true : null); // it leaves the tree
  }
}
