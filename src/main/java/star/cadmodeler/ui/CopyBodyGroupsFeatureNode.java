/*
 * Tree node for a copy-body-groups feature; it holds no field of its own and casts the base
 * class's feature back to CopyBodyGroupsFeature when asked.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.CopyBodyGroupsFeature;

public class CopyBodyGroupsFeatureNode extends FeatureNode
{

    public CopyBodyGroupsFeatureNode(CopyBodyGroupsFeature aFeature) throws IntrospectionException
    {
        super(aFeature);
    }

    /**
     * Returns feature.
     * 
     * @return CopyBodyGroupsFeature
     */
    public CopyBodyGroupsFeature getCopyBodyGroupsFeature()
    {
        return (CopyBodyGroupsFeature)getFeature();
    }
}
