/*
 * Scene-menu variant of the vertex create-filter action, reporting that its selection comes from
 * the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Filter")
public class CreateFilterFromVertexSelectionSceneAction extends CreateFilterFromVertexSelectionAction {

	@Override
	protected boolean isSceneSelection() {
		return true;
	}
   
}
