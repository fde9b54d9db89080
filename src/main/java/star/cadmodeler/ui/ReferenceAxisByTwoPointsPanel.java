/*
 * Dialog panel that builds or edits a reference axis through a start point and an end point, each
 * a reference point or a vertex. Constructors obtain the feature and build two single-selection
 * widgets. setScene fills them from the held points, starts the preview and prompts for the first
 * missing point. Widget changes flow through updateFromWidgetPanel into the parallel refPnts and
 * vertPnts arrays, which validateInput, computePreview and updateFeature read with the reference
 * point preferred over the vertex. validateInput enables accept, and updateFeature writes the
 * points onto the feature.
 */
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
import star.cadmodeler.ReferenceAxisByTwoPoints;
import star.cadmodeler.ReferenceAxisPreview;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferenceAxisByTwoPointsPanel extends CreateFeaturePanel
{

    /**
     * Each text below is fetched from Localizer by the field's own name.
     */
    @StarField("Axis By Two Points")
    public final static String REFERENCE_AXIS_BY_TWO_POINTS_TITLE = Localizer.getField("REFERENCE_AXIS_BY_TWO_POINTS_TITLE"); 
    @StarField("Start Point:")
    public final static String POINT_1_LABEL = Localizer.getField("POINT_1_LABEL");
    @StarField("End Point:")
    public final static String POINT_2_LABEL = Localizer.getField("POINT_2_LABEL");
    @StarField("Start Point")
    public final static String POINT_1 = Localizer.getField("POINT_1");
    @StarField("End Point")
    public final static String POINT_2 = Localizer.getField("POINT_2");
    @StarField("Current selection is invalid. Points must be distinct.")
    public final static String DISTINCT_POINT_ERROR = Localizer.getField("DISTINCT_POINT_ERROR");
    @StarField("Current selection is invalid. Points cannot be coincident.")
    public final static String COINCIDENCE_ERROR = Localizer.getField("COINCIDENCE_ERROR");
    @StarField("Specify start point.")
    public final static String POINT_1_INFO = Localizer.getField("POINT_1_INFO"); 
    @StarField("Specify end point.")
    public final static String POINT_2_INFO = Localizer.getField("POINT_2_INFO");
    /**
     * Concrete-typed handle to the same feature the base panel holds.
     */
    private ReferenceAxisByTwoPoints _specificFeature = null;
    private JLabel[] pntLabels = { null, null };
    /**
     * Slot 0 is the start and slot 1 the end; a reference point, when set, takes precedence over
     * the vertex in the same slot.
     */
    private ReferencePoint[] refPnts = { null, null };
    private Vertex[] vertPnts = { null, null };
    private SelectionWidgetPanel[] pntPanels = { null, null };

    // Used with preselected reference points or vertices, which are shown on the panel.
    public ReferenceAxisByTwoPointsPanel(ReferencePoint startRefPnt, ReferencePoint endRefPnt, 
                                         Vertex startVertPnt, Vertex endVertPnt, Scene scene)
    {
        refPnts[0] = startRefPnt;
        refPnts[1] = endRefPnt;
        vertPnts[0] = startVertPnt;
        vertPnts[1] = endVertPnt;
        FeatureManager fm = null;

        // Only the start point picks the feature manager. A reference point gives it directly and
        // a vertex reaches it through its body's model; otherwise the scene supplies it.
        if(refPnts[0] != null)
        {
            fm = refPnts[0].getFeatureManager();
        }
        else if(vertPnts[0] != null)
        {
            fm = vertPnts[0].getBody().getModel().getFeatureManager();
        }
        else
        {
            fm = getFeatureManager(scene);
        }

        _specificFeature = fm.createAxisByTwoPoints(refPnts[0], refPnts[1], vertPnts[0], vertPnts[1]);
        super.setFeature(_specificFeature);

        makePanel();
    }

    public ReferenceAxisByTwoPointsPanel(FeatureManager fm)
    {
        // All slots start empty, so setScene's call to setAutoFocus prompts for the start point.
        _specificFeature = fm.createAxisByTwoPoints(null, null, null, null);
        super.setFeature(_specificFeature);

        makePanel();

    }

    // This constructor is used when editing a feature. It automatically inputs the reference points
    // used in the feature definition.
    public ReferenceAxisByTwoPointsPanel(ReferenceAxisByTwoPoints refAxis)
    {
        super(refAxis);
        _specificFeature = refAxis;
        Vector<Vertex> vertices = _specificFeature.getVertexPoints();
        refPnts[0] = _specificFeature.getStartReferencePoint();

        // A slot without a reference point reads the vertex at the matching index, so
        // getVertexPoints must hold an element there or elementAt throws.
        if(refPnts[0] == null)
        {
            vertPnts[0] = vertices.elementAt(0);
        }

       refPnts[1] = _specificFeature.getEndReferencePoint();

       if(refPnts[1] == null)
       {
           vertPnts[1] = vertices.elementAt(1);
       }

        makePanel();
    }

    /**
     * Builds a start row and an end row, each a label plus a single-select widget that accepts a
     * ReferencePoint or a Vertex, drawn green and red; the preview panel is added last.
     */
    private void makePanel()
    {
        setTitle(REFERENCE_AXIS_BY_TWO_POINTS_TITLE);

        String[] lblMessages = { POINT_1_LABEL, POINT_2_LABEL };
        Color[] panelColors =  { Color.GREEN, Color.RED };
        String[] panelTitles = { POINT_1, POINT_2 };

        Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
        classes.addElement(ReferencePoint.class);
        classes.addElement(Vertex.class); 

        List<JLabel> labels = new ArrayList<JLabel>();
        List<Component> components = new ArrayList<Component>();

        for(int i = 0; i < 2; i++)
        {
            pntLabels[i] = new JLabel(lblMessages[i]);
            pntPanels[i] = new SelectionWidgetPanel(classes, this, panelColors[i], panelTitles[i]);

            pntPanels[i].getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);    
            labels.add(pntLabels[i]);
            components.add(pntPanels[i]);

            add(NeoGui.relatedVerticalStrut());
        }

        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());

        add(getPreviewPanel());
    }

    /**
     * Reference point first, vertex second; a slot holding neither leaves that end of the feature
     * unchanged.
     */
    protected void updateFeature()
    {
        if(refPnts[0] != null)
        {
            _specificFeature.setStartReferencePoint(refPnts[0]);
        }
        else if(vertPnts[0] != null)
        {
            _specificFeature.setStartVertexPoint(vertPnts[0]);
        }

        if(refPnts[1] != null)
        {
            _specificFeature.setEndReferencePoint(refPnts[1]);
        }
        else if(vertPnts[1] != null)
        {
            _specificFeature.setEndVertexPoint(vertPnts[1]);
        }
    }
    
    /**
     * An empty slot fails here without a message, because setAutoFocus posts the prompt for the
     * first missing point. With both slots filled, one object chosen twice gives the distinct
     * error, and a failed feature check gives the coincidence error.
     */
    public boolean validateInput()
    {
        Object[] objs = { null, null };
        boolean ok = true;

        for(int i = 0; i < 2; i++)
        {
            if(refPnts[i] != null)
            {
               objs[i] = refPnts[i];
            }
            else
            {
               if(vertPnts[i] != null)
               {
                  objs[i] = vertPnts[i];
               }
               else
               {
                  ok = false; // neither reference point nor vertex point was chosen at all
                  break;
               }
            }
        }

        if(ok)
        {
           // Identity test only: distinct objects are passed on to the feature's validateInput,
           // whose failure is reported as coincident points.
           if(objs[0] == objs[1])
           {
               ok = false;
               setMessage(DISTINCT_POINT_ERROR, Level.SEVERE);
           }
           else if(!_specificFeature.validateInput(refPnts[0], refPnts[1], vertPnts[0], vertPnts[1]))
           {
              ok = false;
              setMessage(COINCIDENCE_ERROR, Level.SEVERE);
           }
        }

        if(ok)
        {
            setMessage(null, null);
        }

        setAcceptEnabled(ok);
        return ok;
     }

     /**
      * Recomputes the axis only when the base update succeeds; the result of computePreview is not
      * returned.
      */
     protected boolean updatePreview()
     {
         if(super.updatePreview())
         {
             computePreview();
             return true;
         }
    
         return false;
     }

     protected boolean computePreview()
     {
         Feature feature = getFeature();

         if(feature != null)
         {
            if(_isPreviewReady && !isPreviewActive())
            {
               ReferenceAxisPreview preview = (ReferenceAxisPreview) feature.getPreview(); 

               if(preview != null)
               {
                  // With a vertex start and a reference point end, the map holds StartVertexPoint
                  // and EndReferencePoint; an empty slot adds no key.
                  String[] refPntKeys = { "StartReferencePoint", "EndReferencePoint" };
                  String[] vertPntKeys = { "StartVertexPoint", "EndVertexPoint" };
                  CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());

                  for(int i = 0; i < 2; i++)
                  {
                     if(refPnts[i] != null)
                     {
                         args.put(refPntKeys[i], refPnts[i]);
                     }
                     else if(vertPnts[i] != null)
                     {
	                 args.put(vertPntKeys[i], vertPnts[i]);
	              }
                  }

                  return preview.computePreview(args);
               }
            }
         }

         return false;
     }    

     /**
      * For a non-null scene, fills each widget from its slot and clears empty ones only when the
      * panel was opened for editing. It then starts the preview if the feature has none, prompts
      * for a missing point and refreshes.
      */
     public void setScene(Scene s)
     {
        super.setScene(s);

        if(s != null)
        {
           for(int i = 0; i < 2; i++)
           {
              pntPanels[i].setScene(s);

              if(refPnts[i] != null)
              {
                 Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
                 refGeoms.add(refPnts[i]);
                 pntPanels[i].setObjects(refGeoms);
              }
              else if(vertPnts[i] != null)
              {
 	         Vector<Vertex> vertices = new Vector<Vertex>();
                 vertices.add(vertPnts[i]);
                 pntPanels[i].setObjects(vertices);
              }
              else
              {
                 if(this.getEditModeOnEntry())
                 {
                     pntPanels[i].setNullObjects();
                 }
              }
           }

           ReferenceAxisPreview preview = (ReferenceAxisPreview) _specificFeature.getPreview();

           if(preview == null)
           {
               _specificFeature.startPreview(this.getScene()); 
           }
 
           setAutoFocus();
           updatePreview();
        }
    }

    /**
     * Scans start then end and acts only on the first slot holding neither kind of point: it shows
     * that slot's prompt and, unless opened for editing, focuses its widget. With both filled
     * nothing happens, so an earlier prompt stays until a passing validateInput clears it.
     */
    private void setAutoFocus()
    {
        String[] infoMessages = { POINT_1_INFO, POINT_2_INFO };

        boolean found = false;
        int i = 0;

        while(!found && i < 2)
        {
           if(refPnts[i] == null && vertPnts[i] == null)
           {
              found = true;

              if(!this.getEditModeOnEntry())
              {
                  pntPanels[i].setFocus();
              }

              setMessage(infoMessages[i], Level.INFO);
           }
           else
           {
              i++;
           }
        }   
    }

    /**
     * Finds the widget whose id equals panelId and rewrites only that slot. One selected point
     * fills it and clears the other kind, while zero or several selected entities empty it.
     */
    protected void updateFromWidgetPanel(int panelId)
    {
        int i = 0; 
        boolean found = false;

        while(!found && i < 2)
        {
           if(panelId == pntPanels[i].getId())
           {
              if(pntPanels[i].getSelectedEntities().size() == 1)
              {
                 Object obj = pntPanels[i].getSelectedEntities().toArray()[0];

                 if(obj instanceof ReferencePoint)
                 {
                    refPnts[i] = (ReferencePoint) obj;
                    vertPnts[i] = null;
                 }
                 else if(obj instanceof Vertex)
                 {
                    refPnts[i] = null;
                    vertPnts[i] = (Vertex) obj;
                 }
              }
              else
              {
                 refPnts[i] = null;
                 vertPnts[i] = null;
              }

              found = true;
           }
           else
           {
              i++;
           }        
        }

        // The prompt is recomputed after every widget change, so emptying the start moves the
        // prompt back to it.
        setAutoFocus();
        updatePreview();
    }
}
