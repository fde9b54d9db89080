package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * An action that allows the current inspected body, body group or filters to be interactively colored.
 */
@StarAction(display = "Color")
public class ColorCommonNodeAction extends ColorCommonActionBase {

    /**
     * This version of the action has to take into account whether it
     * was called from a menu or the graphics window.
     */
    @Override
    protected boolean isSceneSelection() {
        // Returning false keeps the selection from being taken from the graphics window.
        return false;
    }
}
