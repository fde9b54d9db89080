/*
 * Node variant of the loft action. It is enabled for two or more selected curve features in a
 * scene not editing a part, when the looked-up feature is neither rolled back nor suppressed. When
 * run, it opens a loft panel built from those features.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Loft")
public class CreateLoftMergeAction extends CreateLoftMergeActionBase implements FeatureToolbarAction 
{
	@Override
	public CadModelAction getToolbarClass() 
	{
		return (CadModelAction) SystemAction.get(CreateLoftMergeToolbarAction.class);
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
			Collection sps = getEntities(CurveFeature.class);
			// Unlike the loft cut action, no body is required in the model.
			CurveFeature sp = (CurveFeature) lookupObject(CurveFeature.class);
			Scene scene = getCurrentScene();
			super.setEnabled(sps.size()>1 && scene!=null
					&& !scene.isEditingPart() && sp!=null && !sp.isRollBacked() && !sp.isSuppressed());
		}
	}

	@Override
	public void performAction() 
	{

		Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>(getEntities(CurveFeature.class));
		Scene scene = getCurrentScene();

		if (scene != null && curveFeatures.size()>1) 
			createAndShowPanel(() -> {
				// The model comes from the first curve feature; the size check above guarantees
				// there is one.
				return new CreateLoftMergePanel(curveFeatures.get(0).getModel(), curveFeatures);
			}, scene);
	}	
}
