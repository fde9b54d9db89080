package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.RemoveRedundantEdgesFeature;

/**
 * Remove Redundant Edges Feature Node instance.
 */
public class RemoveRedundantEdgesFeatureNode extends FeatureNode
{
    /**
     * Create an instance
     *
     * @param feature RemoveRedundantEdgesFeature instance
     *
     * @throws IntrospectionException      introspection on feature caught exception
     */
    public RemoveRedundantEdgesFeatureNode(RemoveRedundantEdgesFeature feature) throws IntrospectionException
    {
        // All node behaviour comes from FeatureNode; this class only fixes the feature type the
        // constructor accepts.
        super(feature);
    }
}
