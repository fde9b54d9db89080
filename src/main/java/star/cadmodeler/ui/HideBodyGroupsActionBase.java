/*
 * Hides the selected body groups. It first clears any selection in the solid modeler view, then
 * runs the hide inside a simulation-locked operation. performAction gathers the selected groups,
 * deselects everything when a current scene exists, and hands the groups to the inner operation.
 * That operation has the first group's manager hide the whole list, then resumes the filter result
 * table of that manager's model. setEnabled goes through isValid, which turns the action off while
 * a part is being edited, when there is no scene, when the selected groups hold no bodies, or when
 * every selected group is already hidden.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupManagerBase;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Hide the selected body groups
 */
@StarAction(display = "Hide")
public abstract class HideBodyGroupsActionBase extends CadModelAction 
{

    @Override
    public void performAction() 
    {
         //Get the selected body group
        Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
        
        // De-select all the entities in the scene
        Scene scene = getCurrentScene();
        // Deselection happens only when there is a current scene and a solid modeler view; without
        // them the hide still runs.
        if(null != scene)
        {
            SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
            if(null != smv)
                smv.deselectAll();
        }
        // The hide runs under a SimulationLockOperation, which copies the selected groups into its
        // own Vector in the constructor.
        new HideBodyGroupsOperation(getSimulationProcessObject(), bodyGroups).execute();
    }
    
    @StarOperation(title = "Hide Body Groups")
    private class HideBodyGroupsOperation extends SimulationLockOperation
    {
        private Vector<BodyGroup> _bodyGroups = new Vector<BodyGroup>();
        public HideBodyGroupsOperation(SimulationProcessObject spo, Collection<BodyGroup> bodyGroups)
        {
            super(spo);
            this._bodyGroups.addAll(bodyGroups);
        }

        protected void performAction() 
        {
            // One manager, taken from the first group, hides every group in the list. An empty
            // list would make firstElement throw NoSuchElementException, but isValid only enables
            // the action when the groups hold at least one body.
            BodyGroupManagerBase bodyGroupMgrBase = _bodyGroups.firstElement().getManager();
            bodyGroupMgrBase.hideBodyGroups(_bodyGroups);
            resumeFilterResultTable(true, bodyGroupMgrBase.getModel());
        }
    }
    
    protected String iconResource()
    {
        return "star/cadmodeler/icons/BodyGroupFullyHiddenIcon.png";
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        // The action is enabled only when the caller asks for it and isValid agrees, so a true
        // argument cannot override an unsuitable selection.
        super.setEnabled(enabled && isValid());
    }
        
    @Override
    public boolean isValid() 
    {
        //Disable this operation when in Edit mode
        Scene scene = getCurrentScene();
        // While the scene is editing a part, Hide is disabled whatever is selected.
        if(null != scene && scene.isEditingPart())
             return false;
        
    	boolean showOption = false;
        if(null != scene)
        {
        	Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
        	Vector<Body> allBodies = new Vector<Body>();
        	for(BodyGroup bodyGroup : bodyGroups)
        	{
        		allBodies.addAll(bodyGroup.getAllChildBodies());
        	}
        	// Groups with no child bodies do not count: two selected groups that are both empty
        	// leave allBodies empty, and the action stays disabled even though neither group is
        	// hidden.
        	if(!allBodies.isEmpty())
        	{
	            for(BodyGroup bodyGroup : bodyGroups)
	            {
	                BodyGroup.VisibilityState visibilityState = bodyGroup.getVisibilityState();
	                // A single group in any state other than eHidden is enough to enable Hide.
	                if(BodyGroup.VisibilityState.eHidden != visibilityState)
	                {
	                    showOption = true;
	                    break;
	                }
	            }
        	} 
        }
    	
        return showOption;
    }
}
