// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import star.common.Geometry;
import star.coremodule.StarBeanNode;

/** The node of a simulation's geometry folder: its children are the geometry managers. */
public class GeometryNode extends StarBeanNode {
  private final Geometry _geometry;

  public GeometryNode(Geometry geometry) throws IntrospectionException {
    super(geometry);
    _geometry = geometry;
  }

  @Override
  protected Collection<Object> getChildrenKeys() {
    return _geometry.getChildren();
  }
}
