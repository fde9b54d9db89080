/*
 * Scene-selection variant of the sheet-bodies action, returning true from isSceneSelection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Sheet Bodies")
public class CreateSheetBodiesSceneBodyAction extends CreateSheetBodiesActionBase {

	@Override
	protected boolean isSceneSelection() {
		return true;
	}

}
