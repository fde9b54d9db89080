/*
 * Tree node for a name-attribute feature; it keeps its own typed reference to the feature, set
 * once in the constructor, for the getter.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.NameAttributeFeature;

@SuppressWarnings("deprecation")
public class NameAttributeFeatureNode extends FeatureNode {

  private NameAttributeFeature _naf = null;

  public NameAttributeFeatureNode(NameAttributeFeature naf) throws IntrospectionException {
    super(naf);
    _naf = naf;
  }

  public NameAttributeFeature getNameAttributeFeature() {
    return _naf;
  }
}
