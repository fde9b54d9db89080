// Stand-in for the host program's class: it is not part of this module.
package star.common.objectview.ui;

import java.util.Map;

import javax.swing.JPanel;

import star.coremodule.StarBeanNode;

/** The window of a Measurement table beside the main window. */
public class ModelessMeasurementContainer extends ModelessPanelContainer {
  private static final Map<Object, ModelessMeasurementContainer> CONTAINERS = newMap();

  private ModelessMeasurementContainer(JTreeTable table, JPanel controlPanel) {
    super(table, controlPanel);
  }

  /** The container of the table (the node is the object it shows), made when first asked for. */
  public static ModelessMeasurementContainer getInstance(StarBeanNode node, JTreeTable table, JPanel controlPanel) {
    return instance(CONTAINERS, table, () -> new ModelessMeasurementContainer(table, controlPanel));
  }
}
