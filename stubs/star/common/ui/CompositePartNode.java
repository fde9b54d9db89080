// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.CompositePart;

/** The node of a composite part. */
public class CompositePartNode extends GeometryPartNode {
  public CompositePartNode(CompositePart part) throws IntrospectionException {
    super(part);
  }
}
