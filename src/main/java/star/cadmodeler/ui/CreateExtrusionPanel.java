/*
 * Runs the dialog that creates or edits an Extrusion. makePanel builds the option combo boxes and
 * quantity fields from the values stored on the extrusion. setScene then creates two triad
 * widgets, one per extrusion side, binds them to those fields and restores the stored selections.
 * Control listeners change which controls are visible and call updatePreview, which sends every
 * current value to the feature's ExtrusionPreview; updateFeature writes the same values back to
 * the extrusion. The flags _isValueChangedProgramatically and _isPreviewReady block previews while
 * code sets values, and makePanel must run before setScene.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Extrusion;
import star.cadmodeler.ExtrusionMerge;
import star.cadmodeler.ExtrusionPreview;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchBasedFeature;
import star.common.CoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.Simulation;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Abstract base class for the Create Extrusion UI panel.
 */
public abstract class CreateExtrusionPanel extends SketchBasedFeaturePanel {

  // direction methods
  @StarField("Method:")
  public static final String           OPTIONS                             = Localizer.getField("OPTIONS");

  /**
   * Each localized string below is used as a label or as a combo box item. The get helpers map the
   * selected item back to an enum with equals, while a few checks compare it by identity; identity
   * works because these same constant objects are the items added to the combo boxes.
   */
  @StarField("Blind")
  public static final String           BLIND                               = Localizer.getField("BLIND");

  @StarField("Through All")
  public static final String           THROUGH_ALL                         = Localizer.getField("THROUGH_ALL");

  @StarField("Up To Face")
  public static final String           UP_TO_FACE                          = Localizer.getField("UP_TO_FACE");

  @StarField("Up To Body")
  public static final String           UP_TO_BODY                          = Localizer.getField("UP_TO_BODY");

  @StarField("Offset From Face")
  public static final String           OFFSET_FROM_FACE                    = Localizer.getField("OFFSET_FROM_FACE");

  @StarField("Beyond Face")
  public static final String           BEYOND_FACE                         = Localizer.getField("BEYOND_FACE");

  @StarField("Through Body First Segment")
  public static final String           THROUGH_BODY                        = Localizer.getField("THROUGH_BODY");

  @StarField("Distance:")
  public static final String           EXTRUSION_DISTANCE                  = Localizer.getField("EXTRUSION_DISTANCE");

  @StarField("Asym. Distance:")
  public static final String           EXTRUSION_DISTANCE_ASYMMETRIC       = Localizer.getField("EXTRUSION_DISTANCE_ASYMMETRIC");

  @StarField("Offset Distance")
  public static final String           OFFSET_DISTANCE                     = Localizer.getField("OFFSET_DISTANCE");

  @StarField("Direction of Extrusion")
  public static final String           DIRECTION_BORDER_TITLE              = Localizer.getField("DIRECTION_BORDER_TITLE");

  @StarField("Normal")
  public static final String           WITH_NORMAL                         = Localizer.getField("WITH_NORMAL");

  @StarField("Reverse")
  public static final String           WITH_REVERSAL_NORMAL                = Localizer.getField("WITH_REVERSAL_NORMAL");

  @StarField("Specified")
  public static final String           WITH_SPECIFIC_DIRECTION             = Localizer.getField("WITH_SPECIFIC_DIRECTION");

  @StarField("Reference Axis")
  public static final String           WITH_REF_AXIS                       = Localizer.getField("WITH_REF_AXIS");

  @StarField("Direction Type:")
  public static final String           DIRECTION_OPTIONS                   = Localizer.getField("DIRECTION_OPTIONS");

  @StarField("Direction Vector")
  public static final String           DIRECTION_VECTOR                    = Localizer.getField("DIRECTION_VECTOR");

  // specify direction of extrusion
  @StarField("X:")
  public static final String           DIRECTION_X                         = Localizer.getField("DIRECTION_X");

  @StarField("Y:")
  public static final String           DIRECTION_Y                         = Localizer.getField("DIRECTION_Y");

  @StarField("Z:")
  public static final String           DIRECTION_Z                         = Localizer.getField("DIRECTION_Z");

  @StarField("Draft:")
  public static final String           DRAFT_OPTIONS                       = Localizer.getField("DRAFT_OPTIONS");

  @StarField("Draft Angle:")
  public static final String           DRAFT_ANGLE                         = Localizer.getField("DRAFT_ANGLE");

  @StarField("None")
  public static final String           NONE_DRAFT                          = Localizer.getField("NONE_DRAFT");

  @StarField("Inward")
  public static final String           INWARD_DRAFT                        = Localizer.getField("INWARD_DRAFT");

  @StarField("Outward")
  public static final String           OUTWARD_DRAFT                       = Localizer.getField("OUTWARD_DRAFT");

  @StarField("One Way")
  public static final String           ONE_WAY                             = Localizer.getField("ONE_WAY");

  @StarField("Two Way Symmetric")
  public static final String           TWO_WAY_SYMMETRIC                   = Localizer.getField("TWO_WAY_SYMMETRIC");

  @StarField("Two Way Asymmetric")
  public static final String           TWO_WAY_ASYMMETRIC                  = Localizer.getField("TWO_WAY_ASYMMETRIC");

  @StarField("Extrusion Options:")
  public static final String           DISTANCE_OPTIONS                    = Localizer.getField("DISTANCE_OPTIONS");

  @StarField("Coordinate System Source:")
  public static final String           COORD_SYSTEM_SOURCE                 = Localizer.getField("COORD_SYSTEM_SOURCE");

  @StarField("Sketch Plane")
  public static final String           COORD_SYSTEM_SKETCH_PLANE           = Localizer.getField("COORD_SYSTEM_SKETCH_PLANE");

  @StarField("Imported")
  private static final String          COORD_SYSTEM_IMPORTED               = Localizer.getField("COORD_SYSTEM_IMPORTED");

  @StarField("Reference Coordinate System")
  private static final String          COORD_SYSTEM_REF                    = Localizer.getField("COORD_SYSTEM_REF");

  @StarField("Body Type:")
  public static final String           BODY_TYPE                           = Localizer.getField("BODY_TYPE");

  @StarField("Solid")
  public static final String           SOLID                               = Localizer.getField("SOLID");

  @StarField("Sheet")
  public static final String           SHEET                               = Localizer.getField("SHEET");

  /**
   * Triad for the main extrusion side. setScene builds it and binds it to _extrusionDistance, so
   * it is null until a scene has been set.
   */
  protected CreateExtrusionTriadWidget   _triadWidget;

  /**
   * Triad for the opposite side. setScene builds it with its asymmetric flag set and binds it to
   * _extrusionDistanceAsymmetric; enablePreview shows it only while _showTriadOpposite is true.
   */
  protected CreateExtrusionTriadWidget   _triadWidgetAsymmetric;

  // The extrusion modes
  protected enum ExtrusionMode {
    /**
     * The ordinal of the selected mode is passed to getSketchProperties and to the preview, so the
     * order of these constants is part of what the feature receives.
     */
    BLIND, THROUGH_ALL, UP_TO_FACE, UP_TO_BODY, BEYOND_FACE, THROUGH_BODY
  }

  // The coordinate system source
  protected enum CoordinateSystemSource {
    /**
     * setCoordinateSystemOption stores these ordinals and setCoordinateSystemOptionImpl reads them
     * back as 0, 1 and 2. For sketch input they also equal the combo box indexes.
     */
    COORD_SYSTEM_SKETCH_PLANE, // sketch plane coordinate system
    COORD_SYSTEM_IMPORTED, // imported coordinate system
    COORD_SYSTEM_REF // reference coordinate system
  }

  // Extrusion related members...
  private Extrusion                      _extrusion                        = null;

  /**
   * Axis used for the WITH_REF_AXIS direction. It is replaced whenever the axis selection panel
   * reports a change, and setScene clears it for every other direction.
   */
  private ReferenceAxis                  _refAxis                          = null;

  /**
   * Reference coordinate system used when the source is the reference option. It comes from the
   * selection panel, or from the extrusion when nothing has been picked yet.
   */
  private ReferenceCoordinateSystem      _refCsys                          = null;

  private SelectionWidgetPanel           _refAxisPanel                     = null;

  private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel      = null;

  /**
   * Holds the source combo, both coordinate system pickers and the direction vector field. It is
   * visible only for the specified direction.
   */
  private JPanel                         _csysPanel                        = null;

  /**
   * The items depend on the input type: sketch plane, imported and reference for sketch input, and
   * only imported and reference otherwise.
   */
  private NeoComboBox                    _csysSourceOptions;

  /**
   * Passed to both triads. coordinateSystemChanged sets it to COORD_SYSTEM_REF for every source
   * other than imported.
   */
  private CadModelEnumerations.CoordSystem _coordSystem                    = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;

  // specify body type to create
  protected NeoComboBox                   _extrudedBodyType                 = null;

  // specify extrusion mode
  protected NeoComboBox                   _extrusionMode                    = null;

  // extrusion distance
  protected CadModelScalarQuantityFieldPanel     _extrusionDistance                = null;

  /**
   * Second-side distance, used only for two-way asymmetric extrusions.
   */
  protected CadModelScalarQuantityFieldPanel     _extrusionDistanceAsymmetric      = null;

  // offset distance
  protected CadModelScalarQuantityFieldPanel     _offsetDistance                   = null;

  protected JCheckBox                    _normalcheck                      = null;

  protected JLabel                       _distanceLabel                    = null;

  protected JLabel                       _distanceAsymmetricLabel          = null;

  protected JLabel                       _offsetDistanceLabel              = null;

  /**
   * Holds one way, symmetric and asymmetric in that order. Its selected index is stored on the
   * feature as the distance option.
   */
  protected NeoComboBox                   _distanceOptions                  = null;

  protected JLabel                       _distanceOptionsLabel             = null;

  // draft angle
  protected CadModelScalarQuantityFieldPanel     _draftAngle                       = null;

  protected JLabel                       _draftAngleLabel                  = null;

  // draft options: none, inward, outward
  protected NeoComboBox                   _draftOptions                     = null;

  protected JLabel                       _draftOptionsLabel                = null;

  /**
   * Holds four entries for sketch input, but only specified and reference axis for other input, so
   * its indexes don't match the stored direction option.
   */
  protected NeoComboBox                   _directionOptions                 = null;

  protected JLabel                       _directionOptionsLabel            = null;

  /**
   * Lists the model's coordinate systems and is visible only for the imported source. Its
   * selection becomes _coordSysItem.
   */
  protected CadModelCoordinateSystemComboBox _coordSys                     = null;

  /**
   * Coordinate system the direction vector is expressed in. coordinateSystemChanged replaces it
   * with the lab coordinate system unless the source is imported.
   */
  protected CoordinateSystem             _coordSysItem                     = null;

  // specify direction of extrusion's axis
  protected CadModelCoordinateFieldPanel         _specifiedDirectionVectorField    = null;

  protected JLabel                       _directionLabel                   = null;

  protected JPanel                       _directionPanel                   = null;

  /**
   * Attached to the direction vector field, so edits to its components refresh the preview.
   */
  private ChangedObserver                _changedObserver                  = new ChangedObserver();

  /**
   * Constructor for a curve feature input.
   *
   * @param curveFeature The curve feature to extrude.
   */
  public CreateExtrusionPanel(CurveFeature curveFeature) {
    // The new-feature constructors leave _extrusion null. makePanel, setScene and updateFeature
    // all dereference it, so setExtrusion must supply the feature before they run.
    super(curveFeature);
  }

  /**
   * Constructor for a new open edges.
   *
   * @param inputEdges Input set of edges for operation edge-based input type.
   *                   Could be singular or multiple edges of a body face or multiple sketches.
   */
  public CreateExtrusionPanel(Vector<Edge> inputEdges) {
    super(inputEdges);
  }

  /**
   * Constructor for editing existing feature.
   *
   * @param feature to be edited.
   */
  public CreateExtrusionPanel(Extrusion feature) {
    super(feature);

    // Caches the stored reference geometry, imported coordinate system and face or body targets,
    // so the controls and the first preview start from the feature's saved state.
    _extrusion = feature;
    _refAxis = feature.getReferenceAxis();
    _refCsys = feature.getReferenceCoordinateSystem();
    _coordSysItem = feature.getImportedCoordinateSystem();
    _selectedFace = feature.hasFace();
    _selectedBody = feature.hasBody();
  }


  /**
   * Constructor for a new feature in a model.
   *
   * @param model The model where to create the feature(s)
   */
  public CreateExtrusionPanel(CadModel model) {
    super(model);
  }

  @Override
  protected boolean makeSceneTransparent() {
    return true;
  }

  /**
   * @param feature The Feature to set related to the panel that is currently open.
   */
  protected void setExtrusion(Extrusion feature) {
    // Does the same caching as the editing constructor, then hands the feature to the base class.
    // Keep both in step when a cached field is added.
    _extrusion = feature;
    _refAxis = feature.getReferenceAxis();
    _refCsys = feature.getReferenceCoordinateSystem();
    _coordSysItem = feature.getImportedCoordinateSystem();
    _selectedFace = feature.hasFace();
    _selectedBody = feature.hasBody();
    super.setFeature(feature);
  }

  /**
   * @return Return the Extrusion that we're editing
   */
  public Extrusion getExtrusionFeature() {
    // Null until the editing constructor or setExtrusion supplies a feature.
    return _extrusion;
  }

  /**
   * Needs a selected item, because equals is called on it. Text that matches no constant falls
   * back to WITH_NORMAL.
   */
  private CadModelEnumerations.ExtrusionDirection getExtrusionDirection() {
    String direction = (String) _directionOptions.getSelectedItem();
    CadModelEnumerations.ExtrusionDirection extrusionDirection;

    if (direction.equals(WITH_NORMAL))
      extrusionDirection = CadModelEnumerations.ExtrusionDirection.WITH_NORMAL;
    else if (direction.equals(WITH_REVERSAL_NORMAL))
      extrusionDirection = CadModelEnumerations.ExtrusionDirection.WITH_REVERSAL_NORMAL;
    else if (direction.equals(WITH_SPECIFIC_DIRECTION))
      extrusionDirection = CadModelEnumerations.ExtrusionDirection.WITH_SPECIFIC_DIRECTION;
    else if (direction.equals(WITH_REF_AXIS))
      extrusionDirection = CadModelEnumerations.ExtrusionDirection.WITH_REF_AXIS;
    else
      extrusionDirection = CadModelEnumerations.ExtrusionDirection.WITH_NORMAL;
    return extrusionDirection;
  }

  /**
   * Falls back to ONE_WAY. updateFeature and the preview send the combo index rather than this
   * enum, so the item order in makePanel defines the stored value.
   */
  private CadModelEnumerations.ExtrusionDistance getExtrusionDistance() {
    String distance = (String) _distanceOptions.getSelectedItem();
    CadModelEnumerations.ExtrusionDistance extrusionDistance;

    if (distance.equals(ONE_WAY))
      extrusionDistance = CadModelEnumerations.ExtrusionDistance.ONE_WAY;
    else if (distance.equals(TWO_WAY_SYMMETRIC))
      extrusionDistance = CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC;
    else if (distance.equals(TWO_WAY_ASYMMETRIC))
      extrusionDistance = CadModelEnumerations.ExtrusionDistance.TWO_WAY_ASYMMETRIC;
    else
      extrusionDistance = CadModelEnumerations.ExtrusionDistance.ONE_WAY;
    return extrusionDistance;
  }

  /**
   * Falls back to BLIND. The result's ordinal goes to both the preview and the sketch-property
   * query.
   */
  private ExtrusionMode getExtrusionMode() {
    String mode = (String) _extrusionMode.getSelectedItem();
    ExtrusionMode extrusionMode;
    if (mode.equals(BLIND))
      extrusionMode = ExtrusionMode.BLIND;
    else if (mode.equals(UP_TO_FACE))
      extrusionMode = ExtrusionMode.UP_TO_FACE;
    else if (mode.equals(BEYOND_FACE))
      extrusionMode = ExtrusionMode.BEYOND_FACE;
    else if (mode.equals(UP_TO_BODY))
      extrusionMode = ExtrusionMode.UP_TO_BODY;
    else if (mode.equals(THROUGH_BODY))
      extrusionMode = ExtrusionMode.THROUGH_BODY;
    else if (mode.equals(THROUGH_ALL))
      extrusionMode = ExtrusionMode.THROUGH_ALL;
    else
      extrusionMode = ExtrusionMode.BLIND;

    return extrusionMode;
  }

  /**
   * Falls back to COORD_SYSTEM_SKETCH_PLANE when the text matches none of the three constants.
   */
  private CoordinateSystemSource getCoordinateSystemSource() {
    String source = (String) _csysSourceOptions.getSelectedItem();
    CoordinateSystemSource coordinateSystemSource;

    if (source.equals(COORD_SYSTEM_SKETCH_PLANE))
      coordinateSystemSource = CoordinateSystemSource.COORD_SYSTEM_SKETCH_PLANE;
    else if (source.equals(COORD_SYSTEM_IMPORTED))
      coordinateSystemSource = CoordinateSystemSource.COORD_SYSTEM_IMPORTED;
    else if (source.equals(COORD_SYSTEM_REF))
      coordinateSystemSource = CoordinateSystemSource.COORD_SYSTEM_REF;
    else
      coordinateSystemSource = CoordinateSystemSource.COORD_SYSTEM_SKETCH_PLANE;

    return coordinateSystemSource;
  }

  /**
   * Validates user input and enables Accept button if input is valid.
   *
   * @return true if valid otherwise false
   */
  @Override
  public boolean validateInput() {

    // The checks run in this order and stop at the first failure. Every helper also calls
    // setAcceptEnabled, so a failing field sets the Accept state and the fields after it are not
    // checked.
    if (!validateDirectionInput() ||
        !validateOffsetInput() ||
        !validateExtrusionDistanceInput() ||
        !validateExtrusionDistanceAsymmetricInput() ||
        !validateDraftAngleInput())
      return false;

    return true;
  }

  // extrusion distance input validation
  private boolean validateExtrusionDistanceInput() {
    // Each validator below passes its field's validity through setAcceptEnabled and returns
    // whatever that call returns.
    return setAcceptEnabled(validateInputField(_extrusionDistance));
  }

  // asymmetric extrusion distance input validation
  private boolean validateExtrusionDistanceAsymmetricInput() {
    return setAcceptEnabled(validateInputField(_extrusionDistanceAsymmetric));
  }

  // offset distance input validation
  private boolean validateOffsetInput() {
    return setAcceptEnabled(validateInputField(_offsetDistance));
  }

  // direction input validation
  private boolean validateDirectionInput() {
    return setAcceptEnabled(validateInputField(_specifiedDirectionVectorField));
  }

  // draft angle input validation
  private boolean validateDraftAngleInput() {
    return setAcceptEnabled(validateInputField(_draftAngle));
  }

  // Update feature with inputs from panel
  @Override
  protected void updateFeature() {
    // Both enums are read from the combo text before anything is written. The feature stores their
    // ordinals, which differ from the combo indexes for non-sketch input, where the leading items
    // are absent.
    CadModelEnumerations.ExtrusionDirection option = getExtrusionDirection();
    CoordinateSystemSource coordinateSystemSource = getCoordinateSystemSource();

    // update extrusion feature
    if (option == CadModelEnumerations.ExtrusionDirection.WITH_REF_AXIS) {
      // The axis is written only for the reference-axis direction; for any other direction the
      // axis already stored on the feature stays.
      _extrusion.setReferenceAxis(_refAxis);
    }
    _extrusion.setDirectionOption(option.ordinal());
    // Body type, distance and draft options are stored as raw combo indexes, so their item order
    // in makePanel defines the stored values.
    _extrusion.setExtrudedBodyTypeOption(_extrudedBodyType.getSelectedIndex());
    _extrusion.getDistance().setInput(_extrusionDistance.getInput());
    _extrusion.getDistanceAsymmetric().setInput(_extrusionDistanceAsymmetric.getInput());
    _extrusion.getOffsetDistance().setInput(_offsetDistance.getInput());
    _extrusion.setDistanceOption(_distanceOptions.getSelectedIndex());
    _extrusion.setCoordinateSystemOption(coordinateSystemSource.ordinal());
    _extrusion.getDraftAngle().setInput(_draftAngle.getInput());
    _extrusion.setDraftOption(_draftOptions.getSelectedIndex());

    // Identity comparison works because the combo holds the COORD_SYSTEM_REF constant itself. The
    // triads get the same reference system, so their placement agrees with the stored feature.
    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
      _extrusion.setReferenceCoordinateSystem(_refCsys);
      _triadWidget.setReferenceCoordinateSystemControl(_refCsys);
      _triadWidgetAsymmetric.setReferenceCoordinateSystemControl(_refCsys);
    }

    _extrusion.setImportedCoordinateSystem(_coordSysItem);
    // Copies the direction vector field into the feature's direction axis coordinate.
    updateCoordinate(_extrusion.getDirectionAxis(),  _specifiedDirectionVectorField);

    // update selected face
    ExtrusionMode extrusionMode = getExtrusionMode();
    // Each mode keeps at most one target. BLIND and THROUGH_ALL clear both, the face modes keep
    // only the selected face and the body modes keep only the selected body, so a stale face never
    // survives a switch to a body mode.
    if (extrusionMode == ExtrusionMode.BLIND
        || extrusionMode == ExtrusionMode.THROUGH_ALL) {
      _extrusion.setFace(null);
      _extrusion.setBody(null);
    }
    else if (extrusionMode == ExtrusionMode.UP_TO_FACE
        || extrusionMode == ExtrusionMode.BEYOND_FACE) {
      _extrusion.setFace(_selectedFace);
      _extrusion.setBody(null);
    }
    else if (extrusionMode == ExtrusionMode.UP_TO_BODY ||
        extrusionMode == ExtrusionMode.THROUGH_BODY ) {
      _extrusion.setBody(_selectedBody);
      _extrusion.setFace(null);
    }

    // store the current input type on the feature
    _extrusion.setFeatureInputType(_inputType.ordinal());

    // The base class update runs last, after every extrusion-specific value has been written.
    super.updateFeature();
  }

  // reset both triad widgets
  private void updateTriad() {
    // Resets each triad from the current flags. The opposite triad follows _showTriadOpposite,
    // which the mode and distance listeners set.
    _triadWidget.reset(_showTriad);
    _triadWidgetAsymmetric.reset(_showTriadOpposite);
  }

  @Override
  protected void updateTriadDirection() {
    // Nothing is recomputed while the main triad is hidden. The updateTriad call at the end still
    // runs, so both triads are reset to the current flags.
    if (_showTriad) {
      CadModelEnumerations.ExtrusionDirection extrusionDirection = getExtrusionDirection();
      CoordinateSystemSource coordinateSystemSource = getCoordinateSystemSource();

      // Reversal through the triads is switched off each time before their state is rebuilt.
      _triadWidget.setCanReverse(false);
      _triadWidgetAsymmetric.setCanReverse(false);

      if (_inputType == SketchBasedFeature.InputType.eSketchBased){
        // For sketch input a triad has a sketch exactly when a curve feature is set. For edge
        // input it has one when either edge list is non-empty.
        _triadWidget.setHasSketch(null != _curveFeature);
      }
      else if (_inputType == SketchBasedFeature.InputType.eEdgesBased){
        // The main triad counts filtered edges as a sketch as well; the opposite triad below
        // does the same.
        _triadWidget.setHasSketch(null != _inputFeatureEdges && !_inputFeatureEdges.isEmpty() ||
            null != _inputFeatureEdgesFilter && !_inputFeatureEdgesFilter.isEmpty());
      }

      _triadWidget.setIsNewLocation(true);

      // Both triads receive the same direction, coordinate system kind and reference geometry, so
      // the two sides are placed from one consistent setup.
      _triadWidget.setCoordSystem(_coordSystem);
      _triadWidget.setReferenceAxisControl(_refAxis);
      _triadWidget.setReferenceCoordinateSystemControl(_refCsys);
      _triadWidget.setCoordinateSystemControl(_coordSysItem);
      _triadWidget.setDirection(extrusionDirection);

      if (_inputType == SketchBasedFeature.InputType.eSketchBased){
        _triadWidgetAsymmetric.setHasSketch(null != _curveFeature);
      }
      else if (_inputType == SketchBasedFeature.InputType.eEdgesBased){
        _triadWidgetAsymmetric.setHasSketch(null != _inputFeatureEdges && !_inputFeatureEdges.isEmpty() ||
            null != _inputFeatureEdgesFilter && !_inputFeatureEdgesFilter.isEmpty());
      }
      _triadWidgetAsymmetric.setIsNewLocation(true);
      _triadWidgetAsymmetric.setCoordSystem(_coordSystem);
      _triadWidgetAsymmetric.setReferenceAxisControl(_refAxis);
      _triadWidgetAsymmetric.setReferenceCoordinateSystemControl(_refCsys);
      _triadWidgetAsymmetric.setCoordinateSystemControl(_coordSysItem);
      _triadWidgetAsymmetric.setDirection(extrusionDirection);
      // Copy of the field's vector. It is sent to the sketch-property query and used below as the
      // direction when the system isn't the lab one.
      DoubleVector normal =
        new DoubleVector(_specifiedDirectionVectorField.getDoubleVector());
      CadModelEnumerations.ExtrusionDistance extrusionDistance = getExtrusionDistance();
      _triadWidget.setExtrusionType(extrusionDistance);
      _triadWidgetAsymmetric.setExtrusionType(extrusionDistance);

      // One-way and symmetric extrusions drive both triads from the single distance. In the
      // asymmetric case the sides swap when the normal is reversed: the main triad gets the
      // asymmetric distance and the opposite triad gets the main one. Otherwise the main triad
      // gets the main distance and the opposite triad the asymmetric one.
      if (extrusionDistance == CadModelEnumerations.ExtrusionDistance.ONE_WAY) {
        _triadWidget.setDistanceControl(_extrusionDistance);
        _triadWidgetAsymmetric.setDistanceControl(_extrusionDistance);
      }
      else if (extrusionDistance == CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC) {
        _triadWidget.setDistanceControl(_extrusionDistance);
        _triadWidgetAsymmetric.setDistanceControl(_extrusionDistance);
      }
      else if (extrusionDirection == CadModelEnumerations.ExtrusionDirection.WITH_REVERSAL_NORMAL) {
        _triadWidget.setDistanceControl(_extrusionDistanceAsymmetric);
        _triadWidgetAsymmetric.setDistanceControl(_extrusionDistance);
      }
      else {
        _triadWidget.setDistanceControl(_extrusionDistance);
        _triadWidgetAsymmetric.setDistanceControl(_extrusionDistanceAsymmetric);
      }

      // The orientation handle is offered only when the user types the direction.
      _triadWidget.setOrientationWidgetVisible(extrusionDirection == CadModelEnumerations.ExtrusionDirection.WITH_SPECIFIC_DIRECTION);

      int extrudedBodyTypeOption = _extrudedBodyType.getSelectedIndex();
      ExtrusionMode extrusionMode = getExtrusionMode();
      // query sketch properties
      NeoProperty response = _extrusion.getSketchProperties(
          _extrusionDistance.getDoubleValue(),
          _extrusionDistanceAsymmetric.getDoubleValue(),
          _offsetDistance.getDoubleValue(),
          _draftAngle.getDoubleValue(),
          extrudedBodyTypeOption,
          extrusionMode.ordinal(),
          _distanceOptions.getSelectedIndex(),
          extrusionDirection.ordinal(),
          coordinateSystemSource.ordinal(),
          _draftOptions.getSelectedIndex(),
          _inputType,
          _curveFeature,
          _inputFeatureEdges,
          _inputFeatureEdgesFilter,
          _coordSysItem,
          normal,
          _refAxis,
          _refCsys,
          _selectedFace,
          _selectedBody
          );
      // The response is nested. The origin needs SketchProperties and then CenterOfGravity, and
      // the direction is applied only when CenterOfGravity is also present, so a response with a
      // direction but no centre leaves both triads unchanged.
      if (response != null && response.containsKey("SketchProperties")) {
        NeoProperty sketchProperties = response.getNeoProperty("SketchProperties");
          if (sketchProperties.containsKey("CenterOfGravity")) {
          Vector3 sketchOrigin = new Vector3(sketchProperties.getDoubleVector( "CenterOfGravity").toDoubleArray() );
          _triadWidget.setSketchOrigin(sketchOrigin);
          _triadWidgetAsymmetric.setSketchOrigin(sketchOrigin);
          if (sketchProperties.containsKey("Direction")) {
            if (extrusionDirection == CadModelEnumerations.ExtrusionDirection.WITH_SPECIFIC_DIRECTION) {
              Vector3 direction = null;
              // For a specified direction in the lab coordinate system the server's direction is
              // used. In any other system the raw field vector is passed on as is; for example, a
              // field value of (0,0,1) in an imported system reaches both triads as (0,0,1).
              if (_coordSysItem instanceof LabCoordinateSystem) {
                direction = new Vector3(sketchProperties.getDoubleVector( "Direction").toDoubleArray() );
              } else {
                direction = new Vector3(normal.toDoubleArray());
              }
              _triadWidget.setSketchDirection(direction);
              _triadWidgetAsymmetric.setSketchDirection(direction);
            } else {
              Vector3 sketchDirection = new Vector3(sketchProperties.getDoubleVector( "Direction").toDoubleArray() );
              _triadWidget.setSketchDirection(sketchDirection);
              _triadWidgetAsymmetric.setSketchDirection(sketchDirection);
            }
          }
        }       
      }
    }
    updateTriad();
  }

  @Override
  public void onClose() {
    super.onClose();
    // Refreshes the scene's pipeline once the base class has finished closing the panel.
    getScene().updatePipeline();
  }

  /**
   * Create the controls for setting the values for this operation.
   * The input widgets created here are then accessed and their values read by
   * the updateFeature method to update the feature.
   */
  @Override
  protected void makePanel() {
    try {
      // It is important to call the ancestor (super) method to establish the
      // main sketch panel for this operation's control panel, based on type of
      // selected input.
      super.makePanel();

      // Both flags stay set while the controls are built, so listeners fired by the initial
      // selections run their visibility logic but updatePreview sends nothing. The finally block
      // releases them even if construction throws.
      _isValueChangedProgramatically = true;
      _isPreviewReady = false;
      _directionOptions = new NeoComboBox();
      // Normal and reversed directions exist only for sketch input that is not a Sketch3D. For
      // other input the combo has two entries, so the stored option can't be used as an index.
      boolean isSketchInput = checkIfSketchIsInput();
      if (isSketchInput) {
        _directionOptions.addItem(WITH_NORMAL);
        _directionOptions.addItem(WITH_REVERSAL_NORMAL);
      }
      _directionOptions.addItem(WITH_SPECIFIC_DIRECTION);
      _directionOptions.addItem(WITH_REF_AXIS);

      // set default according to the stored value in extrusion
      int directionOption = _extrusion.getDirectionOption();
      if (isSketchInput) {
        _directionOptions.setSelectedIndex(directionOption);
      }
      else {
        // Maps the stored option onto the short list. 3 keeps the reference axis, and 0, 1, 2 or
        // any other value become the specified direction; for example, a saved reversed normal (1)
        // on edge input shows as Specified.
        switch (directionOption) {
          case 0:
          case 1:
          case 2:
            _directionOptions.setSelectedItem(WITH_SPECIFIC_DIRECTION);
            break;
          case 3:
            _directionOptions.setSelectedItem(WITH_REF_AXIS);
            break;
          default:
            _directionOptions.setSelectedItem(WITH_SPECIFIC_DIRECTION);
            break;
        }
      }
      _directionOptionsLabel = new JLabel(DIRECTION_OPTIONS);

      // direction of extrusion's axis
      Simulation sim = _extrusion.getModel().getSimulation();
      CadModelCoordinate directionAxis = _extrusion.getDirectionAxis();
      // If the field can't be built from the stored direction axis, the axis's invalid design
      // parameter is deleted and construction is retried once. A second failure propagates out of
      // makePanel.
      try {
        _specifiedDirectionVectorField =
          new CadModelCoordinateFieldPanel(sim,
              _extrusion.getImportedCoordinateSystem(),
              directionAxis,
              _extrusion.getModel());
      }
      catch (Exception e) {
        directionAxis.deleteInvalidDesignParameter();
        _specifiedDirectionVectorField =
          new CadModelCoordinateFieldPanel(sim,
              _extrusion.getImportedCoordinateSystem(),
              directionAxis,
              _extrusion.getModel());
      }
      _specifiedDirectionVectorField.getValueChangedObservable().addObserver(_changedObserver);
      // The label text is built from the field's own axis labels, and coordinateSystemChanged
      // rebuilds it the same way.
      _directionLabel =
        new JLabel(String.format("%s (%s):", DIRECTION_VECTOR,
            _specifiedDirectionVectorField.getLabels()));

      _extrusionDistance = new CadModelScalarQuantityFieldPanel(_extrusion.getDistance(), _model);
      _extrusionDistanceAsymmetric = new CadModelScalarQuantityFieldPanel(_extrusion.getDistanceAsymmetric(), _model);
      _offsetDistance = new CadModelScalarQuantityFieldPanel(_extrusion.getOffsetDistance(), _model);
      // The preview refreshes only when the offset is valid; validation still updates the Accept
      // state.
      _offsetDistance.getValueChangedObservable().addObserver( new NeoObserver () {
        @Override
        public void update(NeoSubject subject, Object arg) {
          if (validateOffsetInput())
            updatePreview();
        }
      });

      // reference axis widget panel
      Vector<Class<? extends ClientServerObject>> classes = new Vector<Class<? extends ClientServerObject>>();
      classes.addElement(ReferenceAxis.class);
      // Selection panel limited to ReferenceAxis objects in single-selection mode. Its changes
      // arrive through updateFromWidgetPanel.
      _refAxisPanel = new SelectionWidgetPanel(classes, this, Color.CYAN, WITH_REF_AXIS);
      _refAxisPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

      // set default coordinate system options source
      _csysSourceOptions =  new NeoComboBox();
      if (isSketchInput) {
        _csysSourceOptions.addItem(COORD_SYSTEM_SKETCH_PLANE);
      }
      _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
      _csysSourceOptions.addItem(COORD_SYSTEM_REF);

      // set default according to the stored value in extrusion
      int coordSystemOption = _extrusion.getCoordinateSystemOption();
      // For sketch input the combo lists sketch plane, imported and reference in stored-option
      // order, so the stored value is a direct index.
      if (isSketchInput) {
        _csysSourceOptions.setSelectedIndex(coordSystemOption);
      }
      else {
        // Without sketch input the sketch-plane item is absent. 1 selects imported, while 0, 2 and
        // any other value select the reference system.
        switch (coordSystemOption) {
          case 0:
          case 2:
            _csysSourceOptions.setSelectedItem(COORD_SYSTEM_REF);
            break;
          case 1:
            _csysSourceOptions.setSelectedItem(COORD_SYSTEM_IMPORTED);
            break;
          default:
            _csysSourceOptions.setSelectedItem(COORD_SYSTEM_REF);
            break;
        }
      }

      // coordinate system widget panel
      _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED, COORD_SYSTEM_REF);

      // coordinate system combo box
      _coordSys = new CadModelCoordinateSystemComboBox(_model);
      _coordSys.setEnabled(true);

      // coordinate system panel
      _csysPanel = NeoGui.createVerticalPanel(6);

      List<JLabel> labels0 = new ArrayList<JLabel>();
      List<Component> components0 = new ArrayList<Component>();
      labels0.add(new JLabel(COORD_SYSTEM_SOURCE));
      components0.add(_csysSourceOptions);
      _csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
      _csysPanel.add(_csysSourceOptions);
      _csysPanel.add(_refCsysSelWidgetPanel);
      _csysPanel.add(_coordSys);

      // The direction vector field sits inside the coordinate system panel, so hiding _csysPanel
      // also hides the vector entry.
      _csysPanel.add(_directionLabel);
      _csysPanel.add(_specifiedDirectionVectorField);

      // direction panel holding the direction options, reference axis and coordinate system panel
      _directionPanel = NeoGui.createVerticalPanel(6);
      _directionPanel.setBorder(NeoGui.createTitledBorder(DIRECTION_BORDER_TITLE));

      // Rows of label and component pairs for the group layout. Empty labels fill the label column
      // of the axis and coordinate system rows.
      List<List<? extends Component>> dirComponents = new ArrayList<List<? extends Component>>();
      dirComponents.add(Arrays.asList(_directionOptionsLabel, _directionOptions));
      dirComponents.add(Arrays.asList(new JLabel(), _refAxisPanel));
      dirComponents.add(Arrays.asList(new JLabel(), _csysPanel));
      _directionPanel.add(NeoGui.createGroupLayoutPanel(dirComponents, 6));

      // The preview flag is cleared while coordinateSystemChanged runs and restored in finally, so
      // one updatePreview follows once the field and label are reset. The listener is attached
      // before the initial setSelectedCoordinateSystem call, so any event from that call goes
      // through coordinateSystemChanged while makePanel's programmatic flag still blocks the
      // preview.
      _coordSys.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
        boolean wasPreviewReady = _isPreviewReady;
        _isPreviewReady = false;
        try {
          coordinateSystemChanged();
        }
        finally {
          _isPreviewReady = wasPreviewReady;
        }
        updatePreview();
        }
      });
      _coordSys.setSelectedCoordinateSystem(_extrusion.getImportedCoordinateSystem());

      // Attached after the initial direction selection, so building the panel doesn't run it. It
      // uses _refAxisPanel and _csysPanel, which exist by this point.
      _directionOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
        boolean wasPreviewReady = _isPreviewReady;
        _isPreviewReady = false;
        CadModelEnumerations.ExtrusionDirection extrusionDirection = getExtrusionDirection();

        // Only the panels relevant to the new direction stay visible. For the specified direction
        // the stored coordinate system choice is reapplied through setCoordinateSystemOptionImpl,
        // which also updates both triads.
        if (extrusionDirection == CadModelEnumerations.ExtrusionDirection.WITH_REF_AXIS) {
          _refAxisPanel.setVisible(true);
          _refCsysSelWidgetPanel.setVisible(false);
          _csysPanel.setVisible(false);
        }
        else if (extrusionDirection == CadModelEnumerations.ExtrusionDirection.WITH_SPECIFIC_DIRECTION) {
          _refAxisPanel.setVisible(false);
          _csysPanel.setVisible(true);
          setCoordinateSystemOptionImpl();
          setFocusOnInputPanel();
        }
        else {
          _refAxisPanel.setVisible(false);
          _refCsysSelWidgetPanel.setVisible(false);
          _csysPanel.setVisible(false);
          setFocusOnInputPanel();
        }

        // The preview flag is restored before the refresh, so one preview reflects the new
        // direction.
        _isPreviewReady = wasPreviewReady;
        updatePreview();
        }
      });

      // adds listeners to update the panel accordingly
      _csysSourceOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
        boolean wasPreviewReady = _isPreviewReady;
        _isPreviewReady = false;
        try {
        CoordinateSystemSource coordinateSystemSource = getCoordinateSystemSource();

        if (coordinateSystemSource == CoordinateSystemSource.COORD_SYSTEM_REF) {
          _coordSys.setVisible(false);
          _refCsysSelWidgetPanel.setVisible(true);

          // Falls back to the reference system stored on the extrusion when none has been picked
          // yet.
          if (_refCsys == null) {
            _refCsys = _extrusion.getReferenceCoordinateSystem();
          }

          _refCsysSelWidgetPanel.setRefCsys(_refCsys);
        }
        else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_SKETCH_PLANE) {
          _coordSys.setVisible(false);
          _refCsysSelWidgetPanel.setVisible(false);
          setFocusOnInputPanel();
        }
        else {
          _coordSys.setVisible(true);
          _refCsysSelWidgetPanel.setVisible(false);
          setFocusOnInputPanel();
        }
        _triadWidget.setCoordinateSystemSource(coordinateSystemSource);
        _triadWidgetAsymmetric.setCoordinateSystemSource(coordinateSystemSource);
        coordinateSystemChanged();
        } finally {
          _isPreviewReady = wasPreviewReady;
        }
        updatePreview();
        }
      });

      // Invalid distances don't refresh the preview; validation still updates the Accept state.
      _extrusionDistance.getValueChangedObservable().addObserver( new NeoObserver () {
        @Override
        public void update(NeoSubject subject, Object arg) {
          if (validateExtrusionDistanceInput())
          {
            updatePreview();
          }
        }
      });


      // Same rule for the second-side distance.
      _extrusionDistanceAsymmetric.getValueChangedObservable().addObserver( new NeoObserver () {
        @Override
        public void update(NeoSubject subject, Object arg) {
          if (validateExtrusionDistanceAsymmetricInput())
          {
            updatePreview();
          }
        }
      });

      // Extrusion distance
      _distanceLabel = new JLabel(EXTRUSION_DISTANCE);
      _distanceAsymmetricLabel = new JLabel(EXTRUSION_DISTANCE_ASYMMETRIC);

      // Offset Distance
      _offsetDistanceLabel = new JLabel(OFFSET_DISTANCE);

      // Extrusion distance options
      _distanceOptions = new NeoComboBox();
      _distanceOptions.addItem(ONE_WAY);
      _distanceOptions.addItem(TWO_WAY_SYMMETRIC);
      _distanceOptions.addItem(TWO_WAY_ASYMMETRIC);

      // set default according to the stored value in extrusion
      _distanceOptions.setSelectedIndex(_extrusion.getDistanceOption());

      _distanceOptionsLabel = new JLabel(DISTANCE_OPTIONS);
      _distanceOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
        boolean wasPreviewReady = _isPreviewReady;
        _isPreviewReady = false;
        // Skipped while the distance label is disabled; in that case only the preview refresh
        // below runs.
        if (_distanceLabel.isEnabled()) {
          CadModelEnumerations.ExtrusionDistance extrusionType = getExtrusionDistance();
          ExtrusionMode extrusionMode = getExtrusionMode();
          // In BLIND mode the main triad is shown, and the opposite one only for two-way
          // extrusions. Other modes leave the triad flags as the mode listener set them.
          if (extrusionMode == ExtrusionMode.BLIND) {
            _showTriad = true;
            _showTriadOpposite = false;
            if (extrusionType == CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC) {
              _showTriadOpposite = true;
            }
            else if (extrusionType == CadModelEnumerations.ExtrusionDistance.TWO_WAY_ASYMMETRIC) {
              _showTriadOpposite = true;
              // Switching to asymmetric replaces a negative main distance with zero. For example,
              // -5.0 becomes 0.0 while 3.0 is kept.
              if (_extrusionDistance.getDoubleValue() < 0) {
                _extrusionDistance.setText("0.0");
              }
            }
          }

          // The second distance field appears only for an asymmetric extrusion in BLIND or
          // THROUGH_ALL mode.
          boolean twoWayAsymmetric = false;
          if (extrusionType == CadModelEnumerations.ExtrusionDistance.TWO_WAY_ASYMMETRIC &&
              (extrusionMode == ExtrusionMode.BLIND || extrusionMode == ExtrusionMode.THROUGH_ALL)) {
            twoWayAsymmetric = true;
          }
          _distanceAsymmetricLabel.setVisible(twoWayAsymmetric);
          _extrusionDistanceAsymmetric.setVisible(twoWayAsymmetric);
        }

        _isPreviewReady = wasPreviewReady;

        updatePreview();
        }
      });

      // Draft Angle
      _draftAngle = new CadModelScalarQuantityFieldPanel(_extrusion.getDraftAngle(), _model);
      _draftAngleLabel = new JLabel(DRAFT_ANGLE);
      // Draft angle edits refresh the preview without validation; validateDraftAngleInput is
      // reached only through validateInput.
      _draftAngle.getValueChangedObservable().addObserver(new NeoObserver () {
        @Override
        public void update(NeoSubject subject, Object arg) {
          updatePreview();
        }
      });

      // Draft options
      _draftOptions = new NeoComboBox();
      _draftOptions.addItem(NONE_DRAFT);
      _draftOptions.addItem(INWARD_DRAFT);
      _draftOptions.addItem(OUTWARD_DRAFT);
      _draftOptionsLabel = new JLabel(DRAFT_OPTIONS);
      _draftOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
        boolean draft = true;
        // None hides the angle field; the identity comparison relies on the combo holding the
        // NONE_DRAFT constant. The listener is attached before the stored option is selected, so
        // an event from that selection sets the initial visibility.
        if (_draftOptions.getSelectedItem() == NONE_DRAFT) {
          draft = false;
        }
        _draftAngleLabel.setVisible(draft);
        _draftAngle.setVisible(draft);
        updatePreview();
        }
      });

      // set default according to the stored value in extrusion
      _draftOptions.setSelectedIndex(_extrusion.getDraftOption());

      _extrusionMode = new NeoComboBox();
      // Starts from every distance control hidden and no triads, then reveals only what the
      // selected mode needs. A new mode must be handled both here and in updateFeature.
      _extrusionMode.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          _showTriad = false;
          _showTriadOpposite = false;

          _distanceOptions.setVisible(false);
          _distanceOptionsLabel.setVisible(false);
          _distanceLabel.setVisible(false);
          _extrusionDistance.setVisible(false);

          _distanceAsymmetricLabel.setVisible(false);
          _extrusionDistanceAsymmetric.setVisible(false);
          _offsetDistanceLabel.setVisible(false);
          _offsetDistance.setVisible(false);

          CadModelEnumerations.ExtrusionDistance extrusionDistance = getExtrusionDistance();
          ExtrusionMode extrusionMode = getExtrusionMode();
          if (extrusionMode == ExtrusionMode.BLIND) {
            _showTriad = true;
            _distanceOptionsLabel.setVisible(true);
            _distanceOptions.setVisible(true);
            _distanceLabel.setVisible(true);
            _extrusionDistance.setVisible(true);
            if (extrusionDistance == CadModelEnumerations.ExtrusionDistance.TWO_WAY_SYMMETRIC) {
              _showTriadOpposite = true;
            }
            else if (extrusionDistance == CadModelEnumerations.ExtrusionDistance.TWO_WAY_ASYMMETRIC) {
              _showTriadOpposite = true;
              _distanceAsymmetricLabel.setVisible(true);
              _extrusionDistanceAsymmetric.setVisible(true);
            }
            // BLIND has no target, so the face selection is cleared and hidden and both cached
            // targets are dropped.
            clearShowFaceSelectionWidget();
            showFaceSelectionWidget(false);
            _selectedFace = null;
            _selectedBody = null;
          }
          else if (extrusionMode == ExtrusionMode.THROUGH_ALL) {
            // THROUGH_ALL shows only the distance options and no triad. Only the distance-options
            // listener reveals the asymmetric field for this mode.
            _distanceOptionsLabel.setVisible(true);
             _distanceOptions.setVisible(true);
            clearShowFaceSelectionWidget();
            showFaceSelectionWidget(false);
            _selectedFace = null;
            _selectedBody = null;
          }
          else if (extrusionMode == ExtrusionMode.BEYOND_FACE ||
              extrusionMode == ExtrusionMode.UP_TO_FACE) {
            // The selection widget is cleared only when the cached target is a body, so switching
            // between UP_TO_FACE and BEYOND_FACE keeps a picked face. The picker is then limited
            // to faces.
            if ((_selectedFace == null) && (_selectedBody != null))
              clearShowFaceSelectionWidget();
            showFaceSelectionWidget(true);
            getFaceBodySelectionWidgetPanel().setClass(Face.class);
            _selectedBody = null;
            if (extrusionMode == ExtrusionMode.BEYOND_FACE) {
              _offsetDistanceLabel.setVisible(true);
              _offsetDistance.setVisible(true);
              getUpToFaceOrBodyLabel().setText(SELECTBEYOND_FACE);
              getFaceBodySelectionWidgetPanel().setPanelTitle(SELECTBEYOND_FACE);
            }
            else {
              getUpToFaceOrBodyLabel().setText(SELECTUPTO_FACE);
              getFaceBodySelectionWidgetPanel().setPanelTitle(SELECTUPTO_FACE);
            }
          }
          else if (extrusionMode == ExtrusionMode.UP_TO_BODY ||
              extrusionMode == ExtrusionMode.THROUGH_BODY ) {
            // Mirrors the face case: a picked face is cleared when moving to a body mode, while a
            // picked body survives a switch between the two body modes.
            if ((_selectedFace != null) && (_selectedBody == null))
              clearShowFaceSelectionWidget();
            showFaceSelectionWidget(true);
            _selectedFace = null;
            getFaceBodySelectionWidgetPanel().setClass(Body.class);

            if (extrusionMode == ExtrusionMode.UP_TO_BODY) {
              getUpToFaceOrBodyLabel().setText(SELECTUPTO_BODY);
              getFaceBodySelectionWidgetPanel().setPanelTitle(SELECTUPTO_BODY);
            }
            else {
              getUpToFaceOrBodyLabel().setText(SELECTTHROUGH_BODY);
              getFaceBodySelectionWidgetPanel().setPanelTitle(SELECTTHROUGH_BODY);
            }
          }

          updatePreview();
        }
      });

      // body type to create
      _extrudedBodyType = new NeoComboBox();
      // Body type starts at the first item; updateFeature stores its index.
      _extrudedBodyType.addItem(SOLID);
      _extrudedBodyType.addItem(SHEET);
      _extrudedBodyType.setSelectedIndex(0);
      } // end of the try
      finally {
        // Runs even if construction throws, so later user edits are not left blocked.
        _isValueChangedProgramatically = false;
        _isPreviewReady = true;
      }
  }


  // Rebuild the direction and coordinate system combo boxes for the current curve feature type,
  // keeping the previous selections where possible.
  private void updateUIBasedOnSketchType() {
    // update combobox
    CadModelEnumerations.ExtrusionDirection directionOption = getExtrusionDirection();
    CoordinateSystemSource coordinateSystemSource = getCoordinateSystemSource();

    // Items are cleared and refilled inside ComponentUtilities.comboBoxOperationWithoutTrigger.
    // The reselection afterwards uses plain setSelectedItem calls, and the caller's programmatic
    // flag blocks any preview those calls trigger.
    ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, ()-> {_directionOptions.removeAllItems();});

    if (_curveFeature instanceof Sketch) {
      ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, ()-> {
      _directionOptions.addItem(WITH_NORMAL);
      _directionOptions.addItem(WITH_REVERSAL_NORMAL);
      });
    }
    ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, ()-> {
      _directionOptions.addItem(WITH_SPECIFIC_DIRECTION);
      _directionOptions.addItem(WITH_REF_AXIS);
    });

    ComponentUtilities.comboBoxOperationWithoutTrigger(_csysSourceOptions, ()-> {_csysSourceOptions.removeAllItems();});

    if (_curveFeature instanceof Sketch) {
      ComponentUtilities.comboBoxOperationWithoutTrigger(_coordSys, ()-> _csysSourceOptions.addItem(COORD_SYSTEM_SKETCH_PLANE));
    }
    ComponentUtilities.comboBoxOperationWithoutTrigger(_csysSourceOptions, ()-> {
      _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
      _csysSourceOptions.addItem(COORD_SYSTEM_REF);
    });

    // keep it the same state before sketch changing
    boolean isSketchInput = checkIfSketchIsInput();
    // Cases fall through when the old choice is no longer offered. WITH_NORMAL or
    // WITH_REVERSAL_NORMAL with a Sketch3D becomes WITH_SPECIFIC_DIRECTION, and a sketch-plane
    // source without sketch input becomes imported.
    switch (directionOption) {
      case WITH_NORMAL:
        if (isSketchInput) {
          _directionOptions.setSelectedItem(WITH_NORMAL);
          break;
        }
      case WITH_REVERSAL_NORMAL:
        if (isSketchInput) {
          _directionOptions.setSelectedItem(WITH_REVERSAL_NORMAL);
          break;
        }
      case WITH_SPECIFIC_DIRECTION:
        _directionOptions.setSelectedItem(WITH_SPECIFIC_DIRECTION);
        break;
      case WITH_REF_AXIS:
        _directionOptions.setSelectedItem(WITH_REF_AXIS);
        break;
      default:
        _directionOptions.setSelectedItem(WITH_NORMAL);
        break;
    }
    switch (coordinateSystemSource) {
      case COORD_SYSTEM_SKETCH_PLANE:
        if (isSketchInput) {
          _csysSourceOptions.setSelectedItem(COORD_SYSTEM_SKETCH_PLANE);
          break;
        }
      case COORD_SYSTEM_IMPORTED:
        _csysSourceOptions.setSelectedItem(COORD_SYSTEM_IMPORTED);
        break;
      case COORD_SYSTEM_REF:
        _csysSourceOptions.setSelectedItem(COORD_SYSTEM_REF);
        break;
      default:
        _csysSourceOptions.setSelectedItem(COORD_SYSTEM_REF);
        break;
    }

    _triadWidget.setDirection(directionOption);
    _triadWidgetAsymmetric.setDirection(directionOption);
    _triadWidget.setCoordinateSystemSource(coordinateSystemSource);
    _triadWidgetAsymmetric.setCoordinateSystemSource(coordinateSystemSource);
  }

  /**
   * Called when the curve feature to be extruded has changed.
   *
   * @param previousCurveFeature The previously open curve feature.
   */
  @Override
  protected void sketchChanged(CurveFeature previousCurveFeature) {
    // Here we will change UI widgets when the sketch type changes between 2D and 3D.
    boolean sketchTypeChanged = false;

    // condition for sketch type changing
    if (previousCurveFeature != _curveFeature &&
        (previousCurveFeature instanceof Sketch && _curveFeature instanceof Sketch3D ||
            previousCurveFeature instanceof Sketch3D && _curveFeature instanceof Sketch ||
            previousCurveFeature == null)) {
      // Only a switch between 2D and 3D sketch types, or a first curve feature after none,
      // rebuilds the combos. Replacing one Sketch with another Sketch leaves them as they are.
      sketchTypeChanged = true;
    }

    // Blocks previews from the reselection listeners during the rebuild; the finally block clears
    // the flag.
    _isValueChangedProgramatically = true;
    try {
    if (null != _curveFeature && sketchTypeChanged) {
      updateUIBasedOnSketchType();
    }
    } finally {
      _isValueChangedProgramatically = false;
    }
  }


  // refresh the triads when the input edges change
  @Override
  protected void inputEdgesChanged() {
    // Recomputes both triads from the new edge lists, which feed setHasSketch and the
    // sketch-property query.
    updateTriadDirection();
  }

  @Override
  protected void disablePreview() {
    super.disablePreview();
    // Hides both triads along with the preview.
    _triadWidget.show(false);
    _triadWidgetAsymmetric.show(false);
  }


  @Override
  protected void enablePreview() {
    super.enablePreview();
    // The main triad always reappears; the opposite one returns only when _showTriadOpposite is
    // set. Both are then repositioned.
    _triadWidget.show(true);
    _triadWidget.updatePosition();
    _triadWidgetAsymmetric.show(_showTriadOpposite);
    _triadWidgetAsymmetric.updatePosition();
  }

  @Override
  public void updateWidgets() {
      // updateTriadDirection ends with updateTriad, so the triads are reset from the current
      // flags.
      updateTriadDirection();
      updateTriad();
  }

  @Override
  protected boolean updatePreview() {
    // Delegates with update set to true.
    return updatePreview(true);

  }

  @Override
  protected boolean updatePreview(boolean update) {
    // A preview is sent only when the base class allows it, a feature exists, no value is being
    // set by code, the preview is ready and no preview is already active. The method returns true
    // whenever the base class allowed it and nothing threw, even if nothing was sent.
    if (super.updatePreview()) {
      // Create preview and pass all necessary parameters...
      Feature feature = getFeature();

      try {
        if (feature != null &&
            !_isValueChangedProgramatically &&
            _isPreviewReady && !isPreviewActive()) {

          // Triads are refreshed first so they match the values about to be sent.
          updateTriadDirection();
          // The cast expects the feature's preview to be an ExtrusionPreview. A null preview skips
          // the update but still returns true.
          ExtrusionPreview preview = (ExtrusionPreview) feature.getPreview();
          // set the preview parameter
          if (null != preview) {
            int extrudedBodyTypeOption = _extrudedBodyType.getSelectedIndex();
            ExtrusionMode extrusionMode = getExtrusionMode();
            CadModelEnumerations.ExtrusionDirection extrusionDirection = getExtrusionDirection();
            CoordinateSystemSource coordinateSystemSource =
              getCoordinateSystemSource();

            // Same arguments as the getSketchProperties query in updateTriadDirection, except that
            // the direction vector is read straight from the field.
            preview.updatePreview(
                _extrusionDistance.getDoubleValue(),
                _extrusionDistanceAsymmetric.getDoubleValue(),
                _offsetDistance.getDoubleValue(),
                _draftAngle.getDoubleValue(),
                extrudedBodyTypeOption,
                extrusionMode.ordinal(),
                _distanceOptions.getSelectedIndex(),
                extrusionDirection.ordinal(),
                coordinateSystemSource.ordinal(),
                _draftOptions.getSelectedIndex(),
                _inputType,
                _curveFeature,
                _inputFeatureEdges,
                _inputFeatureEdgesFilter,
                _coordSysItem,
                _specifiedDirectionVectorField.getDoubleVector(),
                _refAxis,
                _refCsys,
                _selectedFace,
                _selectedBody
                );
          }
        }
        return true;
      } catch (Exception e) {
        // Any exception, including a failed cast, is swallowed and reported as false.
        return false;
      }
    }
    return false;
  }
  /**
   * Initialized the control panel for use when created in the context of a Scene
   *
   * @param scene The Scene to which we will link this panel's activities.
   */
  @Override
  public void setScene(Scene scene) {
    // Triads from an earlier scene are closed before new ones are made.
    if (scene != null) {
      closeWidgets();
    }
    super.setScene(scene);
    // We need a scene to establish and manage the triad widget.
    if (null != scene) {
      // The preview stays off until the controls have been restored below.
      _isPreviewReady = false;

      _scene = scene;
      // Needs makePanel to have run, since each triad is bound to a distance field built there and
      // then to the direction field.
      _triadWidget = new CreateExtrusionTriadWidget(this, false, _extrusion, _scene, _extrusionDistance);
      _triadWidgetAsymmetric = new CreateExtrusionTriadWidget(this, true, _extrusion, _scene, _extrusionDistanceAsymmetric);

      // set it before set its location
      _triadWidget.setAxisDirectionField(_specifiedDirectionVectorField);
      _triadWidgetAsymmetric.setAxisDirectionField(_specifiedDirectionVectorField);

      _refAxisPanel.setScene(scene);
      _refCsysSelWidgetPanel.setScene(scene);

      _triadWidget.getTriadWidget();
      _triadWidgetAsymmetric.getTriadWidget();

      // The programmatic flag is held while the stored direction and coordinate system are
      // reselected, so the listeners those selections fire don't preview.
      _isValueChangedProgramatically = true;
      super.setScene(scene);
      setDirectionOptionImpl();
      setCoordinateSystemOptionImpl();
      CadModelEnumerations.ExtrusionDirection extrusionDirection = getExtrusionDirection();
      // For a reference axis, the stored axis is shown in the selection panel. For a specified
      // direction, _refAxis is cleared so a stale axis isn't sent, and the pickers follow the
      // source. Otherwise the axis is cleared and the coordinate panel hidden.
      if (extrusionDirection == CadModelEnumerations.ExtrusionDirection.WITH_REF_AXIS) {
        _csysPanel.setVisible(false);
        Vector<ReferenceGeometry> refGeoms = new  Vector<ReferenceGeometry>();
        refGeoms.add(_refAxis);
        _refAxisPanel.setObjects(refGeoms);
      }
      else if (extrusionDirection == CadModelEnumerations.ExtrusionDirection.WITH_SPECIFIC_DIRECTION){
        _csysPanel.setVisible(true);
        _refAxis = null;
        CoordinateSystemSource coordinateSystemSource = getCoordinateSystemSource();
        if (coordinateSystemSource == CoordinateSystemSource.COORD_SYSTEM_REF) {
          _refCsysSelWidgetPanel.setRefCsys(_refCsys);
          _coordSys.setVisible(false);
          _refCsysSelWidgetPanel.setVisible(true);
        }
        else if (coordinateSystemSource == CoordinateSystemSource.COORD_SYSTEM_SKETCH_PLANE) {
          _coordSys.setVisible(false);
          _refCsysSelWidgetPanel.setVisible(false);
        }
        else {
          _coordSys.setVisible(true);
          _refCsysSelWidgetPanel.setVisible(false);
        }
      }
      else {
        _refAxis = null;
        _csysPanel.setVisible(false);
      }

      _isValueChangedProgramatically = false;

      _isPreviewReady = true;
      // Once the flags are released, setEditModeOnEntry(false) is called and the first preview is
      // requested.
      setEditModeOnEntry(false);
      updatePreview();
    }
  }

	/**
	 * We come here when we select something in graph or list panel. So, we have the
	 * Widget sending event of change and we have to respond. Depending on the id,
	 * we update different Widget Objects.
	 */
  @Override
  protected void updateFromWidgetPanel(int panelId) {
	  super.updateFromWidgetPanel(panelId);

    // A change from the axis panel clears _refAxis first. A pick is kept only when exactly one
    // entity is selected and it is a ReferenceAxis, and its direction is then copied onto the
    // extrusion; two picks or a non-axis leave the axis null.
    if (null != _refAxisPanel && panelId == _refAxisPanel.getId()) {
      _refAxis = null;

      if (_refAxisPanel.getSelectedEntities().size() == 1) {
        Object obj = _refAxisPanel.getSelectedEntities().toArray()[0];
        if (obj instanceof ReferenceAxis) {
          _refAxis = (ReferenceAxis) obj;
          _extrusion.setDirection(_refAxis.getDirection());
        }
      }
    }
    else if (null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId()) {
      // Reads the chosen reference coordinate system from its panel.
      _refCsys = _refCsysSelWidgetPanel.getRefCsys();
    }

    // Only changes from these two panels refresh the preview here; other panel ids are left to the
    // base class call above.
    if (null != _refAxisPanel && panelId == _refAxisPanel.getId() ||
        null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId()) {
      updatePreview();
    }
  }

	public void coordinateSystemChanged() {
		// The imported source uses the combo's system. The sketch-plane and reference sources both
		// switch to the lab coordinate system with COORD_SYSTEM_REF, so choosing Reference
		// replaces any imported system with the lab one.
		_coordSysItem = (CoordinateSystem) _coordSys.getSelectedItem();
		_coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
		if (_csysSourceOptions.getSelectedItem() != COORD_SYSTEM_IMPORTED) {
			_coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
			_coordSysItem = _model.getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
		}

    // The field is re-expressed in the new system, and its label is rebuilt from the field's axis
    // labels.
    _specifiedDirectionVectorField.resetCoordinateSystem(_coordSysItem);
    _directionLabel.setText(String.format("%s (%s):", DIRECTION_VECTOR,
        _specifiedDirectionVectorField.getLabels()));
  }

  /**
   * Observer to look at changes in coordinate field panel.
   * This is used to update the preview.
   */
  private class ChangedObserver implements Observer {
    /**
     * Every change notification from the direction field asks for a preview, which updatePreview's
     * gates can still block.
     */
    @Override
    public void update(Observable obj, Object obj1) {
      updatePreview();
    }
  }

  // check if sketch is a valid input
  private boolean checkIfSketchIsInput() {
    // True only for sketch-based input whose curve feature is not a Sketch3D. Sketch-based input
    // with no curve feature yet also counts.
    boolean isSketchInput = (_inputType == SketchBasedFeature.InputType.eSketchBased);
    if (isSketchInput && (null != _curveFeature) &&
        _curveFeature instanceof Sketch3D) {
      isSketchInput = false;
    }
    return isSketchInput;
  }

	private void setDirectionOptionImpl() {
		int option = _extrusion.getDirectionOption();
		boolean isSketchInput = checkIfSketchIsInput();
		// Cases 0 and 1 fall through to the specified direction when normals are not offered; for
		// example, stored 0 with a Sketch3D selects WITH_SPECIFIC_DIRECTION. Values above 3 select
		// WITH_NORMAL.
		switch (option) {
		case 0:
			if (isSketchInput) {
				_directionOptions.setSelectedItem(WITH_NORMAL);
				break;
			}
		case 1:
			if (isSketchInput) {
				_directionOptions.setSelectedItem(WITH_REVERSAL_NORMAL);
				break;
			}
		case 2:
			_directionOptions.setSelectedItem(WITH_SPECIFIC_DIRECTION);
			break;
		case 3:
			_directionOptions.setSelectedItem(WITH_REF_AXIS);
			break;
		default:
			_directionOptions.setSelectedItem(WITH_NORMAL);
			break;
		}
	}
	private void setCoordinateSystemOptionImpl() {
		int option = _extrusion.getCoordinateSystemOption();
		boolean isSketchInput = checkIfSketchIsInput();
		// Without sketch input, stored 0 falls through to imported; 2 and unknown values select
		// the reference system. Both triads then get the source that the combo actually shows.
		switch (option) {
		case 0:
			if (isSketchInput) {
				_csysSourceOptions.setSelectedItem(COORD_SYSTEM_SKETCH_PLANE);
				break;
			}
		case 1:
			_csysSourceOptions.setSelectedItem(COORD_SYSTEM_IMPORTED);
			break;
		case 2:
			_csysSourceOptions.setSelectedItem(COORD_SYSTEM_REF);
			break;
		default:
			_csysSourceOptions.setSelectedItem(COORD_SYSTEM_REF);
			break;
		}
		CoordinateSystemSource coordinateSystemSource = getCoordinateSystemSource();
		_triadWidget.setCoordinateSystemSource(coordinateSystemSource);
		_triadWidgetAsymmetric.setCoordinateSystemSource(coordinateSystemSource);
	}

  @Override
  public void onApply() {
    // Triads and the auxiliary panel are torn down on the event thread before the base class
    // applies.
    cleanUpClient();

    super.onApply();
  }

  @Override
  public void onCancel() {
    // Same teardown before the base class cancels.
    cleanUpClient();

    super.onCancel();
  }

  private void cleanUpClient() {
    // Runs the cleanup inline on the Swing event thread, and otherwise waits for it there. A
    // failure while waiting goes to NeoErrorManager and is not rethrown.
    if(SwingUtilities.isEventDispatchThread() ) {
      _cleanVisualization.run();
    }
    else {
      try {
        EdtUtils.invokeAndWait(_cleanVisualization);
      }
      catch(Exception ex) {
        NeoErrorManager.getSingleton().notify(ex);
      }
    }
  }
  private Runnable _cleanVisualization = new Runnable() {
    @Override
    public void run() {
    // Replaces the auxiliary panel with an empty one, closes both triads and, when a scene exists,
    // clears its editing-part state.
    setAuxPanel(new JPanel());
    closeWidgets();
    if(_scene != null) {
      _scene.setEditingPart(false);
    }
    }
  };


  /**
   * Closes specific widgets and releases resources.
   */
  public final void closeWidgets() {
    // Each triad is closed only if it exists, so this can be called before setScene has built
    // them.
    if( _triadWidget  != null ) {
      _triadWidget.close( _scene );
    }
    if( _triadWidgetAsymmetric != null ) {
      _triadWidgetAsymmetric.close( _scene );
    }
  }

  @Override
  protected void changedInputTypeOfOperation(SketchBasedFeature.InputType inputType) {
  	super.changedInputTypeOfOperation(inputType);
  	// The combos are emptied and refilled through comboBoxOperationWithoutTrigger. The
  	// setSelectedItem calls afterwards can fire listeners, so the programmatic flag keeps their
  	// preview requests from sending anything.
  	_isValueChangedProgramatically = true;
  	// Rebuild the direction and coordinate system options for the new input type.
    ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, ()-> {_directionOptions.removeAllItems();});
    ComponentUtilities.comboBoxOperationWithoutTrigger(_csysSourceOptions, ()-> {_csysSourceOptions.removeAllItems();});

    if (inputType == SketchBasedFeature.InputType.eSketchBased) {
      // update combobox
      if (_curveFeature instanceof Sketch) {
        ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, ()-> {
          _directionOptions.addItem(WITH_NORMAL);
          _directionOptions.addItem(WITH_REVERSAL_NORMAL);
        });
      }

      ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, ()-> {
        _directionOptions.addItem(WITH_SPECIFIC_DIRECTION);
        _directionOptions.addItem(WITH_REF_AXIS);
      });

      if (_curveFeature instanceof Sketch) {
        ComponentUtilities.comboBoxOperationWithoutTrigger(_coordSys, ()-> _csysSourceOptions.addItem(COORD_SYSTEM_SKETCH_PLANE));
      }

      ComponentUtilities.comboBoxOperationWithoutTrigger(_csysSourceOptions, ()-> {
        _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
        _csysSourceOptions.addItem(COORD_SYSTEM_REF);
      });
      // Defaults for a newly chosen input type. A 2D Sketch uses the sketch plane, with the normal
      // direction for an ExtrusionMerge and the reversed normal otherwise. Any other sketch-based
      // curve feature, and edge input, use the specified direction in an imported system.
      if (_curveFeature instanceof Sketch){
        if(this.getExtrusionFeature() instanceof ExtrusionMerge) {
          _directionOptions.setSelectedItem(WITH_NORMAL);
          _csysSourceOptions.setSelectedItem(COORD_SYSTEM_SKETCH_PLANE);
        }
        else {
          _directionOptions.setSelectedItem(WITH_REVERSAL_NORMAL);
          _csysSourceOptions.setSelectedItem(COORD_SYSTEM_SKETCH_PLANE);
        }
      }
      else{
        _directionOptions.setSelectedItem(WITH_SPECIFIC_DIRECTION);
        _csysSourceOptions.setSelectedItem(COORD_SYSTEM_IMPORTED);
      }
    }
    else if (inputType == SketchBasedFeature.InputType.eEdgesBased) {
      ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, ()-> {
        _directionOptions.addItem(WITH_SPECIFIC_DIRECTION);
        _directionOptions.addItem(WITH_REF_AXIS);
      });
      ComponentUtilities.comboBoxOperationWithoutTrigger(_csysSourceOptions, ()-> {
        _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
        _csysSourceOptions.addItem(COORD_SYSTEM_REF);
      });
      _directionOptions.setSelectedItem(WITH_SPECIFIC_DIRECTION);
      _csysSourceOptions.setSelectedItem(COORD_SYSTEM_IMPORTED);
    }

    // Both triads are synced to the new selections and recomputed before focus returns to the
    // input panel.
    CadModelEnumerations.ExtrusionDirection extrusionDirection = getExtrusionDirection();
    _triadWidget.setDirection(extrusionDirection);
    _triadWidgetAsymmetric.setDirection(extrusionDirection);

    CoordinateSystemSource coordinateSystemSource = getCoordinateSystemSource();

    _triadWidget.setCoordinateSystemSource(coordinateSystemSource);
    _triadWidgetAsymmetric.setCoordinateSystemSource(coordinateSystemSource);

  	updateTriadDirection();
    super.setFocusOnInputPanel();
    _isValueChangedProgramatically = false;
  }

}
