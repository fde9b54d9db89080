/*
 * Wraps an optimize-edges feature as a feature node by handing it unchanged to the FeatureNode
 * constructor.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.OptimizeEdgesFeature;

public class OptimizeEdgesFeatureNode extends FeatureNode {


  public OptimizeEdgesFeatureNode(OptimizeEdgesFeature feature) throws IntrospectionException {
    super(feature);
  }

}
