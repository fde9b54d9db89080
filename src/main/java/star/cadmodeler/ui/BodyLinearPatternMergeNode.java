/*
 * Tree node for a merge body linear pattern. It inherits all behaviour from BodyLinearPatternNode
 * and also keeps the typed feature for getBodyLinearPatternMerge.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.BodyLinearPatternMerge;

public class BodyLinearPatternMergeNode extends BodyLinearPatternNode {
  private BodyLinearPatternMerge _linearPatternMerge = null;

  public BodyLinearPatternMergeNode(BodyLinearPatternMerge aLinearPatternMerge) throws IntrospectionException {
    super(aLinearPatternMerge);
    _linearPatternMerge = aLinearPatternMerge;
  }

  public BodyLinearPatternMerge getBodyLinearPatternMerge() {
    return _linearPatternMerge;
  }
}
