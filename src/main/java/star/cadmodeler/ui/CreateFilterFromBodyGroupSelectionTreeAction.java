/*
 * Body-group filter action that answers isSceneSelection with false; its checks and filter
 * creation are all inherited.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Filter")
public class CreateFilterFromBodyGroupSelectionTreeAction extends CreateFilterFromBodyGroupSelectionAction {
    @Override
    protected boolean isSceneSelection() {
      return false;
    }
}
