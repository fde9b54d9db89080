/*
 * Tree node for a split-edges-by-points feature; all behavior comes from FeatureNode.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.SplitEdgesByPoints;

public class SplitEdgesByPointsNode extends FeatureNode
{
    public SplitEdgesByPointsNode(SplitEdgesByPoints aSplitEdges) throws IntrospectionException
    {
        super(aSplitEdges);

    }
}
