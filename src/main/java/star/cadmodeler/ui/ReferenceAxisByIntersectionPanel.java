/*
 * Dialog panel that builds or edits a reference axis defined by two planar entities, each given as
 * either a sketch plane or a face. Each constructor obtains an axis feature and then calls
 * makePanel, which lays out two single-selection widgets. setScene later fills those widgets from
 * the held entities and starts the feature's preview. Widget selections come back through
 * updateFromWidgetPanel into the parallel _planes and _faces arrays, which validateInput,
 * computePreview, updateFeature and setScene all read, preferring the plane over the face in a
 * slot. validateInput decides whether accept is enabled, and updateFeature writes the chosen
 * entities onto the feature.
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
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxisByIntersection;
import star.cadmodeler.ReferenceAxisPreview;
import star.cadmodeler.SketchPlane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferenceAxisByIntersectionPanel extends CreateFeaturePanel
{

    /**
     * Each text below is fetched from Localizer by the field's own name.
     */
    @StarField("Axis by Intersecting Planes")
    public final static String REFERENCE_AXIS_BY_INTERSECTION_TITLE = Localizer.getField("REFERENCE_AXIS_BY_INTERSECTION_TITLE"); 
    @StarField("Planar Entity 1")
    public final static String ENTITY_1_LABEL = Localizer.getField("ENTITY_1_LABEL");
    @StarField("Planar Entity 2")
    public final static String ENTITY_2_LABEL = Localizer.getField("ENTITY_2_LABEL");
    @StarField("Current selection is invalid. Planar entities must be distinct.")
    public final static String DISTINCT_ENTITY_ERROR = Localizer.getField("DISTINCT_ENTITY_ERROR");
    @StarField("Current selection for Planar Entity 1 is invalid. Face is not planar.")
    public final static String FACE_1_NOT_PLANAR = Localizer.getField("FACE_1_NOT_PLANAR");
    @StarField("Current selection for Planar Entity 2 is invalid. Face is not planar.")
    public final static String FACE_2_NOT_PLANAR = Localizer.getField("FACE_2_NOT_PLANAR");
    @StarField("Current selection is invalid. Planar entities cannot be parallel to each other.")
    public final static String PARALLEL_ERROR = Localizer.getField("PARALLEL_ERROR");
    @StarField("Specify Planar Entity 1. Select either a plane or a planar face.")
    public final static String ENTITY_1_INFO = Localizer.getField("ENTITY_1_INFO");
    @StarField("Specify Planar Entity 2. Select either a plane or a planar face.")
    public final static String ENTITY_2_INFO = Localizer.getField("ENTITY_2_INFO");

    /**
     * Same object as the base panel's feature, kept with its concrete type so the axis-specific
     * setters and validateInput can be called directly.
     */
    private ReferenceAxisByIntersection _specificFeature = null;
    private JLabel[] _entityLabels = { null, null };
    /**
     * Index 0 holds entity 1 and index 1 holds entity 2. Every reader lets a plane take precedence
     * over the face in the same slot, and updateFromWidgetPanel leaves at most one of the two
     * non-null.
     */
    private SketchPlane[] _planes = { null, null};
    private Face[] _faces = { null, null };
    /**
     * Widget i edits slot i; updateFromWidgetPanel matches a widget to its slot by comparing ids.
     */
    private SelectionWidgetPanel[] _entityPanels = { null, null };

    // Used with preselected planes or planar faces, which are shown on the panel.
    public ReferenceAxisByIntersectionPanel(SketchPlane plane1, SketchPlane plane2, Face face1, Face face2, 
                                                                                       Scene scene)
    {
        _planes[0] = plane1;
        _planes[1] = plane2;
        _faces[0] = face1;
        _faces[1] = face2;
        FeatureManager fm = null;

        // The feature manager is taken from entity 1 only. A plane gives it directly, and a face
        // reaches it through its body's model. With neither, the scene supplies it, so a
        // preselected entity 2 alone never decides the manager.
        if(_planes[0] != null)
        {
            fm = _planes[0].getFeatureManager();
        }
        else if(_faces[0] != null)
        {
            fm = _faces[0].getBody().getModel().getFeatureManager();
        }
        else
        {
            fm = getFeatureManager(scene);
        }

        // Any of the four arguments may be null; the feature starts with whatever was preselected
        // and is handed to the base panel before makePanel builds the widgets.
        _specificFeature = fm.createAxisByIntersection(_planes[0], _planes[1], _faces[0], _faces[1]);
        super.setFeature(_specificFeature);
        makePanel();  
    }

    // Starts with no planar entities selected.
    public ReferenceAxisByIntersectionPanel(FeatureManager fm)
    {
        // Every slot starts null, so setScene selects nothing and validateInput prompts for entity
        // 1.
        _specificFeature = fm.createAxisByIntersection(null, null, null, null);
        super.setFeature(_specificFeature);
        makePanel();  
    }

    // This constructor is used when editing a feature. It automatically inputs the planar entity(s)
    // used in the feature definition.
    public ReferenceAxisByIntersectionPanel(ReferenceAxisByIntersection refAxis)
    {
        // In edit mode the existing feature goes to the base constructor instead of through
        // setFeature.
        super(refAxis);
        _specificFeature = refAxis;
        Vector<Face> fcs = _specificFeature.getFaces();
        _planes[0] = _specificFeature.getPlane1();

        // A slot without a plane is read as a face: entity 1 takes the feature's face at index 0
        // and entity 2 the one at index 1. getFaces must therefore hold an element at each index
        // read, or elementAt throws.
        if(_planes[0] == null)
        {
            _faces[0] = fcs.elementAt(0);
        }

        _planes[1] = _specificFeature.getPlane2();

        if(_planes[1] == null)
        {
            _faces[1] = fcs.elementAt(1);
        }

        makePanel();
    }

    /**
     * Builds one row per entity, each a label plus a widget that accepts a SketchPlane or a Face
     * in single-select mode. Entity 1 is drawn green and entity 2 cyan. The struts added in the
     * loop land above the grouped rows, and the preview panel comes last.
     */
    private void makePanel()
    {
        setTitle(REFERENCE_AXIS_BY_INTERSECTION_TITLE);

        String[] lblMessages = { ENTITY_1_LABEL, ENTITY_2_LABEL };
        Color[] panelColors =  { Color.GREEN, Color.CYAN };

        Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
        classes.addElement(SketchPlane.class);
        classes.addElement(Face.class); 

        List<JLabel> labels = new ArrayList<JLabel>();
        List<Component> components = new ArrayList<Component>();

        for(int i = 0; i < 2; i++)
        {
            _entityLabels[i] = new JLabel(lblMessages[i]);
            _entityPanels[i] = new SelectionWidgetPanel(classes, this, panelColors[i], lblMessages[i]);

            _entityPanels[i].getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);    
            labels.add(_entityLabels[i]);
            components.add(_entityPanels[i]);

            add(NeoGui.relatedVerticalStrut());
        }

        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());

        add(getPreviewPanel());
    }

    /**
     * Copies each slot onto the feature, plane before face; a slot holding neither leaves that
     * side of the feature as it was.
     */
    protected void updateFeature()
    {
       if(_planes[0] != null)
       {
          _specificFeature.setPlane1(_planes[0]);
       }
       else if(_faces[0] != null)
       {
          _specificFeature.setFace1(_faces[0]);
       }
        
       if(_planes[1] != null)
       {
          _specificFeature.setPlane2(_planes[1]);
       }
       else if(_faces[1] != null)
       {
          _specificFeature.setFace2(_faces[1]);
       }
    }

    /**
     * Checks slot 1 and then slot 2, stopping at the first problem so only one message shows. A
     * non-planar face gives a severe error and moves focus to its widget, while an empty slot
     * gives an info prompt. With both slots filled, it tests for identical entities and then runs
     * the feature's own check, whose failure is reported as the parallel error. The result also
     * enables or disables accept.
     */
    public boolean validateInput()
    {
        String[] infoMessages = { ENTITY_1_INFO, ENTITY_2_INFO };
        String[] faceErrors = { FACE_1_NOT_PLANAR, FACE_2_NOT_PLANAR };

        Object[] objs = { null, null };
        boolean ok = true;

        for(int i = 0; i < 2; i++)
        {
            if(_planes[i] != null)
            {
               objs[i] = _planes[i];
            }
            else
            {
               if(_faces[i] != null)
               {
                  if(_faces[i].isPlanar())
                  {
                      objs[i] = _faces[i];
                  }
                  else
                  {
                      ok = false;
                      _entityPanels[i].setFocus();
                      setMessage(faceErrors[i], Level.SEVERE);
                      break;
                  }
               }
               else
               {
                  ok = false; // neither plane nor face was chosen at all
                  // When the panel was opened for editing, focus is not pulled to the empty
                  // widget, but the prompt is still shown.
                  if(!this.getEditModeOnEntry())
                  {
                      _entityPanels[i].setFocus();
                  }
                  setMessage(infoMessages[i], Level.INFO);
                  break;
               }
            }
        }

        if(ok)
        {
           // Reference comparison: choosing the same plane or face for both slots fails here,
           // before the feature is asked.
           if(objs[0] == objs[1])
           {
               ok = false;
               setMessage(DISTINCT_ENTITY_ERROR, Level.SEVERE);
           }
           else if(!_specificFeature.validateInput(_planes[0], _planes[1], _faces[0], _faces[1]))
           {
              ok = false;
              setMessage(PARALLEL_ERROR, Level.SEVERE);
           }
        }

        if(ok)
        {
            // Clears any earlier prompt or error once the selection passes.
            setMessage(null, null);
        }

        setAcceptEnabled(ok);
        return ok;
     }

     /**
      * Recomputes the axis only when the base update succeeds. The result of computePreview is not
      * passed on, so true means only that the base step ran.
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

     /**
      * Runs only while the preview is ready and not already active, and only if the feature has a
      * preview.
      */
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
                  // Entities reach the preview in a property map keyed Plane1/Face1 and
                  // Plane2/Face2. For example, a plane in slot 1 and a face in slot 2 give keys
                  // Plane1 and Face2, and a slot with neither adds no key.
                  String[] plns = { "Plane1", "Plane2" };
                  String[] fcs = { "Face1", "Face2" };
                  CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());

                  for(int i = 0; i < 2; i++)
                  {
                     if(_planes[i] != null)
                     {
                         args.put(plns[i], _planes[i]);
                     }
                     else if(_faces[i] != null)
                     {
	                 args.put(fcs[i], _faces[i]);
	              }
                  }

                  return preview.computePreview(args);
               }
            }
         }

         return false;
     }

    /**
     * A null scene gets only the base call. Otherwise each widget receives the scene and is filled
     * with its slot's plane or face, and an empty slot is cleared only when the panel was opened
     * for editing.
     */
    public void setScene(Scene s)
    {
       super.setScene(s);

       if(s != null)
       {
          for(int i = 0; i < 2; i++)
          {
             _entityPanels[i].setScene(s);

             if(_planes[i] != null)
             {
                Vector<SketchPlane> plns = new Vector<SketchPlane>();
                plns.add(_planes[i]);
                _entityPanels[i].setObjects(plns);
             }
             else if(_faces[i] != null)
             {
	        Vector<Face> fcs = new Vector<Face>();
                fcs.add(_faces[i]);
                _entityPanels[i].setObjects(fcs);
             }
             else
             {
                 if(this.getEditModeOnEntry())
                 {
                     _entityPanels[i].setNullObjects();
                 }
             }
          }

          // The preview is started only when the feature has none, then refreshed from the current
          // slots.
          ReferenceAxisPreview preview = (ReferenceAxisPreview) _specificFeature.getPreview();

          if(preview == null)
          {
              _specificFeature.startPreview(this.getScene()); 
          } 

          updatePreview();
          // Once this flag is cleared, validateInput moves focus to empty widgets, and later
          // scenes no longer clear empty ones.
          setEditModeOnEntry(false);
       }
    }

    /**
     * Finds the widget whose id equals panelId and rewrites only that slot. One selected plane or
     * face fills the slot and clears the other kind, while zero or several selected entities empty
     * it. An id matching neither widget changes nothing, and the preview is refreshed in every
     * case.
     */
    protected void updateFromWidgetPanel(int panelId)
    {
        int i = 0; 
        boolean found = false;

        while(!found && i < 2)
        {
           if(panelId == _entityPanels[i].getId())
           {
              if(_entityPanels[i].getSelectedEntities().size() == 1)
              {
                 Object obj = _entityPanels[i].getSelectedEntities().toArray()[0];

                 // A single selected object of any other type leaves the slot unchanged.
                 if(obj instanceof SketchPlane)
                 {
                    _planes[i] = (SketchPlane) obj;
                    _faces[i] = null;
                 }
                 else if(obj instanceof Face)
                 {
                    _planes[i] = null;
                    _faces[i] = (Face) obj;
                 }
              }
              else
              {
                 _planes[i] = null;
                 _faces[i] = null;
              }

              found = true;
           }
           else
           {
              i++;
           }        
        } 

        updatePreview();
    }
}
