/*
 * Scene-selection shell action that names itself as toolbar class, which the non-scene shell
 * action also returns.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Shell")
public class CreateShellFeatureActionMenu extends CreateShellFeatureActionBase {
	
	@Override
	public CadModelAction getToolbarClass()
	{
		return SystemAction.get(CreateShellFeatureActionMenu.class);
	}

	@Override
	protected boolean isSceneSelection() {
		return true;
	}
}
