/*
 * A create-filter action for faces chosen in the tree; it reports a non-scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Filter")
public class CreateFilterFromNamedFaceSelectionTreeAction extends CreateFilterFromFaceSelectionAction {

	@Override
	protected boolean isSceneSelection() {
		return false;
	}
   
}
