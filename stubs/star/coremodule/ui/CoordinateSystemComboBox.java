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

/** A choice of coordinate system, shown by name; the simulation's lab system comes first. */
public class CoordinateSystemComboBox extends JComboBox<CoordinateSystem> {
  private final CoordinateSystem _lab;

  public CoordinateSystemComboBox(Simulation sim) {
    _lab = sim.getCoordinateSystemManager().getLabCoordinateSystem();
    addItem(_lab);
    setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        Object text = value instanceof NamedObject ? ((NamedObject) value).getPresentationName() : value;
        return super.getListCellRendererComponent(list, text, index, selected, focus);
      }
    });
  }

  /** The lab system, then these. */
  public void setCoordinateSystems(Collection<? extends CoordinateSystem> coordinateSystems) {
    removeAllItems();
    addItem(_lab);
    for (CoordinateSystem c : coordinateSystems)
      if (c != _lab)
        addItem(c);
  }

  /** Chooses the system; none (null) keeps the current choice. */
  public void setSelectedCoordinateSystem(CoordinateSystem coordinateSystem) {
    if (coordinateSystem != null)
      setSelectedItem(coordinateSystem);
  }
}
