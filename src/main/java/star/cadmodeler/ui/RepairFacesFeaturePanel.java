package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.RepairFacesFeature;
import star.cadmodeler.RepairFacesFeaturePreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * This class is a UI panel which displays options used to repair CAD faces/cadFilters
 */

 public class RepairFacesFeaturePanel extends CreateFeaturePanel
 {
    @StarField("Repair Faces")
    static public final String REPAIR_FACES = Localizer.getField("REPAIR_FACES");

    @StarField("Faces to Repair ")
    static public final String DESCRIPTION = Localizer.getField("DESCRIPTION");

    @StarField("Repair Adjacent Faces")
    public static final String REPAIR_ADJACENT_FACES = Localizer.getField("REPAIR_ADJACENT_FACES"); 

    @StarField("Repair Type")
    private final static String REPAIR_TYPE = Localizer.getField("REPAIR_TYPE");     

    @StarField("Refit")
    private final static String REFIT_FACES = Localizer.getField("REFIT_FACES");

    @StarField("Repair")
    private final static String REPAIR_ADJUST_FINS = Localizer.getField("REPAIR_ADJUST_FINS");

    // Refit Faces Tool Panel
    private SelectionWidgetPanel _toolPanel = null;
    /**
     * Never null. The selection widget replaces the contents on every selection change, and the
     * feature gets a copy of the state only in updateFeature.
     */
    private Vector<Face> _faces = new Vector<Face>();
    private Vector<CadFilter> _filters = new Vector<CadFilter>();

    // RefitFace Feature
    private RepairFacesFeature _refitFacesFeature = null;
    private JCheckBox _repairBoundaryEdgesCheckBox = null;

    protected JRadioButton _refitRBtn = null;
    protected JRadioButton _adjiustFinRBtn = null;

    /**
     * The order of these constants is the integer repair type stored in the feature and passed to
     * the preview (eRefit is 0, eRefinCal is 1). Reordering them changes what saved features mean.
     * A stored value other than 0 or 1 makes the editing constructor throw
     * ArrayIndexOutOfBoundsException.
     */
    enum RepairType 
    {
        eRefit,
        eRefinCal,
    };
    protected RepairType _type = RepairType.eRefit;

    /**
     * A cad object selection widget for selecting faces/cadFilter
     * A refitFace feature. 
     */
    public RepairFacesFeaturePanel(Vector<Face> faces, Scene scene)
    {
        super();

        // The panel list copies the faces only when there are some, but the feature below is still
        // created with the argument as given, which may be null.
        if(null  != faces && !faces.isEmpty())   
        {
            _faces.addAll(faces);
        }

        FeatureManager featureManager = getFeatureManager(scene);
        _refitFacesFeature = featureManager.createRepairFacesFeature(faces);
        super.setFeature(_refitFacesFeature);

        // A new feature starts with adjacent-face repair switched on.
        makePanel(true);
    }

 
    /**
     * The filters are kept only in the panel here. The feature is created from the faces alone and
     * receives the filters when updateFeature runs.
     */
    public RepairFacesFeaturePanel(Vector<Face> faces, Vector<CadFilter> filters, Scene scene)
    {
        super();

        if(null != faces && !faces.isEmpty())   
        {
            _faces.addAll(faces);
        }
        if(null != filters && !filters.isEmpty())   
        {
            _filters.addAll(filters);
        }

        FeatureManager featureManager = getFeatureManager(scene);
        _refitFacesFeature = featureManager.createRepairFacesFeature(faces);
        super.setFeature(_refitFacesFeature);

        makePanel(true);
    }


    /**
     * Editing an existing feature restores its faces, filters, repair type and boundary-edge
     * setting into the panel.
     */
    public RepairFacesFeaturePanel(RepairFacesFeature feature)
    {
        super(feature);

        // Intialize RepairFacesFature
        _refitFacesFeature = feature;

        // Refit UI tool panel
        _faces.addAll(_refitFacesFeature.getFaces());
        _filters.addAll(_refitFacesFeature.getCadFilters());

        // Repair type 
        _type = RepairType.values()[_refitFacesFeature.getRepairType()];    
        makePanel(_refitFacesFeature.getRepairBoundaryEdges());
    }

    /**
     * The filters must be non-null and non-empty. The feature manager is reached through the first
     * filter's model, so an empty vector throws NoSuchElementException.
     */
    public RepairFacesFeaturePanel(Vector<CadFilter> filters)
    {
        super();

        _filters.addAll(filters);
        FeatureManager featureManager =  filters.firstElement().getFilterManager().getModel().getFeatureManager();

        // Created with no faces; the filters reach the feature only through updateFeature.
        _refitFacesFeature = featureManager.createRepairFacesFeature(null);
        super.setFeature(_refitFacesFeature);
        
        makePanel(_refitFacesFeature.getRepairBoundaryEdges());
    }

    /**
     * This method allows users to manipulate faces/cadFilter present within the entire model.
     * @returns true if all cadobjects are allowed to be selectable within the entire model
    */
    @Override
    protected boolean makeSceneTransparent()
    {
        return true;
    }

    /**
     * Both radio buttons share this listener, and any source other than the refit button means
     * eRefinCal.
     */
    class RadioButtonActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            JRadioButton button = (JRadioButton)e.getSource();

            // Set repair type
            _type = button == _refitRBtn ? RepairType.eRefit : RepairType.eRefinCal;

            // Enable or disable repair boundary faces.
            boolean enableBoundaryRepair = _type == RepairType.eRefit ? true : false;
            // Hiding the checkbox keeps its selected state, and that state is still passed to the
            // preview and stored by updateFeature.
            _repairBoundaryEdgesCheckBox.setVisible(enableBoundaryRepair); 

            // Update previw
            updatePreview();
        }
    }; 

    /**
     * Make UI : Repair type ui
     */
    private JPanel createRepairTypePanel()
    {
         // Create a button group
         _refitRBtn = new JRadioButton(REFIT_FACES);
         _adjiustFinRBtn = new JRadioButton(REPAIR_ADJUST_FINS);
     
         // Add Listener
         RadioButtonActionListener actionLsner  = new RadioButtonActionListener();   
         _refitRBtn.addActionListener(actionLsner);
         _adjiustFinRBtn.addActionListener(actionLsner);
     
         // Set default button
         ButtonGroup group = new ButtonGroup();
         group.add(_refitRBtn);
         group.add(_adjiustFinRBtn);
     
         // setSelected fires no ActionEvent, so the listener does not run here. This matters
         // because it uses the checkbox that makePanel has not created yet.
         if(_type == RepairType.eRefit)
         {
             _refitRBtn.setSelected(true);
         }
         else
         {
             _adjiustFinRBtn.setSelected(true);
         }
     
         // Create panel
         JPanel repairOptionPanel = NeoGui.createHorizontalPanel(15);
         repairOptionPanel.setBorder(BorderFactory.createTitledBorder(REPAIR_TYPE));
         repairOptionPanel.add(_refitRBtn);
         repairOptionPanel.add(_adjiustFinRBtn); 
         return repairOptionPanel;
    }

    /**
     * Make UI 
     */
    private void makePanel(boolean  edgeValue)
    {
        this.setTitle(REPAIR_FACES);

        // Create repair type panel
        JPanel repairOptionPanel = createRepairTypePanel();

        // These classes control which types of objects the user can select in the display
        // using the selection widget. eg Face.class

        Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(Face.class);
        classes.addElement(CadFilter.class);
    
        // Only faces and CAD filters can be picked, and updateFromWidgetPanel ignores any other
        // kind of object.
        _toolPanel = new SelectionWidgetPanel(classes, this, Color.GREEN, REPAIR_FACES);

        // Create 'Repair boundary edges' ui
        _repairBoundaryEdgesCheckBox = new JCheckBox(REPAIR_ADJACENT_FACES); 
        _repairBoundaryEdgesCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
                updatePreview(); 
            }       
        });
        // This is set after the listener is added, so starting with true fires an ItemEvent and
        // runs a preview update during construction.
        _repairBoundaryEdgesCheckBox.setSelected(edgeValue);

        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(new JPanel[] {repairOptionPanel}));
        components.add(Arrays.asList(new Component[] {NeoGui.relatedVerticalStrut()}));
        components.add(Arrays.asList(new JComponent[] {NeoGui.createLabeledComponent(DESCRIPTION, _toolPanel), _toolPanel}));
        components.add(Arrays.asList(new JCheckBox[]{_repairBoundaryEdgesCheckBox} ));

        // This is the same visibility rule the radio-button listener applies: the checkbox is
        // shown only for refit.
        _repairBoundaryEdgesCheckBox.setVisible(_type == RepairType.eRefit); 

        this.add(NeoGui.createGroupLayoutPanel(components, 2));
        this.add(NeoGui.relatedVerticalStrut());

        this.add(getPreviewPanel());
    }

    /**
     * Callback when face is selected from the 3D display
     * @param panelId - The panel Id of the foundation display.
     */
    @Override
    protected void updateFromWidgetPanel(int panelId)
    {

        // Rebuild the face and filter lists from the current selection.

        if (_toolPanel == null)
        {
            return; // because might get called before initialization is complete!
        }

        // The widget list is rebuilt from scratch on every callback, so a deselected object drops
        // out of both lists.
        Vector<Object> selection = (Vector<Object>) _toolPanel.getSelectedEntities();

        _faces.clear();
        _filters.clear();
            
        for(Object o : selection)
        {
            if(o instanceof Face)
            {
                _faces.addElement((Face)o); 
            }
            else if(o instanceof CadFilter)
            {
                _filters.addElement((CadFilter)o); 
            }
        }

        // Enble/Disable Create button in Vis panel.
        if(_faces.isEmpty() && _filters.isEmpty())
        {
            getScene().getSceneWidgetControl().setAcceptEnabled(false);
        }
        else
        {
            getScene().getSceneWidgetControl().setAcceptEnabled(true);
        } 

        // Update preview geometry in 3D display.
        updatePreview();
    }


    /**
     * @param s - The scene the feature is being created in
     * Calls setScene method of the super class
     */
    @Override
    public void setScene(Scene s)
    {
        super.setScene(s);

        if(s != null)
        {
            // _toolPanel is always set here, because every constructor runs makePanel before a
            // scene can be given.
            _toolPanel.setScene(s);

            Vector<Object> input = new Vector<Object>();
            input.addAll(_faces);
            input.addAll(_filters);
            // Seeds the widget with the faces and filters the panel was opened with or last held.
            _toolPanel.setObjects(input);
                                                    
            // If _editModeOnEntry is false, then the panel is being brought up
            // to create a new Repair Faces feature, so we set widget focus.

            if (getEditModeOnEntry() == false)
            {
                _toolPanel.setFocus();
            }
            // The flag is cleared after the first scene, so later scene changes always move focus
            // to the widget.
            setEditModeOnEntry(false);
            updatePreview();

        }
    }  

    @Override
    protected boolean updatePreview()
    {
        if(super.updatePreview())
        {
            // Get the preview from the feature used to create this panel.

            Feature f = getFeature();
            
            if (f != null)
            {
                RepairFacesFeaturePreview preview = null;
                // The feature's preview must be a RepairFacesFeaturePreview; any other type throws
                // ClassCastException.
                preview = (RepairFacesFeaturePreview)f.getPreview();
                if(null != preview && (_faces != null || _filters != null)) 
                {
                    preview.updatePreview(_type.ordinal(),_faces,_filters,_repairBoundaryEdgesCheckBox.isSelected());                   
                }
            }
            // Reports success whenever the superclass did, even when no preview was available to
            // update.
            return true;
        }
        else  
            return false;
    }


    /**
     * Update the feature.
     */
    @Override
    protected void updateFeature()
    {
        if(_refitFacesFeature != null)
        {
            // Update repair type
            _refitFacesFeature.setRepairType(_type.ordinal());
            _refitFacesFeature.setFaces(_faces);
            _refitFacesFeature.setCadFilters(_filters);
            _refitFacesFeature.setRepairBoundaryEdges(_repairBoundaryEdgesCheckBox.isSelected());
        }
    }


    /**
     * Sets the OK button of the feature UI toolbar.
     */
    @Override
    public void setSceneWidgetControlAccepted()
    {
        if (_faces.isEmpty() && _filters.isEmpty())
        {
            setAcceptEnabled(false);
        }
        else
        {
            setAcceptEnabled(true);
        }
    }
 }
