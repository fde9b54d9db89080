package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/** Hides a group.
 *
 */
@StarAction(display="Hide")
public class HideBodyGroupsAction extends HideBodyGroupsActionBase
{
    /** @return false, the selection does not come from the scene
     */
    protected boolean isSceneSelection()
    {
        return false;
    }
}
