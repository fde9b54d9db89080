package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Menu variant that does not use a scene selection, like the base class.
 */
@StarAction(display="New Body Group")
public class CreateEmptyBodyGroupMenuAction extends CreateEmptyBodyGroupBaseAction {

    @Override
    protected boolean isSceneSelection() {
        return false; // this isn't a scene selection action
    }
}
