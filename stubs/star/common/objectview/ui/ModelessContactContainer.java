// Stand-in for the host program's class: it is not part of this module.
package star.common.objectview.ui;

import java.util.Map;

import javax.swing.JPanel;

import star.coremodule.StarBeanNode;

/** The window of a Contact table beside the main window. */
public class ModelessContactContainer extends ModelessPanelContainer {
  private static final Map<Object, ModelessContactContainer> CONTAINERS = newMap();

  private ModelessContactContainer(JTreeTable table, JPanel controlPanel) {
    super(table, controlPanel);
  }

  /** The container of the table (the node is the object it shows), made when first asked for. */
  public static ModelessContactContainer getInstance(StarBeanNode node, JTreeTable table, JPanel controlPanel) {
    return instance(CONTAINERS, table, () -> new ModelessContactContainer(table, controlPanel));
  }
}
