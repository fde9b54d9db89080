/*
 * Tests the Show Dependency actions for a body, a feature, a design parameter and a filter, and
 * reads back the two lists of the dependency dialog. Server answers to the dependency queries are
 * set up before each action runs, so the expected list contents are fixed in advance. shown(root)
 * waits until the dialog is open for this simulation, holds two lists and shows a label with
 * root's presentation name, then copies out both list models. The dialog is a single shared
 * instance, so close after each test clicks Close to keep one test's window from carrying into the
 * next.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.DesignParameter;
import star.cadmodeler.Feature;

/** The dependencies of a body, a feature, a design parameter or a filter, shown in the Dependencies window. */
class DependencyJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  /**
   * Two block features: block serves as a body's parent feature or as a depended-on feature, and
   * later serves as a dependent.
   */
  private final Feature block = model.getFeatureManager().createBlockPrimitiveFeature();
  private final Feature later = model.getFeatureManager().createBlockPrimitiveFeature();

  /** The action from the node's menu, with the node selected. */
  private void fromTree(ClientServerObject object, Class<? extends CadModelAction> type) {
    Node node = UiSession.editorNode(modelNode, object);
    CadModelAction action = UiSession.shown(type);
    UiSession.select(node);
    assertTrue(Arrays.asList(node.getActions(false)).contains(action), type.getSimpleName());
    assertTrue(action.isEnabled(), type.getSimpleName());
    UiSession.perform(action);
  }

  /** The two lists of the Dependencies window once it shows the object: dependents, depends on. */
  private List<List<Object>> shown(ClientServerObject root) {
    // getInstance returns the one dialog that every test uses. This is why the label check below,
    // and close after each test, are needed.
    DependencyDialog dialog = DependencyDialog.getInstance();
    return UiSession.waitFor(() -> {
      List<JList> lists = UiSession.find(dialog, JList.class);
      // Matching a label to root's name ensures the lists belong to this object and not to one
      // shown earlier. Until the dialog is open with exactly two lists and that label, the lambda
      // yields null.
      if (!dialog.isOpened(s.simulation) || lists.size() != 2 || UiSession.find(dialog, javax.swing.JLabel.class).stream()
          .noneMatch(l -> root.getPresentationName().equals(l.getText())))
        return null;
      List<List<Object>> result = new ArrayList<>();
      // Every model element is copied into a plain ArrayList, so results compare equal to
      // List.of(...) values, and an empty list model gives List.of().
      for (JList<?> list : lists) {
        ListModel<?> m = list.getModel();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < m.getSize(); i++)
          items.add(m.getElementAt(i));
        result.add(items);
      }
      return result;
    });
  }

  @Test
  void dependenciesOfABodyFromTheTreeAndTheScene() {
    Body body = s.addBody(model, "Body 1");
    // Setting the parent feature silently makes block the body's feature. The depends-on list is
    // then expected to be [block], and GetDependentFeatures is expected to be asked about block.
    body.setSilently("ParentFeature", block);
    s.simulation.getServer().answer("GetDependentFeatures", UiSession.properties("DependentFeatures", List.of(later)));
    fromTree(body, ShowDependencyBodiesAction.class);
    assertEquals(List.of(List.of(later), List.of(block)), shown(body)); // the body's feature and what depends on it
    // The first GetDependentFeatures command must name the body's parent feature, resolved through
    // the object registry.
    assertEquals(block, s.commands(model.getFeatureManager(), "GetDependentFeatures").get(0).getArgs()
        .getObject("Feature", s.simulation.getObjectRegistry()));

    ShowDependencyBodiesSceneAction scene = UiSession.shown(ShowDependencyBodiesSceneAction.class);
    assertTrue(UiSession.scenePick(body).getValidBodyActions().contains(scene));
    UiSession.perform(scene);
    // Running the action from the scene sends a second GetDependentFeatures, so the wait is for a
    // count of 2.
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "GetDependentFeatures").size() == 2 ? true : null);
  }

  /** The user closes the Dependencies window. */
  @AfterEach
  void close() {
    // onEdt takes a lambda that returns a value, hence the null. ifPresent clicks nothing when the
    // dialog has no Close button, so this also runs without error in tests that never opened the
    // dialog.
    UiSession.onEdt(() -> {
      UiSession.find(DependencyDialog.getInstance(), JButton.class).stream().filter(b -> b.getText().equals("Close"))
          .findFirst().ifPresent(JButton::doClick);
      return null;
    });
  }

  /** While the Dependencies window shows the model, its other commands wait. */
  @Test
  void noOtherCommandWhileTheDependenciesAreShown() {
    Body body = s.addBody(model, "Body 1");
    body.setSilently("ParentFeature", block);
    Node node = UiSession.editorNode(modelNode, body);
    HideBodiesAction hide = UiSession.shown(HideBodiesAction.class);
    fromTree(body, ShowDependencyBodiesAction.class);
    shown(body);
    // Selecting the root and then the node again gives HideBodiesAction a fresh selection, so its
    // enabled state is checked after the dialog opened rather than before.
    UiSession.select(modelNode.getSolidModelerView().getRoot());
    UiSession.select(node);
    assertFalse(hide.isEnabled());
    // Called here as well as after the test, so that the reselection below can check that Hide is
    // enabled again once the dialog is closed.
    close();
    UiSession.select(modelNode.getSolidModelerView().getRoot());
    UiSession.select(node);
    assertTrue(hide.isEnabled());
  }

  @Test
  void dependenciesOfOneBodyOnly() {
    Body one = s.addBody(model, "Body 1");
    Body two = s.addBody(model, "Body 2");
    ShowDependencyBodiesAction action = UiSession.shown(ShowDependencyBodiesAction.class);
    // With two bodies selected, the tree action is disabled and the scene action is missing from
    // the pick of both bodies.
    UiSession.select(UiSession.editorNode(modelNode, one), UiSession.editorNode(modelNode, two));
    assertFalse(action.isEnabled());
    assertFalse(UiSession.scenePick(one, two).getValidBodyActions().contains(UiSession.shown(ShowDependencyBodiesSceneAction.class)));
  }

  @Test
  void dependenciesOfAFeatureFromTheTreeAndTheScene() {
    s.simulation.getServer().answer("GetDependsOnFeatures", UiSession.properties("DependsOnFeatures", List.of(block)));
    fromTree(later, ShowDependencyFeatureAction.class);
    assertEquals(List.of(List.of(), List.of(block)), shown(later));

    // the pop-up menu of the feature picked in the scene: its Feature submenu
    CadModelActionManager menu = new CadModelActionManager();
    ShowDependencyFeatureSceneAction scene = UiSession.shown(ShowDependencyFeatureSceneAction.class);
    Collection<CadModelActionBase> valid = UiSession.onEdt(() -> {
      menu.setSelectedObjects(new ArrayList<>(List.of(block)));
      return menu.getValidFeatureActions();
    });
    assertTrue(valid.contains(UiSession.shown(FeatureSceneActions.class)));
    assertTrue(Arrays.asList(UiSession.shown(FeatureSceneActions.class).getActions()).contains(scene));
    UiSession.perform(scene);
    shown(block);
  }

  @Test
  void dependenciesOfADesignParameter() {
    DesignParameter parameter = model.getDesignParameterManager().createLengthDesignParameter("Length");
    s.simulation.getServer().answer("GetDependentFeaturesOfDesignParameter", UiSession.properties("DependentFeatures", List.of(block)));
    fromTree(parameter, ShowDependencyDesignParamAction.class);
    // For a design parameter, only the dependents list is filled, with [block]; the depends-on
    // list is empty.
    assertEquals(List.of(List.of(block), List.of()), shown(parameter));
  }

  @Test
  void dependenciesOfAFilter() {
    CadFilter filter = s.filter(model, 3, "*");
    // The filter's dependent comes from the feature's own filter list, so no server answer is set
    // up for this query.
    block.setCadFilters(List.of(filter)); // the feature uses the filter
    fromTree(filter, ShowDependencyCadFilterAction.class);
    assertEquals(List.of(List.of(block), List.of()), shown(filter));
  }
}
