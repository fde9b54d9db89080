package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.RepairBodiesFeature;

/**
 * Node representing a repair bodies feature.
 *
 */
public class RepairBodiesFeatureNode extends FeatureNode{

	/**
	 * Creates a new <code>RepairBodiesFeatureNode</code> instance.
	 * @param feature RepairBody feature.
	 * @throws IntrospectionException
	 */
	public RepairBodiesFeatureNode(RepairBodiesFeature feature) throws IntrospectionException {
		// All behaviour comes from FeatureNode; this constructor only narrows the accepted feature
		// type.
		super(feature);
	}
	
}
