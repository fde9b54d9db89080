/*
 * Tests the Repair Bodies, Split Edges by Points and Zip Edges tools, reached from the scene's
 * repair menu, the Features node's Repair Tool menu, and the Repair submenu of a body or filter
 * node. Each path is expected to put its panel in the scene as the widget panel. okAndExecuted
 * then presses OK and expects exactly one ExecuteFeature command. The split-point tests set up a
 * server answer for SetEdgesSplitPoint and drive the scene interactor's selection state directly
 * on the EDT instead of clicking in the scene.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Edge;
import star.cadmodeler.ZipEdges;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.vis.Scene;

/** Repair bodies, split edges by points, zip edges: from the scene's, the Features node's and a node's Repair Tools. */
class EdgeAndBodyRepairJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body body = s.addBody(model, "Body 1");
  /**
   * A Supplier, so the repair menu is read only when fromScene asks for it, after the test has
   * made its scene pick.
   */
  private final Supplier<Collection<CadModelActionBase>> repairMenu = TopologicalEntityActionManager.getInstance()::getValidRepairActions;

  private Node node(Object o) {
    // The cast lets callers pass any tree object, such as a body, a filter or the feature manager.
    return UiSession.editorNode(modelNode, (star.base.neo.ClientServerObject) o);
  }

  private void okAndExecuted() {
    UiSession.pressOk(scene);
    // It expects exactly one ExecuteFeature command on the feature manager, so a test can use it
    // only once, for its first executed feature.
    assertEquals(1, s.commands(model.getFeatureManager(), "ExecuteFeature").size());
  }

  /** A filter of all the entities of the result type (1 edges, 2 faces, 3 bodies), run by the server. */
  private CadFilter filter(int resultType) {
    return s.filter(model, resultType, "*");
  }

  @Test
  void repairBodiesFromTheScene() {
    UiSession.scenePick(body);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, RepairBodiesSceneAction.class);
    // Casting null gives null, so the lambda yields null until a panel is set; a panel of any
    // other type throws ClassCastException instead.
    UiSession.waitFor(() -> (RepairBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
    // This reads the session-wide command list, not commands on one object; the first
    // SetFeatureBodies command must name the picked body.
    assertEquals(List.of(body), s.commands("SetFeatureBodies").get(0).getArgs().get("Bodies"));
  }

  @Test
  void repairBodiesFromTheBodyNodeAndTheFeaturesNode() {
    UiSession.fromTree(RepairCommonNodeAction.class, RepairBodiesCommonNodeAction.class, node(body));
    UiSession.waitFor(() -> (RepairBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();

    UiSession.fromTree(RepairToolMenuAction.class, RepairBodiesMenuAction.class, node(model.getFeatureManager()));
    // The body node path made the first Repair Bodies feature, so the Features node path is
    // expected to make the second.
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "CreateRepairBodiesFeature").size() == 2 ? true : null);
    UiSession.waitFor(() -> (RepairBodiesPanel) scene.getWidgetPanel());
  }

  /** From a filter's node only a filter of bodies can be repaired. */
  @Test
  void repairBodiesOfABodyFilterOnly() {
    CadFilter faces = filter(2);
    UiSession.select(node(faces));
    // A filter with result type 2 must leave the node's Repair Bodies action disabled; the same
    // action on the filter of type 3 opens the panel.
    assertFalse(UiSession.shown(RepairBodiesCommonNodeAction.class).isEnabled());
    CadFilter bodies = filter(3);
    UiSession.fromTree(RepairCommonNodeAction.class, RepairBodiesCommonNodeAction.class, node(bodies));
    UiSession.waitFor(() -> (RepairBodiesPanel) scene.getWidgetPanel());
  }

  @Test
  void splitEdgesByPointsFromTheScene() {
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    UiSession.scenePick(edge);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, SplitEdgesByPointsSceneAction.class);
    UiSession.ready(scene, SplitEdgesByPointsPanel.class);
    // Right after the panel opens, with no split point yet, the OK button is disabled.
    assertFalse(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled())); // no point yet
    // the user clicks a point on the edge: the server places the split there
    CadModelScalarQuantity at = s.simulation.getServer().handOver(CadModelScalarQuantity.class, model);
    s.simulation.getServer().answer("SetEdgesSplitPoint", UiSession.properties("ScalarQuantity", at));
    UiSession.onEdt(() -> {
      SelectTopologicalEntityState state = (SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState();
      // The pick position is cleared before the three coordinates are added, so it holds exactly
      // [0.1, 0.2, 0.3].
      state.getPickPosition().clear();
      state.getPickPosition().addAll(List.of(0.1, 0.2, 0.3));
      // The position is filled before the edge is set. Setting the edge is followed by the single
      // SetEdgesSplitPoint command asserted next.
      state.setSelectedEdges(List.of(edge));
      return null;
    });
    assertEquals(1, s.commands("SetEdgesSplitPoint").size());
    okAndExecuted();
  }

  /** Remove, from the list's pop-up menu with no split point selected in it, removes none. */
  @Test
  void removeWithNoSplitPointSelectedRemovesNothing() {
    Edge edge = UiSession.entity(body, Edge.class, "Edge 1");
    UiSession.scenePick(edge);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, SplitEdgesByPointsSceneAction.class);
    SplitEdgesByPointsPanel panel = UiSession.ready(scene, SplitEdgesByPointsPanel.class);
    s.simulation.getServer().answer("SetEdgesSplitPoint", UiSession.properties("ScalarQuantity",
        s.simulation.getServer().handOver(CadModelScalarQuantity.class, model)));
    JList<?> list = UiSession.onEdt(() -> {
      SelectTopologicalEntityState state = (SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState();
      state.getPickPosition().addAll(List.of(0.1, 0.2, 0.3));
      state.setSelectedEdges(List.of(edge));
      JList<?> l = UiSession.find(panel, JList.class).get(0);
      // The list selection is cleared before a right-click at (5, 5) with the pop-up trigger flag
      // set. The first element of the menu selection path is then the list's pop-up menu.
      l.clearSelection();
      l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
      JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
      // The item whose text equals REMOVE is clicked; get() throws if the menu has no such item.
      UiSession.find(menu, JMenuItem.class).stream().filter(i -> SplitEdgesByPointsPanel.REMOVE.equals(i.getText())).findFirst().get().doClick();
      return l;
    });
    // The one split point added above is still in the list, and no DeleteIthEdgeSplitPoint command
    // was sent.
    assertEquals(1, UiSession.onEdt(() -> list.getModel().getSize()));
    assertTrue(s.commands("DeleteIthEdgeSplitPoint").isEmpty());
  }

  @Test
  void splitEdgesByPointsFromTheFeaturesNode() {
    UiSession.fromTree(RepairToolMenuAction.class, SplitEdgesByPointsMenuAction.class, node(model.getFeatureManager()));
    UiSession.waitFor(() -> (SplitEdgesByPointsPanel) scene.getWidgetPanel());
    // From the Features node no pick is needed; a single CreateSplitEdgesByPoints command shows
    // the feature was made.
    assertEquals(1, s.commands(model.getFeatureManager(), "CreateSplitEdgesByPoints").size());
  }

  @Test
  void zipTwoEdgesFromTheScene() {
    Edge source = UiSession.entity(body, Edge.class, "Edge 1");
    Edge target = UiSession.entity(body, Edge.class, "Edge 2");
    UiSession.scenePick(source, target);
    UiSession.fromScene(repairMenu, RepairToolOnSceneAction.class, ZipEdgesSceneAction.class);
    UiSession.waitFor(() -> (ZipEdgesFeaturePanel) scene.getWidgetPanel());
    okAndExecuted();
    // With two edges picked, the source and the target are each set exactly once.
    assertEquals(1, s.commands("SetZipEdgesSourceEdges").size());
    assertEquals(1, s.commands("SetZipEdgesTargetEdges").size());
  }

  @Test
  void zipTheEdgesOfAnEdgeFilterAsALoopAndFromTheFeaturesNode() {
    CadFilter edges = filter(1);
    UiSession.fromTree(RepairCommonNodeAction.class, ZipEdgesCommonAction.class, node(edges));
    ZipEdgesFeaturePanel panel = UiSession.waitFor(() -> (ZipEdgesFeaturePanel) scene.getWidgetPanel());
    UiSession.onEdt(() -> {
      panel._zipAmongLoopRBtn.doClick(); // the user zips the filter's edges among themselves
      return null;
    });
    okAndExecuted();
    // The edge filter becomes the zip's source through its filter list, not through single edges.
    assertEquals(List.of(edges), s.commands("SetZipEdgesSourceEdgeCadFilters").get(0).getArgs().get("CadFilters"));
    assertEquals(1, ((ZipEdges) s.executed(model)).getZipOption()); // among a loop

    UiSession.fromTree(RepairToolMenuAction.class, ZipEdgesMenuAction.class, node(model.getFeatureManager()));
    // The filter node path made the first Zip Edges feature, so the Features node path is expected
    // to make the second.
    UiSession.waitFor(() -> s.commands(model.getFeatureManager(), "CreateZipEdgesFeature").size() == 2 ? true : null);
  }
}
