/*
 * Provides an abstract Swing panel for creating or editing a sweep feature, where the user picks
 * profile, path and guide sketches plus interacting bodies through colored selection widgets, and
 * chooses the sweep type and its options. The selections are kept in fields that
 * updateFromWidgetPanel and updateInput refresh from the widgets. Most widget changes call
 * updatePreview, which passes the current widget values to the feature's SweepPreview.
 * validateInput checks the numeric fields, then asks the server through the "SweepValidateInputs"
 * command and maps the returned code to SweptBodyErrorCode. updateFeature writes everything into
 * the Sweep. For a new sweep, setSweep must run before makePanel, and setScene then loads the
 * stored selections into the widgets.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.swingx.JXTaskPane;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Sweep;
import star.cadmodeler.SweepPreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Class for a dialog to choose a sweep feature creation.
 */

public abstract class CreateSweepPanel extends CreateFeaturePanel
{    
    /**
     * Each label string comes from Localizer.getField with a key equal to the field's own name,
     * and the StarField annotation pairs that key with the English text. Every string constant in
     * this class follows the same pattern.
     */
    @StarField ("Twist Angle: ")  //NON_NLS
    public static final String TWIST_ANGLE = Localizer.getField("TWIST_ANGLE");
    @StarField ("Scale Factor: ") //NON_NLS
    public static final String SCALE_FACTOR = Localizer.getField("SCALE_FACTOR");
    @StarField ("Scale Towards: ") //NON_NLS
    public static String SCALING_MODE = Localizer.getField("SCALING_MODE");
    @StarField ("Body Type: ")   //NON_NLS
    public static final String BODY_TYPE = Localizer.getField("BODY_TYPE");
    @StarField ("Solid")        //NON_NLS
    public static final String SOLID = Localizer.getField("SOLID");
    @StarField ("Sheet")        //NON_NLS
    public static final String SHEET = Localizer.getField("SHEET");
    @StarField ("Profile Sketches: ")           //NON_NLS    
    public static final String SELECTPROFILE_SKETCHES = Localizer.getField("SELECTPROFILE_SKETCHES");
    @StarField ("Guide Sketches To Sweep") //NON_NLS        
    public static final String SELECTGUIDE_SKETCHES = Localizer.getField("SELECTGUIDE_SKETCHES");
    @StarField ("Guide Sketches") //NON_NLS
    public static final String GUIDE_SELECTION = Localizer.getField("GUIDE_SELECTION");
    @StarField ("Path Sketch: ")  //NON_NLS    
    public static final String SELECTPATH_SKETCH = Localizer.getField("SELECTPATH_SKETCH");  
    @StarField ("Interacting Bodies: ")  //NON_NLS    
    public static final String SELECT_INTERACTING_BODIES = Localizer.getField("SELECT_INTERACTING_BODIES"); 
    @StarField ("Use Path As Guide") //NON_NLS  
    public static final String USE_PATH_AS_GUIDE = Localizer.getField("USE_PATH_AS_GUIDE");  
    @StarField ("Trim Guide Curves") //NON_NLS  
    public static final String TRIM_GUIDE_CURVES = Localizer.getField("TRIM_GUIDE_CURVES");  


    /**
     * Error codes returned by the sweep input validation, with their display messages.
     */
    public enum SweptBodyErrorCode {
        /**
         * The constant order matters because checkValidity turns the server's integer "ErrorCode"
         * into a constant with values()[code], so the code is the ordinal. For example, 0 gives
         * NoError and 4 gives DisjointPathSketch. Inserting or reordering constants would change
         * which message a given code shows.
         */
        NoError(CreateSweepPanel.noError ),
        InvalidVertexOnPathSketch(CreateSweepPanel.invalidVertexOnPathSketch),
        InvalidPathSketch(CreateSweepPanel.invalidPathSketch),
        PathTooShortSketch(CreateSweepPanel.pathTooShortSketch),
        DisjointPathSketch(CreateSweepPanel.disjointPathSketch),
        NonSmoothPathSketch(CreateSweepPanel.nonSmoothPathSketch),
        InvalidVertexOnProfile(CreateSweepPanel.invalidVertexOnProfile),
        InvalidProfile(CreateSweepPanel.invalidProfile),
        ImproperClosedProfile(CreateSweepPanel.improperClosedProfile),
        DisjointProfile(CreateSweepPanel.disjointProfile),
        NonSmoothProfile(CreateSweepPanel.nonSmoothProfile),
        IncompatibleVerticesOnProfiles(CreateSweepPanel.incompatibleVerticesOnProfiles),
        InvalidGuideSketch(CreateSweepPanel.invalidGuideSketch),
        DisjointGuideSketch(CreateSweepPanel.disjointGuideSketch),
        NonSmoothGuideSketch(CreateSweepPanel.nonSmoothGuideSketch),
        ImproperGuideUsedForProfiles(CreateSweepPanel.improperGuideUsedForProfiles),
        MissingProfileOrPathOrGuide(CreateSweepPanel.missingProfileOrPathOrGuide),
        SweptSurfaceSelfIntersection(CreateSweepPanel.sweptSurfaceSelfIntersection),
        ImproperIntersectionsWithGuideSketch(CreateSweepPanel.improperIntersectionsWithGuideSketch),
        ClashesBetweenProfileSketch(CreateSweepPanel.clashesBetweenProfileSketches),
        ClashesBetweenGuideSketch(CreateSweepPanel.clashesBetweenGuideSketches),
        PathCannotBeUsedAsGuide(CreateSweepPanel.pathCannotBeUsedAsGuide),
        CannotCreateSolid(CreateSweepPanel.cannotCreateSolid),
        AlgorithmFailed(CreateSweepPanel.algorithmFailed),
        /**
         * Each constant takes its display text from the outer class's localized string constants,
         * which are read when this enum is initialized.
         */
        MixedOpenAndClosedProfiles(CreateSweepPanel.mixedOpenAndClosedProfiles);

        /**
         * Keeps the localized message so it can be shown to the user unchanged.
         */
        private SweptBodyErrorCode(String errorMsg) {
            _display = errorMsg;
        }

        /**
         * Returns the localized message rather than the constant name, and checkValidity passes
         * this text straight to setMessage.
         */
        @Override
        public String toString() {
            return _display;
        }

        private final String _display;
    }

    /**
     * These texts back the enum constants above. Their order here is free, because only the enum's
     * order ties them to server codes.
     */
    @StarField ("Input Okay")  //NON_NLS
    public static final String noError = Localizer.getField("noError");
    @StarField ("Path sketch has invalid vertices.") //NON_NLS
    public static final String invalidVertexOnPathSketch = Localizer.getField("invalidVertexOnPathSketch");
    @StarField ("Path sketch is invalid.")  //NON_NLS
    public static final String invalidPathSketch = Localizer.getField("invalidPathSketch");
    @StarField ("Path sketch is too short.")  //NON_NLS
    public static final String pathTooShortSketch = Localizer.getField("pathTooShortSketch");
    @StarField ("Path sketch is not continuous.") //NON_NLS    
    public static final String disjointPathSketch = Localizer.getField("disjointPathSketch");
    @StarField ("Path sketch is not smooth.") //NON_NLS    
    public static final String nonSmoothPathSketch = Localizer.getField("nonSmoothPathSketch");
    @StarField ("At least one profile sketch has invalid vertices.") // NON_NLS    
    public static final String invalidVertexOnProfile = Localizer.getField("invalidVertexOnProfile");
    @StarField ("At least one profile sketch is invalid.") //NON_NLS    
    public static final String invalidProfile = Localizer.getField("invalidProfile");
    @StarField ("At least one profile sketch is not closed.") //NON_NLS    
    public static final String improperClosedProfile = Localizer.getField("improperClosedProfile");
    @StarField ("At least one profile sketch discontinuous.") //NON_NLS    
    public static final String disjointProfile = Localizer.getField("disjointProfile");
    @StarField ("At least one profile sketch not smooth.") //NON_NLS    
    public static final String nonSmoothProfile = Localizer.getField("nonSmoothProfile");
    @StarField ("At least one guide sketch is not smooth.") //NON_NLS    
    public static final String nonSmoothGuideSketch = Localizer.getField("nonSmoothGuideSketch");
    @StarField ("At least one guide sketch is invalid.") //NON_NLS    
    public static final String invalidGuideSketch = Localizer.getField("invalidGuideSketch");
    @StarField ("At least one guide sketch is discontinuous.") //NON_NLS    
    public static final String disjointGuideSketch = Localizer.getField("disjointGuideSketch");
    @StarField ("An improper guide is used for the profiles to sweep with the path.")  //NON_NLS
    public static final String improperGuideUsedForProfiles = Localizer.getField("improperGuideUsedForProfiles");
    @StarField ("Missing either a profile, the path or a guide.")  //NON_NLS
    public static final String missingProfileOrPathOrGuide = Localizer.getField("missingProfileOrPathOrGuide");
    @StarField ("Swept faces have self-intersections.")  //NON_NLS
    public static final String sweptSurfaceSelfIntersection = Localizer.getField("sweptSurfaceSelfIntersection");
    @StarField ("Profile sketches have an intersection.") //NON_NLS
    public static final String clashesBetweenProfileSketches = Localizer.getField("clashesBetweenProfileSketches");
    @StarField ("Guide sketches have an intersection.") //NON_NLS
    public static final String clashesBetweenGuideSketches = Localizer.getField("clashesBetweenGuideSketches");
    @StarField ("Invalid profile and guide intersections.") //NON_NLS
    public static final String improperIntersectionsWithGuideSketch = Localizer.getField("improperIntersectionsWithGuideSketch");
    @StarField ("Path cannot be used as a guide.") //NON_NLS
    public static final String pathCannotBeUsedAsGuide = Localizer.getField("pathCannotBeUsedAsGuide");
    @StarField ("Swept cannot create a valid solid.") //NON_NLS
    public static final String cannotCreateSolid = Localizer.getField("cannotCreateSolid");
    @StarField ("Swept face creation failed.") //NON_NLS
    public static final String algorithmFailed = Localizer.getField("algorithmFailed");
    @StarField ("Different number of vertices on profile sketches.")
    public static final String incompatibleVerticesOnProfiles = Localizer.getField("incompatibleVerticesOnProfiles");
    @StarField("Alignment: ") //NON-NLS    
    public static final String ALIGNMENT_MODE = Localizer.getField("ALIGNMENT_MODE");
    @StarField("Cannot sweep with mixed open and closed profiles.") //NON-NLS
    public static final String mixedOpenAndClosedProfiles = Localizer.getField("mixedOpenAndClosedProfiles");
    
    /**
     * The next four labels fill the redundancy drop-down in makePanel in the order edges,
     * vertices, none, use grid. That position is the integer stored in the sweep.
     */
    @StarField ("Remove Redundancy: ") // NON_NLS
    public static final String REMOVE_REDUNDANT_TOPOLOGY = Localizer.getField("REMOVE_REDUNDANT_TOPOLOGY");
    @StarField ("None") //NON_NLS    
    public static final String REMOVE_NONE = Localizer.getField("REMOVE_NONE");
    @StarField ("Vertices")   // NON_NLS 
    public static final String REMOVE_VERTICES = Localizer.getField("REMOVE_VERTICES");
    @StarField ("Edges")   // NON_NLS  
    public static final String REMOVE_EDGES = Localizer.getField("REMOVE_EDGES");
    @StarField ("Use Grid")   // NON_NLS             
    public static final String USE_GRID = Localizer.getField("USE_GRID");  
    /**
     * These labels are private because they only caption the sweep type radio buttons and the
     * titled border around them.
     */
    @StarField ("Basic Sweep") //NON NLS 
    private static final String SWEEP_TRADITIONAL = Localizer.getField("SWEEP_TRADITIONAL");
    @StarField ("Sweep With Loft") //No NLS
    private static final String SWEEP_LOFT = Localizer.getField("SWEEP_LOFT"); 
    @StarField ("Sweep Type") //NON NLS
    private static final String SWEEP_TYPE = Localizer.getField("SWEEP_TYPE");  
     @StarField ("Please specify input sketches") //No NLS    
    private static final String SPECIFY_INPUT_SKETCHES = Localizer.getField("SPECIFY_INPUT_SKETCHES");      
    /**
     * Shown at INFO level by checkValidity when no profile sketch is selected. The path message
     * below is shown when profiles exist but no path does.
     */
    @StarField ("Please specify profile sketches") //No NLS    
    private static final String SPECIFY_PROFILE_SKETCHES = Localizer.getField("SPECIFY_PROFILE_SKETCHES");      
    @StarField ("Please specify path sketch") //No NLS    
    private static final String SPECIFY_PATH_SKETCH = Localizer.getField("SPECIFY_PATH_SKETCH");     
    
    /**
     * Labels for the direction and length controls, which updateComponentsVisibility shows only
     * when there is at most one profile.
     */
    @StarField("Direction Type:")
    public static final String DIRECTION_OPTIONS = Localizer.getField("DIRECTION_OPTIONS");
    @StarField("Length 1:")
    public static final String LENGTH1 = Localizer.getField("LENGTH1");
    @StarField("Length 2:")
    public static final String LENGTH2 = Localizer.getField("LENGTH2");
    
    //Sweep Object used while processing the create sweep command
    protected Sweep _sweep = null;    
      
    /**
     * Holds SOLID at index 0 and SHEET at index 1. The selected index, not the text, is passed to
     * the sweep as the body type option.
     */
    protected NeoComboBox _sweptBodyType = null;
    /**
     * The items are Sweep.Alignment constants, so their ordinal rather than the combo index is
     * sent to the sweep and to the server check.
     */
    protected NeoComboBox<Sweep.Alignment> _sweptAlignmentType = null;
    
    /**
     * Edits the sweep's twist angle quantity. It is visible only when
     * showHideScalingTwistComonents allows scaling and twist.
     */
    protected CadModelScalarQuantityFieldPanel _angle = null;
    protected JLabel _angleLabel = null;    
    
    protected CadModelScalarQuantityFieldPanel _scale = null; 
    protected JLabel _scaleLabel = null;   

    //Scaling option    
    protected NeoComboBox<Sweep.ScalingOption> _scalingOption = null;           

    protected JLabel _scalingModeLabel = null;
    /**
     * Profile curve features in selection order. The new-sweep constructor may store the caller's
     * vector itself here, and updateFromWidgetPanel later replaces it with the widget's selection.
     */
    protected Vector<CurveFeature> _profileCurves = new Vector<>();
    /**
     * The single path curve. Null means no path has been chosen, which keeps Accept disabled and
     * makes checkValidity ask for one.
     */
    protected CurveFeature _pathCurveFeature = null; 
    /**
     * Guide curves, which only sweep with loft uses. For a basic sweep, updateFeature sends an
     * empty guide list instead.
     */
    protected Vector<CurveFeature> _guideCurves = new Vector<>(); 
    
    //Selected Interaction tool bodies
    private Vector<Body> _interactionBodies = new Vector<>();
    /**
     * Interacting selections are split by type into three lists: bodies, CAD filters and body
     * groups. setScene merges them back into one widget selection.
     */
    private Vector<CadFilter> _interactionBodiesCadFilters = new Vector<>();
    private Vector<BodyGroup> _interactionBodiesBodyGroups = new Vector<>();  
     
    //Whether the scale factor or twist angle is changed programmatically or by the user.
    protected boolean _isValueChangedProgramatically=false;
    
    //Selection widget to choose profile input    
    protected SelectionWidgetPanel<CurveFeature> _selectProfileSketchesWidgetPanel = null;
    //Selection widget to choose path input     
    protected SelectionWidgetPanel<CurveFeature> _selectPathSketchWidgetPanel = null; 
    //Selection widget to choose guide input    
    protected SelectionWidgetPanel<CurveFeature>  _selectGuideSketchesWidgetPanel = null; 
    //Stores guide pane
    protected JXTaskPane _guidePane = null;
    //Selection widget to choose interacting bodies   
    protected SelectionWidgetPanel _interactingSelectionBodiesWidgetPanel = null;
    //Reference to the selected profile label
    protected JLabel _profileSketchesLabel = null;
    //Reference to path sketch label.
    protected JLabel _pathSketchLabel = null;
    //Reference to guide sketches label
    protected JLabel _guideSketchesLabel = null;
    //Reference to the selected tool body label.
    protected JLabel _interactingBodiesLabel = null;  
    
    /** Check box to use path curve as a guide curve
     * 
     */
    protected JCheckBox _usePathAsGuide = null;
     /** Check box to trim guide curves
     * 
     */
    protected JCheckBox _trimGuideCurvesCheck = null;
    /**
     * Combo box to choose which redundant topology to remove.
     */
    protected NeoComboBox _removeRedundantTopologyComboBox = null; 
    /**
     * Label of the redundant topology combo box.
     */
    protected JLabel _removeRedundantTopologyLabel = new JLabel(REMOVE_REDUNDANT_TOPOLOGY); 
    
    /**
     * Starts as sweep with loft. setSweep and the edit constructor replace it with the feature's
     * stored type, and the radio buttons change it afterwards.
     */
    private Sweep.SweepType _sweepType = Sweep.SweepType.eSweepLoft;
    
    /**
     * Both buttons are placed in one ButtonGroup by makePanel, so selecting one deselects the
     * other.
     */
    protected JRadioButton _traditionalSweepRBtn = null;
    protected JRadioButton _sweepWithLoftRBtn = null;   
    protected JPanel _sweepOptionPanel = null;
    
    //One-way/two-way length options
    //Length fields
    protected CadModelScalarQuantityField _length1Field = null;   
    protected CadModelScalarQuantityField _length2Field = null;
    
    //Direction options combo box
    protected NeoComboBox<Sweep.LengthDirectionOption> _directionOptions=null;
    
    //Labels
    protected JLabel _lengthDirectionOptionsLabel=null;
    protected JLabel _length1Label=null;
    protected JLabel _length2Label=null;
    

    /** Constructor. Called from command.
     *
     * @param curveFeatures
     */
    public CreateSweepPanel(Vector<CurveFeature> curveFeatures) {   
        // This constructor receives no Sweep, so _sweep stays null until setSweep is called, and
        // that must happen before makePanel reads it. One selected curve becomes the only profile,
        // and with more than one, the last becomes the path. For example, selecting A, B and C
        // gives profiles A and B and path C. Because _profileCurves refers to the passed vector,
        // removing the last element also shortens the caller's vector.
        if (!curveFeatures.isEmpty()){
            //If one sketch is selected, then add it to _profileCurves vector
            _profileCurves = curveFeatures;
            //If more sketches are selected, then use the last one as the path
            if (curveFeatures.size()>1){
                _pathCurveFeature = curveFeatures.lastElement();
                _profileCurves.remove(curveFeatures.size()-1);
            }            
        }
    }
    
    //Set sweep feature
    public void setSweep(Sweep sweep)
    {
        // The steps run in this order: _sweep is assigned, the feature is handed to setFeature,
        // and then the stored sweep type becomes the panel's type. As a result, the radio buttons
        // built later in makePanel reflect the feature.
        _sweep = sweep;
        setFeature(sweep);   
        _sweepType = _sweep.getSweepType();
    }

    /** Constructor. Called from a popup menu to edit a sweep feature.
     *
     * @param feature
     */
    public CreateSweepPanel(Sweep feature) {
        // For editing, the existing feature supplies its profiles, path, guides and sweep type, so
        // setScene can preload the selection widgets with them.
        super(feature);

        _sweep = feature;
        _profileCurves = feature.getProfileCurveFeatures();
        _pathCurveFeature = feature.getPathCurveFeature();
        _guideCurves = feature.getGuideCurveFeatures();
        _sweepType = _sweep.getSweepType();
    }
    
    
    @Override
     //Need to concurrently display curve features.           
    protected boolean makeSceneTransparent() {
        return true;
    } 
    /**
     * Returns the selection widget panel associated with the tool body.
     * @return cut body widget panel
     */
    public SelectionWidgetPanel getInteractionWidgetPanel(){
        return _interactingSelectionBodiesWidgetPanel;
    }
    
    /**
     * Set the tool body for this command.
     * @param interactionBodies
     */
    public void setInteractionBodies(Vector<Body> interactionBodies){
        // Copies into the existing list instead of keeping the caller's vector, so a vector
        // returned earlier by getInteractingBodies stays current.
        _interactionBodies.clear();
        _interactionBodies.addAll(interactionBodies);
    }

    
    /**
     * Uses the same clear-and-copy approach as setInteractionBodies, so the list object itself is
     * never replaced.
     */
    public void setInteractingBodiesCadFilters(Vector<CadFilter> filters){
        _interactionBodiesCadFilters.clear();
        _interactionBodiesCadFilters.addAll(filters);
    }
    
    /**
     * Uses the same clear-and-copy approach for body groups. updateInput calls this together with
     * the two other setters.
     */
    public void setInteractinBodiesBodyGroups(Vector<BodyGroup> groups){
        _interactionBodiesBodyGroups.clear();
        _interactionBodiesBodyGroups.addAll(groups);
    }
    
    /**
     * Returns the tool body.
     * @return vector of tool bodies
     */
    public Vector<Body> getInteractingBodies(){
        // Returns the panel's own list rather than a copy, so a caller that modifies it changes
        // the panel's selection state.
        return _interactionBodies;
    }  
    
    public Vector<BodyGroup> getInteractingBodiesBodyGroups(){
        return _interactionBodiesBodyGroups;
    } 
    
    public Vector<CadFilter> getInteractingBodiesCadFilters(){
        return _interactionBodiesCadFilters;
    }        

    /**
     * Update the conceptual model using the input in this panel.
     */
    @Override
    protected void updateFeature() {
        //Set the sweep type to solver
         _sweep.setSweepType(_sweepType);
         //Guide curves and guide options are only used by the sweep with loft
        boolean usePathAsGuideCurves = false;
        boolean useTrimGuideCurves = false;
        Vector<CurveFeature> guideCurves = new Vector<>();
        // The initial 3 is always replaced by one of the branches below. Sweep with loft and newer
        // basic sweeps take the drop-down index, and any other case keeps the value already stored
        // in the sweep.
        int removeRedundantToology=3;
        // Guide options are read from the widgets only for sweep with loft. For a basic sweep,
        // both flags stay false and the guide list stays empty, and these are the values written
        // to the feature.
        if (_sweepType == Sweep.SweepType.eSweepLoft) {
            usePathAsGuideCurves = _usePathAsGuide.isSelected();
            useTrimGuideCurves = _trimGuideCurvesCheck.isSelected();
            guideCurves.addAll(_guideCurves);
            removeRedundantToology = _removeRedundantTopologyComboBox.getSelectedIndex();
        }
        else if(_sweepType == Sweep.SweepType.eSweepTraditional && _sweep.getConcreteFeatureCreationVersion()>5) {
            // A basic sweep created at version 6 or later also uses the drop-down. At version 5 or
            // lower, enableGuidePane hides the drop-down, so the stored setting is kept.
            removeRedundantToology = _removeRedundantTopologyComboBox.getSelectedIndex();
        }
        else {
            //Otherwise keep the stored setting
            removeRedundantToology = _sweep.getRemoveRedundantTopology();
        }
        
        // The direction option is sent as the combo index, and makePanel adds the items in the
        // order PathLength, OneWay, TwoWay.
        _sweep.setLengthDirectionOption(_directionOptions.getSelectedIndex());
        //Check that the curves have not been nulled if users updated the feature
        if (!_profileCurves.isEmpty() && _pathCurveFeature != null) {
            // Curves are written only when there is at least one profile and a path, otherwise the
            // feature keeps its previous curves. Each write also resets the extra guide count to
            // zero.
            _sweep.setProfileCurveFeatures(_profileCurves);
            _sweep.setPathCurveFeature(_pathCurveFeature);
            _sweep.setGuideCurveFeatures(guideCurves);
            _sweep.setNumberOfExtraGuides(0);           
        }
        //Set the swept body type
        _sweep.setSweptBodyTypeOption(_sweptBodyType.getSelectedIndex());
        //Set the alignment for the sweep with loft feature
        _sweep.setAlignment(((Sweep.Alignment) _sweptAlignmentType.getSelectedItem()).ordinal());  
        //Set input for the angle value
        _sweep.getTwistAngle().setInput(_angle.getInput());
        //Set input for the scale value
        _sweep.getScaleFactor().setInput(_scale.getInput());    
        //Set scaling option
        _sweep.setScalingOption(((Sweep.ScalingOption) _scalingOption.getSelectedItem()).ordinal());     
        // Both guide flags come from the type branch above, so a basic sweep always writes false
        // for them.
        _sweep.setUsePathAsGuide(usePathAsGuideCurves ); 
        _sweep.setTrimGuideCurves(useTrimGuideCurves );         
        _sweep.setRemoveRedundantTopology(removeRedundantToology);  
        // Both lengths are written whatever direction option is selected, including when their
        // fields are hidden.
        _sweep.getLength1().setInput(_length1Field.getInput());
        _sweep.getLength2().setInput(_length2Field.getInput());
    } 
    
    @Override
    public void onClose() {
        super.onClose();
    }
    
    /**
     * Enables the guide pane.
     */
    private void enableGuidePane(){
        // Runs at the end of makePanel and after each sweep type switch, so the pane state follows
        // _sweepType. The guide pane appears only for sweep with loft.
        if (_sweepType == Sweep.SweepType.eSweepTraditional ){
            _guidePane.setVisible(false);
        }
        else {
            _guidePane.setVisible(true); 
        }
        // The redundancy drop-down is hidden only for a basic sweep with creation version 5 or
        // lower. A sweep with loft shows it at any version.
        if (_sweep.getConcreteFeatureCreationVersion()<=5 && (_sweepType == Sweep.SweepType.eSweepTraditional) ) {
            // Because this runs after makePanel's own version 4 check, this rule sets the final
            // visibility. For example, a sweep with loft at version 4 ends with the drop-down
            // visible.
            _removeRedundantTopologyComboBox.setVisible(false);  
            _removeRedundantTopologyLabel.setVisible(false);
        }
        else {
            _removeRedundantTopologyComboBox.setVisible(true);  
            _removeRedundantTopologyLabel.setVisible(true);    
        }
    }
    
     /**
     * Switches between basic sweep and sweep with loft.
     */
    class RadioButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // Both radio buttons share this listener, which tells them apart by comparing the
            // event source with the two fields.
            JRadioButton button = (JRadioButton) event.getSource();
            if (button == _traditionalSweepRBtn) {
                //Profile sketches with traditional sweep should have only one sketch and not more
                if(_profileCurves.size()>1){
                        //Create a vector to set the single profile selection
                        Vector<CurveFeature> tempCurves = new Vector<>();
                        // For example, with profiles A, B and C only A is kept, in both the widget
                        // and _profileCurves, before the widget switches to single selection.
                        tempCurves.add(_profileCurves.firstElement());   
                        //Set single element to the panel                 
                        _selectProfileSketchesWidgetPanel.setObjects(tempCurves);
                        //Set single element to the local variable. 
                        _profileCurves = tempCurves;      
                }                
                _sweepType = Sweep.SweepType.eSweepTraditional;
                //Change the selection widget to single profile selection
                _selectProfileSketchesWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
                _selectProfileSketchesWidgetPanel.setPanelTitle(SELECTPROFILE_SKETCHES);   

                //Traditional Sweep doesn't use guide curves.
                if (!_guideCurves.isEmpty()) {                    
                    // Only the guide widget's objects are cleared here, and the _guideCurves field
                    // is not reassigned by this line. updateFeature ignores guides for a basic
                    // sweep in any case.
                    _selectGuideSketchesWidgetPanel.setObjects(new Vector());
                }
            } else if (button == _sweepWithLoftRBtn) {
                // Switching back to loft only widens the selection mode. Profiles dropped by an
                // earlier switch to basic are not restored.
                _sweepType = Sweep.SweepType.eSweepLoft;
                //Change the selection widget panel to muti-profile selection
                _selectProfileSketchesWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
                _selectProfileSketchesWidgetPanel.setPanelTitle(SELECTPROFILE_SKETCHES);               
            }
            // Both branches end here so that pane visibility and the preview follow the new sweep
            // type.
            enableGuidePane();
            updatePreview();
        }
    }
    
    /**
     * Makes the sweep multi profile panel.
     */
    protected void makePanel() {  
        //Sweep option panel
        //Profile selection option
        _traditionalSweepRBtn = new JRadioButton(SWEEP_TRADITIONAL);
        // makePanel reads _sweep throughout, so setSweep or the edit constructor must have run
        // first.
        _sweepWithLoftRBtn= new JRadioButton(SWEEP_LOFT); 
        //Action listener to alter the panel elements based on the chosen selection option
        RadioButtonActionListener actionListener = new RadioButtonActionListener();
        _traditionalSweepRBtn.addActionListener(actionListener);
        _sweepWithLoftRBtn.addActionListener(actionListener);   
        //Radio button group to control selection
        ButtonGroup group = new ButtonGroup();
        group.add(_traditionalSweepRBtn);
        group.add(_sweepWithLoftRBtn); 
        // In Swing, setSelected fires no ActionEvent, so the listener attached above does not run
        // for the initial state.
        if (_sweepType== Sweep.SweepType.eSweepTraditional)
            _traditionalSweepRBtn.setSelected(true);
        else
            _sweepWithLoftRBtn.setSelected(true);   
        //Sweep type panel
        _sweepOptionPanel = NeoGui.createHorizontalPanel(6);
        _sweepOptionPanel.setBorder(BorderFactory.createTitledBorder(SWEEP_TYPE));
        _sweepOptionPanel.add(_traditionalSweepRBtn);
        _sweepOptionPanel.add(_sweepWithLoftRBtn);  
     

        //Selection of the Profile sketches
        _profileSketchesLabel = new JLabel(SELECTPROFILE_SKETCHES);
        // Both plain sketches and 3D sketches are accepted. The same class list is reused for the
        // path and guide widgets.
        Vector<Class<? extends ClientServerObject>> classes = new Vector<>();
        classes.addElement(Sketch.class);
        classes.addElement(Sketch3D.class);
        // Colors tell the inputs apart in the scene: green for profiles, red for path, cyan for
        // guides, and blue for interacting bodies.
        _selectProfileSketchesWidgetPanel = new SelectionWidgetPanel(classes, this, Color.GREEN, SELECTPROFILE_SKETCHES);
        //Only a single profile sketch for older feature versions or for the basic sweep.
        if((_sweep.getConcreteFeatureCreationVersion() <= 4) || (_sweepType == Sweep.SweepType.eSweepTraditional ))
             _selectProfileSketchesWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        // PRESERVE keeps profiles in the order the user picked them, and updateFromWidgetPanel
        // copies the selection into _profileCurves as it is returned.
        _selectProfileSketchesWidgetPanel.getOptions().setSelectionOrderMode(SelectionWidgetPanel.WidgetPanelSelectionOrder.PRESERVE);
        //Selection of the path sketch
        _pathSketchLabel = new JLabel(SELECTPATH_SKETCH);        
        _selectPathSketchWidgetPanel = new SelectionWidgetPanel(classes, this, Color.RED, SELECTPATH_SKETCH);
        // The path widget is limited to single selection, and updateFromWidgetPanel takes only the
        // first selected entity.
        _selectPathSketchWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);  
        
      
        // Item order must match the stored integers, because the selection is loaded from and
        // written back as a plain index: 0 edges, 1 vertices, 2 none, 3 use grid.
        _removeRedundantTopologyComboBox = new NeoComboBox();       
        _removeRedundantTopologyComboBox.addItem(REMOVE_EDGES);    
        _removeRedundantTopologyComboBox.addItem(REMOVE_VERTICES);     
        _removeRedundantTopologyComboBox.addItem(REMOVE_NONE);    
        _removeRedundantTopologyComboBox.addItem(USE_GRID);
        // The index is set before the listener is attached, so loading the stored value does not
        // trigger a preview.
        _removeRedundantTopologyComboBox.setSelectedIndex(_sweep.getRemoveRedundantTopology());    
        _removeRedundantTopologyComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) { 
                updatePreview();
            }
        });  
        //The drop-down is hidden for older feature versions
        if(_sweep.getConcreteFeatureCreationVersion()<=4){
            // enableGuidePane runs at the end of makePanel with its own version 5 rule, so this
            // hiding can be undone for a sweep with loft.
            _removeRedundantTopologyComboBox.setVisible(false);
            _removeRedundantTopologyLabel.setVisible(false);
        }

        _usePathAsGuide = new JCheckBox(USE_PATH_AS_GUIDE);
        _usePathAsGuide.addActionListener((ActionEvent e) -> {                        
            updatePreview();
        });
        // The listener is attached before setSelected, but a check box's setSelected fires no
        // ActionEvent, so loading the stored flag does not refresh the preview.
        _usePathAsGuide.setSelected(_sweep.getUsePathAsGuide());        
        
        _trimGuideCurvesCheck = new JCheckBox(TRIM_GUIDE_CURVES);
        _trimGuideCurvesCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) { 
                // Trimming only concerns guides, so the preview is refreshed only when guide
                // sketches exist or the path is used as a guide.
                if (!_guideCurves.isEmpty() || _usePathAsGuide.isSelected())
                    updatePreview();
            }
        });
        _trimGuideCurvesCheck.setSelected(_sweep.getTrimGuideCurves());
        //Selection of the guide sketches           
        
        _guideSketchesLabel = new JLabel(SELECTGUIDE_SKETCHES);        
        _selectGuideSketchesWidgetPanel = new SelectionWidgetPanel(classes, this, Color.CYAN, SELECTGUIDE_SKETCHES);         
        _selectGuideSketchesWidgetPanel.getOptions().setSelectionOrderMode(SelectionWidgetPanel.WidgetPanelSelectionOrder.PRESERVE);
        
        _guidePane = new JXTaskPane(GUIDE_SELECTION);
        List<List<? extends Component>> guideComps = new ArrayList<>();
        // Each row pairs an empty label with a check box, so the box sits in the second column of
        // the two-column group layout. The strut and the guide widget fill their own rows.
        guideComps.add(Arrays.asList(new JLabel(""), _usePathAsGuide));
        guideComps.add(Arrays.asList(new JLabel(""), _trimGuideCurvesCheck));
        guideComps.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        guideComps.add(Arrays.asList(_selectGuideSketchesWidgetPanel));
        _guidePane.add(NeoGui.createGroupLayoutPanel(guideComps, 2));
        // The pane opens expanded only when guide curves are already present, such as when editing
        // a sweep that has guides.
        _guidePane.setCollapsed(_guideCurves.isEmpty()); 
        
        //Grouping selection widget panels with the same color
        Vector<SelectionWidgetPanel> widgetPanels = new Vector<>();
        widgetPanels.add(_selectProfileSketchesWidgetPanel);
        widgetPanels.add(_selectPathSketchWidgetPanel);
        widgetPanels.add(_selectGuideSketchesWidgetPanel);
        //Grouping the panels that have the same rendering color
        addWidgetPanelRelation( widgetPanels, 1 );
        //Set up the selected interaction tool bodies label       
        _interactingBodiesLabel = new JLabel(SELECT_INTERACTING_BODIES);
        // Interacting selections may be bodies, body groups or CAD filters. updateFromWidgetPanel
        // and updateInput sort them into the three lists by type.
        Vector<Class<? extends Object>> cutBodyClasses = new Vector<>();
        cutBodyClasses.addElement(Body.class);        
        cutBodyClasses.addElement(BodyGroup.class);
        cutBodyClasses.addElement(CadFilter.class);
        //Panel that acts as a selection widget for  the selected interaction tool bodies.
        _interactingSelectionBodiesWidgetPanel = new SelectionWidgetPanel(cutBodyClasses, this, Color.BLUE, SELECT_INTERACTING_BODIES);           

        
        // The twist angle and scale fields edit the sweep's own quantities. Each change is
        // validated first, and the preview is refreshed only if it passes, which also sets Accept.
        _angle = new CadModelScalarQuantityFieldPanel(_sweep.getTwistAngle(), _sweep.getModel());
        _angle.setColumns(16);
        _angleLabel = new JLabel(TWIST_ANGLE);
        _angle.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                if (validateAngleInput()) {
                    updatePreview();
                }
            }
        });

        _scale = new CadModelScalarQuantityFieldPanel(_sweep.getScaleFactor(), _sweep.getModel());
        _scale.setColumns(16);
        _scaleLabel = new JLabel(SCALE_FACTOR);
        _scale.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                if (validateScaleInput()) {
                    updatePreview();
                }
            }
        });

        _sweptBodyType = new NeoComboBox();       
        _sweptBodyType.addItem(SOLID);    
        _sweptBodyType.addItem(SHEET);     
        // Always starts at index 0, Solid, whatever body type the sweep stored.
        _sweptBodyType.setSelectedIndex(0);
        
         //Scaling option management
        _scalingModeLabel = new JLabel(SCALING_MODE);
        // The stored integer is treated as an enum ordinal: values()[stored] picks the item here,
        // and updateFeature writes ordinal() back. Only these two scaling options are offered.
        _scalingOption = new NeoComboBox(new Sweep.ScalingOption[]{Sweep.ScalingOption.ProfileCenter, Sweep.ScalingOption.Path});
        _scalingOption.setSelectedItem(Sweep.ScalingOption.values()[_sweep.getScalingOption()]);
        _scalingOption.addActionListener((ActionEvent ae) -> {
            updatePreview();
        });
        // Alignment uses the same ordinal convention as scaling, with four options.
        _sweptAlignmentType = new NeoComboBox(new Sweep.Alignment[]{Sweep.Alignment.Normal, Sweep.Alignment.Parallel, Sweep.Alignment.Arclength, Sweep.Alignment.Parameter});         
        _sweptAlignmentType.setSelectedItem(Sweep.Alignment.values()[_sweep.getAlignment()]);
        _sweptAlignmentType.addActionListener(e -> {
                updatePreview();
        });    
        
        CadModel model = _sweep.getModel();
        _lengthDirectionOptionsLabel=new JLabel(DIRECTION_OPTIONS);
        // Length fields are bound to the sweep's length quantities. updateComponentsVisibility
        // shows them according to the direction option.
        _length1Field = new CadModelScalarQuantityField(_sweep.getLength1(), model);
        _length2Field = new CadModelScalarQuantityField(_sweep.getLength2(), model);
        _length1Label = new JLabel(LENGTH1);
        _length2Label = new JLabel(LENGTH2);
        _length1Field.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                if (validateLength1Input()) {
                    updatePreview();
                }
            }
        });
         _length2Field.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                if (validateLength2Input()) {
                    updatePreview();
                }
            }
        });
        _directionOptions = new NeoComboBox();
        _directionOptions.addItem(Sweep.LengthDirectionOption.PathLength);
        _directionOptions.addItem(Sweep.LengthDirectionOption.OneWay);
        _directionOptions.addItem(Sweep.LengthDirectionOption.TwoWay);
        // The stored direction option is used as the combo index, matching the PathLength, OneWay,
        // TwoWay order added above.
        _directionOptions.setSelectedIndex(_sweep.getLengthDirectionOption());
        _directionOptions.addActionListener(e -> {  
            // Visibility is updated first because the length fields and the scaling and twist
            // controls depend on the direction, then the preview follows.
            updateComponentsVisibility();
            updatePreview();
        });         

        //Enable/disable components
        enableGuidePane();
        // These final calls bring visibility in line with the loaded sweep type, version and
        // direction before the panel is shown.
        updateComponentsVisibility();
    }
       
    @Override
    public boolean validateInput() {
        // The superclass check runs first. The four fields are then checked in order with
        // short-circuit evaluation, so a failing angle skips the later fields and the server
        // check.
        if(!super.validateInput())
            return false;
        if (validateAngleInput() && validateScaleInput() && validateLength1Input() && validateLength2Input()) {            
            // The server check runs only after all four fields pass. The message is cleared on
            // success, and Accept follows the result.
            boolean ok = checkValidity();           
            if(ok) {
                setMessage(null, null);              
            }
            setAcceptEnabled(ok);
            return ok;
        }
        // Returns false without calling setAcceptEnabled again, because the failing field's
        // validator has already disabled Accept.
        return false;
    }
    
    private void updateComponentsVisibility() {
        // Direction and length controls are offered only for zero or one profile. With one
        // profile, OneWay shows Length 1 and hides Length 2, TwoWay shows both, and PathLength
        // hides both. With two profiles, the combo and both lengths are hidden.
        boolean areDirectionsOptionsVisible =  _profileCurves.size() <= 1;
        boolean isLength1Visible =  areDirectionsOptionsVisible;
        boolean isLength2Visible =   areDirectionsOptionsVisible;
        
        if(areDirectionsOptionsVisible) {
           Sweep.LengthDirectionOption selectedOptions = (Sweep.LengthDirectionOption) _directionOptions.getSelectedItem();
           
           switch(selectedOptions) {
             
               case PathLength:
                      isLength1Visible =  false;
                      isLength2Visible =  false;
                     break;
                 
               case OneWay:
                        isLength2Visible =  false;
                     break;
               
               default:
                   break;
           }
        }
        _length1Field.setVisible(isLength1Visible);
        _length1Label.setVisible(isLength1Visible);
        _length2Field.setVisible(isLength2Visible);
        _length2Label.setVisible(isLength2Visible);

        _lengthDirectionOptionsLabel.setVisible(areDirectionsOptionsVisible);
        _directionOptions.setVisible(areDirectionsOptionsVisible);
      
        // Scaling and twist visibility depends on the same direction choice and profile count, so
        // it is recomputed every time.
        showHideScalingTwistComonents();
    }
    
    private void showHideScalingTwistComonents() {
         
        // For example, one profile with no guides, the path-as-guide box unchecked and PathLength
        // shows the controls. Checking the box, adding a guide or choosing OneWay hides them.
        boolean guideNotPresent = _guideCurves.isEmpty() && !_usePathAsGuide.isSelected();
        boolean scalingTwistEnabled = guideNotPresent &&  _profileCurves.size() <= 1 && _directionOptions.getSelectedItem() == Sweep.LengthDirectionOption.PathLength;
                            
        _angle.setVisible(scalingTwistEnabled);
        _angleLabel.setVisible(scalingTwistEnabled);
        _scale.setVisible(scalingTwistEnabled);
        _scaleLabel.setVisible(scalingTwistEnabled);
        _scalingOption.setVisible(scalingTwistEnabled);
        _scalingModeLabel.setVisible(scalingTwistEnabled);
    }
    
    private boolean validateAngleInput() {       
        // Each field validator passes its result through setAcceptEnabled and returns it, so
        // validating a field also enables or disables Accept.
        return setAcceptEnabled(validateInputField(_angle));
    }
    
    private boolean validateScaleInput() {
        return setAcceptEnabled(validateInputField(_scale));
    }
    
    private boolean validateLength1Input() {
        return setAcceptEnabled(validateInputField(_length1Field));
    }
    
    private boolean validateLength2Input() {
        return setAcceptEnabled(validateInputField(_length2Field));
    }   
    
    /**
     * Validates the sweep inputs on the server and shows any error message.
     */
    protected boolean checkValidity(){
        // Starts true, so both missing-input branches return false after asking for the missing
        // sketch.
        boolean hasError = true;
        if (_profileCurves.isEmpty()){
            setMessage(SPECIFY_PROFILE_SKETCHES, Level.INFO);
        }
        else if (_pathCurveFeature == null) {
            setMessage(SPECIFY_PATH_SKETCH, Level.INFO);
        }
        else {
             // The server gets the current widget choices rather than the stored sweep values, so
             // the check reflects settings not yet accepted.
             NeoProperty args=new NeoProperty();
             args.put("Sweep", _sweep);
             args.put("SweptBodyTypeOption", _sweptBodyType.getSelectedIndex());             
             args.put("Alignment", ((Sweep.Alignment) _sweptAlignmentType.getSelectedItem()).ordinal());
             args.put("UsePathAsGuide", _usePathAsGuide.isSelected());
             args.put("TrimGuideCurves", _trimGuideCurvesCheck.isSelected());
             args.put("PathCurveFeature", _pathCurveFeature);
             // The guide and profile lists go through _sweep.removeNullEntities before being sent,
             // as they also do in updatePreview.
             Vector<CurveFeature> guideCurves = _sweep.removeNullEntities(_guideCurves);
             Vector<CurveFeature> profileCurves = _sweep.removeNullEntities(_profileCurves);
             NeoCommandHelper.addClientServerObjectsTo(args,"GuideCurveFeatures",guideCurves);
             NeoCommandHelper.addClientServerObjectsTo(args,"Sketches",profileCurves);
             NeoProperty response =_sweep.executeAndWait("SweepValidateInputs",args);
             // The server code is used as the enum ordinal. For example, 0 maps to NoError and 3
             // maps to PathTooShortSketch, whose message is then shown at SEVERE level.
             SweptBodyErrorCode errorCode = SweptBodyErrorCode.values()[response.getInt("ErrorCode")];
             hasError = errorCode != SweptBodyErrorCode.NoError;
             if (hasError) {
                 setMessage(errorCode.toString(), Level.SEVERE);  
             }          
        }  
        // Visibility is refreshed after every validation, whichever branch ran.
        updateComponentsVisibility();
        return !hasError;
    }   

    @Override    
    protected boolean updatePreview() {
        disableTestForActivePreview();
        // Runs only if the superclass accepts. Inside, the result is true even when the feature is
        // null, the preview is not ready, or the preview is null. False comes only from an
        // exception or a superclass refusal.
        if (super.updatePreview()) {
        
            Feature feature = getFeature();
            try {
                if (feature != null && _isPreviewReady) {
                    SweepPreview preview = (SweepPreview) feature.getPreview();
                    
                    //Preview may be null
                    if (preview != null ){
                        boolean usePathAsGuideCurves = false;
                        boolean useTrimGuideCurves = false;
                        // Unlike updateFeature, the 3 stays in use when a basic sweep's version is
                        // 5 or lower. That is the index of the fourth drop-down entry, use grid.
                        int removeRedundantToology = 3;
                        // The preview gets the current widget values rather than the feature's
                        // stored ones, so it shows choices before Accept.
                        Vector<CurveFeature> guideCurves = _sweep.removeNullEntities(_guideCurves);
                        Vector<CurveFeature> profileCurves = _sweep.removeNullEntities(_profileCurves);
                        if (_sweepType == Sweep.SweepType.eSweepLoft) {
                            usePathAsGuideCurves = _usePathAsGuide.isSelected();
                            useTrimGuideCurves = _trimGuideCurvesCheck.isSelected();
                            removeRedundantToology = _removeRedundantTopologyComboBox.getSelectedIndex();
                        }
                        else if(_sweepType == Sweep.SweepType.eSweepTraditional) {
                            //The drop-down is used only if the feature version is > 5
                            if(_sweep.getConcreteFeatureCreationVersion()>5)              
                               removeRedundantToology = _removeRedundantTopologyComboBox.getSelectedIndex();
                        }                        
                        //Update preview based on the sweep options         
                         preview.updatePreview(_sweepType, _sweptBodyType.getSelectedIndex(), _angle.getDoubleValue(), _scale.getDoubleValue(), 
                                ((Sweep.ScalingOption) _scalingOption.getSelectedItem()).ordinal(), ((Sweep.Alignment) _sweptAlignmentType.getSelectedItem()).ordinal(),
                                profileCurves, _pathCurveFeature, guideCurves, usePathAsGuideCurves, useTrimGuideCurves, removeRedundantToology,
                                _directionOptions.getSelectedIndex(), _length1Field.getDoubleValue(), _length2Field.getDoubleValue());
                    }
                }                
                return true;
             } catch (Exception e) { return false; }
        }
        return false;
    }    
    
   /**
     * Updates the preview when profile sketch properties have been changed.
     */
    protected void sketchesChanged() {
        updatePreview();
    }    
    
    @Override
    public void setScene(Scene s) {
        // The four selection widgets are bound to the scene first and then filled from the current
        // fields, only when a scene is given.
        super.setScene(s);
        
        if (s != null) {
            _selectProfileSketchesWidgetPanel.setScene(s);
            _selectPathSketchWidgetPanel.setScene(s);
            _selectGuideSketchesWidgetPanel.setScene(s);
            _interactingSelectionBodiesWidgetPanel.setScene(s);  
                    
            if (!_profileCurves.isEmpty()){ 
                //Profile sketches with traditional sweep should have only one sketch and not more
                if(_sweepType == Sweep.SweepType.eSweepTraditional && _profileCurves.size()>1){
                        //Create a vector to set the single profile selection
                        Vector<CurveFeature> tempCurves = new Vector<>();
                        // For a basic sweep only the first profile is kept. For example, profiles
                        // A and B loaded from a feature become just A.
                        tempCurves.add(_profileCurves.firstElement());
                        _profileCurves = tempCurves;      
                } 
                _selectProfileSketchesWidgetPanel.setObjects(_profileCurves);
            }
            Vector<CurveFeature> curveFeatures = new Vector<>();
            // The path widget is filled when a path exists, and also on edit entry even when no
            // path is stored.
            if ( _pathCurveFeature!=null || this.getEditModeOnEntry()){
                curveFeatures.add(_pathCurveFeature);
                _selectPathSketchWidgetPanel.setObjects(curveFeatures);
            }             
            if (!_guideCurves.isEmpty()){
                    _selectGuideSketchesWidgetPanel.setObjects(_guideCurves);
            }
            // The three type lists are merged into one selection in the order bodies, body groups,
            // CAD filters.
            if (_interactionBodies != null) {
                Vector<Object> interactingObjects = new Vector<>();
                interactingObjects.addAll(_interactionBodies);
                interactingObjects.addAll(_interactionBodiesBodyGroups);
                interactingObjects.addAll(_interactionBodiesCadFilters);
                _interactingSelectionBodiesWidgetPanel.setObjects(interactingObjects);
            }   
            //Enable selection of the profile sketches only when the panel is first displayed
            if (!getEditModeOnEntry()) _selectProfileSketchesWidgetPanel.setFocus();
            // Accept needs at least one profile and a path, the same rule used in
            // updateFromWidgetPanel and setSceneWidgetControlAccepted.
            getScene().getSceneWidgetControl().setAcceptEnabled(!_profileCurves.isEmpty() && _pathCurveFeature != null);
            getScene().updatePipeline();
        }  
        
        //Reset the edit on entry flag
        this.setEditModeOnEntry(false);
        // After the edit-entry flag is cleared, later calls move focus to the profile widget and
        // fill the path widget only when a path exists. The preview is refreshed even when the
        // scene is null.
        updatePreview();
    }     
    

    /**
     * Updates the conceptual model input when any of the widgets GUI content has changed.
     * @param panelId The id of the widget panel which has been updated.
     */
    @Override
    protected void updateFromWidgetPanel( int panelId ){
        // A change to any of the three sketch widgets re-reads all three, so the fields always
        // mirror the widgets. The path becomes null unless its widget has a selection, and then it
        // is the first selected entity.
        if (panelId == _selectProfileSketchesWidgetPanel.getId() ||
            panelId == _selectGuideSketchesWidgetPanel.getId() ||
            panelId == _selectPathSketchWidgetPanel.getId() ){
            //Set the values to the profile and path curve feature variable.
             _profileCurves = (Vector) _selectProfileSketchesWidgetPanel.getSelectedEntities();
             _guideCurves = (Vector) _selectGuideSketchesWidgetPanel.getSelectedEntities();
             _pathCurveFeature = null;
             Vector<CurveFeature> pathCurves = (Vector) _selectPathSketchWidgetPanel.getSelectedEntities();
             if (!pathCurves.isEmpty()) {                 
                 _pathCurveFeature =pathCurves.firstElement();                 
             } 
        }
        
        //Update the local reference to the selection of tool bodies.
        if (_interactingSelectionBodiesWidgetPanel.getId()==panelId){
            // The lists are cleared and refilled by type from the widget. Selected objects of any
            // other type are dropped.
            _interactionBodies.clear();
            _interactionBodiesBodyGroups.clear();
            _interactionBodiesCadFilters.clear();
            Vector<ClientServerObject> selection = _interactingSelectionBodiesWidgetPanel.getSelectedEntities();
            for (ClientServerObject cso : selection) {
                if (cso instanceof Body) {
                    _interactionBodies.addElement((Body) cso);
                }
                else if (cso instanceof BodyGroup){
                   _interactionBodiesBodyGroups.addElement((BodyGroup)cso);  
                }
                else if (cso instanceof CadFilter){
                  _interactionBodiesCadFilters.addElement((CadFilter) cso); 
                }
            }
        }
        //Accept the command if valid profile and path has been selected.
        if(!_profileCurves.isEmpty() && _pathCurveFeature != null){
            // Accept is enabled only with at least one profile and a path, and the preview is
            // refreshed either way.
            getScene().getSceneWidgetControl().setAcceptEnabled(true);
        }
        else {
           getScene().getSceneWidgetControl().setAcceptEnabled(false); 
        }
        updatePreview();
    }
    
    /**
     * Updates the local member references with the selection, when any of the selectin widget panels have been interacted with.
     * @param panelId The id of the panel which has been interacted with.
     * @param panelObjects The object that has been selected with the selection widget panel.
     */
    @Override
    public void updateInput( int panelId, Collection<Object> panelObjects ){
        // The superclass runs first. The panel's objects are then sorted by type into new vectors,
        // and the setters copy them into the existing lists.
        super.updateInput(panelId, panelObjects);
          //Set the selected tool bodies
        if (null != _interactingSelectionBodiesWidgetPanel && panelId == _interactingSelectionBodiesWidgetPanel.getId()) {
            Vector<Body> selectedBodies = new Vector<>();
            Vector<BodyGroup> selectedBodyGroups = new Vector<>();
            Vector<CadFilter> selectedCadFilter = new Vector<>();
            for (Object sel : panelObjects) {
                if (sel instanceof Body) {
                    selectedBodies.add((Body) sel);
                }
                else if(sel instanceof BodyGroup) {
                    selectedBodyGroups.add((BodyGroup) sel); 
                }
                else if (sel instanceof CadFilter) {
                    selectedCadFilter.add((CadFilter) sel);
                }
            }
            setInteractionBodies(selectedBodies);    
            setInteractinBodiesBodyGroups(selectedBodyGroups);   
            setInteractingBodiesCadFilters(selectedCadFilter); 
        }
        
        //Update preview and this can be done without the user hitting the refresh button.
        if (panelId == _interactingSelectionBodiesWidgetPanel.getId()) {
            updatePreview();
        }
    }
    
    /**
     * Stores the interacting tool bodies.
     * @param interactingBodies 
     */
    protected void setInteractingToolBodies(Vector<Body> interactingBodies){
        // Unlike setInteractionBodies, this replaces the list reference, so vectors returned
        // earlier by getInteractingBodies no longer track the panel.
        _interactionBodies = interactingBodies;
    }
     /**
     * Gets the interacting tool bodies.
     * @return interacting tool bodies
     */
    protected Vector<Body> getInteractinBodies(){
        return _interactionBodies;
    }   
    /**
     * Displays tool body selection widget.
     */
    protected void showInteractingBodySelectionWidget(boolean show){
        // Shows or hides the widget and its label together. Focus moves only when not in
        // edit-entry mode, to the bodies widget when shown or back to the profiles when hidden.
        _interactingSelectionBodiesWidgetPanel.setVisible(show);
        _interactingBodiesLabel.setVisible(show);
        //Enable selection of the profile sketches only when the panel is first displayed
        if (!getEditModeOnEntry()) {
            if (show) {
                _interactingSelectionBodiesWidgetPanel.setFocus();
            } else {
                _selectProfileSketchesWidgetPanel.setFocus();
            }
        }
    }
    
    /**
     * Returns the tool selection body widget panel.
     */
    protected SelectionWidgetPanel getInteractingBodiesSelectionWidgetPanel(){
        return _interactingSelectionBodiesWidgetPanel;
    }
    
    protected void clearInteractingToolBodiesAndWidgetPanel(){
         // The body, BodyGroup and CadFilter lists are all cleared.
         if ((_interactionBodies != null && !_interactionBodies.isEmpty()) || !_interactionBodiesBodyGroups.isEmpty() || !_interactionBodiesCadFilters.isEmpty()) {
             // The widget selection is cleared only when at least one of the three lists has
             // entries, and then all three lists are emptied.
             _interactingSelectionBodiesWidgetPanel.clearSelection();
             if (_interactionBodies != null) _interactionBodies.clear();
             _interactionBodiesBodyGroups.clear();
             _interactionBodiesCadFilters.clear();
         }
    }      
    
       /**
     * Reimplements superclass method, as sweep could have more than two profiles. So, we need to make sure that profile sketches vector and path sketch has been selected.
     */
    @Override
    public void setSceneWidgetControlAccepted(){        
        // Accept requires at least one profile and a path. The profile count itself is not limited
        // here.
        if (_profileCurves.isEmpty() || null == _pathCurveFeature ){
            setAcceptEnabled(false);
        }
        else {
            setAcceptEnabled(true);
        }
    }   
}
