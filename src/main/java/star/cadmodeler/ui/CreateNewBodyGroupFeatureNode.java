/*
 * Tree node for a new-body-group feature that offers editing only when the feature did not create
 * an empty body group.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.CreateNewBodyGroupFeature;

public class CreateNewBodyGroupFeatureNode extends FeatureNode {
    public CreateNewBodyGroupFeatureNode(CreateNewBodyGroupFeature aFeature) throws IntrospectionException {
        super(aFeature);
    }

    public CreateNewBodyGroupFeature getCreateNewBodyGroupFeature() {
        return (CreateNewBodyGroupFeature) getFeature();
    }

    /**
     * Returns false when getEmptyBodyGroupCreation is set, so features that made an empty group
     * have no edit action.
     */
    protected boolean hasEditFeatureAction() {
        boolean retVal = false;
        if (!getCreateNewBodyGroupFeature().getEmptyBodyGroupCreation()) {
            retVal = true;
        }
        return retVal;
    }
}
