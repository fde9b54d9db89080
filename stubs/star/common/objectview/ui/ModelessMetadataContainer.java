// Stand-in for the host program's class: it is not part of this module.
package star.common.objectview.ui;

import java.util.Map;

import javax.swing.JPanel;

import star.coremodule.StarBeanNode;

/** The window of a Metadata table beside the main window. */
public class ModelessMetadataContainer extends ModelessPanelContainer {
  private static final Map<Object, ModelessMetadataContainer> CONTAINERS = newMap();

  private ModelessMetadataContainer(JTreeTable table, JPanel controlPanel) {
    super(table, controlPanel);
  }

  /** The container of the table (the node is the object it shows), made when first asked for. */
  public static ModelessMetadataContainer getInstance(StarBeanNode node, JTreeTable table, JPanel controlPanel) {
    return instance(CONTAINERS, table, () -> new ModelessMetadataContainer(table, controlPanel));
  }
}
