/*
 * Runs start-up end to end. It creates a simulation and opens its main window, selects the 3D-CAD
 * model manager's node in the tree, builds that node's popup menu and clicks New. It then checks
 * that exactly one model exists and that the solid modeler view is open on it. Each UI step runs
 * in its own invokeAndWait, so it finishes before the next one begins.
 */
package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.util.Arrays;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.Utilities;
import star.cadmodeler.SolidModelManager;
import star.common.Simulation;
import star.common.ui.RootObjectView;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.ui.SolidModelerView;

class StartTest {

  /** As the user does it: select "3D-CAD Models" in the main window's tree, right-click, New. */
  @Test
  void newFromTheTreeMakesAModelAndOpensIts3DCadView() throws Exception {
    Simulation sim = Start.createSimulation();
    SolidModelManager manager = sim.get(SolidModelManager.class);
    EventQueue.invokeAndWait(() -> Start.openMainWindow(sim));
    RootObjectView tree = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim).getRootObjectView();
    // A one-element array lets the node looked up on the event thread be read by the later lambda.
    Node[] node = new Node[1];
    EventQueue.invokeAndWait(() -> {
      node[0] = tree.lookupNode(manager);
      try {
        tree.getExplorerManager().setSelectedNodes(node); // as the right-click does
      } catch (java.beans.PropertyVetoException e) {
        throw new IllegalStateException(e);
      }
    });
    EventQueue.invokeAndWait(() -> {
      // The popup is built from the node's context actions, as a right-click builds it. The item
      // is found by its text, and it must be enabled before it is clicked.
      JPopupMenu menu = Utilities.actionsToPopup(node[0].getActions(true), tree);
      JMenuItem item = (JMenuItem) Arrays.stream(menu.getComponents())
          .filter(c -> c instanceof JMenuItem && "New".equals(((JMenuItem) c).getText())).findFirst().get();
      assertTrue(item.isEnabled());
      item.doClick();
    });

    assertEquals(1, manager.getObjects().size());
    SolidModelerView view = SolidModelerView.getInstance(sim.getSimulationProcessObject());
    assertTrue(view.isOpened());
    // The view's root must hold the very model the New action made.
    assertSame(manager.getObjects().iterator().next(), view.getRoot().getBean());
  }
}
