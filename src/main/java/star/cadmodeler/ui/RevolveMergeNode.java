/*
 * Node for a revolve merge feature that reuses revolve node behaviour and returns its feature cast
 * to RevolveMerge.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.RevolveMerge;

public class RevolveMergeNode extends RevolveNode {
  public RevolveMergeNode(RevolveMerge aRevolveMerge) throws IntrospectionException {
    super(aRevolveMerge);
  }

  public RevolveMerge getRevolveMerge() {
    return (RevolveMerge) getRevolve();
  }
}
