/*
 * Node variant of the linear pattern action: selection comes from nodes rather than the scene, and
 * the body group scene action is named as its toolbar counterpart.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Linear Pattern")
public class CreateLinearPatternMergeCommonNodeAction extends CreateLinearPatternMergeCommonActionBase
{
	/**
	 * Returns the toolbar action for this feature.
	 */
	@Override
	public CadModelAction getToolbarClass()
	{
		return (CadModelAction) SystemAction.get(CreateBodyGroupLinearPatternMergeSceneAction.class);
	}

	@Override
	protected boolean isSceneSelection()
	{
		return false;
	}
}
