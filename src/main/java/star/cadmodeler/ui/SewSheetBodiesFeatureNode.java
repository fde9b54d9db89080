/*
 * Tree node for a sew-sheet-bodies feature that keeps a typed reference to the feature alongside
 * the generic FeatureNode wrapping and returns it through getSewSheetBodiesFeature.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.SewSheetBodiesFeature;

public class SewSheetBodiesFeatureNode extends FeatureNode {

  private SewSheetBodiesFeature _sewfeature         = null;

  public SewSheetBodiesFeatureNode(SewSheetBodiesFeature aSewFeature)
    throws IntrospectionException {
    super(aSewFeature);
    _sewfeature = aSewFeature;
  }

  public SewSheetBodiesFeature getSewSheetBodiesFeature() {
    return _sewfeature;
  }
}
