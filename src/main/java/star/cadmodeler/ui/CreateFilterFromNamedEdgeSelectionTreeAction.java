/*
 * A create-filter action for edges chosen in the tree; it reports a non-scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Filter")
public class CreateFilterFromNamedEdgeSelectionTreeAction extends CreateFilterFromEdgeSelectionAction {

	@Override
	protected boolean isSceneSelection() {
		return false;
	}
   
}
