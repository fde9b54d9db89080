/*
 * Feature-tree node for a FillHolesFeature; it adds nothing beyond FeatureNode but the
 * constructor's parameter type.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.FillHolesFeature;

public class FillHolesFeatureNode
    extends FeatureNode
{
  public FillHolesFeatureNode(FillHolesFeature fillHolesFeature)
      throws IntrospectionException
  {
    super(fillHolesFeature);
  }
}
