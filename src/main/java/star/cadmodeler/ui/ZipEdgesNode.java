/*
 * Wraps a ZipEdges feature in a tree node by handing it straight to FeatureNode.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ZipEdges;

public class ZipEdgesNode extends FeatureNode
{
  public ZipEdgesNode(ZipEdges zipEdges) throws IntrospectionException
  {
    super(zipEdges);
  }
}
