/*
 * Mirror Body action whose selection is reported as not coming from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Defines the Mirror Body action.
 */
@StarAction(display = "Mirror")
public class MirrorBodyAction extends MirrorBodyActionBase {

    @Override
    protected boolean isSceneSelection() {
        return false;
    }
}
