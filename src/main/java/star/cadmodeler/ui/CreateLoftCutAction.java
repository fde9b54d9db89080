/*
 * Node variant of the loft cut action. It is enabled for at least two selected curve features in a
 * scene that is not editing a part, when the model has a body. When run, it opens a loft cut panel
 * built from those features.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Loft Cut")
public class CreateLoftCutAction extends CreateLoftCutActionBase implements FeatureToolbarAction 
{

	@Override
	public CadModelAction getToolbarClass() 
	{
		return (CadModelAction) SystemAction.get(CreateLoftCutToolbarAction.class);
	}
	
	@Override
	protected boolean isSceneSelection() 
	{
		return false;
	}
	
	@Override
	public void setEnabled(boolean v) {
		
		if(!v) {
			super.setEnabled(v);
		}
		else {
			// The count covers all selected curve features, while rollback and suppression are
			// checked only on the single one getEntity returns.
			Collection sps = getEntities(CurveFeature.class);
			CurveFeature sp = getEntity(CurveFeature.class);
			
			boolean hasBody = false;
			if(sp != null) 
			{
				Collection<Body> bodies = sp.getModel().getBodyManager().getBodies();
				// A model with no bodies keeps the action disabled.
				if(bodies.size() != 0)
					hasBody = true;
			}
			Scene scene = getCurrentScene();
			super.setEnabled(sps.size()>1 && scene!=null
					&& !scene.isEditingPart() && hasBody && sp!=null && !sp.isRollBacked() && !sp.isSuppressed());
		}
	}

	@Override
	public void performAction() 
	{

		Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>(getEntities(CurveFeature.class));
		Scene scene = getCurrentScene();


		if (scene!=null && curveFeatures.size()>1) 
			createAndShowPanel(() -> {
				// The model is taken from the first curve feature; the size check above guarantees
				// there is one.
				return new CreateLoftCutPanel(curveFeatures.get(0).getModel(), curveFeatures);
			}, scene);
	}	
}
