package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * 'Remove Redundant Edges' Action to be performed on a Body node in the Feature
 * Tree.
 *
 * Only applicable to Parts that have no mesh bodies.
 */
@StarAction(display = "Remove Redundant Edges")
public class RemoveRedundantEdgesBodyNodeAction
        extends RemoveRedundantEdgesBaseAction
{    
    /** create a new instance. */
    public RemoveRedundantEdgesBodyNodeAction()
    {
        super();
    }

    /**
     * Method to perform the body operation.
     */
    @Override
    public void performAction()
    {
        // The base performAction takes a Vector, so the looked-up bodies are copied into one.
        Vector<Body> entities = new Vector<Body>();

        entities.addAll(lookupObjects(Body.class));

        // Body.class tells the base action which entity type the panel is built for.
        super.performAction(entities, Body.class);
    }
    
    /**
     * A tree-node action: enablement comes from the feature tree selection, not from picks in the
     * scene.
     */
    @Override
    protected boolean isSceneSelection() 
    {
        return false;
    }    

    /**
     * Method to enable 'Remove Redundant Edges' for body node
     */
    @Override
    public boolean enableAction() 
    {
        // The model of the first selected body is kept in _model; with no body selected it stays
        // null and the action is disabled.
        _model = getModel();
        
        if (_model != null) 
        {            
            Collection<Body> bodies = _model.getBodyManager().getBodies();
                    
            // An empty part has nothing to repair, so the action stays off.
            if (bodies.isEmpty()) 
            {
                return false;
            }
                    
            // Disable if the part has any mesh body; only parts whose bodies
            // are all of the BREP type are supported.
            for (Body body : bodies)
            {
                // Every body of the model is checked, not just the selected ones.
                if (body.isMeshBody())
                    return false;                    
            }          
            
            return true;
        }
        return false;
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
    
    /**
     * Get the model of the first selected body.
     * 
     * @return the model, or null if no body is selected
     */
    private CadModel getModel()
    {
        CadModel model = null;
        
        // Only the first body in lookup order decides the model; other selected bodies are not
        // compared with it.
        Collection<Body> bodies = lookupObjects(Body.class);
        Iterator iterator = bodies.iterator();
        if (iterator.hasNext()) 
        {
            Body b = (Body) iterator.next();
            model = b.getModel();
        }             
        
        return model;
    }
    
    // -------- INSTANCE DATA --------
    private CadModel                        _model          = null;
}
