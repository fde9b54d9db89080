package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ColorAttributeFeature;

/**
 * A simple subclass for ColorAttributeFeature.  It inherits all edit functionality from
 * its superclass but does not provide an edit feature action.
 */
public class ColorAttributeFeatureNode extends FeatureNode {

    /**
     * Constructor.
     */
    public ColorAttributeFeatureNode(ColorAttributeFeature aFeature) throws IntrospectionException {
        // The feature passed in is the one getColorAttributeFeature casts back.
        super(aFeature);
    }

    /**
     * Gets the ColorAttributeFeature associated with this node.
     */
    public ColorAttributeFeature getColorAttributeFeature() {
        // The cast relies on the constructor having received a ColorAttributeFeature.
        return (ColorAttributeFeature)getFeature();
    }

    /**
     * Override the parent behavior.
     */
    @Override
    protected boolean hasEditFeatureAction() {
        // This node has no edit action.
        return false;
    }
}
