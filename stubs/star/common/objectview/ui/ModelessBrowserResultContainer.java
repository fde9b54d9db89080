// Stand-in for the host program's class: it is not part of this module.
package star.common.objectview.ui;

import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;

import star.coremodule.StarBeanNode;

/** The window of a filter result table beside the main window. */
public class ModelessBrowserResultContainer extends ModelessPanelContainer {
  private static final Map<Object, ModelessBrowserResultContainer> CONTAINERS = newMap();

  private ModelessBrowserResultContainer(JTable table, JPanel controlPanel) {
    super(table, controlPanel);
  }

  /** The container of the table (the node is the object it shows), made when first asked for. */
  public static ModelessBrowserResultContainer getInstance(StarBeanNode node, JTable table, JPanel controlPanel) {
    return instance(CONTAINERS, table, () -> new ModelessBrowserResultContainer(table, controlPanel));
  }
}
