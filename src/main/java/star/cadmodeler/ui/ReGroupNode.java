/*
 * Wraps a ReGroup feature as a tree node, returns it with its own type, and offers no edit-feature
 * action.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReGroup;

public class ReGroupNode extends FeatureNode {

  public ReGroupNode(ReGroup aFeature) throws IntrospectionException {
    super(aFeature);
  }

  public ReGroup getReGroup() {
    return (ReGroup)getFeature();
  }
  
  @Override
  protected boolean hasEditFeatureAction() {
    return false;
  }

}
