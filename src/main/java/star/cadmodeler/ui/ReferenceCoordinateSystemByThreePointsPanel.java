package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceCoordinateSystemByThreePoints;
import star.cadmodeler.ReferenceCoordinateSystemPreview;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * A panel which allows the user to specify a ReferenceCoordinateSystem using
 * either picked vertices or reference points. By driving the creation of the 
 * ReferenceCoordinateSystemPreview, it also generates the preview in the scene.
 * 
 * <br>
 */
public class ReferenceCoordinateSystemByThreePointsPanel extends CreateFeaturePanel  {
    
    /**
     * Each annotation holds the display text for the localized field read by name on the following
     * line.
     */
    @StarField("Coordinate System By Three Points")
    public static final String REFERENCE_CSYS_BY_THREE_POINTS_TITLE = Localizer.getField("REFERENCE_CSYS_BY_THREE_POINTS_TITLE"); // NOI18N
    
    @StarField("Origin:")
    public static final String POINT_1_LABEL = Localizer.getField("POINT_1_LABEL"); // NOI18N
    
    @StarField("Point on X-axis:")
    public static final String POINT_2_LABEL = Localizer.getField("POINT_2_LABEL"); // NOI18N
    
    @StarField("Point on X-Y plane:")
    public static final String POINT_3_LABEL = Localizer.getField("POINT_3_LABEL"); // NOI18N
    
    @StarField("Current selection is invalid. Points must be distinct.")
    public static final String DISTINCT_POINT_ERROR = Localizer.getField("DISTINCT_POINT_ERROR"); // NOI18N

    @StarField("Current selection is invalid. Points cannot be collinear.")
    public static final String COLLINEARITY_ERROR = Localizer.getField("COLLINEARITY_ERROR"); // NOI18N
    
    @StarField("Specify origin.")
    public static final String POINT_1_INFO = Localizer.getField("POINT_1_INFO"); // NOI18N
    
    @StarField("Specify point on x-axis.")
    public static final String POINT_2_INFO = Localizer.getField("POINT_2_INFO"); // NOI18N
    
    @StarField("Specify point on x-y plane.")
    public static final String POINT_3_INFO = Localizer.getField("POINT_3_INFO"); // NOI18N
    
    @StarField("Origin.")
    public static final String POINT_1 = Localizer.getField("POINT_1"); // NOI18N
    
    @StarField("Point on X-Axis.")
    public static final String POINT_2 = Localizer.getField("POINT_2"); // NOI18N
    
    @StarField("Point on X-Y Plane.")
    public static final String POINT_3 = Localizer.getField("POINT_3"); // NOI18N
    
    /**
     * The feature being created and nurtured by this panel
     */
    private ReferenceCoordinateSystemByThreePoints _specificFeature = null;
        
    /**
     * The three labels identifying each selection panel
     */
    private JLabel pntLabels[] = { null, null, null };

    /**
     * Three possible reference point from the tree (or scene) forming the 
     * coordinate transformation.
     */
    private ReferencePoint[] refPnts    = { null, null, null };

    /**
     * Three possible vertices defining the coordinate transformation.
     * <br>
     * Note: The three vertices are exclusively assigned to three points (<code>p1</code>,<code>p2</code>,<code>p3</code>)
     * representing the origin, a point on the <i>x</i>-axis, and a point in the <i>x</i>-<i>y</i> plane 
     */
    private Vertex[] vertPnts    = { null, null, null };

    /**
     * The three selection panels used for picking the three points.
     */
    private SelectionWidgetPanel[] pntPanels = {
        null,null,null
    };
                
    /**
     * The constructor.
     * 
     * @param refPnt1 The first of three points defining the coordinate system
     * @param refPnt2 The second of three points defining the coordinate system
     * @param refPnt3 The third of three points defining the coordinate system
     * @param vertPnt1 The first of three points defining the coordinate system
     * @param vertPnt2 The second of three points defining the coordinate system
     * @param vertPnt3 The third of three points defining the coordinate system
     * 
     * @param scene The active scene responding to the cad model in which this cs is defined
     */
    public ReferenceCoordinateSystemByThreePointsPanel(ReferencePoint refPnt1, ReferencePoint refPnt2, ReferencePoint refPnt3, Vertex vertPnt1, Vertex vertPnt2, Vertex vertPnt3, Scene scene) {
        
        // Index i of both arrays describes the same point: 0 is the origin, 1 is on the x-axis, 2
        // is on the x-y plane.
        refPnts[0] = refPnt1;
        refPnts[1] = refPnt2;
        refPnts[2] = refPnt3;
        vertPnts[0] = vertPnt1;
        vertPnts[1] = vertPnt2;
        vertPnts[2] = vertPnt3;
        
        FeatureManager fm = getFeatureManager(scene);
        // The feature is created right away from the given points, so the panel always edits a
        // live feature. The scene must yield a feature manager.
        _specificFeature = fm.createCoordinateSystemByThreePoints(refPnts[0],refPnts[1],refPnts[2],vertPnts[0],vertPnts[1],vertPnts[2]);
        
        super.setFeature(_specificFeature);
        makePanel();
    }
     
    /**
     * The constructor.
     * 
     * @param fm The active FeatureManager associated with the cad model in which this cs is defined
     */
    public ReferenceCoordinateSystemByThreePointsPanel(FeatureManager fm) {
        
        
        // With no points given, all three slots start empty.
        _specificFeature = fm.createCoordinateSystemByThreePoints(null,null,null,null,null,null);
                
        super.setFeature(_specificFeature);
        makePanel();
    }

    /**
     * Constructor.
     * 
     * @param refCsys The reference coordinate system built from 3 selections
     * 
     */
    public ReferenceCoordinateSystemByThreePointsPanel(ReferenceCoordinateSystemByThreePoints refCsys) {
                
        super(refCsys);
        _specificFeature = refCsys; 
        // A slot with no reference point takes the vertex at the same index. The vertex vector
        // must therefore hold at least i+1 elements whenever point i is not a reference point, or
        // elementAt throws.
        Vector<Vertex> vertices = _specificFeature.getVertexPoints();
        
        refPnts[0] = _specificFeature.getReferencePoint1();        
        if (refPnts[0] == null) {
            vertPnts[0] = vertices.elementAt(0);
        }
        
        refPnts[1] = _specificFeature.getReferencePoint2();        
        if (refPnts[1] == null) {
            vertPnts[1] = vertices.elementAt(1);
        }

        refPnts[2] = _specificFeature.getReferencePoint3();        
        if (refPnts[2] == null) {
            vertPnts[2] = vertices.elementAt(2);
        }
        
        makePanel();
    }
    
    /**
     * Assembles a feature panel for three sub-panels for specifying the three points in defining this
     * coordinate transformation.
     */
    private void  makePanel() {
        
        setTitle( REFERENCE_CSYS_BY_THREE_POINTS_TITLE );
        
        String[] lblMessages = { POINT_1_LABEL, POINT_2_LABEL, POINT_3_LABEL };                
        // The colours and titles follow the slot order: origin, x-axis point, x-y plane point.
        Color[] panelColors = { Color.GREEN, Color.RED, Color.CYAN };
        String[] panelTitles = { POINT_1, POINT_2, POINT_3 };

        // Entities which may be picked from a tree or scene
        Vector<Class <? extends Localizable> > classes = new Vector<Class <? extends Localizable> >();
        classes.addElement(ReferencePoint.class);
        classes.addElement(Vertex.class);
        
        // Three available picking panels
        List<JLabel>     labels = new ArrayList<JLabel>();
        List<Component>  components = new ArrayList<Component>();
        
        for (int i = 0; i < 3; i++) {
            
            pntLabels[i] = new JLabel(lblMessages[i]);
            // Every panel accepts both reference points and vertices.
            pntPanels[i] = new SelectionWidgetPanel<>(classes, this, panelColors[i], panelTitles[i]);
                        
            // Single selection keeps each panel to one entity, which updateFromWidgetPanel relies
            // on.
            pntPanels[i].getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

            labels.add( pntLabels[i] );
            components.add( pntPanels[i] );

            // One strut is added per iteration, so three struts come before the grouped panel.
            add( NeoGui.relatedVerticalStrut() );
        }
        
        add( NeoGui.createGroupLayoutPanel( labels, components ) );

        add( NeoGui.relatedVerticalStrut() );
        add( getPreviewPanel() );
    }
        
    /**
     * Tests the viable options for defining a coordinate transformation:
     * (all three vertices/reference points are distinct and not collinear)
     * 
     * @return <code>true</code> if options are currently acceptable; <code>false</code> otherwise
     */
    @Override
    public boolean validateInput() {
        
        // Establish each of three sources defining a plane
        Object objs[]= { null,null,null };
        
        // A reference point takes precedence over a vertex in the same slot. An empty slot ends
        // validation as invalid without setting an error message.
        boolean ok = true;        
        for (int i = 0; i < 3; i++) {
            if (refPnts[i] != null) {
                objs[i] = refPnts[i];
            } else if (vertPnts[i] != null) {
                objs[i] = vertPnts[i];
            } else {
                ok = false;
                break;
            }
        }
        
        //  Ensure each source is mutually distinct
        if (ok) {
            // This compares identity, so it catches only the same entity picked twice. Distinct
            // entities at one location are left to the feature's own check.
            if ( (objs[0] == objs[1]) ||
                 (objs[1] == objs[2]) ||
                 (objs[2] == objs[0])    ) {                
                ok = false;
                setMessage(DISTINCT_POINT_ERROR, Level.SEVERE); // NOI18N              
            } else { 
                // Any rejection by the feature is reported as collinearity.
                if (!_specificFeature.validateInput(refPnts[0], refPnts[1], refPnts[2], 
                                                    vertPnts[0],vertPnts[1],vertPnts[2])) {
                    ok = false;
                    setMessage(COLLINEARITY_ERROR, Level.SEVERE); // NOI18N                    
                }
            } 
        }
        
        if (ok) {
            // The message is cleared only on success. An empty slot keeps whatever message was
            // shown before, such as the info prompt.
            setMessage(null,null); // NOI18N
        }
        
        // The accept button follows the result of every validation.
        setAcceptEnabled(ok);
        return ok;
    }

    /**
     * Updates the preview.
     * 
     * @return <code>true</code> if preview is currently updatable; <code>false</code> otherwise
     */
    @Override
    protected boolean updatePreview() {        
        if( super.updatePreview() ) {
            // The preview is recomputed only when the base panel reports that it can update.
            computePreview();
            return true;
        }
        return false;
    }    


    /**
     * Updates the preview feature each time any relevant changes occur which require modification 
     * of the preview feature.
     */
    @Override
    protected void updateFeature() {
    
        // Reference points take precedence. A slot with neither a reference point nor a vertex
        // leaves the feature's current value for that point unchanged.
        if (refPnts[0] !=  null) {
            _specificFeature.setReferencePoint1(refPnts[0]);
        } else if (vertPnts[0] !=  null) {
            _specificFeature.setVertexPoint1(vertPnts[0]);
        }

        if (refPnts[1] !=  null) {
            _specificFeature.setReferencePoint2(refPnts[1]);
        } else if (vertPnts[1] !=  null) {
            _specificFeature.setVertexPoint2(vertPnts[1]);
        }

        if (refPnts[2] !=  null) {
            _specificFeature.setReferencePoint3(refPnts[2]);
        } else if (vertPnts[2] !=  null) {
            _specificFeature.setVertexPoint3(vertPnts[2]);
        }
    }
    
    /**
     * Instructs the preview to activate the preview computation.
     * 
     * @return <code>true</code> if the activation was successful; <code>false</code> otherwise
     */
    protected boolean computePreview() {
        
        Feature feature = getFeature();
        // No new computation starts while a preview is active or before the preview is ready.
        if ((feature != null) && _isPreviewReady && !isPreviewActive() ) {
           
            ReferenceCoordinateSystemPreview preview = ((ReferenceCoordinateSystemPreview)feature.getPreview());
            if (preview != null) {
                
                // Key i names point i. Each slot contributes at most one key, so a filled slot
                // sends either its reference point or its vertex, never both.
                String[] refPntKeys = { "ReferencePoint1", "ReferencePoint2", "ReferencePoint3" };  // NOI18N
                String[] vertPntKeys = { "VertexPoint1", "VertexPoint2", "VertexPoint3" };  // NOI18N
                
                CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());

                for (int i = 0; i < 3; i++) {
                    if (refPnts[i] != null) {
                        args.put( refPntKeys[i], refPnts[i] );
                    } else if (vertPnts[i] != null) {
                        args.put( vertPntKeys[i], vertPnts[i] );
                    }
                }
                
                return preview.computePreview(args);
            }
        }
        
        return false;
    }

    
    /**
     * Sets the display scene to which the preview will be routed when active.
     * 
     * @param s the scene
     */
    @Override
    public void setScene(Scene s) {

        super.setScene(s);
        
        // A null scene is only passed to the base panel. The selection panels keep their previous
        // scene.
        if (s != null) {
        
            // Fill each selection panel with its current point
            
            for (int i = 0; i < 3; i++) {
                
                pntPanels[i].setScene(s);
                
                // Each selection panel shows its current point, using the reference point ahead of
                // the vertex.
                if (refPnts[i] != null) {

                    Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
                    refGeoms.add(refPnts[i]);
                    pntPanels[i].setObjects(refGeoms);
                    
                } else if (vertPnts[i] != null) {
                    
                    Vector<Vertex> vertices = new Vector<Vertex>();
                    vertices.add(vertPnts[i]);
                    pntPanels[i].setObjects(vertices);                    
                    
                } else if ( getEditModeOnEntry() ) {
                    
                    // In edit mode, an empty slot is cleared explicitly in its selection panel.
                    pntPanels[i].setNullObjects();                    
                }
            }

            ReferenceCoordinateSystemPreview preview = ((ReferenceCoordinateSystemPreview)_specificFeature.getPreview());
            // The preview is started once per feature. Later calls reuse the existing one.
            if (preview == null) {
                _specificFeature.startPreview(getScene());
            }

            // Focus and the prompt are set before the preview refresh.
            setAutoFocus();
            updatePreview();
        }        
    }

    /**
     * Move the focus to the first of three possible selection panels that is still
     * empty and show its info message.
     */
    private void setAutoFocus() {

        String[] infoMessages = { POINT_1_INFO, POINT_2_INFO, POINT_3_INFO };
        
        // Only the first empty slot gets the prompt. When all three are filled, neither the
        // message nor the focus changes here.
        for (int i = 0; i < 3; i++) {

            // Once an entry is entered, move to a blank slot 
            if ( (refPnts[i] == null) && (vertPnts[i] == null) ) {
                // Focus only if not in edit mode
                if (!getEditModeOnEntry() ) {
                    pntPanels[i].setFocus();
                }
                setMessage(infoMessages[i],Level.INFO);
                break;
            }
        }
    }

    /**
     * Consumes a widget panel event and updates its state, and the
     * panel's appearance, accordingly.
     * 
     * @param panelId The unique ID of the widget panel that triggered the
     * event.
     */

    @Override
    protected void updateFromWidgetPanel(int panelId) {
                
        for (int i = 0; i < 3; i++) {
        
            if (panelId == pntPanels[i].getId()) {
            
                // Exactly one selected entity assigns the slot. Zero or several entities clear it.
                if (pntPanels[i].getSelectedEntities().size() == 1) {
                    
                    Object obj = pntPanels[i].getSelectedEntities().toArray()[0];

                    // Setting one kind clears the other, so a slot changed here never holds both.
                    // An entity of another type leaves the slot unchanged.
                    if (obj instanceof ReferencePoint) {
                        refPnts[i] = (ReferencePoint)obj;
                        vertPnts[i] = null;
                    } else if (obj instanceof Vertex) {
                        refPnts[i] = null;
                        vertPnts[i] = (Vertex)obj;
                    }
                } else {
                    refPnts[i] = null;
                    vertPnts[i] = null;
                }                
                // Only the first panel with a matching id is updated. An unknown id changes no
                // slot, but focus and preview are still refreshed.
                break;
            }
        }
        
        setAutoFocus();
        updatePreview();
    }
}
