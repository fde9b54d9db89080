/*
 * Repair Bodies action driven by the CAD objects picked in the scene. It is available when the
 * scene selection holds a body, body group or CAD filter, and no mesh body or mesh body group.
 * performAction opens a RepairBodiesPanel seeded with everything selected of those three kinds.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action for creating a repair body feature from the scene selection.
 */
@StarAction(display = "Repair Bodies")
public class RepairBodiesSceneAction extends RepairBodiesBaseAction {

	@Override
	protected boolean isSceneSelection()
	{
		// Returning true marks this action as working on the scene selection.
		return true;
	}

  	@Override
  	protected boolean enableAction()
  	{
		// Any one of the three kinds is enough. Unlike the node action, the filter's result type
		// is not checked here.
		Body body = lookupCadObject(Body.class);
		if (body != null)
		{
			return true;
		}
		BodyGroup bodyGroup = lookupCadObject(BodyGroup.class);
		if (bodyGroup != null)
		{
			return true;
		}
		
    	CadFilter cadFilter = lookupCadObject(CadFilter.class);
		if (cadFilter != null)
    	{
    		return true;
    	}
		return false;
  	}

    @Override
    public boolean isValid()
    {
		// This override drops the base class's mesh CAD filter test, so a selected mesh filter
		// does not by itself turn the action off.
		if (isMeshBodySelected() || isMeshBodyGroupSelected())
		{
			return false;
		}
	    if(isAlwaysValid())
	    {
	        return true;
	    }
	    Scene scene = getCurrentScene();
	    if(scene == null || scene.isEditingPart())
	    {
	        return false;
	    }
	    return enableAction();
    }

	@Override
	protected RepairBodiesPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters)
	{
		Scene scene = getCurrentScene();
		return new RepairBodiesPanel(bodies, bodyGroups, cadFilters, scene);
	}

  	@Override
  	public void performAction()
  	{
		Vector<Body> bodies = new Vector<Body>(lookupCadObjects(Body.class));
		Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupCadObjects(BodyGroup.class));
		Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupCadObjects(CadFilter.class));
		// When isAlwaysValid holds, the panel opens even if all three lists are empty.
		if (isAlwaysValid() || !bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty())
		{
			super.performAction(bodies, bodyGroups, cadFilters);
		}
	}

}
