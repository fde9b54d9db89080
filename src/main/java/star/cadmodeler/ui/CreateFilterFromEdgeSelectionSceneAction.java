/*
 * Edge filter action that answers isSceneSelection with true; everything else is inherited.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Filter")
public class CreateFilterFromEdgeSelectionSceneAction extends CreateFilterFromEdgeSelectionAction {
    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
