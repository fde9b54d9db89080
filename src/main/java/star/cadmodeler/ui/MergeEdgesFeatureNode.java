/*
 * Tree node for a merge-edges feature that adds nothing to FeatureNode beyond requiring a
 * MergeEdgesFeature.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.MergeEdgesFeature;

public class MergeEdgesFeatureNode extends FeatureNode 
{
    public MergeEdgesFeatureNode(MergeEdgesFeature mergeEdges)
        throws IntrospectionException 
    {
        super(mergeEdges);
    }
}
