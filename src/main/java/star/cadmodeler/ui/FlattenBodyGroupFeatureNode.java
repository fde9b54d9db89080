package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.FlattenBodyGroupFeature;

/**
 * Tree node for a FlattenBodyGroupFeature with no behaviour beyond FeatureNode.
 */
public class FlattenBodyGroupFeatureNode extends FeatureNode
{

  /**
   * Creates a new instance of FlattenBodyGroupFeatureNode.
   *
   * @param aFeature the FlattenBodyGroupFeature to display
   * @throws IntrospectionException if thrown from the superclass' constructor.
   */
  public FlattenBodyGroupFeatureNode(FlattenBodyGroupFeature aFeature) throws IntrospectionException
  {
    super(aFeature);
  } // FlattenBodyGroupFeatureNode(FlattenBodyGroupFeature)

  public FlattenBodyGroupFeature getFlattenBodyGroupFeature()
  {
    // The cast relies on getFeature returning the feature given to the constructor.
    return (FlattenBodyGroupFeature) this.getFeature();
  }
}
