/*
 * Rotate action variant that reports it acts on a scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Rotate")
public class RotateBodySceneAction extends RotateBodyActionBase {

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
