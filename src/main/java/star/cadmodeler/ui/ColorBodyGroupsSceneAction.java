package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Action that allows the current inspected body groups to be interactively colored.
 */
@StarAction(display = "Color")
public class ColorBodyGroupsSceneAction extends ColorCommonActionBase {

    /**
     * This version of the action has to take into account whether it
     * was called from a menu or the graphics window.
     */
    @Override
    protected boolean isSceneSelection() {
        // Returning true makes this variant take its selection from the graphics window.
        return true;
    }
}
