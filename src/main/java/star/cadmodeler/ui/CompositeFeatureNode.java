package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.CompositeFeature;
import star.cadmodeler.CompositeFeatureManager;

public class CompositeFeatureNode extends FeatureNode 
{
    private CompositeFeature _compositeFeature = null;
	public CompositeFeatureNode(CompositeFeature aCompositeFeature)
	throws IntrospectionException 
	{
		super(aCompositeFeature);
		_compositeFeature = aCompositeFeature;
	}

	//=====================================================================================
	/** Returns the composite feature being represented by this node.
	 * 
	 * @return the composite feature being represented by this node.
	 */
	public CompositeFeature getDefeature() 
	{
		return _compositeFeature;
	}

	/**
	 * Only an owner that is a CompositeFeatureManager makes this false. Any other owner, including
	 * null, counts as top level.
	 */
	public boolean isTopLevelFeature()
	{
		if (_compositeFeature.getFeatureOwner() instanceof CompositeFeatureManager)
			return false;
		return true;
	}

	/**
	 * Composite feature nodes never offer actions.
	 */
	public boolean showActions() 
	{
		return false;
	}

}
