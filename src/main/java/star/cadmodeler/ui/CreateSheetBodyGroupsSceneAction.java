/*
 * Scene-selection sheet-bodies action that names itself as toolbar class, which the node action
 * also returns.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Sheet Bodies")
public class CreateSheetBodyGroupsSceneAction extends CreateSheetBodyCommonActionBase {

	@Override
	public CadModelAction getToolbarClass() {
		return SystemAction.get(CreateSheetBodyGroupsSceneAction.class);
	}
	
	@Override
	protected boolean isSceneSelection() {
		return true;
	}

}
