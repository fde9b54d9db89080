package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action hides currently selected bodies in the Scene
 */
@StarAction(display = "Hide (Shift-W)")
public class HideBodiesAction extends HideBodiesActionBase
{
    /**
     * The selection is taken from outside the scene.
     */
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }

    @Override
    public boolean isValid()
    {
        // This only narrows the base check. When there is no scene, the base result stands.
        if (super.isValid())
        {
            Scene scene = getCurrentScene();
            if (null != scene)
            {
                // Get the only active interactor
                CadModelInteractor interactor = CadModelInteractor.get(scene);

                // Get the current selection state
                SelectTopologicalEntityState stes = 
                    (SelectTopologicalEntityState)(interactor == null ? null : interactor.getCurrentState());

                // A selection widget that cannot select bodies disables the action
                if (stes != null && stes.isParentPanelSelectionWidget() &&
                    !stes.canSelectBodies())
                {
                    // A selection widget that cannot pick bodies would conflict with hiding them.
                    return false;
                }
            }

            return true;
        }

        return false;
    }
}
