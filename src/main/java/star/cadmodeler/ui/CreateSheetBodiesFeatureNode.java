/*
 * Tree node for a create-sheet-bodies feature that keeps its own typed reference, so
 * getCreateSheetBodiesFeature returns the feature without a cast.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.CreateSheetBodiesFeature;

public class CreateSheetBodiesFeatureNode extends FeatureNode {

    private CreateSheetBodiesFeature _createfeature = null;

    public CreateSheetBodiesFeatureNode(CreateSheetBodiesFeature aCreateFeature) throws IntrospectionException {
        super(aCreateFeature);
        _createfeature = aCreateFeature;
    }

    public CreateSheetBodiesFeature getCreateSheetBodiesFeature() {
        return _createfeature;
    }
}
