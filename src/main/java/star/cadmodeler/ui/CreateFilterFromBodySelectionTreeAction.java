/*
 * Body filter action that answers isSceneSelection with false; everything else is inherited.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Filter")
public class CreateFilterFromBodySelectionTreeAction extends CreateFilterFromBodySelectionAction {
    @Override
    protected boolean isSceneSelection() {
      return false;
    }
}
