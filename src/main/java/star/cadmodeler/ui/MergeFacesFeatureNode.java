/*
 * Tree node for a merge-faces feature that takes all its behaviour from the FeatureNode base.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.MergeFacesFeature;

public class MergeFacesFeatureNode extends FeatureNode {
  public MergeFacesFeatureNode(MergeFacesFeature mergeFaces)
      throws IntrospectionException {
    super(mergeFaces);
  }
}
