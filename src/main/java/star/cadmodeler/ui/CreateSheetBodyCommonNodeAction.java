/*
 * Sheet-bodies action for non-scene selection (isSceneSelection false); its toolbar class is the
 * scene body-group action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Sheet Bodies")
public class CreateSheetBodyCommonNodeAction extends CreateSheetBodyCommonActionBase {

	@Override
	public CadModelAction getToolbarClass() {
		return SystemAction.get(CreateSheetBodyGroupsSceneAction.class);
	}

	@Override
	protected boolean isSceneSelection() {
		return false;
	}
}
