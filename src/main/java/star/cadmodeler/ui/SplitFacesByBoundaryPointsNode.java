/*
 * Tree node for a split-faces-by-boundary-points feature; it passes the feature to FeatureNode and
 * adds nothing else.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.SplitFacesByBoundaryPoints;

public class SplitFacesByBoundaryPointsNode extends FeatureNode {

    public SplitFacesByBoundaryPointsNode(SplitFacesByBoundaryPoints splitFaces)
        throws IntrospectionException {
      super(splitFaces);
    }

}
