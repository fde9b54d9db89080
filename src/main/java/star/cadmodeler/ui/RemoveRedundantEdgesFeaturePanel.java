package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.RemoveRedundantEdgesFeature;
import star.cadmodeler.RemoveRedundantEdgesFeaturePreview;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * A panel for editing a Remove Redundant Edges Feature and its parameters
 */
public class RemoveRedundantEdgesFeaturePanel extends RepairEdgesFeaturePanel
{
    /** field name for Remove Redundant Edges */
    @StarField("Remove Redundant Edges")
    public static final String REMOVE_REDUNDANT_EDGES = Localizer.getField("REMOVE_REDUNDANT_EDGES");

    /**
     * RemoveRedundantEdgesFeaturePanel instance to create
     *
     * @param entities the entity vector
     * @param cls the selected Class in the entity Vector
     * @param scene the scene
     */
    public <X> RemoveRedundantEdgesFeaturePanel(Vector<X> entities, Class<X> cls, Scene scene)
    {
        super(REMOVE_REDUNDANT_EDGES, entities, cls);
        
        // The feature is created and set before makePanel runs, so the built controls have a
        // feature to work on.
        FeatureManager fm = getFeatureManager(scene);
        _optimizeFeature = fm.createRemoveRedundantEdgesFeature();
        super.setFeature(_optimizeFeature);
        
        super.makePanel(REMOVE_REDUNDANT_EDGES, cls);
    }

    public RemoveRedundantEdgesFeaturePanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene)
    {
        super(REMOVE_REDUNDANT_EDGES, bodies, bodyGroups, cadFilters); 
        
        FeatureManager fm = getFeatureManager(scene);
        _optimizeFeature = fm.createRemoveRedundantEdgesFeature();        
        super.setFeature(_optimizeFeature);
        
        boolean hasVertex = false;
        boolean hasEdge   = false;
        boolean hasFace   = false;
        // Selected bodies or body groups alone are enough for body mode, whatever the filters
        // yield.
        boolean hasBody   = !bodies.isEmpty() || !bodyGroups.isEmpty();
                
        // filter result types: 0 vertex, 1 edge, 2 face, 3 and above body
        for (CadFilter filter : cadFilters)
        {
            // Each filter's result type marks the entity kind it yields, and several filters can
            // set several flags.
            int resultType = filter.getResultType();
            
            if (resultType == 0)                
                hasVertex = true;                
            if (resultType == 1)                
                hasEdge = true;                                                
            else if (resultType == 2)                
                hasFace = true;                                
            else if (resultType >= 3)                
                hasBody = true;                                
        }
        
        // The coarsest kind wins: body, then face, edge, vertex. For example, one edge filter plus
        // one face filter gives Face.class.
        Class cls = null;
        if (hasBody)
        {
            cls = Body.class;
        }
        else if (hasFace)
        {
            cls = Face.class;
        }
        else if (hasEdge)
        {
            cls = Edge.class;
        }
        else if (hasVertex)
        {
            cls = Vertex.class;
        }
        
        // If nothing was recognised, cls stays null and no selection controls are built, but the
        // preview is still refreshed.
        if (null != cls)
            super.makePanel(REMOVE_REDUNDANT_EDGES, cls, bodies, bodyGroups, cadFilters);                              
        
        updatePreview();                
    }    
    
    /**
     * RemoveRedundantEdgesFeaturePanel instance to create from a feature node in
     * the tree (editing)
     *
     * @param feature the Remove Redundant Edges feature
     */
    public RemoveRedundantEdgesFeaturePanel(RemoveRedundantEdgesFeature feature)
    {
        // When editing, the existing feature is reused rather than created, and makePanel is not
        // called here.
        super(REMOVE_REDUNDANT_EDGES, feature);
        _optimizeFeature = feature;
    }    
    
    @Override
    protected boolean updatePreview()
    {
        // The edge preview is drawn only after the base preview update succeeds; that result is
        // returned unchanged.
        if (super.updatePreview())
        {
            // Attempt to paint a preview of the edges in non-nullified
            // Data Selector dialogs.
            if (_optimizeFeature != null)
            {
                // The cast requires this feature's preview to be a
                // RemoveRedundantEdgesFeaturePreview; any other type throws ClassCastException.
                RemoveRedundantEdgesFeaturePreview preview = 
                        (RemoveRedundantEdgesFeaturePreview)_optimizeFeature.getPreview();
                
                // Each mode sends only its own lists and passes null for the other slots. With no
                // preview or another mode, the panel wait is stopped so the panel is not left
                // busy.
                if (preview != null && getSelectionMode() == SelectionMode.EdgeMode)
                {
                    // Clean-up and paint the preview for the single Edge selection dialog
                    Vector<Edge> edgeVec = _optimizeFeature.removeNullEntities(_edges);
                    Vector<CadFilter> filterVec = _optimizeFeature.removeNullEntities(_filters);
                    preview.updatePreview(edgeVec, null, null, null, filterVec);                                                                                    
                }
                else if (preview != null && getSelectionMode() == SelectionMode.FaceMode)
                {
                    // Clean-up and paint the preview for a single Face selection dialog
                    Vector<Face> faceVec = _optimizeFeature.removeNullEntities(_faces);
                    Vector<CadFilter> filterVec = _optimizeFeature.removeNullEntities(_filters);

                    preview.updatePreview(null, faceVec, null, null, filterVec);                    
                }
                else if (preview != null && getSelectionMode() == SelectionMode.BodyMode)
                {
                    // Clean-up and paint the preview for a single Body selection dialog
                    Vector<Body> bodyVec = _optimizeFeature.removeNullEntities(_bodies);
                    Vector<BodyGroup> bodyGroupVec = _optimizeFeature.removeNullEntities(_bodyGroups);
                    Vector<CadFilter> filterVec = _optimizeFeature.removeNullEntities(_filters);
                    
                    preview.updatePreview(null, null, bodyVec, bodyGroupVec, filterVec);                                                                
                }
                else
                    stopPanelWait();
            }
            
            return true;
        }
        else
            return false;
    }
    
    // -------- INSTANCE DATA --------
    private RemoveRedundantEdgesFeature _optimizeFeature = null;
}
