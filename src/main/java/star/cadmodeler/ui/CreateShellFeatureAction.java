/*
 * Shell action for non-scene selection; its toolbar class is the scene-selection menu action, so
 * both share one toolbar entry.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Shell")
public class CreateShellFeatureAction extends CreateShellFeatureActionBase {
	
	@Override
	public CadModelAction getToolbarClass()
	{
		return SystemAction.get(CreateShellFeatureActionMenu.class);
	}

	@Override
	protected boolean isSceneSelection() {
		return false;
	}
}
