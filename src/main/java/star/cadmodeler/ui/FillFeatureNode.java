/*
 * Feature-tree node for a FillFeature that also keeps a typed reference, so getFillFeature returns
 * it without a cast.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.FillFeature;

public class FillFeatureNode extends FeatureNode
{
  private FillFeature _fillfeature = null;

  public FillFeatureNode(FillFeature fillFeature)
      throws IntrospectionException
  {
    super(fillFeature);
    _fillfeature = fillFeature;
  }

  public FillFeature getFillFeature()
  {
    return _fillfeature;
  }
}
