/*
 * Scene-selection variant of the shared "New Body Group" action.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(
    display = "New Body Group")
public class CreateNewBodyGroupSceneAction extends CreateNewBodyGroupActionBase {

    /**
     * Marks this variant as driven by scene selection.
     */
    protected boolean isSceneSelection() {
        return true;
    }

}
