/*
 * Move-face action for CAD filters, enabled only when the selected filters have output type 2 and
 * the scene is not editing a part. It opens a move-faces panel built from the selected filters.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * This class defines the action of moving faces for cadfilters
 *
 */
@StarAction(display="Move Face")
public class CadFilterMoveFacesAction extends CadFilterFeatureActionBase implements FeatureToolbarAction {
	
	@Override
	public CadModelAction getToolbarClass() 
	{
		// Links this filter action to the toolbar's move-faces action.
		return (CadModelAction)(Object)SystemAction.get(CreateMoveFacesAction.class);
	}
	
	@Override
	protected String iconResource() 
    {
        return "star/cadmodeler/icons/MoveFaceIcon.png";
    }
	
	@Override
	protected boolean isSceneSelection() 
	{
		return false;
	}
	
	@Override
	public boolean isValid()
	{		
		Scene scene = getCurrentScene();
		// Enablement is refused while a part edit is in progress in the current scene.
		if ((null != scene) && scene.isEditingPart())
			return false;
		
		Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
		if ((2 == getFilterOutputType(filters)))
			return true;
		return false;		
	}
	
	public void performAction() 
	{		
		Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
		if (!filters.isEmpty())
		{
			Scene scene = getCurrentScene();
			if (scene != null)
				createAndShowPanel(() -> new CreateMoveFacesPanel(filters, 1), scene);
		}
	}
}
