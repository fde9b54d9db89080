/*
 * Face Show Only variant whose isSceneSelection returns false; everything else comes from its base
 * class.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Show Only")
public class ShowOnlyNamedFacesAction extends ShowOnlyFacesActionBase {
    @Override
    protected boolean isSceneSelection() {
        return false;
    }
}
