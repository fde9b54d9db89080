package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

import star.base.neo.ClientServerObject;
import star.base.neo.SplitButton;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.DesignParameter;
import star.cadmodeler.Edge;
import star.cadmodeler.ExtendSurface;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.Sketch;
import star.common.Dimensions;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.Start;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.ui.SolidModelerView;
import star.vis.Scene;
import star.vis.SelectionSettings;
import star.vis.ui.SceneLayerBase;
import star.vis.ui.SceneToolbar;
import star.vis.scenegraph.Drawing;

/**
 * Jobs that rest on the host's window parts: Delete in a tree, the toolbar's toggles, a panel's
 * layout, a drop in the feature tree, the object selector windows, the lock of an operation.
 */
class HostWindowJobsTest {
  @TempDir
  Path dir;
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();

  /**
   * The user selects the node in the window's tree and clicks the item (Delete) in its context menu
   * (the tree builds it from the node's actions, in the window's context).
   */
  private static void choose(TopComponent window, ExplorerManager tree, Node node, String text) {
    UiSession.activate(window);
    JMenuItem item = UiSession.onEdt(() -> {
      try {
        tree.setSelectedNodes(new Node[] { node });
      } catch (PropertyVetoException e) {
        throw new IllegalStateException(e);
      }
      JPopupMenu menu = Utilities.actionsToPopup(node.getActions(true), window);
      return Arrays.stream(menu.getComponents()).filter(c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
          .map(c -> (JMenuItem) c).findFirst().get();
    });
    assertTrue(UiSession.onEdt(item::isEnabled));
    UiSession.onEdt(() -> {
      item.doClick();
      return null;
    });
  }

  /** Once the 3D-CAD view is closed, a change of the selection filter no longer redraws its toolbar's selection button. */
  @Test
  void theClosedViewsSelectionButtonNoLongerFollowsTheSelectionFilter() {
    SceneToolbarSelectionButton button = UiSession.waitFor(() ->
        UiSession.find(modelNode.getSolidModelerView(), SceneToolbarSelectionButton.class).stream().findFirst().orElse(null));
    Icon shown = UiSession.onEdt(() -> {
      modelNode.getSolidModelerView().close();
      return button.getIcon();
    });
    UiSession.onEdt(() -> {
      SelectionSettings.getSingleton().updateSelectionMenu();
      return null;
    });
    assertSame(shown, UiSession.onEdt(button::getIcon));
  }

  @Test
  void deleteAModelInTheSimulationTree() {
    UiSession.onEdt(() -> {
      modelNode.getSolidModelerView().close();
      return null;
    });
    TopComponent main = UiSession.onEdt(() -> Start.openMainWindow(s.simulation));
    ExplorerManager tree = SimulationProcessNodeManager.getSingleton().getSimulationNode(s.simulation).getRootObjectView()
        .getExplorerManager();
    choose(main, tree, s.managerNode().getChildrenNodes().getNode(model), "Delete");
    UiSession.waitFor(() -> s.manager.isEmpty() ? true : null);
    assertEquals(List.of(List.of(model)), s.commands(s.manager, "DeleteObjects").stream().map(c -> c.getArgs().get("Objects")).toList());
    UiSession.waitFor(() -> s.managerNode().getChildrenNodes().getNodes(true).length == 0 ? true : null);
  }

  /**
   * XY hidden and shown again from its menu in the 3D-CAD view's tree; the toolbar's Reference
   * Geometry Visibility starts with its boxes ticked, and Planes unticked takes the planes off the scene.
   */
  @Test
  void planesHiddenAndShownFromTheTreeAndTheToolbar() {
    SolidModelerView view = modelNode.getSolidModelerView();
    Node node = UiSession.waitFor(() -> UiSession.editorNode(modelNode, model.getFeatureManager().getObject("XY")));
    List<Boolean> drawn = new ArrayList<>();
    for (String item : List.of("Hide", "Show")) {
      choose(view, view.getExplorerManager(), node, item);
      drawn.add(UiSession.onEdt(() -> Drawing.of(scene.getDrawableScene()).stream().anyMatch(i -> "XY".equals(i.getLabel()))));
    }
    assertEquals(List.of(false, true), drawn);

    JCheckBox planes = UiSession.onEdt(() -> {
      UiSession.find(view, SplitButton.class).stream().filter(b -> "Reference Geometry Visibility".equals(b.getToolTipText())).findFirst().get().doClick();
      return UiSession.find(SwingUtilities.getWindowAncestor(view), JCheckBox.class).stream().filter(c -> c.getText().equals("Planes")).findFirst().get();
    });
    assertTrue(UiSession.onEdt(planes::isSelected));
    UiSession.onEdt(() -> {
      planes.doClick();
      return null;
    });
    UiSession.waitFor(() -> Drawing.of(scene.getDrawableScene()).stream().noneMatch(i -> "XY".equals(i.getLabel())) ? true : null);
  }

  /** The user selects a design parameter, then a feature, in the 3D-CAD view's tree and presses the Delete key. */
  @Test
  void deleteKeyInThe3DCadView() {
    DesignParameter parameter = model.getDesignParameterManager().createDesignParameter(new Dimensions(), "Length");
    Feature block = model.getFeatureManager().createBlockPrimitiveFeature();
    SolidModelerView view = modelNode.getSolidModelerView();
    for (ClientServerObject deleted : List.of(parameter, block)) {
      Node node = UiSession.waitFor(() -> UiSession.editorNode(modelNode, deleted));
      UiSession.activate(view);
      UiSession.onEdt(() -> {
        try {
          view.getExplorerManager().setSelectedNodes(new Node[] { node });
        } catch (PropertyVetoException e) {
          throw new IllegalStateException(e);
        }
        return null;
      });
      UiSession.waitFor(() -> view.getActionMap().get("delete").isEnabled() ? true : null);
      UiSession.onEdt(() -> {
        JTree tree = UiSession.find(view, JTree.class).get(0);
        tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        return null;
      });
    }
    UiSession.waitFor(() -> model.getDesignParameterManager().isEmpty() ? true : null);
    assertEquals(1, s.commands(model.getDesignParameterManager(), "DeleteObjects").size());
    assertEquals(List.of(List.of(block)), s.commands(model.getFeatureManager(), "DeleteFeatures").stream().map(c -> c.getArgs().get("Features")).toList());
    assertTrue(!model.getFeatureManager().getObjects().contains(block));
  }

  /** Each click of the toolbar's Explode Model View turns it the other way, on the server too. */
  @Test
  void explodeModelViewToggles() {
    CadModelSceneToolbarCreator.ExplodeModelView button = UiSession.onEdt(() ->
        UiSession.find(modelNode.getSolidModelerView(), CadModelSceneToolbarCreator.ExplodeModelView.class).get(0));
    List<Boolean> shown = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      UiSession.waitFor(() -> button.isEnabled() ? true : null); // the view is unlocked once the server has answered
      shown.add(UiSession.onEdt(() -> {
        button.doClick();
        return button.isSelected();
      }));
    }
    assertEquals(List.of(true, false), shown);
    UiSession.waitFor(() -> s.commands("SetIsCadExplodeModelViewOn").size() == 2 ? true : null); // sent on a worker
    assertEquals(List.of(true, false), s.commands("SetIsCadExplodeModelViewOn").stream()
        .map(c -> c.getArgs().get("IsExplodeModelViewOn")).toList());
  }

  /** The 3D-CAD view opens as large as the screen allows; the toolbar at the left of its scene area lies beside it, not on it. */
  @Test
  void theViewFillsTheScreenAndItsLeftToolbarCoversNoSceneArea() {
    SolidModelerView view = modelNode.getSolidModelerView();
    assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds(),
        UiSession.onEdt(() -> SwingUtilities.getWindowAncestor(view).getBounds()));
    SceneToolbar left = UiSession.onEdt(() -> UiSession.find(view, SceneToolbar.class).stream()
        .filter(t -> t.getSceneLocation() == SceneLayerBase.SceneLocation.LEFT_MIDDLE && t.isShowing()).findFirst().get());
    assertFalse(UiSession.onEdt(() -> left.getBounds().intersects(scene.getRenderWindow().getBounds())));
  }

  /**
   * The toolbar's section view opens the section panel on the renderer's section planes; closed
   * with its section set, the button then hides and shows the cut model by turns.
   */
  @Test
  void sectionViewToggles() {
    JButton button = UiSession.onEdt(() -> UiSession.find(modelNode.getSolidModelerView(), JButton.class).stream()
        .filter(b -> CadModelSceneToolbarCreator.SECTION_VIEW.equals(b.getToolTipText())).findFirst().get());
    UiSession.onEdt(() -> {
      button.doClick();
      return null;
    });
    JButton close = UiSession.waitFor(() -> UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
        .filter(b -> b.isShowing() && b.getText().equals("Close")).findFirst().orElse(null));
    int before = s.simulation.getServer().getCommands().size();
    for (JButton b : List.of(close, button, button))
      UiSession.onEdt(() -> {
        b.doClick();
        return null;
      });
    assertEquals(List.of("CloseDynamicSectioning", "ActivateSectionPlane", "CloseDynamicSectioning", "ActivateSectionPlane"),
        s.simulation.getServer().getCommands().stream().skip(before).map(c -> c.getCommand())
            .filter(c -> c.endsWith("Sectioning") || c.equals("ActivateSectionPlane")).toList());
  }

  /** Closed with its section set, the section view button hides and shows the cut model: it is pressed only while the cut model shows. */
  @Test
  void sectionViewButtonIsPressedWhileTheCutModelShows() {
    JButton button = UiSession.onEdt(() -> UiSession.find(modelNode.getSolidModelerView(), JButton.class).stream()
        .filter(b -> CadModelSceneToolbarCreator.SECTION_VIEW.equals(b.getToolTipText())).findFirst().get());
    UiSession.onEdt(() -> {
      button.doClick();
      return null;
    });
    JButton close = UiSession.waitFor(() -> UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
        .filter(b -> b.isShowing() && b.getText().equals("Close")).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      close.doClick();
      return null;
    });
    List<Boolean> pressed = new ArrayList<>();
    for (int i = 0; i < 2; i++)
      pressed.add(UiSession.onEdt(() -> {
        button.doClick();
        return button.isSelected();
      }));
    assertEquals(List.of(false, true), pressed); // hidden, then shown again
  }

  /** The Extend Surface panel of a sheet body opens (its method box is filled as it is laid out); a distance, OK. */
  @Test
  void extendSurfaceOfASheetBody() {
    Body sheet = s.addBody(model, "Body 1");
    sheet.setSilently("BodyType", 1);
    UiSession.entity(sheet, Face.class, "Face 1");
    UiSession.fromTree(null, CreateExtendSurfaceActionBodyContext.class, UiSession.editorNode(modelNode, sheet));
    CreateExtendSurfacePanel panel = UiSession.ready(scene, CreateExtendSurfacePanel.class);
    UiSession.type(panel._extendDist, "0.5");
    UiSession.pressOk(scene);
    assertTrue(s.executed(model) instanceof ExtendSurface);
  }

  /** From a sheet's edge picked in the scene with a filter of faces, the edge is extended: the filter is no tool. */
  @Test
  void extendSurfaceFromAnEdgePickedWithAFilter() {
    Body sheet = s.addSheet(s.addBody(model, "Body 1"), "Body 2");
    Edge edge = UiSession.entity(sheet, Edge.class, "Edge 1");
    UiSession.fromScene(UiSession.scenePick(edge, s.filter(model, 2, "*"))::getValidEdgeActions, null, CreateExtendSurfaceActionEdgeFace.class);
    CreateExtendSurfacePanel panel = UiSession.ready(scene, CreateExtendSurfacePanel.class);
    UiSession.type(panel._extendDist, "0.5");
    UiSession.pressOk(scene);
    ExtendSurface extension = (ExtendSurface) s.executed(model);
    assertEquals(List.of(edge), extension.getEdges());
    assertEquals(List.of(), extension.getCadFilters());
  }

  /** A feature dropped above the first one has no feature before it: no reposition is offered. */
  @Test
  void dropAFeatureAboveTheFirst() {
    Sketch sketch = s.sketch(model);
    Node features = UiSession.editorNode(modelNode, model.getFeatureManager());
    Node dragged = UiSession.waitFor(() -> UiSession.editorNode(modelNode, sketch));
    assertNull(UiSession.onEdt(() -> drop(features, dragged, 0)));
    assertTrue(s.commands("QueryRepositionFeature").isEmpty());
    UiSession.onEdt(() -> drop(features, dragged, 1));
    assertEquals(model.getFeatureManager().getObject("XY"), s.commands("QueryRepositionFeature").get(0).getArgs().getObject("ReferenceFeature", s.simulation.getObjectRegistry()));
  }

  private static Object drop(Node target, Node dragged, int index) {
    try {
      return target.getDropType(dragged.drag(), DnDConstants.ACTION_MOVE, index);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** The object selector windows on screen. */
  private static List<JDialog> selectors() {
    return Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog
        && !UiSession.find((JDialog) w, JCheckBox.class).isEmpty()).map(w -> (JDialog) w).collect(Collectors.toList());
  }

  /**
   * The picker of a panel shows when its "..." is pressed, lists the model's bodies, and a body
   * ticked in it joins the panel's choice; it closes with the panel (OK, or the view closed).
   */
  @Test
  void theObjectSelectorShowsOnItsButtonAndClosesWithItsPanel() {
    Body body = s.addBody(model, "Body 1"), other = s.addBody(model, "Body 2");
    Node node = UiSession.editorNode(modelNode, body);
    for (boolean closeView : new boolean[] { false, true }) {
      UiSession.fromTree(null, ColorCommonNodeAction.class, node);
      CreateBodyColorPanel panel = UiSession.ready(scene, CreateBodyColorPanel.class);
      assertEquals(List.of(), UiSession.onEdt(HostWindowJobsTest::selectors));
      List<JCheckBox> listed = UiSession.onEdt(() -> {
        UiSession.find(UiSession.find(panel, ObjectSelectorField.class).get(0), JButton.class).get(0).doClick();
        JDialog selector = selectors().get(0);
        assertEquals("Color Bodies", selector.getTitle());
        return UiSession.find(selector, JCheckBox.class);
      });
      assertEquals(List.of("Body 1", "Body 2"), listed.stream().map(JCheckBox::getText).toList());
      if (closeView)
        UiSession.onEdt(() -> modelNode.getSolidModelerView().close());
      else {
        assertEquals(List.of(body, other), UiSession.onEdt(() -> {
          listed.get(1).doClick();
          return new ArrayList<Object>(UiSession.find(panel, SelectionWidgetPanel.class).get(0).getSelectedEntities());
        }));
        UiSession.pressOk(scene);
      }
      UiSession.waitFor(() -> selectors().isEmpty() ? true : null);
    }
  }

  /**
   * Export with no kind of body chosen fails with the module's message; the 3D-CAD view is unlocked
   * again all the same (its Update and Close work).
   */
  @Test
  void exportWithNoOptionUnlocksTheView() {
    ExportModelAction action = UiSession.shown(ExportModelAction.class);
    UiSession.select(modelNode.getSolidModelerView().getRoot());
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    JFileChooser chooser = UiSession.waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
        .flatMap(w -> UiSession.find(w, JFileChooser.class).stream()).findFirst().orElse(null));
    UiSession.onEdt(() -> {
      UiSession.find(chooser, JCheckBox.class).forEach(c -> c.setSelected(false));
      chooser.setSelectedFile(new File(dir.toFile(), "model.x_b"));
      EventQueue.invokeLater(chooser::approveSelection);
      return null;
    });
    JDialog error = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog
        && UiSession.find(w, JLabel.class).stream().anyMatch(l -> l.getText().startsWith("Export option not selected")))
        .findFirst().orElse(null));
    UiSession.onEdt(() -> {
      EventQueue.invokeLater(() -> UiSession.find(error, JButton.class).get(0).doClick());
      return null;
    });
    UiSession.waitFor(() -> model.getDisplayOptions().isUserInterfaceLocked() ? null : true);
  }
}
