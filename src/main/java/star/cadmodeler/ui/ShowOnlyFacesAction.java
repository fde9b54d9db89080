/*
 * Face Show Only action whose isSceneSelection returns true; all other behaviour comes from its
 * base class.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Show Only")
public class ShowOnlyFacesAction extends ShowOnlyFacesActionBase  {
    @Override
    protected boolean isSceneSelection() {
        return true;
    }
}
