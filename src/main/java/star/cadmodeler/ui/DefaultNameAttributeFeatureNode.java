/*
 * Feature tree node for a default name attribute feature that holds a typed reference to it.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.DefaultNameAttributeFeature;

public class DefaultNameAttributeFeatureNode extends FeatureNode {

    private DefaultNameAttributeFeature _naf = null;

    public DefaultNameAttributeFeatureNode(DefaultNameAttributeFeature naf) throws IntrospectionException {
        super(naf);
        _naf = naf;
    }

    public DefaultNameAttributeFeature getDefaultNameAttributeFeature() {
        return _naf;
    }

    /**
     * Overrides the base class to report no edit-feature action for this node.
     */
    @Override
    protected boolean hasEditFeatureAction() {
        return false;
    }
}
