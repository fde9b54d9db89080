/*
 * Tree node for a CAD filter manager; it offers filter actions and keeps its child nodes in step
 * with the manager's filters. The constructor registers an observer on the manager's
 * component-changed observable, and each notification rebuilds the children. The context menu
 * depends on whether the enclosing CAD model node is an editor node.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.cadmodeler.CadFilterManager;
import star.coremodule.actions.RefreshAction;
import star.coremodule.actions.SimulationCustomizeAction;

/** CadFilterManagerNode 
 * Node to handle list of cad filters and related selections
 *
 */
public class CadFilterManagerNode extends ClientServerObjectManagerNode
{
	/**
	 * Kept in a field so that the same observer instance stays reachable for as long as the node
	 * is registered on the manager.
	 */
	private UpdateChildrenNodesListener _updateChildrenNodesListener = new UpdateChildrenNodesListener();
	
    public CadFilterManagerNode(CadFilterManager manager)
            throws IntrospectionException
    {
        super(manager);

        // Registration happens once, here, so children refresh on every component change from
        // construction onwards.
        getCadFilterManager().getComponentChangedObservable().addObserver(_updateChildrenNodesListener);
    }

    public CadFilterManager getCadFilterManager()
    {
        return (CadFilterManager) getBean();
    }

    @Override
    protected SystemAction[] createActions()
    {
    	CadModelNode modelNode = getCadModelNode();
        // Editor nodes get filter creation and execute-all; other nodes get only the generic
        // customize and refresh actions.
        if (modelNode.isEditorNode()) 
        {
            return new SystemAction[] {
                SystemAction.get(CreateFilterAction.class),
                SystemAction.get(ExecuteAllFiltersAction.class) };
        }
        else 
        {
            return new SystemAction[] { 
                SystemAction.get(SimulationCustomizeAction.class), 
                SystemAction.get(RefreshAction.class) };
        }
    }
    
    private CadModelNode getCadModelNode()
    {
    	return (CadModelNode)(Object)getParentNodeAs(CadModelNode.class);
    }
    
    private class UpdateChildrenNodesListener extends NeoObserver
    {
		@Override
		public void update(NeoSubject subject, Object arg) 
		{
			// Any change to the manager simply rebuilds the child nodes; the notification
			// arguments are ignored.
			CadFilterManagerNode.this.updateChildrenNodes();
		}
    }
}
