// Stand-in for the host program's class: it is not part of this module.
package star.common.objectview.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.coremodule.SimulationProcessObject;

/** The window of an object selector beside the main window. */
public class ModelessObjectSelectorContainer extends ModelessPanelContainer {
  public ModelessObjectSelectorContainer(JComponent selector, JPanel controlPanel) {
    super(selector, controlPanel);
  }

  /** Closes the open object selector windows of the simulation. */
  public static void closePanels(SimulationProcessObject simulationProcessObject) {
    for (TopComponent tc : WindowManager.getDefault().getRegistry().getOpened()) {
      if (tc instanceof ModelessObjectSelectorContainer
          && ((ModelessObjectSelectorContainer) tc).getSimulationProcessObject() == simulationProcessObject) {
        tc.close();
      }
    }
  }
}
