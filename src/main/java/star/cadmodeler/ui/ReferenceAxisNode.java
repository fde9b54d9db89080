/*
 * Tree node for a reference axis; ReferenceGeometryNode receives the axis and supplies all
 * behaviour.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceAxis;

public class ReferenceAxisNode extends ReferenceGeometryNode {

  public ReferenceAxisNode(ReferenceAxis refAxis) throws IntrospectionException {
    super(refAxis);
  }
}
