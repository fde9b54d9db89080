/*
 * Tree node that keeps a typed reference to its metadata-attribute feature, so callers reach it
 * without a cast, and turns off the edit-feature action.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.MetaDataAttributeFeature;

public class MetaDataAttributeFeatureNode extends FeatureNode {
  private MetaDataAttributeFeature _maf = null;

  public MetaDataAttributeFeatureNode(MetaDataAttributeFeature taf)
      throws IntrospectionException {
    super(taf);
    _maf = taf;
  }

  public MetaDataAttributeFeature getMetaDataAttributeFeature() {
    return _maf;
  }

  protected boolean hasEditFeatureAction() {
    return false;
  }
}
