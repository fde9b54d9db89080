package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.SplitFaceByUVPoint;

/**
 * Instances of SplitFaceByUVPoint feature are displayed using these browser nodes.
 *
 */
public class SplitFaceByUVNode extends FeatureNode
{

  public SplitFaceByUVNode(SplitFaceByUVPoint splitFaces) throws IntrospectionException
  {
    super(splitFaces);
  }

} // class SplitFaceByUVNode
