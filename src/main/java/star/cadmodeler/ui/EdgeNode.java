/*
 * Bean node that wraps a CAD edge, keeps it for getEdge and reports that it cannot be tagged.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.Edge;
import star.coremodule.StarBeanNode;

public class EdgeNode extends StarBeanNode
{
  private Edge _edge = null;

  public EdgeNode(Edge aEdge)
    throws IntrospectionException
  {
    super(aEdge);
    _edge = aEdge;
  }

  public Edge getEdge()
  {
    return _edge;
  }

  public boolean canBeTagged()
  {
    return false;
  }
}
