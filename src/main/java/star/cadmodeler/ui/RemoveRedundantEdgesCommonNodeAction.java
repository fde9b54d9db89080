package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * 'Remove Redundant Edges' Action to be performed on a common node in the
 * Feature Tree.
 */
@StarAction(display = "Remove Redundant Edges")
public class RemoveRedundantEdgesCommonNodeAction
        extends RemoveRedundantEdgesBaseAction
        implements FeatureToolbarAction
{
    /**
     * create a new instance.
     */
    public RemoveRedundantEdgesCommonNodeAction()
    {
        super();
    }

    @Override
    public CadModelAction getToolbarClass()
    {
        // The toolbar entry uses the scene action, which works from graphics picks instead of tree
        // nodes.
        return SystemAction.get(RemoveRedundantEdgesSceneAction.class);
    }    

    /**
     *
     * @return a flag controlling whether the action is applicable for the current
     *         scene item.
     */
    @Override
    protected boolean isSceneSelection() 
    {
        // Enablement comes from the tree selection, not from scene picks.
        return false;
    }    

    /**
     * Method to open the remove redundant edges panel for the selected bodies,
     * body groups or filters.
     */
    @Override
    public void performAction() 
    {
        // Bodies, body groups and filters are gathered separately so that a mixed tree selection
        // opens one panel covering all three.
        Vector<Body> bodies = new Vector<Body>();
        Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>();
        Vector<CadFilter> cadFilters = new Vector<CadFilter>();
        
        bodies.addAll(lookupObjects(Body.class));
        bodyGroups.addAll(lookupObjects(BodyGroup.class));
        cadFilters.addAll(lookupObjects(CadFilter.class));
        
        super.performAction(bodies, bodyGroups, cadFilters);
    }

    /**
     * Method to enable 'Remove Redundant Edges' for body or body group node.
     */
    @Override
    public boolean enableAction() 
    {
        // Both lookups are handed over together; supportsEdgeRepair decides from whichever node
        // kind is selected.
        Body body = this.getEntity(Body.class);
        BodyGroup bodyGroup = this.getEntity(BodyGroup.class);
        
        return this.supportsEdgeRepair(body, bodyGroup);        
    }

    @Override
    public <X> SourceEditorPanel createPanel(Vector<X> entities, Class<X> cls, Scene scene)
    {
        return new RemoveRedundantEdgesFeaturePanel(entities, cls, scene);
    }

    @Override
    public SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene)
    {
        return new RemoveRedundantEdgesFeaturePanel(bodies, bodyGroups, cadFilters, scene);        
    }
}
