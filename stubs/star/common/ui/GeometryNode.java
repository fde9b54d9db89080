// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.openide.util.WeakListeners;

import star.common.Geometry;
import star.common.RootObject;
import star.coremodule.StarBeanNode;

/** The node of a simulation's geometry folder: its children are the geometry managers. */
public class GeometryNode extends StarBeanNode {
  private final Geometry _geometry;
  private final PropertyChangeListener _managersListener = e -> updateChildrenNodes();

  public GeometryNode(Geometry geometry) throws IntrospectionException {
    super(geometry);
    _geometry = geometry;
    RootObject root = RootObject.getInstance(geometry); // a new manager (e.g. the parts) shows
    if (root != null) {
      root.addPropertyChangeListener("Managers", WeakListeners.propertyChange(_managersListener, root));
    }
  }

  @Override
  protected Collection<Object> getChildrenKeys() {
    return _geometry.getChildren();
  }
}
