/*
 * Feature tree node for a delete attribute feature that holds a typed reference to it.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.DeleteAttributeFeature;

public class DeleteAttributeFeatureNode extends FeatureNode {

    private DeleteAttributeFeature _daf = null;

    public DeleteAttributeFeatureNode(DeleteAttributeFeature daf) throws IntrospectionException {
        super(daf);
        _daf = daf;
    }

    /**
     * Reports no edit-feature action and widens the override to public.
     */
    @Override
    public boolean hasEditFeatureAction() {
        return false;
    }

    public DeleteAttributeFeature getDeleteAttributeFeature() {
        return _daf;
    }
}
