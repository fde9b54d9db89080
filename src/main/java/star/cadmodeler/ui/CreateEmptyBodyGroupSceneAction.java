/*
 * Body group action variant that reports itself as a scene selection action.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="New Body Group")
public class CreateEmptyBodyGroupSceneAction extends CreateEmptyBodyGroupBaseAction {

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
