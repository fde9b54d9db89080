package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * An action for coloring bodies when they're selected in the
 * graphics window.
 */
@StarAction(display = "Color")
public class ColorBodiesSceneAction extends ColorBodiesActionBase {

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
