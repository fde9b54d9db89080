/*
 * A create-filter action for vertices chosen in the tree; it reports a non-scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Filter")
public class CreateFilterFromNamedVertexSelectionTreeAction extends CreateFilterFromVertexSelectionAction {

	@Override
	protected boolean isSceneSelection() {
		return false;
	}
   
}
