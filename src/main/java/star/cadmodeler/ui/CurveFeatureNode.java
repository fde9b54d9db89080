/*
 * Feature tree node for a curve feature; it keeps a typed reference alongside the FeatureNode base
 * so that getCurveFeature needs no cast.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.CurveFeature;

public class CurveFeatureNode extends FeatureNode {

    private CurveFeature _curveFeature = null;

    public CurveFeatureNode(CurveFeature curveFeature) throws IntrospectionException {
        super(curveFeature);
        _curveFeature = curveFeature;
    }

    public CurveFeature getCurveFeature() {
        return _curveFeature;
    }
}
