/*
 * Mirror action that reports its selection as coming from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Mirror")
public class MirrorBodySceneAction extends MirrorBodyActionBase {

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
