package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.CadRepairFeature;

/**
 * This class is used to create the FeatureNode of CadRepairFeature
 * type for feature manger GUI navigation tree
 */

public class CadRepairFeatureNode extends FeatureNode {
    // Constructor
    public CadRepairFeatureNode(CadRepairFeature repair) throws IntrospectionException {
        // Passes the repair feature to FeatureNode and adds no behaviour of its own.
        super(repair);
    }
}
