/*
 * Action that opens the block primitive creation panel for the current scene. It is enabled only
 * when a scene exists and is not editing a part, and performAction checks this again before it
 * looks up the scene's CAD model interactor and passes a panel supplier to createAndShowPanel.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Block")
public class CreateBlockPrimitiveAction extends CadModelAction
{
    @java.lang.Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/BlockFeature.png";
    }

    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }

    @java.lang.Override
    public void setEnabled(boolean v)
    {
        // Disabling always goes through; enabling is limited by the current scene state.
        if (!v)
            super.setEnabled(v);
        else
        {

            Scene scene = getCurrentScene();
            super.setEnabled(scene != null && !scene.isEditingPart());
        }

    }

    @Override
    public void performAction()
    {

        Scene scene = getCurrentScene();
        if (scene != null && !scene.isEditingPart())
        {

            CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);

            // A missing interactor or model is printed and no panel is shown, since the panel supplier
            // needs the model's feature manager.
            if (interactor == null || interactor.getModel() == null)
            {
                System.out.println("interator.getModel returns null");
                return;
            }

            // The supplier builds the panel from the interactor's model, which was checked for
            // null just above.
            createAndShowPanel(() -> new CreateBlockPrimitivePanel(interactor.getModel().getFeatureManager()), scene);
        }
    }

    @java.lang.Override
    public boolean isValid()
    {
        return true;
    }
}
