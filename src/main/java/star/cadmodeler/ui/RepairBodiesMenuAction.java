/*
 * Repair Bodies entry reached from a FeatureManager, enabled whenever the model holds any body. It
 * passes null body, group and filter lists to the base class, so this action seeds the panel with
 * no selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.locale.annotation.StarAction;

@StarAction(display="Repair Bodies")
public class RepairBodiesMenuAction extends RepairBodiesBaseAction implements FeatureToolbarAction{
	
	private FeatureManager _fm = null;
	
    @Override
    public CadModelAction getToolbarClass()
    {
      return (CadModelAction)SystemAction.get(RepairBodiesSceneAction.class);
    }

  	@Override
  	protected boolean enableAction()
  	{
		// Each call stores the looked-up FeatureManager in _fm. With none found, the action is
		// off.
		_fm = (FeatureManager)lookupObject(FeatureManager.class);
    	if(_fm != null)
    	{
	    	CadModel model = _fm.getModel();
	    	// Availability depends only on the model's body manager having at least one body, not
	    	// on which bodies are selected.
	    	Collection<Body> bodies = model.getBodyManager().getBodies();  	
	    	return !bodies.isEmpty(); 		
    	}
    	return false;
  	}
  	

	@Override
	protected RepairBodiesPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters)
	{
		return new RepairBodiesPanel(bodies, bodyGroups, cadFilters, getCurrentScene());
	}
	
    @Override
    public void performAction()
    {
		// Passing null for all three lists hands the panel no selection from this action.
		super.performAction(null, null, null);
    }
    
}
