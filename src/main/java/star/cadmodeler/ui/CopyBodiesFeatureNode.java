/*
 * Tree node for a copy-bodies feature that keeps its own typed reference to the feature it was
 * built from.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.CopyBodiesFeature;

public class CopyBodiesFeatureNode extends FeatureNode
{
    private CopyBodiesFeature _copyBodiesFeature = null;

    /**
     * Constructor for CopyBodiesFeatureNode.
     * 
     * @param aCopyBodiesFeature CopyBodiesFeature
     * @throws java.beans.IntrospectionException
     */
    public CopyBodiesFeatureNode(CopyBodiesFeature aCopyBodiesFeature) throws IntrospectionException
    {
        super(aCopyBodiesFeature);
        // Stored after the base constructor so getCopyBodiesFeature can return the feature as a
        // CopyBodiesFeature without a cast.
        _copyBodiesFeature = aCopyBodiesFeature;
    }

    /**
     * Returns feature.
     * 
     * @return CopyBodiesFeature
     */
    public CopyBodiesFeature getCopyBodiesFeature()
    {
        return _copyBodiesFeature;
    }
}
