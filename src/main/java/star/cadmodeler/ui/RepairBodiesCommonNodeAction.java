/*
 * Repair Bodies entry for tree-node selections, whose toolbar counterpart is
 * RepairBodiesSceneAction. enableAction turns on for a selected body or body group, but any
 * selected CAD filters decide the result on their own. performAction forwards all selected bodies,
 * groups and filters to the base class, which opens a RepairBodiesPanel.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Repair Bodies")
public class RepairBodiesCommonNodeAction extends RepairBodiesBaseAction implements FeatureToolbarAction {

    @Override
    public CadModelAction getToolbarClass()
    {
      return (CadModelAction)SystemAction.get(RepairBodiesSceneAction.class);
    }

  	@Override
  	protected boolean enableAction()
  	{
		// A body or a body group alone makes status true before the filters are checked.
		boolean status = false;
		Body body = (Body)lookupObject(Body.class);
		if (body != null)
		{
			status = true;
		}
		BodyGroup bodyGroup = (BodyGroup)lookupObject(BodyGroup.class);
		if (!status && bodyGroup != null)
		{
			status = true;
		}
		
    	// When filters are selected they override the body and group result. Status ends true only
    	// if every filter has result type 3 or 4, and the first filter of any other type sets it
    	// false and stops the loop. For example, filter types 3 then 5 give false even with a body
    	// selected.
    	Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupObjects(CadFilter.class));
		if (!cadFilters.isEmpty())
    	{
    		for (CadFilter cadFilter : cadFilters)
    		{
    			if (cadFilter.getResultType() == 3 || cadFilter.getResultType() == 4)
    			{
    				status = true;
    			}
    			else
    			{
    				status = false;
    				break;
    			}
    		}
    	}
		return status;
  	}
  	
	@Override
	protected RepairBodiesPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters)
	{
        // The panel is created against the scene that is current when it is built.
        Scene scene = getCurrentScene();
		return new RepairBodiesPanel(bodies, bodyGroups, cadFilters, scene);
	}
	
    @Override
    public void performAction()
    {
		Vector<Body> bodies = new Vector<Body>(lookupObjects(Body.class));
		Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupObjects(BodyGroup.class));
		Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupObjects(CadFilter.class));
		// Nothing opens when all three selections are empty.
		if (!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty())
		{
			super.performAction(bodies, bodyGroups, cadFilters);
		}
    }
    
}
