/*
 * Body-group Show Only action driven by scene selection; its isSceneSelection returns true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Show Only")
public class ShowOnlyBodyGroupsSceneAction extends ShowOnlyBodyGroupsActionBase {

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
