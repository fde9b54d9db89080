/*
 * Menu variant that keeps the inherited entity lookup for all four kinds and does not take its
 * selection from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Create Face Contacts")
public class CreateFaceContactsMenuAction extends CreateFaceContactsActionBase {
    @Override
    protected boolean isSceneSelection() {
        return false;
    }
}
