/*
 * Hide-faces action whose selection does not come from the scene, because isSceneSelection returns
 * false.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Hide")
public class HideNamedFacesAction extends HideFacesActionBase 
{
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
}
