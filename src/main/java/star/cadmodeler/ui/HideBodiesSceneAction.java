package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Hide (Shift-W)")
/**
 * Action invoked from the scene to hide currently selected bodies in the Scene
 */
public class HideBodiesSceneAction extends HideBodiesActionBase
{
    /**
     * The selection is taken from the scene.
     */
    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }
}
