/*
 * Swing panel that gathers the inputs for a turbo slicing surface feature and keeps its live
 * preview current. The blade comes either from blade faces or from blade and leading/trailing
 * sketches, chosen by two radio buttons. Further selection widgets pick hub, shroud, inlet and
 * outlet faces, with inlet and outlet limited to one face each. A constructor fills the shared
 * _faceVectors and sketch lists, then makePanel builds the widgets and loads the feature's values
 * into them while _panelCreateMode stops listeners from previewing. Afterwards edits and
 * selections update cached fields and call updatePreview, setScene hands each widget its backing
 * list, and updateFeature copies the cached fields into the TurboSlicingSurface.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.swingx.VerticalLayout;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.TurboSlicingSurface;
import star.cadmodeler.TurboSlicingSurfacePreview;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * UI for Turbo Slicing Surface.
 */
public class CreateTurboSlicingSurfacePanel extends CreateFeaturePanel
{
  /**
   * Feature edited by this panel. Every constructor sets it before makePanel runs, and makePanel,
   * updateFeature and updatePreview all read it.
   */
  private TurboSlicingSurface _feature = null;
  
  /**
   * Panel strings, each looked up through Localizer.getField by a key spelled like the constant's
   * own name. This one becomes the panel title in makePanel.
   */
  @StarField("Turbo Slicing Surface")
  public static final String TURBO_SLICING_SURFACE = Localizer.getField("TURBO_SLICING_SURFACE");

  @StarField("Blade Faces ")
  public static final String TS_BLADE_FACES = Localizer.getField("TS_BLADE_FACES");

  @StarField("Hub Faces ")
  public static final String TS_HUB_FACES = Localizer.getField("TS_HUB_FACES");
  
  @StarField("Shroud Faces ")
  public static final String TS_SHROUD_FACES = Localizer.getField("TS_SHROUD_FACES");
  
   @StarField("Inlet Face ")
  public static final String TS_INLET_FACES = Localizer.getField("TS_INLET_FACES");
    
  @StarField("Outlet Face ")
  public static final String TS_OUTLET_FACES = Localizer.getField("TS_OUTLET_FACES");
  
  @StarField("Number of Faces: ")
  public static final String NUM_FACES = Localizer.getField("NUM_FACES");
  
  @StarField("None")
  public static final String NONE = Localizer.getField("NONE");
  
   @StarField("Turbo Type ")
  public static final String TURBO_SLICING_TYPE = Localizer.getField("TURBO_SLICING_TYPE");

   @StarField("Axial ")
  public static final String TURBO_SLICING_TYPE_AXIAL = Localizer.getField("TURBO_SLICING_TYPE_AXIAL");
    
   @StarField("Radial ")
  public static final String TURBO_SLICING_TYPE_RADIAL = Localizer.getField("TURBO_SLICING_TYPE_RADIAL");

   @StarField("Radial Diffuser ")
  public static final String TURBO_SLICING_TYPE_RADIAL_DIFFUSER = Localizer.getField("TURBO_SLICING_TYPE_RADIAL_DIFFUSER");
  
   @StarField("Mixed ")
  public static final String TURBO_SLICING_TYPE_MIXED = Localizer.getField("TURBO_SLICING_TYPE_MIXED");

  @StarField("Blade Type ")
  public static final String TURBO_BLADE_TYPE = Localizer.getField("TURBO_BLADE_TYPE");
   
 @StarField("Surface Direction: ")
  public static final String TURBO_SLICER_LE_TYPE = Localizer.getField("TURBO_SLICER_LE_TYPE");
  
 @StarField("Leading Edge To Axis")
  public static final String TURBO_SLICER_LE_TYPE_TO_AXIS = Localizer.getField("TURBO_SLICER_LE_TYPE_TO_AXIS");

   @StarField("Leading Edge To Inlet")
  public static final String TURBO_SLICER_LE_TYPE_TO_INLET = Localizer.getField("TURBO_SLICER_LE_TYPE_TO_INLET");
  
   @StarField("Surface Resolution: ")
  public static final String SURFACE_RESOLUTION = Localizer.getField("SURFACE_RESOLUTION");
  
  /**
   * The five resolution labels are added to _surfaceResolution in this order, so their positions 0
   * to 4 are the option numbers kept in _surfaceResolutionOption.
   */
  @StarField("Very Coarse (7) ")
  public static final String SR_VERY_COARSE = Localizer.getField("SR_VERY_COARSE");

  @StarField("Coarse (15) ")
  public static final String SR_COARSE = Localizer.getField("SR_COARSE");
  
  @StarField("Medium (21)")
  public static final String SR_MEDIUM = Localizer.getField("SR_MEDIUM");
  
  @StarField("Fine (29)")
  public static final String SR_FINE = Localizer.getField("SR_FINE");
 
  @StarField("Very Fine (39)")
  public static final String SR_VERY_FINE = Localizer.getField("SR_VERY_FINE");
  
  @StarField("Minimum ")
  public static final String ER_MIN = Localizer.getField("ER_MIN");
  
  @StarField("Short ")
  public static final String ER_SHORT = Localizer.getField("ER_SHORT");
  
  @StarField("Medium ")
  public static final String ER_MEDIUM = Localizer.getField("ER_MEDIUM");
  
  @StarField("Long ")
  public static final String ER_LONG = Localizer.getField("ER_LONG");
  
  @StarField("Maximum ")
  public static final String ER_MAX = Localizer.getField("ER_MAX");
  
  @StarField(" Slicing Surface Parameter ")
  public static final String BLADE_SURFACE_PARM = Localizer.getField("BLADE_SURFACE_PARM");

  @StarField("Smooth Factor: Span-wise: ")
  public static final String SMOOTH_FACTOR_SPAN = Localizer.getField("SMOOTH_FACTOR_SPAN");

  @StarField("Smooth Factor: Stream-wise: ")
  public static final String SMOOTH_FACTOR_STREAM = Localizer.getField("SMOOTH_FACTOR_STREAM");
  
  @StarField(" Trailing Edge/Outlet Parameter ")
  public static final String TRAILING_EDGE_PARM = Localizer.getField("TRAILING_EDGE_PARM");
  
  @StarField(" Leading Edge/Inlet Parameters ")
  public static final String LEADING_EDGE_PARM = Localizer.getField("LEADING_EDGE_PARM"); 
  
  @StarField("Extension Rotation: ")
  public static final String TRANSITION_ANGLE0 = Localizer.getField("TRANSITION_ANGLE0");
  
  @StarField("Extension Rotation: ")
  public static final String TRANSITION_ANGLE1 = Localizer.getField("TRANSITION_ANGLE1");

  @StarField("Leading Edge/Inlet Transition Shift: ")
  public static final String TRANSITION_SHIFT0 = Localizer.getField("TRANSITION_SHIFT0");
  
  @StarField("Trailing Edge/Outlet Transition Shift: ")
  public static final String TRANSITION_SHIFT1 = Localizer.getField("TRANSITION_SHIFT1");
  
  @StarField("Curve Extension: ")
  public static final String EXTEND_FACTOR0 = Localizer.getField("EXTEND_FACTOR0");

  @StarField("Curve Extension: ")
  public static final String EXTEND_FACTOR1 = Localizer.getField("EXTEND_FACTOR1");
  
  @StarField("Radial Twist: ")
  public static final String TWIST_FACTOR0 = Localizer.getField("TWIST_FACTOR0");

  @StarField("Radial Twist: ")
  public static final String TWIST_FACTOR1= Localizer.getField("TWIST_FACTOR1");

  @StarField("Smooth Tension: ")
  public static final String SMOOTH_TENSION0 = Localizer.getField("SMOOTH_TENSION0");

  @StarField("Smooth Tension: ")
  public static final String SMOOTH_TENSION1 = Localizer.getField("SMOOTH_TENSION1");

  /**
   * Title of the bordered box that holds the two input-type radio buttons.
   */
  @StarField("Input Type ")
  public static final String INPUT_TYPE = Localizer.getField("INPUT_TYPE");

  @StarField("Blade Sketches ")
  public static final String BLADE_SKETCHES = Localizer.getField("BLADE_SKETCHES");

  @StarField("Leading/Trailing Sketches ")
  public static final String LEADING_TRAILING_SKETCHES = Localizer.getField("LEADING_TRAILING_SKETCHES");

  /**
   * Positions of the seven selection widgets in _widgetPanels and _labels, in the order makePanel
   * creates them. The two sketch widgets come first, and face widgets 2 to 6 correspond to
   * _faceVectors slots 0 to 4.
   */
  private static final int BLADE_SKETCH_INDEX = 0;
  private static final int LEADING_TRAILING_EDGE_INDEX = 1;
  private static final int BLADE_FACE_INDEX = 2;
  private static final int HUB_FACE_INDEX = 3;
  private static final int SHROUD_FACE_INDEX = 4;
  private static final int INLET_FACE_INDEX = 5;
  private static final int OUTLET_FACE_INDEX = 6;
  
  /**
   * Blade type combo. Its items are axial, radial and radial diffuser at indices 0, 1 and 2, and
   * its listener stores that index in _turboSlicerTypeOption.
   */
  protected NeoComboBox _turboSlicerType = null;
  protected JLabel _turboSliceLabel = null;
  /**
   * Blade type option. Any value above 0 (radial or radial diffuser) hides the transition shift
   * rows and shows the surface direction combo; 0 does the reverse.
   */
  private int _turboSlicerTypeOption = 0;
  
  /**
   * Surface direction combo, shown only for a non-axial blade type. Index 0 is to-inlet and index
   * 1 is to-axis, matching the option values.
   */
  protected NeoComboBox _turboSlicerLeadingEdgeType = null; // leading_edge_type
  private int _turboSlicerLeadingEdgeTypeOption = 0;
  
  /**
   * Resolution combo, visible and enabled only while blade faces are the input type.
   */
  protected NeoComboBox _surfaceResolution = null; // resolution
  protected JLabel _surfaceResolutionLabel = null;
  /**
   * Resolution option 0 to 4. Each new-feature constructor replaces this 1 with the feature's
   * default resolution, and makePanel reloads it from the feature.
   */
  private int _surfaceResolutionOption = 1;

  /**
   * Cached parameter values. Field listeners update them, updatePreview passes them to the
   * preview, and updateFeature writes them into the feature.
   */
  private double _transitionShift0Value = 0.5;
  private double _transitionShift1Value = 0.5;
  private double _twistFactor0Value = 0.0;
  private double _twistFactor1Value = 0.0;
  private double _smoothFactorValue0 = 0.5;
  private double _smoothFactorValue1 = 0.5;
   
  /**
   * Transition shift fields, the only numeric entries placed in the parameter box. updateFeature
   * reads their values again directly instead of trusting the cache.
   */
  protected NeoDoubleField _transitionShift0 = null;
  protected NeoDoubleField _transitionShift1 = null;
  /**
   * Twist and smooth fields are created hidden in makePanel and are never added to a layout list,
   * so their cached values stay as loaded from the feature.
   */
  protected JTextField _twistFactor0 = null;
  protected JTextField _twistFactor1 = null;    
  protected JTextField _smoothFactor0 = null;
  protected JTextField _smoothFactor1 = null;
  
  private Vector<Component> _axialComponents = new Vector<>();
  private Vector<Component> _radialComponents = new Vector<>();
  
  /**
   * Labels beside the two shift fields; updateTransitionPanels shows or hides each together with
   * its field.
   */
  protected JLabel _pGroupShiftLeadingEdgeShiftLabel = null;
  protected JLabel _pGroupShiftTrailingEdgeShiftLabel = null;
  
  /**
   * Label of the surface direction combo. setInputType and the blade type listener check it for
   * null along with the combo.
   */
  protected JLabel _pGroupShiftLeadingEdgeLeadingEdgeLabel = null;
  
  /**
   * Leading-end parameters; like the trailing-end set below, these fields are created hidden and
   * are not laid out.
   */
  protected JTextField _transitionAngle0 = null;   
  protected JTextField _extendFactor0 = null;
  protected JTextField _tangentMagnitude0 = null;
  
  /**
   * Start at 0.5, but the new-feature constructors load the default transition angle here, and
   * makePanel then reloads all three values from the feature.
   */
  private double _transitionAngleValue0 = 0.5;
  private double _extendFactorValue0 = 0.5;
  private double _tangentMagnitudeValue0 = 0.5;
  
  protected JTextField _transitionAngle1 = null;   
  protected JTextField _extendFactor1 = null;
  protected JTextField _tangentMagnitude1 = null;
  
  private double _transitionAngleValue1 = 0.5;
  private double _extendFactorValue1 = 0.5;
  private double _tangentMagnitudeValue1 = 0.5;
  
  /**
   * Model that owns the feature; the new-feature constructors create the feature through its
   * feature manager.
   */
  protected CadModel _model = null;
  
  /**
   * Five face lists appended by initStuffs: 0 blade, 1 hub, 2 shroud, 3 inlet, 4 outlet. A
   * selection in widget panel n replaces the contents of slot n minus 2.
   */
  private Vector<Vector<Face>> _faceVectors = new Vector<>();
  
  /**
   * Seven selection widgets in BLADE_SKETCH_INDEX to OUTLET_FACE_INDEX order. Panels 0 and 1
   * select CurveFeature, panels 2 to 6 select Face.
   */
  private Vector<SelectionWidgetPanel> _widgetPanels = new Vector<>();
  
  /**
   * Row labels, one per widget panel at the same index, so setInputType can hide a widget and its
   * label together.
   */
  Vector<JLabel> _labels = new Vector<>();
  
  /**
   * Index of the widget panel that last reported a selection. It keeps the previous value when no
   * panel id matches in updateFromWidgetPanel.
   */
  private int _activeSelectionIndex = 0;
  
  /**
   * True while makePanel builds and fills the widgets. Setting combo indices there fires
   * listeners, and this flag keeps them from calling updatePreview or updateTransitionPanels on a
   * half-built panel.
   */
  private boolean _panelCreateMode = false;
  
  /**
   * Becomes false only in the existing-feature constructor. With journal partial input it decides
   * whether makePanel writes defaults into the feature or reads its values, and whether selections
   * are pushed into the feature at once.
   */
  private boolean _setDefaultValue = true;
  
  /**
   * When true, blade faces, default values and each new selection are written into the feature as
   * they arrive, not only when updateFeature runs.
   */
  private boolean _journalAllowPartial = false;
  
  /**
   * Created on the first call of getInputOptionPanel and reused afterwards.
   */
  private JPanel _inputTypePanel = null;
  
  /**
   * Its selection state is what updateFeature and updatePreview read to decide the input type.
   */
  private JRadioButton _bladeFacesType = null; // ui for faces input
  
  private JRadioButton _sketchProfilesType = null; // ui for sketches input
  
  /* sketches as input for the slicing surface */
  Vector<CurveFeature> _bladeSketches = new Vector<>();
  /**
   * For an existing feature, initStuffs replaces both fields with the vectors the feature returns;
   * updateFromWidgetPanel then clears and refills whichever vector is held.
   */
  Vector<CurveFeature> _leadingTrailingSketches = new Vector<>();
  
  /**
   * Generate the panel containing radio buttons.
   * 
   * @return A panel containing the two radio buttons
   */
  private JPanel getInputOptionPanel()
  {
    // Lazy creation means repeated calls return the same panel and buttons instead of building new
    // ones with extra listeners.
    if (_inputTypePanel == null)
    {
      _bladeFacesType = new JRadioButton(TurboSlicingSurface.BLADE_FACES);
      _sketchProfilesType = new JRadioButton(TurboSlicingSurface.BLADE_SKETCHES);
      // One listener serves both buttons and tells them apart by event source.
      RadioButtonActionListener actionListener = new RadioButtonActionListener();
      _bladeFacesType.addActionListener(actionListener);
      _sketchProfilesType.addActionListener(actionListener);

      // The group makes the buttons mutually exclusive, so after makePanel selects one, exactly
      // one input type is chosen.
      ButtonGroup group = new ButtonGroup();
      group.add(_bladeFacesType);
      group.add(_sketchProfilesType);
      
      _inputTypePanel = NeoGui.createHorizontalPanel(6);
      _inputTypePanel.setBorder(BorderFactory.createTitledBorder(INPUT_TYPE));
      _inputTypePanel.add(_bladeFacesType);
      _inputTypePanel.add(_sketchProfilesType);
    }
    return _inputTypePanel;
  }
  
  /**
   * Shows the widgets of one input type and hides the other's, clearing the hidden side's
   * selections and lists. Widgets 0 and 1 (sketches) and 2 (blade faces) are switched; hub,
   * shroud, inlet and outlet widgets stay as they are. makePanel must already have created the
   * blade type combo, its label, the resolution combo and the widget panels, because they are used
   * without null checks.
   */
  private void setInputType(TurboSlicingSurface.InputType inputType)
  {
    // Any value other than BladeFaces, that is SketchProfiles, counts as sketch input.
    boolean areBladeFacesInput = inputType == TurboSlicingSurface.InputType.BladeFaces;
    
    _widgetPanels.get(0).setVisible(!areBladeFacesInput);
    _widgetPanels.get(0).setActiveState(!areBladeFacesInput);
    _labels.get(0).setVisible(!areBladeFacesInput);
    _widgetPanels.get(1).setVisible(!areBladeFacesInput);
    _widgetPanels.get(1).setActiveState(!areBladeFacesInput);
    _labels.get(1).setVisible(!areBladeFacesInput);
    
    _widgetPanels.get(2).setVisible(areBladeFacesInput);
    _widgetPanels.get(2).setActiveState(areBladeFacesInput);
    _labels.get(2).setVisible(areBladeFacesInput);
    
    // Both the widgets and the sketch lists that updateFeature and updatePreview read are cleared,
    // so no sketch data survives the switch to blade faces.
    if (areBladeFacesInput)
    {
      _widgetPanels.get(0).clearSelection();
      _bladeSketches.clear();
      
      _widgetPanels.get(1).clearSelection();
      _leadingTrailingSketches.clear();
      
      _turboSlicerType.setEnabled(true);
      _turboSlicerType.setVisible(true);
      _turboSliceLabel.setVisible(true);
      
      // The surface direction combo returns only for a non-axial blade type: index 1 (radial)
      // shows it, index 0 (axial) keeps it hidden.
      boolean showFaceDir = false;
      if (_turboSlicerType.getSelectedIndex() > 0)
      {
        showFaceDir = true;
      }
      
      // The check guards against these two being unset, since makePanel creates them later than
      // the blade type combo.
      if (_turboSlicerLeadingEdgeType != null && _pGroupShiftLeadingEdgeLeadingEdgeLabel != null)
      {
        _turboSlicerLeadingEdgeType.setEnabled(showFaceDir);
        _turboSlicerLeadingEdgeType.setVisible(showFaceDir);
        _pGroupShiftLeadingEdgeLeadingEdgeLabel.setVisible(showFaceDir);
      }
    }
    
    else // not blade faces
    {
      // Sketch input drops the chosen blade faces, in the widget and in _faceVectors slot 0.
      _widgetPanels.get(2).clearSelection();
      _faceVectors.get(0).clear();
      
      _turboSlicerType.setEnabled(false);
      _turboSlicerType.setVisible(false);
      _turboSliceLabel.setVisible(false);
      
      if (_turboSlicerLeadingEdgeType != null && _pGroupShiftLeadingEdgeLeadingEdgeLabel != null)
      {
        _turboSlicerLeadingEdgeType.setEnabled(false);
        _turboSlicerLeadingEdgeType.setVisible(false);
        _pGroupShiftLeadingEdgeLeadingEdgeLabel.setVisible(false);
      }  

      // Sketch input resets the blade type to axial. setSelectedIndex fires the combo listener,
      // which sets the option to 0 and, outside create mode, refreshes the transition rows and the
      // preview.
      if (_turboSlicerType.getSelectedIndex() > 0)
      {
        _turboSlicerType.setSelectedIndex(0);
      }
    }
    
    // update components that are related only when using blade face
    _surfaceResolution.setEnabled(areBladeFacesInput);
    _surfaceResolution.setVisible(areBladeFacesInput);
    _surfaceResolutionLabel.setVisible(areBladeFacesInput);      
  }
  
  /**
   * ActionListener for radio buttons.
   */
  class RadioButtonActionListener implements ActionListener
  {
    @Override
    public void actionPerformed(ActionEvent event)
    {
      // Any source other than the blade faces button is taken as sketch input; only the two radio
      // buttons register this listener.
      JRadioButton button = (JRadioButton) event.getSource();
      setInputType(button == _bladeFacesType
                   ? TurboSlicingSurface.InputType.BladeFaces
                   : TurboSlicingSurface.InputType.SketchProfiles);
    }
  }

  /**
   * Sets every cached parameter to its starting value, fixed numbers for a null argument and the
   * feature's values otherwise, then appends five empty face lists. For a non-null argument it
   * reads _feature rather than the parameter, so _feature must be set first. Because the lists are
   * appended, it runs once per panel and before any _faceVectors.get.
   */
  private void initStuffs(Feature feature)
  {
    if (null == feature)
    {
      _turboSlicerTypeOption = 0;
      _turboSlicerLeadingEdgeTypeOption = 0;
      _surfaceResolutionOption = 1;
      _transitionAngleValue0 = 0.5;
      _extendFactorValue0 = 0.5;
      _tangentMagnitudeValue0 = 0.5;
      _transitionAngleValue1 = 0.5;
      _extendFactorValue1 = 0.5;
      _tangentMagnitudeValue1 = 0.5;
      _transitionShift0Value = 0.5;
      _transitionShift1Value = 0.5;
      _smoothFactorValue0 = 0.5;
      _smoothFactorValue1 = 0.5;
      _twistFactor0Value = 0.0;
      _twistFactor1Value = 0.0;
    }
    else
    {
      // The argument only chooses this branch; every value comes from _feature.
      _turboSlicerTypeOption = _feature.getTurboSlicerType();
      _turboSlicerLeadingEdgeTypeOption = _feature.getTurboSlicerLeadingEdgeType();
      _surfaceResolutionOption = _feature.getSurfaceResolution();
      _transitionAngleValue0 = _feature.getTransitionAngle0();
      _extendFactorValue0 = _feature.getExtendFactor0();
      _tangentMagnitudeValue0 = _feature.getTangentMagnitude0();
      _transitionAngleValue1 = _feature.getTransitionAngle1();
      _extendFactorValue1 = _feature.getExtendFactor1();
      _tangentMagnitudeValue1 = _feature.getTangentMagnitude1();
      _transitionShift0Value = _feature.getTransitionShift0();
      _transitionShift1Value = _feature.getTransitionShift1();
      _smoothFactorValue0 = _feature.getSmoothFactor0();
      _smoothFactorValue1 = _feature.getSmoothFactor1();
      _twistFactor0Value = _feature.getTwistFactor0();
      _twistFactor1Value = _feature.getTwistFactor1();
      
      // sketch profiles of the feature
      _bladeSketches = _feature.getBladeCreationProfiles();
      _leadingTrailingSketches = _feature.getLeadingAndTrailingEdgeProfiles();
    }
    // prepare _faceVectors for all five face boundaries
    for (int ii = 0; ii < 5; ii++)
    {
      _faceVectors.add(new Vector<Face>());
    }
  }
  
  /**
   * Constructs a Turbo Slicing Surface panel.
   * 
   * @param bladeFaces     blade faces
   * @param hubFaces       hub faces
   * @param inletFaces     inlet face
   * @param shroudFaces    shroud faces
   * @param outletFaces    outlet face
   */
  public CreateTurboSlicingSurfacePanel(Vector<Face> bladeFaces, Vector<Face> hubFaces, 
                                        Vector<Face> inletFaces, Vector<Face> shroudFaces, 
                                        Vector<Face> outletFaces)
  {
    // Vector.firstElement throws NoSuchElementException on an empty vector, so at least one blade
    // face is required; the model is taken from that face's body.
    _model = bladeFaces.firstElement().getBody().getModel();
    _feature = _model.getFeatureManager().createTurboSlicingSurface();
    // In this constructor setFeature runs before initStuffs and before the face lists are filled;
    // the other new-feature constructors call it just before makePanel.
    super.setFeature(_feature);    
    initStuffs(null);

    // fill _faceVectors for all five face boundaries
    _faceVectors.get(0).addAll(bladeFaces);
    // Slots follow panel order, not argument order: shroud faces go to slot 2 and inlet faces to
    // slot 3.
    _faceVectors.get(1).addAll(hubFaces);
    _faceVectors.get(2).addAll(shroudFaces);
    _faceVectors.get(3).addAll(inletFaces);
    _faceVectors.get(4).addAll(outletFaces);
    
    // get the default resolution
    _surfaceResolutionOption = _feature.getDefaultSurfaceResolution();
    // Both ends start from the same default angle; makePanel reloads these values from the feature
    // later.
    _transitionAngleValue0 = _feature.getDefaultTransitionAngle();
    _transitionAngleValue1 = _feature.getDefaultTransitionAngle();
    makePanel();
  }

  /**
   * Constructs a Turbo Slicing Surface panel.
   * 
   * @param bladeFaces    blade faces
   * @param hubFaces      hub faces
   * @param inletFaces    inlet faces
   */
  public CreateTurboSlicingSurfacePanel(Vector<Face> bladeFaces, Vector<Face> hubFaces, 
                                        Vector<Face> inletFaces)
  {
    // initStuffs must run first because the addAll calls below need the five empty lists.
    initStuffs(null);
    // fill _faceVectors for the three given boundaries
    _faceVectors.get(0).addAll(bladeFaces);
    _faceVectors.get(1).addAll(hubFaces);
    // Shroud slot 2 and outlet slot 4 stay empty, so inputFacesComplete is false and the accept
    // control stays off until they are picked.
    _faceVectors.get(3).addAll(inletFaces);
    // Model taken from the first blade face; an empty bladeFaces makes firstElement throw.
    _model = bladeFaces.firstElement().getBody().getModel();
    // Create Turbo Slicing Surface Feature for pre-defined the blade faces
    _feature = _model.getFeatureManager().createTurboSlicingSurface();
    
    // resolution
    _surfaceResolutionOption = _feature.getDefaultSurfaceResolution();
    _transitionAngleValue0 = _feature.getDefaultTransitionAngle();
    _transitionAngleValue1 = _feature.getDefaultTransitionAngle();
    super.setFeature(_feature);
    makePanel();
  }
  
  /**
   * Constructs a Turbo Slicing Surface panel.
   * 
   * @param bladeFaces  blade faces       
   */
  public CreateTurboSlicingSurfacePanel(Vector<Face> bladeFaces)
  {
    initStuffs(null);
    // prepare _faceVectors for the blade faces boundary
    _faceVectors.get(0).addAll(bladeFaces);
    _model = bladeFaces.firstElement().getBody().getModel();
    // Create Turbo Slicing Surface Feature for pre-defined the blade faces
    _feature = _model.getFeatureManager().createTurboSlicingSurface();

    // resolution
    _surfaceResolutionOption = _feature.getDefaultSurfaceResolution();
    _transitionAngleValue0 = _feature.getDefaultTransitionAngle();
    _transitionAngleValue1 = _feature.getDefaultTransitionAngle();
    
    // check if allow partial arguments for journal
    if (_journalAllowPartial && (bladeFaces != null) && !bladeFaces.isEmpty())
    {
      // Writes the blade faces into the feature right away instead of leaving them for
      // updateFeature.
      _feature.setBladeFaces(bladeFaces);
    }
    
    super.setFeature(_feature);
    makePanel();
  }
  /**
   * Constructs a Turbo Slicing Surface panel with the cadmodel.
   * 
   * @param cadModel    cad model; if null, the model of the blade faces is used
   * @param bladeFaces  blade faces       
   */
  public CreateTurboSlicingSurfacePanel(CadModel cadModel, Vector<Face> bladeFaces)
  {
    initStuffs(null);
    // prepare _faceVectors for the blade faces boundary
    _faceVectors.get(0).addAll(bladeFaces);
    _model = cadModel;
    // Falls back to the first blade face's model only when no model is passed and faces exist;
    // with a null model and no faces, _model stays null.
    if (null == _model && (bladeFaces != null) && !bladeFaces.isEmpty())
    {
      _model = bladeFaces.firstElement().getBody().getModel();
    }
    // Create Turbo Slicing Surface Feature for pre-defined the blade faces
    _feature = _model.getFeatureManager().createTurboSlicingSurface();

    // resolution
    _surfaceResolutionOption = _feature.getDefaultSurfaceResolution();
    _transitionAngleValue0 = _feature.getDefaultTransitionAngle();
    _transitionAngleValue1 = _feature.getDefaultTransitionAngle();
    
    // check if allow partial arguments for journal
    if (_journalAllowPartial && (bladeFaces != null) && !bladeFaces.isEmpty())
    {
      _feature.setBladeFaces(bladeFaces);
    }
    
    super.setFeature(_feature);
    makePanel();
  }
    
  /**
   * Constructs a Turbo Slicing Surface panel for an existing feature.
   * 
   * @param feature
   */
  public CreateTurboSlicingSurfacePanel(TurboSlicingSurface feature)
  {
    // The base class receives the feature here; setFeature is called again below once the face
    // lists are filled.
    super(feature);
    _feature = feature;
    _model = _feature.getModel();
    // Loads the cached parameters and the feature's sketch vectors.
    initStuffs(_feature);
    // fill _faceVectors for all five face boundaries
    _faceVectors.get(0).addAll(_feature.getBladeFaces());
    _faceVectors.get(1).addAll(_feature.getSectionBoundaryFaces());
    _faceVectors.get(2).addAll(_feature.getSectionShroudBoundaryFaces());
    _faceVectors.get(3).addAll(_feature.getExtensionBoundaryFaces());
    _faceVectors.get(4).addAll(_feature.getExtensionOutletBoundaryFaces());
    super.setFeature(_feature);
    // Marks an edit of an existing feature, so journal partial input reads values from it instead
    // of overwriting them with defaults.
    _setDefaultValue = false;
    makePanel();
  }
  
  /**
   * Constructs the panel.
   */
  private void makePanel()
  {
    // Set before any widget exists, so listeners fired by setSelectedIndex below skip previews;
    // cleared near the end of this method.
    _panelCreateMode = true;
    
    setTitle(TURBO_SLICING_SURFACE);
    
    // use vertical layout to arrange all the panels vertically
    VerticalLayout verticalLayout = new VerticalLayout();
    verticalLayout.setGap(6);
    setLayout(verticalLayout);
    
    // Rows for the first group-layout panel: radio buttons, blade type row, then one label and
    // widget row per selection widget.
    List<List<? extends Component>> panelComponents
             = new ArrayList<List<? extends Component>>();

    // adding the radio buttons
    panelComponents.add(Arrays.asList(getInputOptionPanel()));
    
    panelComponents.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
    
    // turboSlicerType
    _turboSlicerType = new NeoComboBox();
    _turboSlicerType.setName(TURBO_SLICING_TYPE);
    _turboSlicerType.addItem(TURBO_SLICING_TYPE_AXIAL);
    _turboSlicerType.addItem(TURBO_SLICING_TYPE_RADIAL);
    _turboSlicerType.addItem(TURBO_SLICING_TYPE_RADIAL_DIFFUSER);
    
    _turboSlicerType.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Maps the selected item to option 0, 1 or 2; if none matches, the option keeps its
        // previous value.
        if (_turboSlicerType.getSelectedItem() == TURBO_SLICING_TYPE_AXIAL)
        {
          _turboSlicerTypeOption = 0;
        }
        else if (_turboSlicerType.getSelectedItem() == TURBO_SLICING_TYPE_RADIAL)
        {
          _turboSlicerTypeOption = 1;
        }
        else if (_turboSlicerType.getSelectedItem() == TURBO_SLICING_TYPE_RADIAL_DIFFUSER)
        {
          _turboSlicerTypeOption = 2;
        }
        
        // The check lets this listener run before the surface direction combo and its label are
        // created.
        if (_turboSlicerLeadingEdgeType != null && _pGroupShiftLeadingEdgeLeadingEdgeLabel != null)
        {        
          boolean showFaceDir = false;
          if (_turboSlicerTypeOption > 0)
          {
            showFaceDir = true;
          }
          _turboSlicerLeadingEdgeType.setEnabled(showFaceDir);
          _turboSlicerLeadingEdgeType.setVisible(showFaceDir);
          _pGroupShiftLeadingEdgeLeadingEdgeLabel.setVisible(showFaceDir);
        }
        
        // Outside create mode a blade type change re-evaluates which transition rows show and then
        // redraws the preview.
        if (!_panelCreateMode)
        {
          updateTransitionPanels();
          updatePreview();
        }
      }
    });
    
    _turboSliceLabel = new JLabel(TURBO_BLADE_TYPE);

    panelComponents.add(Arrays.asList(_turboSliceLabel, _turboSlicerType));
    
    panelComponents.add(Arrays.asList(NeoGui.minimumHorizontalStrut()));    
    
    // adding the blade sketches panel
    _labels.add(new JLabel(BLADE_SKETCHES));
    
    // adding the leading/trailing edges sketches panel
    _labels.add(new JLabel(LEADING_TRAILING_SKETCHES));
        
    // adding the blade faces panel
    _labels.add(new JLabel(TS_BLADE_FACES));
    
    // adding the hub faces panel
    _labels.add(new JLabel(TS_HUB_FACES));
    
    // adding the shroud faces panel
    _labels.add(new JLabel(TS_SHROUD_FACES));
    
    // adding the inlet faces panel
    _labels.add(new JLabel(TS_INLET_FACES));
    
    // adding the outlet faces panel
    _labels.add(new JLabel(TS_OUTLET_FACES));
    
    // Titles and colours are indexed like _widgetPanels, and each widget gets the same title as
    // its row label.
    String[] titles = {BLADE_SKETCHES, LEADING_TRAILING_SKETCHES,
      TS_BLADE_FACES, TS_HUB_FACES, TS_SHROUD_FACES,
      TS_INLET_FACES, TS_OUTLET_FACES};
    
    // One colour per widget index, passed to its SelectionWidgetPanel; indices 0 and 2 both use
    // green.
    Vector<Color> colors = new Vector<>();
    colors.add(Color.GREEN);
    colors.add(new Color(153, 50, 204));
    colors.add(Color.GREEN);
    colors.add(Color.RED);
    colors.add(Color.BLUE);
    colors.add(new Color(165, 42, 42));
    colors.add(Color.CYAN);
    
    // Panels 0 and 1 select sketch curves; they are created first so their indices match
    // BLADE_SKETCH_INDEX and LEADING_TRAILING_EDGE_INDEX.
    for (int ii = 0; ii < 2; ii++)
    {
      SelectionWidgetPanel<CurveFeature> widgetPanel =
                                                     new SelectionWidgetPanel<CurveFeature>(CurveFeature.class, this,
                                                                                            colors.get(ii), titles[ii]);      
      _widgetPanels.add(widgetPanel);
      
      panelComponents.add(Arrays.asList(_labels.get(ii), widgetPanel));
    }
    _widgetPanels.get(1).getOptions().setNumberOfDisplayedRows(2);
    
    
    
    // Panels 2 to 6 select faces. Panels 5 and 6 (inlet, outlet) switch to single selection,
    // matching the checks that each of those lists holds exactly one face.
    for (int ii = 2; ii < 7; ii++)
    {
      SelectionWidgetPanel<Face> widgetPanel = 
              new SelectionWidgetPanel<Face>(Face.class, this, colors.get(ii), titles[ii]);
      
      _widgetPanels.add(widgetPanel);
      
      if (ii > 4)
      {
        widgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
      }
      
      panelComponents.add(Arrays.asList(_labels.get(ii), widgetPanel));
    }
    _widgetPanels.get(HUB_FACE_INDEX).getOptions().setNumberOfDisplayedRows(3);
    
    _widgetPanels.get(SHROUD_FACE_INDEX).getOptions().setNumberOfDisplayedRows(3);
    
    panelComponents.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
    
    add(NeoGui.createGroupLayoutPanel(panelComponents, 2, 2));
    
    // After the editors creation. I can bind the event for them in this step.
    addWidgetPanelRelation(_widgetPanels, 1);
    
    // end create the face selectors

    final double minimumChange = 0.001;
    // With journal partial input a new feature gets its default resolution written in, while an
    // existing feature's resolution is read back into the cached option.
    if (_journalAllowPartial)
    {
      if (_setDefaultValue)
      {
        _feature.setSurfaceResolution(_feature.getDefaultSurfaceResolution());
      }
      else
      {
        _surfaceResolutionOption = _feature.getSurfaceResolution();
      }
    }

    // Items 0 to 4 in order; the listener and the later setSelectedIndex(_surfaceResolutionOption)
    // rely on position equalling option number.
    _surfaceResolution = new NeoComboBox();
    _surfaceResolution.setName(SURFACE_RESOLUTION);
    _surfaceResolution.addItem(SR_VERY_COARSE);
    _surfaceResolution.addItem(SR_COARSE);
    _surfaceResolution.addItem(SR_MEDIUM);
    _surfaceResolution.addItem(SR_FINE);
    _surfaceResolution.addItem(SR_VERY_FINE);
    _surfaceResolution.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (_surfaceResolution.getSelectedItem() == SR_VERY_COARSE)
        {
          _surfaceResolutionOption = 0;
        }
        else if (_surfaceResolution.getSelectedItem() == SR_COARSE)
        {
          _surfaceResolutionOption = 1;
        }
        else if (_surfaceResolution.getSelectedItem() == SR_MEDIUM)
        {
          _surfaceResolutionOption = 2;
        }
        else if (_surfaceResolution.getSelectedItem() == SR_FINE)
        {
          _surfaceResolutionOption = 3;
        }
        else if (_surfaceResolution.getSelectedItem() == SR_VERY_FINE)
        {
          _surfaceResolutionOption = 4;
        }
        
        if (!_panelCreateMode)
        {
          updatePreview();
        }
      }
    });
    
    // Span-wise smooth factor; it is hidden and not placed in slicingComponents, so only its
    // cached value reaches preview and feature.
    _smoothFactor0 = new JTextField(4);
    _smoothFactor0.setName(SMOOTH_FACTOR_SPAN);
    _smoothFactor0.setEditable(true);

    _smoothFactor0.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Double.parseDouble throws NumberFormatException for text that is not a number, and the
        // cached value is then left unchanged.
        double inputValue =
               Double.parseDouble(_smoothFactor0.getText());
        // Changes of 0.001 or less are ignored: with 0.5 cached, typing 0.5008 differs by 0.0008
        // and changes nothing, while 0.502 is stored and previewed.
        if (Math.abs(_smoothFactorValue0 - inputValue)
            > minimumChange)
        {
          _smoothFactorValue0 = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _smoothFactor0.setVisible(false);
    
    _smoothFactor1 = new JTextField(4);
    _smoothFactor1.setEditable(true);
    _smoothFactor1.setName(SMOOTH_FACTOR_STREAM);

    _smoothFactor1.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               Double.parseDouble(_smoothFactor1.getText());
        if (Math.abs(_smoothFactorValue1 - inputValue)
            > minimumChange)
        {
          _smoothFactorValue1 = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _smoothFactor1.setVisible(false);

    List<List<? extends Component>> slicingComponents =
             new ArrayList<List<? extends Component>>();

    // Resolution row comes first in the parameter box; setInputType hides it with its label for
    // sketch input.
    _surfaceResolutionLabel = new JLabel(SURFACE_RESOLUTION);
    slicingComponents.add(Arrays.asList(_surfaceResolutionLabel, _surfaceResolution));

    int decimals = 3;

    // Leading-edge transition shift. It yields a double through getDoubleValue, so its listener
    // parses no text.
    _transitionShift0 = new NeoDoubleField(0.0, 1.0, decimals, 0.5);
    _transitionShift0.setEditable(true);

    _transitionShift0.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               _transitionShift0.getDoubleValue();
        // Same 0.001 threshold as the text fields.
        if (Math.abs(_transitionShift0Value - inputValue)
            > minimumChange)
        {
          _transitionShift0Value = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    
    // Curve extension for the leading end; hidden and not laid out, so it keeps the value loaded
    // from the feature.
    _extendFactor0 = new JTextField(4);
    _extendFactor0.setEditable(true);

    _extendFactor0.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               Double.parseDouble(_extendFactor0.getText());
        if (Math.abs(_extendFactorValue0 - inputValue)
            > minimumChange)
        {
          _extendFactorValue0 = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _extendFactor0.setVisible(false);

    _tangentMagnitude0 = new JTextField(4);
    _tangentMagnitude0.setEditable(true);
    _tangentMagnitude0.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               Double.parseDouble(_tangentMagnitude0.getText());
        if (Math.abs(_tangentMagnitudeValue0- inputValue)
            > minimumChange)
        {
          _tangentMagnitudeValue0 = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _tangentMagnitude0.setVisible(false);

    // Same journal rule as for resolution: write the default angle into a new feature, or read
    // both angles from an existing one.
    if (_journalAllowPartial)
    {
      if (_setDefaultValue)
      {
        _feature.setTransitionAngle0(_feature.getDefaultTransitionAngle());
        _feature.setTransitionAngle1(_feature.getDefaultTransitionAngle());
      }
      else
      {
        _transitionAngleValue0 = _feature.getTransitionAngle0();
        _transitionAngleValue1 = _feature.getTransitionAngle1();
      }
    }
    
    _transitionAngle0 = new JTextField(4);
    _transitionAngle0.setEditable(true);
    
    _transitionAngle0.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               Double.parseDouble(_transitionAngle0.getText());
        if (Math.abs(_transitionAngleValue0 - inputValue)
            > minimumChange)
        {
          _transitionAngleValue0 = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _transitionAngle0.setVisible(false);
    
    _twistFactor0 = new JTextField(4);
    _twistFactor0.setEditable(true);

    _twistFactor0.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               Double.parseDouble(_twistFactor0.getText());
        if (Math.abs(_twistFactor0Value - inputValue)
            > minimumChange)
        {
          _twistFactor0Value = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _twistFactor0.setVisible(false);

    // Surface direction items: to-inlet at 0 and to-axis at 1, which the listener and
    // setSelectedIndex(_turboSlicerLeadingEdgeTypeOption) treat as the option.
    _turboSlicerLeadingEdgeType = new NeoComboBox();
    _turboSlicerLeadingEdgeType.setName(TURBO_SLICER_LE_TYPE);
    _turboSlicerLeadingEdgeType.addItem(TURBO_SLICER_LE_TYPE_TO_INLET);
    _turboSlicerLeadingEdgeType.addItem(TURBO_SLICER_LE_TYPE_TO_AXIS);
    _turboSlicerLeadingEdgeType.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (_turboSlicerLeadingEdgeType.getSelectedItem() 
                                        == TURBO_SLICER_LE_TYPE_TO_INLET)
        {
          _turboSlicerLeadingEdgeTypeOption = 0;
        }
        else if (_turboSlicerLeadingEdgeType.getSelectedItem() 
                                         == TURBO_SLICER_LE_TYPE_TO_AXIS)
        {
          _turboSlicerLeadingEdgeTypeOption = 1;
        }

        if (!_panelCreateMode)
        {
          updateTransitionPanels();
          updatePreview();
        }
      }
    });
    
    _pGroupShiftLeadingEdgeShiftLabel = new JLabel(TRANSITION_SHIFT0);
    
    _pGroupShiftLeadingEdgeLeadingEdgeLabel = new JLabel(TURBO_SLICER_LE_TYPE);

    // Parameter box rows are leading shift, surface direction, trailing shift;
    // updateTransitionPanels later swaps the direction row with the two shift rows depending on
    // blade type.
    slicingComponents.add(Arrays.asList(_pGroupShiftLeadingEdgeShiftLabel, 
                                                  _transitionShift0));
    
    slicingComponents.add(Arrays.asList(_pGroupShiftLeadingEdgeLeadingEdgeLabel, 
                                                   _turboSlicerLeadingEdgeType));
    // Starts hidden; only a non-axial blade type shows it.
    _turboSlicerLeadingEdgeType.setEnabled(false);
    _turboSlicerLeadingEdgeType.setVisible(false);
    _pGroupShiftLeadingEdgeLeadingEdgeLabel.setVisible(false);

    _transitionShift1 = new NeoDoubleField(0.0, 1.0, decimals, 0.5);
    _transitionShift1.setEditable(true);

    _transitionShift1.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               _transitionShift1.getDoubleValue();
        if (Math.abs(_transitionShift1Value - inputValue)
            > minimumChange)
        {
          _transitionShift1Value = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    
    // Trailing-end fields follow the same parse and threshold pattern as their leading-end
    // counterparts and are likewise hidden.
    _extendFactor1 = new JTextField(4);
    _extendFactor1.setEditable(true);

    _extendFactor1.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               Double.parseDouble(_extendFactor1.getText());
        if (Math.abs(_extendFactorValue1 - inputValue)
            > minimumChange)
        {
          _extendFactorValue1 = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _extendFactor1.setVisible(false);

    _tangentMagnitude1 = new JTextField(4);
    _tangentMagnitude1.setEditable(true);
    _tangentMagnitude1.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               Double.parseDouble(_tangentMagnitude1.getText());
        if (Math.abs(_tangentMagnitudeValue1 - inputValue)
            > minimumChange)
        {
          _tangentMagnitudeValue1 = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _tangentMagnitude1.setVisible(false);
    
    _transitionAngle1 = new JTextField(4);
    _transitionAngle1.setEditable(true);

    _transitionAngle1.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               Double.parseDouble(_transitionAngle1.getText());
        if (Math.abs(_transitionAngleValue1 - inputValue)
            > minimumChange)
        {
          _transitionAngleValue1 = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _transitionAngle1.setVisible(false);
    
    _twistFactor1 = new JTextField(4);
    _twistFactor1.setEditable(true);

    _twistFactor1.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        double inputValue =
               Double.parseDouble(_twistFactor1.getText());
        if (Math.abs(_twistFactor1Value - inputValue)
            > minimumChange)
        {
          _twistFactor1Value = inputValue;
          if (!_panelCreateMode)
          {
            updatePreview();
          }
        }
      }
    });
    _twistFactor1.setVisible(false);

    _pGroupShiftTrailingEdgeShiftLabel = new JLabel(TRANSITION_SHIFT1);

    slicingComponents.add(Arrays.asList(_pGroupShiftTrailingEdgeShiftLabel, _transitionShift1));
    
    // Bordered box holding the slicing surface parameters, added below the selection widgets.
    JPanel panel = NeoGui.createGroupLayoutPanel(slicingComponents, 2, 2);
    panel.setBorder(BorderFactory.createTitledBorder(BLADE_SURFACE_PARM));

    add(panel);
    
    // Reloads every cached parameter from the feature, after any journal defaults were written
    // above, so the widgets filled below show the feature's current state; values set by the
    // constructors are replaced here.
    _turboSlicerTypeOption = _feature.getTurboSlicerType();
    _turboSlicerLeadingEdgeTypeOption = _feature.getTurboSlicerLeadingEdgeType();
    _surfaceResolutionOption  = _feature.getSurfaceResolution();
    _transitionAngleValue0 = _feature.getTransitionAngle0();
    _extendFactorValue0 = _feature.getExtendFactor0();
    _tangentMagnitudeValue0 = _feature.getTangentMagnitude0();
    _transitionAngleValue1 = _feature.getTransitionAngle1();
    _extendFactorValue1 = _feature.getExtendFactor1();
    _tangentMagnitudeValue1 = _feature.getTangentMagnitude1();
    _smoothFactorValue0 = _feature.getSmoothFactor0();
    _smoothFactorValue1 = _feature.getSmoothFactor1();
    _transitionShift0Value = _feature.getTransitionShift0(); 
    _transitionShift1Value = _feature.getTransitionShift1();
    _twistFactor0Value = _feature.getTwistFactor0(); 
    _twistFactor1Value = _feature.getTwistFactor1();

    // The base class's preview panel goes below the parameter box.
    add(getPreviewPanel());
    
    // slicer type
    _turboSlicerType.setSelectedIndex(_turboSlicerTypeOption);
    // leading edge type
    _turboSlicerLeadingEdgeType.setSelectedIndex(_turboSlicerLeadingEdgeTypeOption);
    // surface Resolution
    _surfaceResolution.setSelectedIndex(_surfaceResolutionOption);
    
    // Text fields get the double's string form, e.g. 0.5 becomes "0.5". setText fires no action
    // event, so the caches stay as loaded.
    _transitionAngle0.setText(String.valueOf(_transitionAngleValue0));
    
    _extendFactor0.setText(String.valueOf(_extendFactorValue0));

    _tangentMagnitude0.setText(String.valueOf(_tangentMagnitudeValue0));

    _transitionAngle1.setText(String.valueOf(_transitionAngleValue1));
    
    _extendFactor1.setText(String.valueOf(_extendFactorValue1));

    _tangentMagnitude1.setText(String.valueOf(_tangentMagnitudeValue1));

    _transitionShift0.setValue(_transitionShift0Value);
    
    _transitionShift1.setValue(_transitionShift1Value);

    _twistFactor0.setText(String.valueOf(_twistFactor0Value));
    
    _twistFactor1.setText(String.valueOf(_twistFactor1Value));

    _smoothFactor0.setText(String.valueOf(_smoothFactorValue0));
    
    _smoothFactor1.setText(String.valueOf(_smoothFactorValue1));
    
    // From here listeners may preview again. updateTransitionPanels returns early while the flag
    // is set, so it is called only now.
    _panelCreateMode = false;
    
    updateTransitionPanels();
    
    // set input type to be the one presented in the feature
    if (_feature.getInputType() == TurboSlicingSurface.InputType.BladeFaces)
    {
      // setSelected on a radio button fires no ActionListener, so setInputType is called
      // explicitly below.
      _bladeFacesType.setSelected(true);
    }
    else
    {
      _sketchProfilesType.setSelected(true);
    }
    // Applies the feature's input type to the widgets and clears the data of the other input type.
    setInputType(_feature.getInputType());
  }

  /**
   * Update the transition panels based on the user selection.
   */
  protected void updateTransitionPanels()
  {
    // Skipped during makePanel; the call at its end applies the layout once all widgets exist.
    if (_panelCreateMode)
    {
      return;
    }

    // Guards calls made before the parameter widgets exist.
    if ((_transitionShift0 == null) || (_turboSlicerLeadingEdgeType == null))
    {
      return;
    }
    
    // Non-axial types (option 1 or 2) hide both shift rows and show surface direction; axial (0)
    // does the reverse. For example, choosing Radial sets option 1, so the shift fields disappear.
    if (_turboSlicerTypeOption > 0)
    {
      boolean  visibilityNo = false;
      _transitionShift0.setVisible(visibilityNo);
      _transitionShift1.setVisible(visibilityNo);
      _pGroupShiftLeadingEdgeShiftLabel.setVisible(visibilityNo);
      _pGroupShiftTrailingEdgeShiftLabel.setVisible(visibilityNo);
      boolean visibilityYes = true;
      _turboSlicerLeadingEdgeType.setEnabled(visibilityYes);
      _turboSlicerLeadingEdgeType.setVisible(visibilityYes);   
      _pGroupShiftLeadingEdgeLeadingEdgeLabel.setVisible(visibilityYes);
    }
    else
    {
      boolean  visibilityYes = true;
      _transitionShift0.setVisible(visibilityYes);
      _transitionShift1.setVisible(visibilityYes);
      _pGroupShiftLeadingEdgeShiftLabel.setVisible(visibilityYes);
      _pGroupShiftTrailingEdgeShiftLabel.setVisible(visibilityYes);
      boolean visibilityNo = false;
      _turboSlicerLeadingEdgeType.setEnabled(visibilityNo);
      _turboSlicerLeadingEdgeType.setVisible(visibilityNo);
      _pGroupShiftLeadingEdgeLeadingEdgeLabel.setVisible(visibilityNo);
    }
  }
  
  /**
   * Updates the feature structure based on user input.
   */
  @Override
  protected void updateFeature()
  {
    if (_feature == null)
    {
      return;
    }
    
    // input type ordinal
    TurboSlicingSurface.InputType inputType = _bladeFacesType.isSelected()
                          ? TurboSlicingSurface.InputType.BladeFaces
                          : TurboSlicingSurface.InputType.SketchProfiles;
    
    // Stored as the enum ordinal, so the feature receives an int whose value depends on the
    // declared order of InputType.
    _feature.setInputType(inputType.ordinal());
    
    // Blade faces and sketches exclude each other, so the unused input is written as an empty
    // vector. Blade type and resolution are written only for blade-face input, so sketch input
    // leaves the feature's earlier values in place.
    if (inputType == TurboSlicingSurface.InputType.BladeFaces)
    {
      //blade faces
      _feature.setBladeFaces(_faceVectors.get(0));
    
      //blade faces and the blade, leading and trailing edge sketches can't be used at the same time
      _feature.setBladeCreationProfiles(new Vector<CurveFeature>());
      _feature.setLeadingAndTrailingEdgeProfiles(new Vector<CurveFeature>());
      
      // slicer type and resolution
      _feature.setTurboSlicerType(_turboSlicerTypeOption);
      _feature.setSurfaceResolution(_surfaceResolutionOption);
    }
    // sketches input
    else
    {
      //blade, leading, and trailing edges sketches can't be used at the 
      //same time of the blade faces
      _feature.setBladeFaces(new Vector<Face>());
      
      _feature.setBladeCreationProfiles(_bladeSketches);
      _feature.setLeadingAndTrailingEdgeProfiles(_leadingTrailingSketches);
    }
    
    //section boundary faces
    _feature.setSectionBoundaryFaces(_faceVectors.get(1));
    
    //section shroud boundary faces
    _feature.setSectionShroudBoundaryFaces(_faceVectors.get(2));
    
    //extension boundary faces
    _feature.setExtensionBoundaryFaces(_faceVectors.get(3));
    
    //extension outlet boundary faces
    _feature.setExtensionOutletBoundaryFaces(_faceVectors.get(4));
    
    // leading edge type

    _feature.setTurboSlicerLeadingEdgeType(_turboSlicerLeadingEdgeTypeOption);
        
    _feature.setTransitionAngle0(_transitionAngleValue0);
    
    _feature.setTransitionAngle1(_transitionAngleValue1);

    _feature.setExtendFactor0(_extendFactorValue0);
    
    _feature.setExtendFactor1(_extendFactorValue1);
    
    _feature.setSmoothFactor0(_smoothFactorValue0);
    
    _feature.setSmoothFactor1(_smoothFactorValue1);
    
    // Shift values are read straight from the fields, so a value shown there without a fired
    // action still reaches the feature, and the caches are brought back in line.
    _transitionShift0Value = _transitionShift0.getDoubleValue();

    _transitionShift1Value = _transitionShift1.getDoubleValue();

    _feature.setTransitionShift0(_transitionShift0Value);

    _feature.setTransitionShift1(_transitionShift1Value);

    _feature.setTwistFactor0(_twistFactor0Value);
    
    _feature.setTwistFactor1(_twistFactor1Value);
    
    _feature.setTangentMagnitude0(_tangentMagnitudeValue0);
    
    _feature.setTangentMagnitude1(_tangentMagnitudeValue1);
  }

  /**
   * Runs when a selection widget reports a change: finds the widget by id, copies its selection
   * into the matching face or sketch list, sets the accept control from validation, optionally
   * pushes the list into the feature and refreshes the preview.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId)
  {
    // Linear search over the widget panels; the matching position becomes _activeSelectionIndex.
    for (int i = 0; i < _widgetPanels.size(); i++)
    {
      if (panelId == _widgetPanels.get(i).getId())
      {
        _activeSelectionIndex = i;
        break;
      }
    }
      
    // update the faces
    boolean inputComplete = true;
    if (_activeSelectionIndex > 1)
    {
      // Widget panels 2 to 6 hold faces and map to _faceVectors by subtracting 2. The unchecked assignment
      // relies on these panels having been created for Face.class in makePanel.
      Vector<Face> selFaces = _widgetPanels.get(_activeSelectionIndex)
                                           .getSelectedEntities();
      
      // clear followed by addAll replaces the contents in place, keeping the same Vector object
      // that setScene handed to the widget.
      _faceVectors.get(_activeSelectionIndex - 2).clear();
      _faceVectors.get(_activeSelectionIndex - 2).addAll(selFaces);
    }
    // get sketches
    else
    {
      Vector<CurveFeature> selectedSketches = _widgetPanels.get(_activeSelectionIndex)
                                                           .getSelectedEntities();
      // Panel 0 fills the blade sketches and panel 1 the leading/trailing sketches.
      if (_activeSelectionIndex == BLADE_SKETCH_INDEX)
      {
        _bladeSketches.clear();
        _bladeSketches.addAll(selectedSketches);
      }
      else
      {
        _leadingTrailingSketches.clear();
        _leadingTrailingSketches.addAll(selectedSketches);
      }
    }
      
    // user input validation
    if (inputComplete && (_faceVectors.get(0).isEmpty()
        && _bladeSketches.isEmpty() || _faceVectors.get(1).isEmpty()
        || _faceVectors.get(2).isEmpty()
        || _faceVectors.get(3).size() != 1 
        || _faceVectors.get(4).size() != 1))
    {
      inputComplete = false;
    }

    getScene().getSceneWidgetControl().setAcceptEnabled(inputComplete);
    
    // keep the journal arguments
    if (_journalAllowPartial && _setDefaultValue)
    {
      switch (_activeSelectionIndex)
      {
        case BLADE_SKETCH_INDEX:
          _feature.setBladeCreationProfiles(_bladeSketches);
          break;
        case LEADING_TRAILING_EDGE_INDEX:
          _feature.setLeadingAndTrailingEdgeProfiles(_leadingTrailingSketches);
          break;
        case BLADE_FACE_INDEX:
          _feature.setBladeFaces(_faceVectors.get(_activeSelectionIndex));
          break;
        case HUB_FACE_INDEX:
          _feature.setSectionBoundaryFaces(_faceVectors.get(_activeSelectionIndex));
          break;
        case SHROUD_FACE_INDEX:
          _feature.setSectionShroudBoundaryFaces(_faceVectors.get(_activeSelectionIndex));
          break;
        case INLET_FACE_INDEX:
          _feature.setExtensionBoundaryFaces(_faceVectors.get(_activeSelectionIndex));
          break;
        case OUTLET_FACE_INDEX:
          _feature.setExtensionOutletBoundaryFaces(_faceVectors.get(_activeSelectionIndex));
          break;
        default:
          break;
      }
    }
    // The preview is refreshed after every selection change, whatever the validation result.
    updatePreview();

  }

  /**
   * Sets the accept control and, when the base class update succeeds, sends the current inputs to
   * the feature's preview object. Returns the base class result.
   */
  @Override
  public boolean updatePreview()
  {
    disableTestForActivePreview();

    //call the parent
    if (super.updatePreview())
    {
      getScene().getSceneWidgetControl().setAcceptEnabled(inputFacesComplete());
      if (null != _feature)
      {
        // get the preview for the Turbo Slicing Surface
        TurboSlicingSurfacePreview preview = (TurboSlicingSurfacePreview) _feature.getPreview();
        if (null != preview)
        {
          // The input type comes from the radio buttons, not the feature, so the preview follows
          // the panel before updateFeature runs.
          TurboSlicingSurface.InputType inputType = _bladeFacesType.isSelected()
                                ? TurboSlicingSurface.InputType.BladeFaces
                                : TurboSlicingSurface.InputType.SketchProfiles;
          // The shorter call, without the boundary lists, is used when the chosen input has blade
          // data and either hub plus shroud or inlet plus outlet hold at most one face. E.g. 3
          // blade faces, 1 hub and 0 shroud go here, while 1 hub, 1 shroud, 1 inlet and 1 outlet
          // take the full call.
          if (((inputType == TurboSlicingSurface.InputType.BladeFaces && !_faceVectors.get(0).isEmpty())
               || (inputType == TurboSlicingSurface.InputType.SketchProfiles && !_bladeSketches.isEmpty()))
              && (_faceVectors.get(1).size() + _faceVectors.get(2).size() <= 1
                  || _faceVectors.get(3).size() + _faceVectors.get(4).size() <= 1))
          {
            preview.updatePreview(inputType.ordinal(),
                                  _bladeSketches,
                                  _leadingTrailingSketches,
                                  _faceVectors.get(0),
                                  _turboSlicerTypeOption,
                                  _turboSlicerLeadingEdgeTypeOption,
                                  _surfaceResolutionOption,
                                  _transitionShift0Value,
                                  _transitionShift1Value,
                                  _twistFactor0Value,
                                  _twistFactor1Value,
                                  _smoothFactorValue0,
                                  _smoothFactorValue1,
                                  _transitionAngleValue0,
                                  _transitionAngleValue1,
                                  _extendFactorValue0,
                                  _extendFactorValue1,
                                  _tangentMagnitudeValue0,
                                  _tangentMagnitudeValue1);
          }
          else
          {
            // The full call passes the boundaries as hub, inlet, shroud, outlet, that is slots 1,
            // 3, 2, 4. It is also reached when the chosen input type has no blade face or sketch.
            preview.updatePreview(inputType.ordinal(), 
                                  _bladeSketches,
                                  _leadingTrailingSketches,
                                  _faceVectors.get(0),
                                  _faceVectors.get(1),
                                  _faceVectors.get(3),
                                  _faceVectors.get(2),
                                  _faceVectors.get(4),
                                  _turboSlicerTypeOption,
                                  _turboSlicerLeadingEdgeTypeOption,
                                  _surfaceResolutionOption,
                                  _transitionShift0Value,
                                  _transitionShift1Value,
                                  _twistFactor0Value,
                                  _twistFactor1Value,
                                  _smoothFactorValue0,
                                  _smoothFactorValue1,
                                  _transitionAngleValue0,
                                  _transitionAngleValue1,
                                  _extendFactorValue0,
                                  _extendFactorValue1,
                                  _tangentMagnitudeValue0,
                                  _tangentMagnitudeValue1);
          }
        }
      }
      return true;
    }
    return false;
  }

    /**
     * Attaches the panel and every widget to the scene, hands each widget its backing list and
     * refreshes preview and accept state; a null scene only reaches the base class.
     */
    @Override
  public void setScene(Scene scene)
  {
    super.setScene(scene);

    if (scene != null)
    {
      // Reset the edit of face interactor state.
      CadModelInteractor interactor = CadModelInteractor.get(getScene());
      if (interactor.getCurrentState() instanceof SelectTopologicalEntityState)
      {
        SelectTopologicalEntityState stes =
                 (SelectTopologicalEntityState) interactor.getCurrentState();
        stes.setSelectedFaces(new Vector<Face>());
        stes.setSelectedFaces(new Vector<Face>());
      }

      //set the Scene and set the preSelectedFaces
      for (int ii = 0; ii < 7; ii++)
      {
        // The raw SelectionWidgetPanel type lets one loop serve both the curve and the face
        // widgets.
        SelectionWidgetPanel widgetPanel = _widgetPanels.get(ii);
        widgetPanel.setScene(scene);
        // Face widgets 2 to 6 get _faceVectors slot ii minus 2; the two sketch widgets are given
        // their lists right after the loop.
        if (ii > 1)
        {
          widgetPanel.setObjects(_faceVectors.get(ii - 2));
        }
      }
      
      // setObjects for the sketches
      _widgetPanels.get(BLADE_SKETCH_INDEX).setObjects(_bladeSketches);
      _widgetPanels.get(LEADING_TRAILING_EDGE_INDEX).setObjects(_leadingTrailingSketches);
      
      // Unless the base class reports edit mode on entry, focus moves to the blade faces widget.
      if (!getEditModeOnEntry())
      {
        //Prepare for the first selection
        _widgetPanels.get(2).setFocus();
      }
      
      updatePreview();

      // Through EdtUtils.invokeLater the accept state is set once more from inputFacesComplete,
      // after the preview update above.
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          boolean okEnabled = inputFacesComplete();
          getScene().getSceneWidgetControl().setAcceptEnabled(okEnabled);
        }
      });
    }
  }
  
  /**
   * Disabling passes straight through, while enabling is granted only when inputFacesComplete is
   * true, so setEnabled(true) with no outlet face still disables.
   */
  @Override
  public void setEnabled(boolean okEnabled)
  {
    if (!okEnabled)
    {
      super.setEnabled(okEnabled);
    }
    else
    {
      // Check whether all the input faces were selected.
      okEnabled = inputFacesComplete();
      super.setEnabled(okEnabled);
    }
  }
  
  /**
   * @return  true if all the input information is given, false otherwise.
   */
  public boolean inputFacesComplete()
  {
    boolean inputComplete = true;
    // Same test as in updateFromWidgetPanel: a blade face or blade sketch, non-empty hub and
    // shroud, exactly one inlet and one outlet. Leading/trailing sketches are not part of it.
    if (_faceVectors.get(0).isEmpty() && _bladeSketches.isEmpty()
        || _faceVectors.get(1).isEmpty()
        || _faceVectors.get(2).isEmpty()
        || _faceVectors.get(3).size() != 1 
        || _faceVectors.get(4).size() != 1)
    {
      inputComplete = false;
    }
    
    return inputComplete;
  }
  
  /**
   * Adds nothing to the base class close handling.
   */
  @Override
  public void onClose()
  {
    super.onClose();
  }
}
