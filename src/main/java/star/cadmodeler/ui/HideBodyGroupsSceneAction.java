/*
 * Hide action for body groups whose selection comes from the scene, because isSceneSelection
 * returns true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Hide")
public class HideBodyGroupsSceneAction extends HideBodyGroupsActionBase 
{
    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }
}
