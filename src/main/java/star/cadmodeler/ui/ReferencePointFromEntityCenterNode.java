/*
 * Tree node for an entity-center reference point; it adds no behaviour of its own beyond
 * ReferencePointNode, whose constructor may throw IntrospectionException.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferencePointFromEntityCenter;

public class ReferencePointFromEntityCenterNode extends ReferencePointNode
{
  public ReferencePointFromEntityCenterNode(ReferencePointFromEntityCenter refPnt)
    throws IntrospectionException
  {
    super(refPnt);
  }
}
