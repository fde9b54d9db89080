/*
 * Toolbar action that opens a cylinder primitive panel bound to the feature manager of the scene's
 * CAD model. It is enabled only when a scene exists and it is not editing a part. performAction
 * repeats that check before looking up the CadModelInteractor.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Cylinder")    
public class CreateCylinderPrimitiveAction extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/CylinderFeature.png";
    }

    @Override
    protected boolean isSceneSelection()
    {
       return false;
    }

    @Override
    public void setEnabled(boolean v)
    {
        // A disable request passes straight through; an enable request is granted only if a scene
        // exists and it is not editing a part.
        if(!v)
        {
            super.setEnabled(v);
        }
        else
        {
        Scene scene = getCurrentScene();
        super.setEnabled((scene != null) && !scene.isEditingPart() );
        }
    }
    
    @Override
    public void performAction() 
    {
        final Scene scene = getCurrentScene();
        if(scene != null && !scene.isEditingPart())
        {  
            final CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            
            // With no interactor or no model loaded no panel is requested, since it needs the model's feature manager.
            if (interactor == null || interactor.getModel() == null)
                return;

            createAndShowPanel(() -> new CreateCylinderPrimitivePanel(interactor.getModel().getFeatureManager()), scene);
        }        
    }

	@Override
	public boolean isValid()
	{
		// Reports true unconditionally; the scene checks live in setEnabled and performAction.
		return true;
	}
}
