// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import java.awt.Component;
import java.util.Collection;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import star.base.neo.NamedObject;
import star.common.CoordinateSystem;
import star.common.Simulation;

/** A choice of coordinate system, shown by name; at first the simulation's lab system. */
public class CoordinateSystemComboBox extends JComboBox<CoordinateSystem> {
  public CoordinateSystemComboBox(Simulation sim) {
    addItem(sim.getCoordinateSystemManager().getLabCoordinateSystem());
    setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        Object text = value instanceof NamedObject ? ((NamedObject) value).getPresentationName() : value;
        return super.getListCellRendererComponent(list, text, index, selected, focus);
      }
    });
  }

  public void setCoordinateSystems(Collection<? extends CoordinateSystem> coordinateSystems) {
    removeAllItems();
    for (CoordinateSystem c : coordinateSystems)
      addItem(c);
  }

  public void setSelectedCoordinateSystem(CoordinateSystem coordinateSystem) {
    setSelectedItem(coordinateSystem);
  }
}
