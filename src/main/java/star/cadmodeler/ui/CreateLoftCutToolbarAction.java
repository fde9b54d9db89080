/*
 * Toolbar action that starts a loft cut from the scene. It is enabled whenever a scene exists and
 * is not editing a part. When run, it takes any curve features already selected in the
 * interactor's topological selection state and opens a loft cut panel for them.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.HelpCtx;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display = 
	   "Create Loft Cut"
	)
public final class CreateLoftCutToolbarAction extends CadModelAction {

	@StarField("Create Loft Cut")
	public static final String CREATE_LOFT_CUT_HINT = Localizer.getField("CREATE_LOFT_CUT_HINT");

	@Override
	protected boolean isSceneSelection() 
	{
	    return true;
	}
	
	@Override
	public void setEnabled(boolean status) 
	{
		// The status argument is ignored; enablement depends only on isValid.
		super.setEnabled(isValid());
	}
	
	/**
	 * @return true if a scene is available and no part is being edited
	 */
	@Override
	public boolean isValid() 
	{	
		Scene scene = getCurrentScene();
		return (scene != null && !(scene.isEditingPart()) ? true : false);	
	}

	public HelpCtx getHelpCtx() {
	    return  new HelpCtx(CreateLoftCutToolbarAction.class);
	}
	
    protected String iconResource() 
    {
        return "star/cadmodeler/icons/loftFeatureIcon.png";
    }
    
    /**
     * Creates and shows LoftCut Panel depending on subcondition.
     */
    @Override
    public void performAction()
    {	
    	Scene scene = getCurrentScene();
    	// Rechecks the isValid conditions before doing anything.
    	if (scene != null && !(scene.isEditingPart())) 
    	{
    		final CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    		CadModelState state = interactor.getCurrentState();
    		final Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>();

    		// In any other interactor state the vector stays empty, and the panel is created with
    		// no curve features.
    		if(state instanceof SelectTopologicalEntityState) 
    		{
    			SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;

    			curveFeatures.addAll(stes.getSelectedCurveFeatures());
    		}	
		
    		createAndShowPanel(() -> 
					{
					// The model comes from the interactor rather than a curve feature, so an empty
					// selection still has a model.
					return new CreateLoftCutPanel(interactor.getModel(), curveFeatures);
					}, scene, (sep) -> 
					{
						// The callback receives the created panel and marks its scene widget
						// control accepted.
						sep.setSceneWidgetControlAccepted();
					}
			);
    	}
    }
}
