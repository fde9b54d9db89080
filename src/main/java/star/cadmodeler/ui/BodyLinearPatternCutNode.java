/*
 * Tree node for a cut body linear pattern. It inherits all behaviour from BodyLinearPatternNode
 * and also keeps the typed feature for getBodyLinearPatternCut.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.BodyLinearPatternCut;

public class BodyLinearPatternCutNode extends BodyLinearPatternNode {
  private BodyLinearPatternCut _linearPatternCut = null;

  public BodyLinearPatternCutNode(BodyLinearPatternCut aLinearPatternCut) throws IntrospectionException {
    super(aLinearPatternCut);
    _linearPatternCut = aLinearPatternCut;
  }

  public BodyLinearPatternCut getBodyLinearPatternCut() {
    return _linearPatternCut;
  }
}
