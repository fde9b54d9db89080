/*
 * Node for a revolve cut feature that reuses revolve node behaviour and returns its feature cast
 * to RevolveCut.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.RevolveCut;

public class RevolveCutNode extends RevolveNode {
  public RevolveCutNode(RevolveCut aRevolveCut) throws IntrospectionException {
    super(aRevolveCut);
  }

  public RevolveCut getRevolveCut() {
    return (RevolveCut) getRevolve();
  }
}
