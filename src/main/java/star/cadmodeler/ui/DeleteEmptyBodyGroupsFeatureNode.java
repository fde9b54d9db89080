/*
 * Tree node for a delete-empty-body-groups feature; the typed getter casts the wrapped feature
 * back, and hasEditFeatureAction returns false for this node type.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.DeleteEmptyBodyGroupsFeature;

public class DeleteEmptyBodyGroupsFeatureNode extends FeatureNode
{
	public DeleteEmptyBodyGroupsFeatureNode(DeleteEmptyBodyGroupsFeature aFeature) throws IntrospectionException
	{
		super(aFeature);
	}

	public DeleteEmptyBodyGroupsFeature getDeleteEmptyBodyGroupsFeature()
	{
		return (DeleteEmptyBodyGroupsFeature) getFeature();
	}

  @Override
  protected boolean hasEditFeatureAction()
  {
    return false;
  }
}
