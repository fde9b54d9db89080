/*
 * Hide-faces action whose selection comes from the scene, because isSceneSelection returns true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Hide")
public class HideFacesAction extends HideFacesActionBase 
{
    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }
}
