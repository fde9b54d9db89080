/*
 * Scale action variant that reports it does not act on a scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Scale")
public class ScaleBodyAction extends ScaleBodyActionBase {

    @Override
    protected boolean isSceneSelection() {
        return false;
    }
}
