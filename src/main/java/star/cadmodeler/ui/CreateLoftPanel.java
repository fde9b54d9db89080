/*
 * Provides the Swing panel for creating or editing a loft feature. Three selection widgets collect
 * profile sketches, guide sketches and interacting bodies, and combo boxes, a tolerance field and
 * check boxes collect the loft options. makePanel builds the controls and loads their values from
 * _loft, setScene binds the widgets to the scene, and each control change calls updatePreview to
 * send every setting to the loft's LoftPreview. updateFeature writes the same settings onto the
 * Loft. With user-defined alignment and no guides, one combo box per profile picks a start vertex,
 * and a polyline through the chosen vertices is drawn and removed on close.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTaskPane;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.Loft;
import star.cadmodeler.LoftPreview;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.PointType;
import star.cadmodeler.PointType2D;
import star.cadmodeler.PointType3D;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel state is split between the Swing controls and the vectors below. updatePreview and
 * updateFeature both read the controls directly, so the item order in each combo box defines the
 * integer codes passed to the loft.
 */
public abstract class CreateLoftPanel extends CreateFeaturePanel {
    //
    // Localizable Strings
    //
    @StarField("Profile Sketches:")
    public static final String PROFILE_SKETCHES = Localizer.getField("PROFILE_SKETCHES");

    @StarField("Guide Sketches:")
    public static final String GUIDE_SELECTED_SKETCHES = Localizer.getField("GUIDE_SELECTED_SKETCHES");

    @StarField("Profile Sketches")
    public static final String SELECT_PROFILE_SKETCHES = Localizer.getField("SELECT_PROFILE_SKETCHES");

    @StarField("Guide Sketches")
    public static final String SELECT_GUIDE_SKETCHES = Localizer.getField("SELECT_GUIDE_SKETCHES");

    @StarField("Selected Bodies:")
    public static final String SELECTED_BODIES = Localizer.getField("SELECTED_BODIES");

    @StarField("Bodies")
    public static final String BODIES = Localizer.getField("BODIES");

    @StarField("Vertex Matching")
    public static final String VERTEX_MATCH = Localizer.getField("VERTEX_MATCH");

    @StarField("Vertex matching cannot be performed as one of the sketches used for loft does not have any vertices or a selected sketch is not a planar sketch")
    public static final String VERTEX_MATCH_ERROR = Localizer.getField("VERTEX_MATCH_ERROR");

    @StarField("Editing in compatibility mode. Results may not be retained, if any parameters are modified")
    public static final String COMPATIBILITY_MODE = Localizer.getField("COMPATIBILITY_MODE");

    @StarField("Body Type")
    public static final String BODY_TYPE = Localizer.getField("BODY_TYPE");

    @StarField("Solid")
    public static final String SOLID = Localizer.getField("SOLID");

    @StarField("Sheet")
    public static final String SHEET = Localizer.getField("SHEET");

    @StarField("Sort Type")
    public static final String SORT_TYPE = Localizer.getField("SORT_TYPE");

    @StarField("Sort None")
    public static final String SORT_NONE = Localizer.getField("SORT_NONE");

    @StarField("Feature Order")
    public static final String SORT_FEATURE_ORDER = Localizer.getField("SORT_FEATURE_ORDER");

    @StarField("Auto Sort")
    public static final String SORT_AUTOMATIC = Localizer.getField("SORT_AUTOMATIC");

    @StarField("Alignment Type:")
    public static final String ALIGNMENT_TYPE = Localizer.getField("ALIGNMENT_TYPE");

    @StarField("Keep Parameter")
    public static final String KEEP_PARAMETER = Localizer.getField("KEEP_PARAMETER");

    @StarField("Arc Length")
    public static final String ARC_LENGTH = Localizer.getField("ARC_LENGTH");

    @StarField("User Defined")
    public static final String USER_DEFINED = Localizer.getField("USER_DEFINED");

    @StarField("Maximum Curvature")
    public static final String MAXIMUM_CURVATURE = Localizer.getField("MAXIMUM_CURVATURE");

    @StarField("Airfoil")
    public static final String AIRFOIL = Localizer.getField("AIRFOIL");

    @StarField("Start Contact Type:")
    public static final String START_CONTACT_TYPE = Localizer.getField("START_CONTACT_TYPE");

    @StarField("End Contact Type:")
    public static final String END_CONTACT_TYPE = Localizer.getField("END_CONTACT_TYPE");

    /**
     * Of the contact labels, makePanel adds only CONTACT_NONE, CONTACT_NORMAL, CONTACT_CLAMPED and
     * CONTACT_NATURAL to the start and end combo boxes, in that order, so indices 0 to 3 are the
     * values that reach the loft.
     */
    @StarField("None")
    public static final String CONTACT_NONE = Localizer.getField("CONTACT_NONE");

    @StarField("Contact G0")
    public static final String CONTACT_G0 = Localizer.getField("CONTACT_G0");

    @StarField("Contact G1")
    public static final String CONTACT_G1 = Localizer.getField("CONTACT_G1");

    @StarField("Contact G2")
    public static final String CONTACT_G2 = Localizer.getField("CONTACT_G2");

    @StarField("Contact Normal")
    public static final String CONTACT_NORMAL = Localizer.getField("CONTACT_NORMAL");

    @StarField("Clamped")
    public static final String CONTACT_CLAMPED = Localizer.getField("CONTACT_CLAMPED");

    @StarField("Natural")
    public static final String CONTACT_NATURAL = Localizer.getField("CONTACT_NATURAL");

    @StarField("Sketch Type")
    public static final String SKETCH_TYPE = Localizer.getField("SKETCH_TYPE");

    @StarField("None")
    public static final String SECTION_NONE = Localizer.getField("SECTION_NONE");

    @StarField("Blade")
    public static final String SECTION_BLADE = Localizer.getField("SECTION_BLADE");

    @StarField("Rotor I")
    public static final String SECTION_ROTOR1 = Localizer.getField("SECTION_ROTOR1");

    @StarField("Rotor II")
    public static final String SECTION_ROTOR2 = Localizer.getField("SECTION_ROTOR2");

    @StarField("3D")
    public static final String SECTION_3D = Localizer.getField("SECTION_3D");

    @StarField("Tolerance")
    public static final String SECTION_TOLERANCE = Localizer.getField("SECTION_TOLERANCE");

    @StarField("Refit Type")
    public static final String REFIT_TYPE = Localizer.getField("REFIT_TYPE");

    @StarField("None")
    public static final String REFIT_NONE = Localizer.getField("REFIT_NONE");

    @StarField("Section")
    public static final String REFIT_SECTION = Localizer.getField("REFIT_SECTION");

    @StarField("Guide")
    public static final String REFIT_GUIDE = Localizer.getField("REFIT_GUIDE");

    @StarField("Surface")
    public static final String REFIT_BOTH = Localizer.getField("REFIT_BOTH");

    @StarField("Shape Options:")
    public static final String SHAPE_OPTIONS = Localizer.getField("SHAPE_OPTIONS");

    @StarField("Closed")
    public static final String CLOSED = Localizer.getField("CLOSED");

    @StarField("Trim Guide Curves")
    public static final String TRIM_GUIDE_CURVES = Localizer.getField("TRIM_GUIDE_CURVES");

    @StarField("Remove Redundancy:")
    public static final String REMOVE_REDUNDANT_TOPOLOGY = Localizer.getField("REMOVE_REDUNDANT_TOPOLOGY");

    @StarField("None")
    public static final String REMOVE_NONE = Localizer.getField("REMOVE_NONE");

    @StarField("Vertices")
    public static final String REMOVE_VERTICES = Localizer.getField("REMOVE_VERTICES");

    @StarField("Edges")
    public static final String REMOVE_EDGES = Localizer.getField("REMOVE_EDGES");

    //
    // Variables
    //
    protected Loft _loft = null;
    
    /**
     * Taken from _loft in the Loft constructor and in setLoft; its drawable handler owns the
     * vertex-matching polyline preview.
     */
    protected CadModel _model = null;

    /**
     * Profile and guide widgets accept Sketch and Sketch3D objects; the bodies widget accepts
     * Body, BodyGroup and CadFilter objects.
     */
    protected SelectionWidgetPanel _profilesSelectionWidget = null;
    protected SelectionWidgetPanel _guidesSelectionWidget = null;
    protected SelectionWidgetPanel _bodiesSelectionWidget = null;
    
    protected JLabel _guidesSelectionLabel = null;
    protected JLabel _bodiesSelectionLabel = null;
    
    protected JPanel _sketchesPanel = null;
    protected JPanel _bodiesPanel = null;

    /**
     * Profile sketches in selection order. updateFromWidgetPanel and updatePreview replace this
     * vector with the result of _loft.removeNullEntities rather than editing it in place.
     */
    protected Vector<CurveFeature> _profileCurves = null; 
    protected Vector<CurveFeature> _guideCurves = null;

    /**
     * Interacting objects split by type; the setters and updateFromWidgetPanel clear and refill
     * these vectors, and setScene merges all three into one list for the bodies widget.
     */
    private Vector<Body> _interactionBodies = new Vector<Body>();
    private Vector<CadFilter> _interactionBodiesCadFilters = new Vector<CadFilter>();
    private Vector<BodyGroup> _interactionBodiesBodyGroups = new Vector<BodyGroup>();
    
    // loft body type option
    protected NeoComboBox _loftedBodyType = null;

    /**
     * One combo box per profile sketch, built in _profileCurves order, so the box at index i holds
     * the candidate start vertices of profile i.
     */
    protected Vector<NeoComboBox> _pointsComboBoxes;
    protected JXTaskPane _vertexMatchingPanel = null;

    protected NeoComboBox _sectionAlignmentType = null;
    protected NeoComboBox _sectionProfileType = null;
    protected NeoComboBox _surfaceRefitType = null;
    protected NeoComboBox _sectionSortType = null;
    protected NeoComboBox _boundaryConstraintTypeStart = null;
    protected NeoComboBox _boundaryConstraintTypeEnd = null;

    protected NeoDoubleField _sectionProfileTolerance = null;
    /**
     * Last tolerance that triggered a preview; the tolerance listener compares new input against
     * it to skip changes of 1e-7 or less.
     */
    protected double _sectionProfileToleranceValue = 1e-5;
    /**
     * Set while code fills the controls or widgets; updatePreview still calls the base class but
     * skips sending settings to the LoftPreview while this is true.
     */
    protected boolean _isValueChangedProgramatically = false;

    protected JCheckBox _periodicityCheck = null;
    protected JCheckBox _trimGuideCurvesCheck = null;
    protected NeoComboBox _removeRedundantTopologyComboBox = null;

    protected boolean _isTriangular = false;
    /**
     * Filled from the loft in the Loft constructor; the dialog itself reads _periodicityCheck, not
     * this field.
     */
    protected boolean _periodicity = false;
    protected boolean _compatibilityMode = false;
    protected boolean _trimGuideCurves = true;

    /**
     * True only when alignment is user defined, there are no guide curves and every profile sketch
     * yielded a usable vertex. When false, combo selections are ignored by updateFeature,
     * updatePreview and updateVertexMatchingActor.
     */
    private boolean _isVertexMatchingValid = false;
    /**
     * Armed at the end of setScene in compatibility mode; the next preview update through
     * updateCompatibilityMode then turns compatibility mode off.
     */
    private boolean _disableCompatibilityMode = false;
    /**
     * Tracks whether the polyline preview exists, so removePolyLinePreview is called only when
     * there is one to remove.
     */
    private boolean _vertexMatchingActorDisplayed = false;
    
    //
    // Methods
    //

    /**
     * Constructor for a loft curve feature creation
     * @param curveFeatures 
     */
    public CreateLoftPanel(Vector<CurveFeature> curveFeatures) {
        // This constructor sets no _loft or _model, so setLoft must run before makePanel,
        // updateFeature or any widget callback, all of which dereference _loft.
        _profileCurves = curveFeatures;
        _guideCurves = new Vector<CurveFeature>();
    }

    public CreateLoftPanel(Loft feature) {
        super(feature);
        _loft = feature;
        _model = _loft.getModel();
        _profileCurves = _loft.getSketches(); 
        _guideCurves = _loft.getGuideSketches();
        _periodicity = _loft.getPeriodicity();
        _compatibilityMode = _loft.getCompatibilityMode();
        // In compatibility mode, a guided loft with no stored guide sketches has the loft split
        // its sketch list into the profile and guide vectors.
        if(_compatibilityMode && _loft.getGuided() && _loft.getGuideSketches().isEmpty())
        {
            _loft.findProfileAndGuideSketchesFromSketches(_profileCurves, _guideCurves);
        }
    }

    @Override
    protected boolean makeSceneTransparent() {
        return true;
    }
    
    /**
     * Keeps _loft, _model and the base-class feature pointing at the same Loft.
     */
    protected void setLoft(Loft feature) {
        _loft = feature;
        _model = _loft.getModel();
        super.setFeature(feature);
    }
    
    public SelectionWidgetPanel getInteractionWidgetPanel() {
        return _bodiesSelectionWidget;
    }
    
    /**
     * The three setters copy the given contents into the panel's own vectors, so later changes to
     * the caller's vector do not affect the panel; a null argument makes addAll throw.
     */
    public void setInteractingBodies(Vector<Body> interactionBodies) {
        _interactionBodies.clear();
        _interactionBodies.addAll(interactionBodies);
    }
    
    public void setInteractingBodiesCadFilters(Vector<CadFilter> filters) {
        _interactionBodiesCadFilters.clear();
        _interactionBodiesCadFilters.addAll(filters);
    }
    
    public void setInteractingBodiesBodyGroups(Vector<BodyGroup> groups) {
        _interactionBodiesBodyGroups.clear();
        _interactionBodiesBodyGroups.addAll(groups);
    }
    
    /**
     * The getters return the panel's internal vectors, not copies, so callers see later updates
     * and can modify them.
     */
    public Vector<Body> getInteractingBodies() {
        return _interactionBodies;
    }
    
    public Vector<BodyGroup> getInteractingBodiesBodyGroups() {
        return _interactionBodiesBodyGroups;
    }
    
    public Vector<CadFilter> getInteractingBodiesCadFilters() {
        return _interactionBodiesCadFilters;
    }

    /**
     * Copies every control value onto the loft. Combo boxes are stored by index, so for example
     * "Sheet" in _loftedBodyType stores 1. Start match points are written only when vertex
     * matching is valid; otherwise the loft keeps its previous match points.
     */
    @Override
    protected void updateFeature() {
        _loft.setProfileSketches(_profileCurves);
        
        _loft.setLoftedBodyTypeOption(_loftedBodyType.getSelectedIndex());
        if(_isVertexMatchingValid) {
            Vector<PointType<? extends NamedObject>> points = new Vector<PointType <? extends NamedObject>>();
            for(NeoComboBox b : _pointsComboBoxes) {
                // Items were supplied through setItems as PointType objects in
                // updateVertexMatchingPanel, which makes this cast hold.
                PointType<? extends NamedObject> p = (PointType<? extends NamedObject>) b.getSelectedItem();
                points.add(p);
            }
            _loft.setStartMatchPointTypes(points);
        }
        _loft.setGuideSketches(_guideCurves);
        _loft.setProfileAlignmentType(_sectionAlignmentType.getSelectedIndex());
        _loft.setBoundaryContactTypeStart(_boundaryConstraintTypeStart.getSelectedIndex());
        _loft.setBoundaryContactTypeEnd(_boundaryConstraintTypeEnd.getSelectedIndex());
        _loft.setProfileSortingType(_sectionSortType.getSelectedIndex());
        _loft.setSectionProfileType(_sectionProfileType.getSelectedIndex());

        _loft.setRefitType(_surfaceRefitType.getSelectedIndex());
        // The tolerance is parsed from the field text, so non-numeric text makes
        // Double.parseDouble throw NumberFormatException here.
        _loft.setTolerance(Double.parseDouble(_sectionProfileTolerance.getText()));
        _loft.setPeriodicity(_periodicityCheck.isSelected());
        _loft.setTrimGuideCurves(_trimGuideCurvesCheck.isSelected());
        _loft.setCompatibilityMode(_compatibilityMode);
        _loft.setRemoveRedundantTopology(_removeRedundantTopologyComboBox.getSelectedIndex());
    }

    @Override
    public void onClose() {
        // The polyline exists only after updateVertexMatchingActor drew it, so it is removed only
        // in that case before the base class closes the panel.
        if(_vertexMatchingActorDisplayed) 
            _model.hasDrawableHandler().removePolyLinePreview();
        super.onClose();
    }
    
    /**
     * Builds every control and then loads its value from _loft. The flag set first stays true
     * until the finally block, even if an exception is thrown, so listeners reached during setup
     * do not push half-built state to the preview.
     */
    protected void makePanel(){
        _isValueChangedProgramatically = true;

        try{
            // Create the selection widget panels
            Vector<Class<? extends ClientServerObject>> classes = new Vector<Class<? extends ClientServerObject>>();
            classes.addElement(Sketch.class);
            classes.addElement(Sketch3D.class);
            _profilesSelectionWidget = new SelectionWidgetPanel(classes, this, Color.GREEN, SELECT_PROFILE_SKETCHES);
            _guidesSelectionWidget = new SelectionWidgetPanel(classes, this, Color.RED, SELECT_GUIDE_SKETCHES);
            
            Vector<Class<? extends Object>> cutBodyClasses = new Vector<Class<? extends Object>>();
            cutBodyClasses.addElement(Body.class);
            cutBodyClasses.addElement(BodyGroup.class);
            cutBodyClasses.addElement(CadFilter.class);
            _bodiesSelectionWidget = new SelectionWidgetPanel(cutBodyClasses, this, Color.BLUE, BODIES);
            // PRESERVE keeps sketches in the order they were picked; that order becomes the order
            // of _profileCurves and of the vertex-matching rows.
            _profilesSelectionWidget.getOptions().setSelectionOrderMode(SelectionWidgetPanel.WidgetPanelSelectionOrder.PRESERVE);
            _guidesSelectionWidget.getOptions().setSelectionOrderMode(SelectionWidgetPanel.WidgetPanelSelectionOrder.PRESERVE);

            List<List<? extends Component>> widgetComponents = new ArrayList<List<? extends Component>>();
            widgetComponents.add(Arrays.asList(new JComponent[] { new JLabel(PROFILE_SKETCHES), _profilesSelectionWidget }));
            _guidesSelectionLabel = new JLabel(GUIDE_SELECTED_SKETCHES);
            widgetComponents.add(Arrays.asList(new JComponent[] { _guidesSelectionLabel, _guidesSelectionWidget }));
            Vector<SelectionWidgetPanel> selectionPanels = new Vector<SelectionWidgetPanel>();
            selectionPanels.add(_profilesSelectionWidget);             
            selectionPanels.add(_guidesSelectionWidget);             
            addWidgetPanelRelation(selectionPanels, 1);
            _sketchesPanel = NeoGui.createGroupLayoutPanel(widgetComponents, 2, 2);
            _bodiesSelectionLabel = new JLabel(SELECTED_BODIES);
            
            // Starts collapsed; updateVertexMatchingActor expands it only while a valid vertex
            // polyline is shown.
            _vertexMatchingPanel = new JXTaskPane();
            _vertexMatchingPanel.setCollapsed(true);
            _pointsComboBoxes = new Vector<NeoComboBox>();
            _vertexMatchingPanel.setTitle(VERTEX_MATCH);
            
            // Index 0 is Solid and 1 is Sheet, and updateFeature and updatePreview pass that index
            // as the body type option.
            _loftedBodyType = new NeoComboBox();
            _loftedBodyType.addItem(SOLID);
            _loftedBodyType.addItem(SHEET);
            _loftedBodyType.setSelectedIndex(0);
            
            _sectionAlignmentType = new NeoComboBox();
            _sectionAlignmentType.setName(ALIGNMENT_TYPE);
            _sectionAlignmentType.addItem(KEEP_PARAMETER);
            _sectionAlignmentType.addItem(ARC_LENGTH);
            _sectionAlignmentType.addItem(MAXIMUM_CURVATURE);
            _sectionAlignmentType.addItem(AIRFOIL);
            _sectionAlignmentType.addItem(USER_DEFINED);
            _sectionAlignmentType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The comparison is by reference, so it depends on the selected item being the
                    // same USER_DEFINED constant instance added above.
                    if(_sectionAlignmentType.getSelectedItem() == USER_DEFINED) {
                        _vertexMatchingPanel.setVisible(true);
                        updateVertexMatchingPanel();
                    }
                    // vertex matching panel is shown only for user defined alignment
                    else {
                        // Leaving user-defined alignment discards the vertex rows and invalidates
                        // matching, so updateVertexMatchingActor removes any drawn polyline before
                        // the preview refreshes.
                        _vertexMatchingPanel.removeAll();
                        _vertexMatchingPanel.setVisible(false);
                        _isVertexMatchingValid = false;
                        updateVertexMatchingActor();
                    }
                    updatePreview();
                }
            });
            
            // Only SECTION_NONE (index 0) and SECTION_BLADE (index 1) are offered as sketch types.
            _sectionProfileType = new NeoComboBox();
            _sectionProfileType.setName(SKETCH_TYPE);
            _sectionProfileType.addItem(SECTION_NONE);
            _sectionProfileType.addItem(SECTION_BLADE);
            _sectionProfileType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updatePreview();
                }
            });
             
            // Index 0 is no sorting and 1 is feature order.
            _sectionSortType = new NeoComboBox();
            _sectionSortType.setName(SORT_TYPE);
            _sectionSortType.addItem(SORT_NONE);
            _sectionSortType.addItem(SORT_FEATURE_ORDER);
            _sectionSortType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updatePreview();
                }
            });
            
            // Start and end boxes hold the same four items in the same order, so an index means
            // the same contact type at both ends.
            _boundaryConstraintTypeStart = new NeoComboBox();
            _boundaryConstraintTypeStart.setName(START_CONTACT_TYPE);
            _boundaryConstraintTypeStart.addItem(CONTACT_NONE);
            _boundaryConstraintTypeStart.addItem(CONTACT_NORMAL);
            _boundaryConstraintTypeStart.addItem(CONTACT_CLAMPED);
            _boundaryConstraintTypeStart.addItem(CONTACT_NATURAL);
            _boundaryConstraintTypeStart.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updatePreview();
                }
            });
            
            _boundaryConstraintTypeEnd = new NeoComboBox();
            _boundaryConstraintTypeEnd.setName(END_CONTACT_TYPE);
            _boundaryConstraintTypeEnd.addItem(CONTACT_NONE);
            _boundaryConstraintTypeEnd.addItem(CONTACT_NORMAL);
            _boundaryConstraintTypeEnd.addItem(CONTACT_CLAMPED);
            _boundaryConstraintTypeEnd.addItem(CONTACT_NATURAL);
            _boundaryConstraintTypeEnd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updatePreview();
                }
            });
             
            int    decimals = 7;
            double minDeltaTol = 1e-07;
            JLabel toleranceLabel = new JLabel(SECTION_TOLERANCE);
            // Starts at 1e-5, which matches the initial _sectionProfileToleranceValue.
            _sectionProfileTolerance = new NeoDoubleField(minDeltaTol, 1e-3, decimals, 1.e-5);
            _sectionProfileTolerance.setEditable(true);
            _sectionProfileTolerance.add(toleranceLabel);
            _sectionProfileTolerance.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   double inputValue = Double.parseDouble(_sectionProfileTolerance.getText());
                   // A preview runs only for a real change: with a stored value of 1e-5, entering
                   // 1.00005e-5 differs by 5e-11 and is ignored, while entering 2e-5 differs by
                   // 1e-5, is stored and triggers a preview.
                   if (Math.abs(_sectionProfileToleranceValue - inputValue) > minDeltaTol) {
                       _sectionProfileToleranceValue = inputValue;
                       updatePreview();
                   }
               }
           });
           
            // Indices run 0 None, 1 Section, 2 Guide, 3 Surface (REFIT_BOTH).
            _surfaceRefitType = new NeoComboBox();
            _surfaceRefitType.setName(REFIT_TYPE);
            _surfaceRefitType.addItem(REFIT_NONE);
            _surfaceRefitType.addItem(REFIT_SECTION);
            _surfaceRefitType.addItem(REFIT_GUIDE);
            _surfaceRefitType.addItem(REFIT_BOTH);
            _surfaceRefitType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updatePreview();
                }
            });
            
            _trimGuideCurvesCheck = new JCheckBox(TRIM_GUIDE_CURVES);
            _trimGuideCurvesCheck.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  // Trimming only affects guide curves, and the box is shown only when guides
                  // exist, so with no guides the preview is left alone.
                  if(!_guideCurves.isEmpty()) 
                      updatePreview();
               }
           });
            
            _periodicityCheck = new JCheckBox(CLOSED);
            _periodicityCheck.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  updatePreview();
               }
           });
            
            _removeRedundantTopologyComboBox = new NeoComboBox();
            _removeRedundantTopologyComboBox.addItem(REMOVE_EDGES);
            _removeRedundantTopologyComboBox.addItem(REMOVE_VERTICES);
            _removeRedundantTopologyComboBox.addItem(REMOVE_NONE);
            _removeRedundantTopologyComboBox.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  updatePreview();
               }
           });
            
            // Loading saved values needs _loft to be set; each stored integer must be a valid
            // index into the matching combo box.
            _sectionAlignmentType.setSelectedIndex(_loft.getProfileAlignmentType());
            _sectionProfileType.setSelectedIndex(_loft.getSectionProfileType());
            _sectionSortType.setSelectedIndex(_loft.getProfileSortingType());
            _boundaryConstraintTypeStart.setSelectedIndex(_loft.getBoundaryContactTypeStart());
            _boundaryConstraintTypeEnd.setSelectedIndex(_loft.getBoundaryContactTypeEnd());
            _sectionProfileTolerance.setValue(_loft.getTolerance());
            _surfaceRefitType.setSelectedIndex(_loft.getRefitType());
            _periodicityCheck.setSelected(_loft.getPeriodicity());
            _trimGuideCurvesCheck.setSelected(_loft.getTrimGuideCurves());
            _removeRedundantTopologyComboBox.setSelectedIndex(_loft.getRemoveRedundantTopology());
            // The warning appears when editing in compatibility mode, which
            // updateCompatibilityMode later switches off once the user changes the loft after
            // setScene.
            if(_compatibilityMode)
                setMessage(COMPATIBILITY_MODE, Level.WARNING);
            // Periodicity check box is visible only if guide curves are empty
            _periodicityCheck.setVisible(_guideCurves.isEmpty());
            _trimGuideCurvesCheck.setVisible(!_guideCurves.isEmpty());

            // Returns immediately unless alignment is user defined.
            updateVertexMatchingPanel();    
        }
        finally {
            _isValueChangedProgramatically = false;
        }
    }
    
    /**
     * Rebuilds one combo box per profile sketch listing its candidate start vertices. It collects
     * wire endpoints, falls back to a single lone point, and disables every row if any sketch has
     * no usable vertex. It then updates the polyline preview.
     */
    protected void updateVertexMatchingPanel() {
        if(_sectionAlignmentType.getSelectedItem() != USER_DEFINED)
            return;
        List<JLabel> labels = new ArrayList();
        List<Component> components = new ArrayList();
        _isVertexMatchingValid = _guideCurves.isEmpty() && 
                _sectionAlignmentType.getSelectedItem() == USER_DEFINED; 
        _pointsComboBoxes.clear();
        Vector<PointType<? extends NamedObject>> vertexPoints = _loft.getStartMatchPointTypes();
        // previously set points are reused only when there is one for each profile sketch
        boolean pointsPreviouslySet = (vertexPoints.size() == _profileCurves.size());
        int numCurves = 0;
        for(CurveFeature curveFeature : _profileCurves) {
            // Every profile sketch must have atleast one vertex
            Vector<PointType<? extends NamedObject>> points = new Vector();
            Vector<PointType<? extends NamedObject>> orphanPoints = new Vector();
            if (pointsPreviouslySet) {
                PointType<? extends NamedObject> previousPoint = vertexPoints.get(numCurves);
                // A stored point is kept only if it belongs to the sketch now at that position, so
                // after reordering profiles a mismatched stored point is dropped. A kept point
                // goes in first, ahead of the endpoints collected below.
                if (previousPoint.getSketch() == curveFeature) {
                    if (previousPoint.isOrphan()) {
                        orphanPoints.add(previousPoint);
                    } else {
                        points.add(previousPoint);
                    }
                }
            }
            if(curveFeature instanceof Sketch) {
                for(SketchPrimitive p : ((Sketch)curveFeature).getSketchPrimitiveManager().getSketchPrimitives()) {
                    // Only non-construction wires give endpoints, and collocated ones are merged.
                    // A closed rectangle of four lines has eight endpoints but yields four corner
                    // vertices.
                    if(p instanceof WireSketchPrimitive && !p.isConstruction()) {
                        WireSketchPrimitive wsp = (WireSketchPrimitive) p;
                        if(wsp.getStartPoint() != null && !containsCollocatedPoint(points, new PointType2D(wsp.getStartPoint()))) 
                            points.add(new PointType2D(wsp.getStartPoint()));
                        if(wsp.getEndPoint() != null && !containsCollocatedPoint(points, new PointType2D(wsp.getEndPoint()))) 
                            points.add(new PointType2D(wsp.getEndPoint()));
                    }
                    else if (orphanPoints.size() < 2) {
                        if(p instanceof PointSketchPrimitive && ((PointSketchPrimitive)p).isOrphan() && !containsCollocatedPoint(orphanPoints, new PointType2D((PointSketchPrimitive)p)))
                            orphanPoints.add(new PointType2D((PointSketchPrimitive)p));
                    }
                }
                // No orphan or more than one orphan AND no curve points is considered invalid
                if(points.isEmpty() && (orphanPoints.isEmpty() || orphanPoints.size() > 1 )) {
                    _isVertexMatchingValid = false;
                }
                // One single orphan point with no curve points is considered a valid
                else if(points.isEmpty() && orphanPoints.size() == 1) {
                    points = orphanPoints;
                }

                // A combo box is added even for an invalid sketch, so _pointsComboBoxes stays
                // aligned one-to-one with _profileCurves.
                final NeoComboBox pointsCB = new NeoComboBox();
                pointsCB.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        updatePreview();
                        updateVertexMatchingActor();
                    }

                });

                JLabel label = new JLabel(curveFeature.getPresentationName()+":");
                pointsCB.setItems(points);
                _pointsComboBoxes.add(pointsCB);
                labels.add(label);
                components.add(pointsCB);

            }
            else {
                for(SketchPrimitive3D p : ((Sketch3D)curveFeature).getSketchPrimitiveManager3D().getSketchPrimitives()) {
                    if(p instanceof WireSketchPrimitive3D && !p.isConstruction()) {
                        WireSketchPrimitive3D wsp = (WireSketchPrimitive3D) p;
                        if(wsp.getStartPoint() != null && !containsCollocatedPoint(points, new PointType3D(wsp.getStartPoint()))) 
                            points.add(new PointType3D(wsp.getStartPoint()));
                        if(wsp.getEndPoint() != null && !containsCollocatedPoint(points, new PointType3D(wsp.getEndPoint()))) 
                            points.add(new PointType3D(wsp.getEndPoint()));
                    }
                    else if (orphanPoints.size() < 2) {
                        // Unlike the 2D branch, any PointSketchPrimitive3DBase is collected here,
                        // without an isOrphan check.
                        if(p instanceof PointSketchPrimitive3DBase && !containsCollocatedPoint(orphanPoints, new PointType3D((PointSketchPrimitive3DBase)p))) // one of the orphan points can be used for vertex matching
                            orphanPoints.add(new PointType3D((PointSketchPrimitive3DBase)p));
                    }
                }
                // No orphan or more than one orphan AND no curve points is considered invalid 
                if(points.isEmpty() && (orphanPoints.isEmpty() || orphanPoints.size() > 1 )) {
                    _isVertexMatchingValid = false;
                }
                // One single orphan point with no curve points is considered valid
                else if(points.isEmpty() && orphanPoints.size() == 1) {
                    points = orphanPoints;
                }

                final NeoComboBox pointsCB = new NeoComboBox();
                pointsCB.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        updatePreview();
                        updateVertexMatchingActor();
                    }

                });

                JLabel label = new JLabel(curveFeature.getPresentationName()+":");
                pointsCB.setItems(points);
                _pointsComboBoxes.add(pointsCB);
                labels.add(label);
                components.add(pointsCB);
            }
            // Advances the position used to look up the stored point for the next profile.
            ++numCurves;
        }
        // Validity is all-or-nothing: one sketch without a usable vertex disables every row.
        for(JLabel label: labels) 
            label.setEnabled(_isVertexMatchingValid);
        for(Component comp: components)
            comp.setEnabled(_isVertexMatchingValid);
        
        JScrollPane scrollPane = new JScrollPane(NeoGui.createGroupLayoutPanel(labels, components, 2));
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        _vertexMatchingPanel.add(scrollPane);
        
        // removeAll clears both the old content and the scroll pane just added above, so the panel
        // ends up holding only the scroll pane re-added below, or nothing when there are no
        // profiles.
        _vertexMatchingPanel.removeAll();
        if(!components.isEmpty()) {
            // Beyond five rows the scroll area is capped at five rows. With a row height of 24
            // pixels it is (24+2)*5 = 130 pixels high and 200 wide.
            if(components.size() > 5) {
                int rowHeight = (int) components.get(0).getPreferredSize().getHeight();
                int totalHeight = (rowHeight+2) * 5;  // 5 Rows
                scrollPane.setPreferredSize(new Dimension(200, totalHeight));
            }
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
            _vertexMatchingPanel.add(scrollPane);
        }
        // Periodicity check box is visible only if guide curves are empty
        _periodicityCheck.setVisible(_guideCurves.isEmpty());
        _trimGuideCurvesCheck.setVisible(!_guideCurves.isEmpty());

        updateVertexMatchingActor();
    }
    
    /**
     * Treats a point as already present if it equals an existing entry, or if it lies closer than
     * 1e-6 to one. For example (0,0,0) and (5e-7,0,0) count as one point, but (0,0,0) and
     * (2e-6,0,0) do not.
     */
    private boolean containsCollocatedPoint(Vector<PointType<? extends NamedObject>> existingPoints, PointType<? extends NamedObject> pointToBeAdded) {
        
        if(existingPoints.contains(pointToBeAdded))
            return true;
        
        for(PointType<? extends NamedObject> point : existingPoints) {
            // points closer than the tolerance are treated as the same point
            Vector3 existingPointLocation = point.getPointCoordinates();
            Vector3 newPointLocation = pointToBeAdded.getPointCoordinates();
            if(existingPointLocation.getL2Distance(newPointLocation) < 1.e-6)
                return true;
        }
        return false;
    }

    /**
     * A null scene only reaches the base class. Otherwise the three widgets are bound and filled
     * while the flag suppresses preview pushes. Then one preview and polyline update run, and only
     * after that is compatibility mode armed for switching off, so this first preview still uses
     * it.
     */
    @Override
    public void setScene(Scene scene) {
        super.setScene(scene);
        
        if (scene != null) {
            _isValueChangedProgramatically = true;
            _profilesSelectionWidget.setScene(scene);
            _guidesSelectionWidget.setScene(scene);
            _bodiesSelectionWidget.setScene(scene);
            
            _profilesSelectionWidget.setObjects(_profileCurves);
            _guidesSelectionWidget.setObjects(_guideCurves);
            
            Vector<Object> interactingObjects = new Vector<Object>();
            interactingObjects.addAll(_interactionBodies);
            interactingObjects.addAll(_interactionBodiesBodyGroups);
            interactingObjects.addAll(_interactionBodiesCadFilters);
            
            _bodiesSelectionWidget.setObjects(interactingObjects);
            // Focus goes to the profile widget only when the panel was not opened in edit mode;
            // the edit-mode flag is then cleared so this applies only on first entry.
            if (!getEditModeOnEntry()) {
                _profilesSelectionWidget.setFocus();
            }
            
            _isValueChangedProgramatically = false;
            setEditModeOnEntry(false); // Done with edit mode information
            updatePreview();
            updateVertexMatchingActor();
            
            if(_compatibilityMode)
                _disableCompatibilityMode = true;
        }
    }
    
    /**
     * Returns the base-class result whether or not the LoftPreview was updated. The loft preview
     * is refreshed only when a feature exists, the values are not being set by code, and the
     * preview is ready.
     */
    @Override
    protected boolean updatePreview() {
        disableTestForActivePreview();

        if(super.updatePreview()) {
            Feature feature = getFeature();
            if (feature != null && !_isValueChangedProgramatically && _isPreviewReady) {
                // Runs before the settings are read, so the preview receives compatibility mode
                // already switched off when that was armed.
                updateCompatibilityMode();
                LoftPreview preview = (LoftPreview) feature.getPreview();
                if (preview != null) {
                    Vector<PointType<? extends NamedObject>> points = new Vector<PointType<? extends NamedObject>>();
                    if(_isVertexMatchingValid) {
                        for(NeoComboBox b : _pointsComboBoxes) {
                            PointType<? extends NamedObject> p = (PointType<? extends NamedObject>) b.getSelectedItem();
                            points.add(p);
                        }
                    }
                    // Null entries are dropped and the fields replaced before sending, so the
                    // preview and later updateFeature see the same filtered lists.
                    _profileCurves = _loft.removeNullEntities(_profileCurves);
                    _guideCurves = _loft.removeNullEntities(_guideCurves);
                    // The loft counts as guided when guide sketches are selected or the loft was
                    // already guided; the match-point list is empty unless vertex matching is
                    // valid.
                    preview.updatePreview(_loftedBodyType.getSelectedIndex(),
                                            !_guideCurves.isEmpty() || _loft.getGuided(), 
                                            points, 
                                            _profileCurves, 
                                            _guideCurves, 
                                            _boundaryConstraintTypeStart.getSelectedIndex(), 
                                            _boundaryConstraintTypeEnd.getSelectedIndex(), 
                                            _sectionAlignmentType.getSelectedIndex(),
                                            _sectionSortType.getSelectedIndex(), 
                                            _sectionProfileType.getSelectedIndex(), 
                                            _surfaceRefitType.getSelectedIndex(), 
                                            Double.parseDouble(_sectionProfileTolerance.getText()), 
                                            _periodicityCheck.isSelected(), 
                                            _compatibilityMode,
                                            _trimGuideCurvesCheck.isSelected(),
                                            _removeRedundantTopologyComboBox.getSelectedIndex());
                }
            }
            return true;
        }
        else
            return false;
    }
    
    /**
     * Does nothing until a scene is set. When matching is valid, it flattens the selected vertices
     * into one coordinate list, for example two profiles give six values x0,y0,z0,x1,y1,z1,
     * redraws the polyline and expands the panel. Otherwise it collapses the panel and removes any
     * drawn polyline.
     */
    protected void updateVertexMatchingActor() {
        if(getScene() != null) {
            if(_isVertexMatchingValid) {
                Vector<PointType<? extends NamedObject>> vertexPoints = new Vector<PointType<? extends NamedObject>>();
                for(NeoComboBox b : _pointsComboBoxes) {
                    PointType<? extends NamedObject> p = (PointType<? extends NamedObject>) b.getSelectedItem();
                    vertexPoints.add(p);
                }
                DoubleVector points = new DoubleVector();
                for(PointType<? extends NamedObject> point : vertexPoints) {
                    points.addAll(new DoubleVector(point.getPointCoordinates().toArray()));
                }
                _model.hasDrawableHandler().createPolyLinePreview(points, true, false);
                _vertexMatchingPanel.setCollapsed(false);
                _vertexMatchingActorDisplayed = true;

            }
            else {
                _vertexMatchingPanel.setCollapsed(true);
                if(_vertexMatchingActorDisplayed) {
                   _model.hasDrawableHandler().removePolyLinePreview();
                   _vertexMatchingActorDisplayed = false;
                }
            }
        }
    }
    
    /**
     * A change in the profile or guide widget reloads both sketch lists, adjusts the closed and
     * trim options, rebuilds vertex matching and refreshes the preview. A change in the bodies
     * widget only refills the interacting-object lists. Accept is re-evaluated in either case.
     */
    @Override
    protected void updateFromWidgetPanel(int panelId) {
        if((_profilesSelectionWidget != null && panelId == _profilesSelectionWidget.getId()) ||
            (_guidesSelectionWidget != null && panelId == _guidesSelectionWidget.getId()) ) {
            
            _profileCurves = _loft.removeNullEntities(_profilesSelectionWidget.getSelectedEntities());
            _guideCurves = _loft.removeNullEntities(_guidesSelectionWidget.getSelectedEntities());

            // Show the closed check box only when there are no guide curves
            if(!_guideCurves.isEmpty()) {
                // The closed box is also unchecked when hidden, so updateFeature and updatePreview
                // never send periodicity together with guide curves from here.
                _periodicityCheck.setVisible(false);
                _periodicityCheck.setSelected(false);
                _trimGuideCurvesCheck.setVisible(true);
            }
            else{
                _periodicityCheck.setVisible(true);
                _trimGuideCurvesCheck.setVisible(false);
            }
            
            updateVertexMatchingPanel();
        }
        
        if (null != _bodiesSelectionWidget && panelId == _bodiesSelectionWidget.getId()) {
            _interactionBodies.clear();
            _interactionBodiesBodyGroups.clear();
            _interactionBodiesCadFilters.clear();
            if (null != _bodiesSelectionWidget) {
                Vector<ClientServerObject> selection = (Vector<ClientServerObject>) _bodiesSelectionWidget.getSelectedEntities();
                // Selections are sorted by type into the three lists; objects of any other type
                // are dropped.
                for (ClientServerObject cso : selection) {
                    if (cso instanceof Body) {
                        _interactionBodies.addElement((Body) cso);
                    } else if (cso instanceof BodyGroup) {
                        _interactionBodiesBodyGroups.addElement((BodyGroup) cso);
                    } else if (cso instanceof CadFilter) {
                        _interactionBodiesCadFilters.addElement((CadFilter) cso);
                    }
                }
            }
        }
        // Runs for every widget, so the accept button follows the current profile count after any
        // selection change.
        setSceneWidgetControlAccepted();        
        if ((null != _profilesSelectionWidget && panelId == _profilesSelectionWidget.getId()) || 
             null != _guidesSelectionWidget && panelId == _guidesSelectionWidget.getId()) {
            updatePreview();
        }
    }
    
    @Override
    public void updateInput(int panelId, Collection<Object> objects) {
        super.updateInput(panelId, objects);
        if (null != _bodiesSelectionWidget && panelId == _bodiesSelectionWidget.getId()) {
            Vector<Body> selectedBodies = new Vector<Body>();
            Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>();
            Vector<CadFilter> selectedCadFilter = new Vector<CadFilter>();
            for (Object sel : objects) {
                if(sel instanceof Body) 
                    selectedBodies.add((Body)sel);
                else if(sel instanceof BodyGroup) 
                    selectedBodyGroups.add((BodyGroup)sel);
                else if(sel instanceof CadFilter) 
                    selectedCadFilter.add((CadFilter)sel);
            }
            setInteractingBodies(selectedBodies);
            setInteractingBodiesBodyGroups(selectedBodyGroups);
            setInteractingBodiesCadFilters(selectedCadFilter);
        }
        
        if(panelId == _bodiesSelectionWidget.getId()){
            updatePreview();
        }
    }
    
    /**
     * One-shot switch: after setScene arms it, the first preview update not caused by code turns
     * compatibility mode off and disarms itself.
     */
    protected void updateCompatibilityMode() {
        if(!_isValueChangedProgramatically && _disableCompatibilityMode && _compatibilityMode) {
            _compatibilityMode = false;
            _disableCompatibilityMode = false;
        }
    }
    
    /**
     * A loft needs at least two profiles, so one selected profile leaves accept disabled and two
     * enable it.
     */
    @Override
    public void setSceneWidgetControlAccepted() {
        if(_profileCurves.size() > 1)
            setAcceptEnabled(true);
        else
            setAcceptEnabled(false);
    }
}
