/*
 * Tree node for a tag attribute feature that keeps the feature in a typed field and answers false
 * to hasEditFeatureAction.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.TagAttributeFeature;

public class TagAttributeFeatureNode extends FeatureNode {

	private TagAttributeFeature _taf = null;

	public TagAttributeFeatureNode(TagAttributeFeature taf) throws IntrospectionException {
		super(taf);
		_taf = taf;
	}
	
	public TagAttributeFeature getTagAttributeFeature() {
		return _taf;
	}

	@Override
	protected boolean hasEditFeatureAction() {
		return false;
	}
}
