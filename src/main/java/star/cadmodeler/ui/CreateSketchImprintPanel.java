/*
 * Builds and runs the Swing panel that creates or edits a sketch imprint feature. The user picks a
 * sketch, an imprint mode (sheet from sketch, or projecting its curves onto bodies or onto faces),
 * a projection direction, a coordinate-system source and a projection option. makePanel creates
 * the widgets and wires combo-box listeners that show or hide the dependent controls and ask for a
 * preview. setScene then attaches the selection widgets to the scene and restores the feature's
 * stored choices, and updateFromWidgetPanel copies each widget's selection into shared fields.
 * updatePreview and updateFeature turn the same state into integer codes, one for the preview
 * object and one for the SketchImprint, while the flags _isValueChangedProgramatically and
 * _isPreviewReady block previews while controls are filled.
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

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchImprint;
import star.cadmodeler.SketchImprintPreview;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.vis.EdtUtils;
import star.vis.Scene;

public class CreateSketchImprintPanel extends CreateFeaturePanel {

  /**
   * Each label pairs its default English text in the annotation with a localized string from
   * Localizer. The combo boxes hold these same String objects and the handlers test selections
   * with ==, so items must always be added from these constants, never from equal copies.
   */
  @star.locale.annotation.StarField("Imprint Sketch")
  public final static String IMPRINT_SKETCH = Localizer.getField("IMPRINT_SKETCH");

  @star.locale.annotation.StarField("Sketch")
  public final static String SKETCH = Localizer.getField("SKETCH");

  @star.locale.annotation.StarField("Imprint by")
  public final static String IMPRINT_BY = Localizer.getField("IMPRINT_BY");

  @star.locale.annotation.StarField("Sheet from Sketch")
  public final static String SHEET_FROM_SKETCH = Localizer.getField("SHEET_FROM_SKETCH");

  @star.locale.annotation.StarField("Project Curves on Faces")
  public final static String PROJECT_CURVES_ON_FACES = Localizer.getField("PROJECT_CURVES_ON_FACES");

  @star.locale.annotation.StarField("Project Curves on Bodies")
  public final static String PROJECT_CURVES_ON_BODIES = Localizer.getField("PROJECT_CURVES_ON_BODIES");

  @star.locale.annotation.StarField("Bodies to Imprint")
  public final static String BODIES_TO_IMPRINT = Localizer.getField("BODIES_TO_IMPRINT");

  @star.locale.annotation.StarField("Faces to Imprint")
  public final static String FACES_TO_IMPRINT = Localizer.getField("FACES_TO_IMPRINT");

  @star.locale.annotation.StarField("Max Projection Distance")
  public final static String MAX_PROJECTION_DISTANCE = Localizer.getField("MAX_PROJECTION_DISTANCE");

  @star.locale.annotation.StarField("Direction of Projection")
  public final static String DIRECTION_BORDER_TITLE = Localizer.getField("DIRECTION_BORDER_TITLE");

  @star.locale.annotation.StarField("Proximal")
  public final static String PROXIMAL = Localizer.getField("PROXIMAL");

  @star.locale.annotation.StarField("Normal")
  public final static String WITH_NORMAL = Localizer.getField("WITH_NORMAL");

  @star.locale.annotation.StarField("Reverse")
  public final static String WITH_REVERSAL_NORMAL = Localizer.getField("WITH_REVERSAL_NORMAL");

  @star.locale.annotation.StarField("Specified")
  public final static String WITH_SPECIFIC_DIRECTION = Localizer.getField("WITH_SPECIFIC_DIRECTION");

  @star.locale.annotation.StarField("Reference Axis")
  public final static String WITH_REF_AXIS = Localizer.getField("WITH_REF_AXIS");

  @star.locale.annotation.StarField("Direction Type")
  public final static String DIRECTION_TYPE = Localizer.getField("DIRECTION_TYPE");

  @star.locale.annotation.StarField("Direction Vector")
  public final static String DIRECTION_VECTOR = Localizer.getField("DIRECTION_VECTOR");

  @star.locale.annotation.StarField("Coordinate System Source:")
  public final static String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");

  @star.locale.annotation.StarField("Sketch Plane")
  public final static String COORD_SYSTEM_SKETCH_PLANE = Localizer.getField("COORD_SYSTEM_SKETCH_PLANE");

  /**
   * Unlike the other labels these two are private; they are used only as coordinate-system source
   * items.
   */
  @star.locale.annotation.StarField("Imported")
  private final static String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED");

  @star.locale.annotation.StarField("Reference Coordinate System")
  private final static String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");

  @star.locale.annotation.StarField("One Way")
  public final static String ONE_WAY = Localizer.getField("ONE_WAY");

  @star.locale.annotation.StarField("Two Way")
  public final static String TWO_WAY = Localizer.getField("TWO_WAY");

  @star.locale.annotation.StarField("Projection Options")
  public final static String PROJECTION_OPTIONS = Localizer.getField("PROJECTION_OPTIONS");

  /**
   * The feature being created or edited. Every constructor sets it before makePanel, which reads
   * its stored options and selections.
   */
  private SketchImprint _sketchImprint = null;
  private CadModel _model = null;

  /**
   * Holds the sketch picked in the single-select sketch widget. updateFeature writes it to the
   * feature only when it has exactly one element.
   */
  private Vector<CurveFeature> _selectedSketchFeature = new Vector<>();
  private SelectionWidgetPanel _sketchSelectionPanel = null;

  /**
   * These lists start null and makePanel fills them from the feature. updateFromWidgetPanel then
   * clears and refills them in place, and both updateFeature and updatePreview pass them on.
   */
  private Vector<Body> _selectedBodies = null;
  private Vector<Face> _selectedFaces = null;
  private Vector<CadFilter> _selectedCadFilters = null;

  private SelectionWidgetPanel _bodyPanel = null;
  private SelectionWidgetPanel _facePanel = null;
  private NeoComboBox _imprintOptions = null;
  private JLabel _bodyPanelLabel = null;
  private JLabel _facePanelLabel = null;

  private CadModelScalarQuantityFieldPanel _maxProjectionDistance = null;
  private JLabel _maxProjectionDistanceLabel = null;

  /**
   * The current sketch, null until one is chosen. Its type decides which combo items exist: only a
   * planar Sketch gets sheet imprint, the Normal and Reverse directions and the sketch-plane
   * coordinate source.
   */
  private CurveFeature _curveFeature = null;

  private NeoComboBox _directionOptions = null;
  private JLabel _directionOptionsLabel = null;

  private CadModelCoordinateSystemComboBox _coordSys = null;
  /**
   * Coordinate system of the direction vector. coordinateSystemChanged sets it to the combo's
   * choice when the source is Imported and to the lab system otherwise.
   */
  private CoordinateSystem _coordSysItem = null;
  private CadModelCoordinateFieldPanel _specifiedDirectionVectorField = null;
  private JLabel _directionLabel = null;

  private JPanel _directionPanel = null;

  private ReferenceAxis _refAxis = null;
  private ReferenceCoordinateSystem _refCsys = null;
  private SelectionWidgetPanel _refAxisPanel = null;
  private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;

  private JPanel _csysPanel = null;
  private NeoComboBox _csysSourceOptions;

  private NeoComboBox _projectionOptions = null;
  private JLabel _projectionOptionsLabel = null;
  private JPanel _previewPanel = null;
  /**
   * Category of the last non-null sketch: 0 none yet, 1 another curve feature, 2 Sketch, 3
   * Sketch3D. sketchChanged compares against it to decide whether the combo items must be rebuilt.
   */
  private int _previousImprintOption = 0;

  // Observer that calls update preview when a value changes
  private ChangedObserver _changedObserver = new ChangedObserver();
  /**
   * True while code fills the controls. updatePreview does nothing while it is set, so handlers
   * fired by selections made in code only adjust visibility.
   */
  private boolean _isValueChangedProgramatically = false;

  /**
   * Creates a new imprint for the given curve feature through the scene's feature manager. The
   * sketch is recorded before makePanel because makePanel picks the combo items from its type. A
   * null curve feature leaves the sketch list empty.
   */
  public CreateSketchImprintPanel(CurveFeature curveFeature, Scene scene) {
    if (curveFeature != null) {
      _selectedSketchFeature.add(curveFeature);
      _curveFeature =  curveFeature;
    }
    // The new feature is handed to the base panel with setFeature before makePanel reads its
    // stored values.
    _sketchImprint = getFeatureManager(scene).createSketchImprint(curveFeature);
    super.setFeature(_sketchImprint);
    _model = _sketchImprint.getModel();
    makePanel();
  }

  /**
   * Edits an existing imprint. The sketch is read back from the feature so that makePanel builds
   * the combo items for that sketch's type.
   */
  public CreateSketchImprintPanel(SketchImprint sketchImprint) {
    super(sketchImprint);
    _sketchImprint = sketchImprint;
    CurveFeature curveFeature = _sketchImprint.getSketch();
    _selectedSketchFeature.add(curveFeature);
    _curveFeature =  curveFeature;
    _model = _sketchImprint.getModel();
    makePanel();
  }

  @Override
  protected boolean makeSceneTransparent() {
    return true;
  }

  /**
   * Creates a new imprint with no sketch, using the model's own feature manager. _curveFeature
   * stays null, so makePanel offers only the body and face modes and the directions that need no
   * sketch plane.
   */
  public CreateSketchImprintPanel(CadModel model) {
    _model = model;
    _sketchImprint = model.getFeatureManager().createSketchImprint();
    super.setFeature(_sketchImprint);
    makePanel();
  }

  /**
   * Builds every widget, registers the listeners and selects the stored imprint mode and
   * coordinate system. Both preview flags stay off for the whole build and are restored in the
   * finally block. Listeners triggered by the initial selections therefore cannot preview a
   * half-built panel, and the flags are reset even if construction throws.
   */
  protected void makePanel() {
    _isValueChangedProgramatically = true;
    _isPreviewReady = false;

    try {
      setTitle(IMPRINT_SKETCH);

      // The sketch widget accepts planar and 3D sketches and allows only one selection.
      Vector<Class<? extends ClientServerObject>> classes = new Vector<Class<? extends ClientServerObject>>();
      classes.addElement(Sketch.class);
      classes.addElement(Sketch3D.class);
      _sketchSelectionPanel = new SelectionWidgetPanel(
              classes, this, Color.GREEN, SKETCH);
      _sketchSelectionPanel.getOptions().setSelectionMode(
              SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

      _previewPanel = getPreviewPanel();

      // Add imprint options
      _imprintOptions = new NeoComboBox();
      // Seeds the category used by sketchChanged: 0 with no sketch, 2 for a Sketch, 3 for a
      // Sketch3D. Any other curve feature keeps the field's initial 0.
      if (null == _curveFeature) {
        _previousImprintOption = 0;
      }
      // Sheet from Sketch is offered only for a planar Sketch, so item indexes differ. For a
      // Sketch they are sheet 0, bodies 1, faces 2; otherwise they are bodies 0 and faces 1.
      if (_curveFeature instanceof Sketch) {
        _imprintOptions.addItem(SHEET_FROM_SKETCH);
        _previousImprintOption = 2;
      } else if (_curveFeature instanceof Sketch3D) {
        _previousImprintOption = 3;
      }
      _imprintOptions.addItem(PROJECT_CURVES_ON_BODIES);
      _imprintOptions.addItem(PROJECT_CURVES_ON_FACES);

      // Besides bodies or faces, each target widget also accepts CAD filters, which are kept in
      // their own list.
      Vector<Class<? extends Object>> bodyClasses = new Vector<Class<? extends Object>>();
      bodyClasses.addElement(Body.class);
      bodyClasses.addElement(CadFilter.class);
      _bodyPanel = new SelectionWidgetPanel(
              bodyClasses, this, Color.blue, BODIES_TO_IMPRINT);
      Vector<Class<? extends Object>> faceClasses = new Vector<Class<? extends Object>>();
      faceClasses.addElement(Face.class);
      faceClasses.addElement(CadFilter.class);
      _facePanel = new SelectionWidgetPanel(
              faceClasses, this, Color.red, FACES_TO_IMPRINT);
      _bodyPanelLabel = new JLabel(BODIES_TO_IMPRINT);
      _facePanelLabel = new JLabel(FACES_TO_IMPRINT);

      // The working lists and references are taken from the feature only while still null, so each
      // is fetched once.
      if (_selectedBodies == null) {
        _selectedBodies = _sketchImprint.getImprintBodies();
      }
      if (_selectedFaces == null) {
        _selectedFaces = _sketchImprint.getImprintFaces();
      }
      if (_selectedCadFilters == null) {
        _selectedCadFilters = _sketchImprint.getImprintCadFilters();
      }
      if (_refAxis == null) {
        _refAxis = _sketchImprint.getReferenceAxis();
      }

      if (_refCsys == null) {
        _refCsys = _sketchImprint.
                getReferenceCoordinateSystem();
      }

      if (_coordSysItem == null) {
        _coordSysItem = _sketchImprint.getImportedCoordinateSystem();
      }
      _maxProjectionDistance = new CadModelScalarQuantityFieldPanel(
              _sketchImprint.getMaxProjectionDistance(), _sketchImprint.getModel());
      _maxProjectionDistanceLabel = new JLabel(MAX_PROJECTION_DISTANCE);

      // For a Sketch the direction order Proximal, Normal, Reverse, Specified, Reference Axis
      // matches codes 0 to 4. Other sketches get only Proximal, Specified and Reference Axis, so
      // their indexes do not equal the codes and selection is done by item.
      _directionOptions = new NeoComboBox();
      _directionOptions.addItem(PROXIMAL);

      if (_curveFeature instanceof Sketch) {
        _directionOptions.addItem(WITH_NORMAL);
        _directionOptions.addItem(WITH_REVERSAL_NORMAL);
      }

      _directionOptions.addItem(WITH_SPECIFIC_DIRECTION);
      _directionOptions.addItem(WITH_REF_AXIS);

      _directionOptionsLabel = new JLabel(DIRECTION_TYPE);

      Simulation sim = _sketchImprint.getModel().getSimulation();
      CadModelCoordinate directionAxis = _sketchImprint.getDirectionAxis();
      // If the stored direction vector cannot be shown, its invalid design parameter is deleted
      // and the field is built once more. A second failure is not caught: it ends makePanel, and
      // the finally block still resets the flags.
      try {
        _specifiedDirectionVectorField =
            new CadModelCoordinateFieldPanel(sim, _sketchImprint.getImportedCoordinateSystem(),
                directionAxis, _sketchImprint.getModel());
      } catch (Exception e) {
        // Delete the invalid direction vector
        directionAxis.deleteInvalidDesignParameter();
        _specifiedDirectionVectorField =
            new CadModelCoordinateFieldPanel(sim, _sketchImprint.getImportedCoordinateSystem(),
              directionAxis, _sketchImprint.getModel());
      }
      // Edits to the direction vector reach ChangedObserver, which validates the vector and then
      // previews.
      _specifiedDirectionVectorField.getValueChangedObservable().addObserver(_changedObserver);

      // The label embeds the field's axis labels; coordinateSystemChanged rewrites it whenever the
      // coordinate system changes.
      _directionLabel = new JLabel(String.format("%s (%s):", DIRECTION_VECTOR, _specifiedDirectionVectorField.getLabels()));
      Vector<Class<? extends ClientServerObject>> classes1 = new Vector<Class<? extends ClientServerObject>>();
      classes1.addElement(ReferenceAxis.class);
      _refAxisPanel = new SelectionWidgetPanel(classes1, this, Color.CYAN, WITH_REF_AXIS);
      _refAxisPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

      // The source items are Sketch Plane (only for a Sketch), then Imported, then Reference
      // Coordinate System. For a Sketch these indexes match codes 0 to 2.
      _csysSourceOptions = new NeoComboBox();
      if (_curveFeature instanceof Sketch) {
        _csysSourceOptions.addItem(COORD_SYSTEM_SKETCH_PLANE);
      }
      _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
      _csysSourceOptions.addItem(COORD_SYSTEM_REF);

      _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED, COORD_SYSTEM_REF);
      _coordSys = new CadModelCoordinateSystemComboBox(_model);
      _coordSys.setEnabled(true);

      // Stacks the source choice, the reference selector, the imported-system combo and the vector
      // field. The source listener shows either the selector or the combo, never both.
      _csysPanel = NeoGui.createVerticalPanel(6);
      _csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
      _csysPanel.add(_csysSourceOptions);
      _csysPanel.add(_refCsysSelWidgetPanel);
      _csysPanel.add(_coordSys);
      _csysPanel.add(_directionLabel);
      _csysPanel.add(_specifiedDirectionVectorField);

      _directionPanel = NeoGui.createVerticalPanel(6);
      _directionPanel.setBorder(NeoGui.createTitledBorder(DIRECTION_BORDER_TITLE));

      // Each row is a label and a component. The blank labels indent the axis selector and the
      // coordinate panel under the direction choice.
      List<List<? extends Component>> dirComponents = new ArrayList<List<? extends Component>>();
      dirComponents.add(Arrays.asList(_directionOptionsLabel, _directionOptions));
      dirComponents.add(Arrays.asList(new JLabel(), _refAxisPanel));
      dirComponents.add(Arrays.asList(new JLabel(), _csysPanel));

      _directionPanel.add(NeoGui.createGroupLayoutPanel(dirComponents, 6));

      // Previews are blocked while coordinateSystemChanged resets the vector field, so any preview
      // requested during that reset is skipped. The old readiness is restored in finally even on
      // failure, and one preview then runs with the final state.
      _coordSys.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          boolean wasPreviewReady = _isPreviewReady;
          _isPreviewReady = false;
          try {
            coordinateSystemChanged();
          } finally {
            _isPreviewReady = wasPreviewReady;
          }
          updatePreview();
        }
      });

      // Projection choices by index are One Way 0 and Two Way 1. The stored option is used
      // directly as the index and is written back the same way.
      _projectionOptions = new NeoComboBox();
      _projectionOptions.addItem(ONE_WAY);
      _projectionOptions.addItem(TWO_WAY);
      _projectionOptions.setSelectedIndex(_sketchImprint.getProjectionOption());
      _projectionOptionsLabel = new JLabel(PROJECTION_OPTIONS);

      // Shows only the controls for the chosen imprint mode and clears the selection of each
      // target widget that the mode does not use.
      _imprintOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Sheet mode hides both target widgets, the max distance and all direction and
          // projection controls. Accept is enabled as soon as a sketch exists, since this mode
          // needs no targets.
          if (_imprintOptions.getSelectedItem() == SHEET_FROM_SKETCH) {
            _bodyPanel.setFocus();
            _bodyPanel.clearSelection();
            _bodyPanel.setActiveState(false);
            _bodyPanel.setVisible(false);
            _bodyPanelLabel.setVisible(false);
            _facePanel.setFocus();
            _facePanel.clearSelection();
            _facePanel.setActiveState(false);
            _facePanel.setVisible(false);
            _facePanelLabel.setVisible(false);
            _maxProjectionDistance.setEnabled(false);
            _maxProjectionDistance.setVisible(false);
            _maxProjectionDistanceLabel.setEnabled(false);
            _maxProjectionDistanceLabel.setVisible(false);
            _directionPanel.setVisible(false);
            // Forcing Proximal here means a later switch back to a projection mode starts from
            // Proximal.
            _directionOptions.setSelectedItem(PROXIMAL);
            _projectionOptionsLabel.setVisible(false);
            _projectionOptions.setVisible(false);

            // Focus moves only when the panel was not opened in edit mode.
            if (!getEditModeOnEntry()) {
              _sketchSelectionPanel.setFocus();
            }

            if (getScene() != null) {
              if (_curveFeature != null) {
                getScene().getSceneWidgetControl().setAcceptEnabled(true);
              } else {
                getScene().getSceneWidgetControl().setAcceptEnabled(false);
              }
            }
            _previewPanel.setVisible(false);
          } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_BODIES) {
            _facePanel.setFocus();
            _facePanel.clearSelection();
            _facePanel.setActiveState(false);
            _facePanel.setVisible(false);
            _facePanelLabel.setVisible(false);


            if(_directionOptions.getSelectedItem() == PROXIMAL) {
              _maxProjectionDistance.setEnabled(true);
              _maxProjectionDistance.setVisible(true);
              _maxProjectionDistanceLabel.setEnabled(true);
              _maxProjectionDistanceLabel.setVisible(true);
              _projectionOptionsLabel.setVisible(false);
              _projectionOptions.setVisible(false);
            }
            _directionPanel.setVisible(true);
            _bodyPanel.setActiveState(true);
            _bodyPanel.setVisible(true);
            _bodyPanelLabel.setVisible(true);
            if (getScene() != null) {
              getScene().getSceneWidgetControl().setAcceptEnabled(false);
            }
            _previewPanel.setVisible(true);
          } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_FACES) {
            _bodyPanel.setFocus();
            _bodyPanel.clearSelection();
            _bodyPanel.setActiveState(false);
            _bodyPanel.setVisible(false);
            _bodyPanelLabel.setVisible(false);

            _facePanel.setActiveState(true);
            _facePanel.setVisible(true);
            _facePanelLabel.setVisible(true);

            if(_directionOptions.getSelectedItem() == PROXIMAL) {
              _maxProjectionDistance.setEnabled(true);
              _maxProjectionDistance.setVisible(true);
              _maxProjectionDistanceLabel.setEnabled(true);
              _maxProjectionDistanceLabel.setVisible(true);
              _projectionOptionsLabel.setVisible(false);
              _projectionOptions.setVisible(false);
            }
            _directionPanel.setVisible(true);
            if (getScene() != null) {
              getScene().getSceneWidgetControl().setAcceptEnabled(false);
            }
            _previewPanel.setVisible(true);
          }
          // This preview request is blocked while makePanel or sketchChanged runs, because the
          // flags are set then.
          updatePreview();
        }
      });

      // The listener is registered just above so that this initial selection lays out the panel.
      // For a Sketch the stored code is the index. Otherwise codes 0 and 1 both map to bodies and
      // 2 to faces, since sheet mode does not exist then.
      if (_curveFeature instanceof Sketch) {
        _imprintOptions.setSelectedIndex(_sketchImprint.getImprintOption());
      } else if (_sketchImprint.getImprintOption() == 0 || _sketchImprint.getImprintOption() == 1) {
        _imprintOptions.setSelectedItem(PROJECT_CURVES_ON_BODIES);
      } else if (_sketchImprint.getImprintOption() == 2) {
        _imprintOptions.setSelectedItem(PROJECT_CURVES_ON_FACES);
      }

      _coordSys.setSelectedCoordinateSystem(_sketchImprint.getImportedCoordinateSystem());

      // Shows the widgets the chosen direction needs. Proximal uses only the max distance.
      // Reference Axis shows the axis selector. Specified shows the coordinate panel and reapplies
      // the stored source. Normal and Reverse fall to the else branch and need no extra input.
      // Every non-Proximal choice hides the max distance and shows the projection option.
      _directionOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (_directionOptions.getSelectedItem() == PROXIMAL) {
            _refAxisPanel.setVisible(false);
            _csysPanel.setVisible(false);
            // Proximal projection is always one way, so index 0 is forced before the control is
            // hidden.
            _projectionOptions.setSelectedIndex(0);
            _projectionOptionsLabel.setEnabled(false);
            _projectionOptionsLabel.setVisible(false);
            _projectionOptions.setEnabled(false);
            _projectionOptions.setVisible(false);
            // The max distance stays hidden in sheet mode even when the direction is Proximal.
            if (_imprintOptions.getSelectedItem() != SHEET_FROM_SKETCH) {
              _maxProjectionDistance.setEnabled(true);
              _maxProjectionDistance.setVisible(true);
              _maxProjectionDistanceLabel.setEnabled(true);
              _maxProjectionDistanceLabel.setVisible(true);
            }
          } else if (_directionOptions.getSelectedItem() == WITH_REF_AXIS) {
            _refAxisPanel.setVisible(true);
            if (!getEditModeOnEntry()) {
              _refAxisPanel.setFocus();
            }
            _csysPanel.setVisible(false);
            _maxProjectionDistance.setEnabled(false);
            _maxProjectionDistance.setVisible(false);
            _maxProjectionDistanceLabel.setEnabled(false);
            _maxProjectionDistanceLabel.setVisible(false);
            _projectionOptionsLabel.setEnabled(true);
            _projectionOptionsLabel.setVisible(true);
            _projectionOptions.setEnabled(true);
            _projectionOptions.setVisible(true);
          } else if (_directionOptions.getSelectedItem() == WITH_SPECIFIC_DIRECTION) {
            _refAxisPanel.setVisible(false);
            _csysPanel.setVisible(true);
            // Reselects the feature's stored coordinate source each time Specified is chosen, with
            // Sketch Plane replaced by Imported for sketches that are not a Sketch.
            setCoordinateSystemOptionImpl();
            if (!getEditModeOnEntry()) {
              _sketchSelectionPanel.setFocus();
            }
            _maxProjectionDistance.setEnabled(false);
            _maxProjectionDistance.setVisible(false);
            _maxProjectionDistanceLabel.setEnabled(false);
            _maxProjectionDistanceLabel.setVisible(false);
            _projectionOptionsLabel.setEnabled(true);
            _projectionOptionsLabel.setVisible(true);
            _projectionOptions.setEnabled(true);
            _projectionOptions.setVisible(true);
          } else {
            _refAxisPanel.setVisible(false);
            _csysPanel.setVisible(false);
            if (!getEditModeOnEntry()) {
              _sketchSelectionPanel.setFocus();
            }
            _maxProjectionDistance.setEnabled(false);
            _maxProjectionDistance.setVisible(false);
            _maxProjectionDistanceLabel.setEnabled(false);
            _maxProjectionDistanceLabel.setVisible(false);
            _projectionOptionsLabel.setEnabled(true);
            _projectionOptionsLabel.setVisible(true);
            _projectionOptions.setEnabled(true);
            _projectionOptions.setVisible(true);
          }

          // After a direction change, focus returns to the target widget of the current mode,
          // unless the panel is in edit mode.
          if (!getEditModeOnEntry()) {
            if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_BODIES) {
              _bodyPanel.setFocus();
            } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_FACES) {
              _facePanel.setFocus();
            }
          }
          updatePreview();
        }
      });

      // Shows the reference selector for the Reference source, the imported-system combo for
      // Imported, and neither for Sketch Plane. It then recomputes _coordSysItem, blocking
      // previews the same way as the _coordSys listener. If _refCsys is still null it is fetched
      // from the feature first.
      _csysSourceOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          boolean wasPreviewReady = _isPreviewReady;
          _isPreviewReady = false;
          try {
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
              _coordSys.setVisible(false);
              _refCsysSelWidgetPanel.setVisible(true);
              if (!getEditModeOnEntry()) {
                _refCsysSelWidgetPanel.setFocus();
              }
              if (_refCsys == null)
                _refCsys = _sketchImprint.getReferenceCoordinateSystem();
              _refCsysSelWidgetPanel.setRefCsys(_refCsys);
            } else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_SKETCH_PLANE) {
              _coordSys.setVisible(false);
              _refCsysSelWidgetPanel.setVisible(false);
              if (!getEditModeOnEntry()) {
                _sketchSelectionPanel.setFocus();
              }
            } else {
              _coordSys.setVisible(true);
              _refCsysSelWidgetPanel.setVisible(false);
              if (!getEditModeOnEntry()) {
                _sketchSelectionPanel.setFocus();
              }
            }
            coordinateSystemChanged();
          } finally {
            _isPreviewReady = wasPreviewReady;
          }
          updatePreview();
        }
      });

      // Changing the projection option or the max distance only asks for a new preview; the values
      // are read later by updatePreview and updateFeature.
      _projectionOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          updatePreview();
        }
      });

      _maxProjectionDistance.getValueChangedObservable().addObserver(
              new star.base.neo.NeoObserver() {

        @Override
        public void update(star.base.neo.NeoSubject subject, Object arg) {
          updatePreview();
        }

      });

      // Main layout: sketch, mode, the direction block, projection, then the body, face and
      // distance rows. Hidden rows keep their place in this list.
      List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
      components.add(Arrays.asList(new JLabel(SKETCH), _sketchSelectionPanel));
      components.add(Arrays.asList(new JLabel(IMPRINT_BY), _imprintOptions));
      components.add(Arrays.asList(_directionPanel));
      components.add(Arrays.asList(_projectionOptionsLabel, _projectionOptions));
      components.add(Arrays.asList(_bodyPanelLabel, _bodyPanel));
      components.add(Arrays.asList(_facePanelLabel, _facePanel));
      components.add(Arrays.asList(_maxProjectionDistanceLabel, _maxProjectionDistance));
      add(NeoGui.createGroupLayoutPanel(components, 2));

      add(NeoGui.unrelatedVerticalStrut());

      add(_previewPanel);
    } finally {
      _isValueChangedProgramatically = false;
      _isPreviewReady = true;
    }
  }

  /**
   * Both fields must validate. The direction check runs first, and && skips the distance check
   * when it fails. Each check result is passed through setAcceptEnabled, and that call's return
   * value is what is tested.
   */
  @Override
  public boolean validateInput() {
    if (validateDirectionInput() && validateProjectionDistanceInput()) {
      return true;
    }
    return false;
  }

  private boolean validateDirectionInput() {
    return setAcceptEnabled(validateInputField(_specifiedDirectionVectorField));
  }

  private boolean validateProjectionDistanceInput() {
    return setAcceptEnabled(validateInputField(_maxProjectionDistance));
  }

  /**
   * Writes the panel state into the feature as codes. Imprint: sheet 0, bodies 1, faces 2.
   * Direction: Proximal 0, Normal 1, Reverse 2, Specified 3, Reference Axis 4. Source: Sketch
   * Plane 0, Imported 1, Reference 2. Codes come from the selected item, not the index, because
   * the item lists differ by sketch type.
   */
  @Override
  protected void updateFeature() {
    if (_selectedSketchFeature.size() == 1) {
      _sketchImprint.setSketch(_selectedSketchFeature.get(0));
    }
    if (_imprintOptions.getSelectedItem() == SHEET_FROM_SKETCH) {
      _sketchImprint.setImprintOption(0);
    } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_BODIES) {
      _sketchImprint.setImprintOption(1);
    } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_FACES) {
      _sketchImprint.setImprintOption(2);
    }

    // All three target lists are written, whatever the mode.
    _sketchImprint.setImprintBodies(_selectedBodies);
    _sketchImprint.setImprintFaces(_selectedFaces);
    _sketchImprint.setImprintCadFilters(_selectedCadFilters);

    _sketchImprint.getMaxProjectionDistance().setInput(
            _maxProjectionDistance.getInput());

    if (_directionOptions.getSelectedItem() == PROXIMAL) {
      _sketchImprint.setDirectionOption(0);
    } else if (_directionOptions.getSelectedItem() == WITH_NORMAL) {
      _sketchImprint.setDirectionOption(1);
    } else if (_directionOptions.getSelectedItem() == WITH_REVERSAL_NORMAL) {
      _sketchImprint.setDirectionOption(2);
    } else if (_directionOptions.getSelectedItem() == WITH_SPECIFIC_DIRECTION) {
      _sketchImprint.setDirectionOption(3);
    } else if (_directionOptions.getSelectedItem() == WITH_REF_AXIS) {
      _sketchImprint.setDirectionOption(4);
      _sketchImprint.setReferenceAxis(_refAxis);
    }

    _sketchImprint.setProjectionOption(_projectionOptions.getSelectedIndex());
    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_SKETCH_PLANE) {
      _sketchImprint.setCoordinateSystemOption(0);
    } else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_IMPORTED) {
      _sketchImprint.setCoordinateSystemOption(1);
    } else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
      _sketchImprint.setCoordinateSystemOption(2);
    }

    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
      _sketchImprint.setReferenceCoordinateSystem(_refCsys);
    }

    _sketchImprint.setImportedCoordinateSystem(_coordSysItem);
    updateCoordinate(_sketchImprint.getDirectionAxis(),
                     _specifiedDirectionVectorField);
  }

  /**
   * Runs after the sketch selection changes, with the sketch held before. The combo items are
   * rebuilt only when a sketch is present, its type differs from the previous one (or there was
   * none), and its category differs from _previousImprintOption. Example: from a Sketch (category
   * 2) the user clears the selection, and the category stays 2. Picking a Sketch3D then counts as
   * a type change from null, and 3 differs from 2, so the items are rebuilt.
   */
  protected void sketchChanged(CurveFeature previousCurveFeature) {
    boolean sketchTypeChanged = false;

    if (previousCurveFeature != _curveFeature) {
      if ((previousCurveFeature instanceof Sketch && _curveFeature instanceof Sketch3D) ||
          (previousCurveFeature instanceof Sketch3D && _curveFeature instanceof Sketch) ||
          previousCurveFeature == null) {
        sketchTypeChanged = true;
      }
    }

    int newImprintOption = 0;
    if (_curveFeature instanceof Sketch) {
      newImprintOption = 2;
    } else if (_curveFeature instanceof Sketch3D) {
      newImprintOption = 3;
    } else if (null != _curveFeature) {
      newImprintOption = 1;
    }
    // Category 0 (no sketch) never triggers a rebuild and never overwrites the remembered
    // category. So clearing the selection and then choosing the same kind of sketch keeps the
    // current items.
    boolean rebuildControls = (newImprintOption != _previousImprintOption) &&
                              (newImprintOption != 0);

    if (newImprintOption != 0) {
      _previousImprintOption = newImprintOption;
    }

    if ((_curveFeature != null) && sketchTypeChanged && rebuildControls) { //we need to recreate combo box items

      // Programmatically setting combo boxes to prevent events from processing intermittent states
      _isValueChangedProgramatically = true;

      // Get the current settings
      int imprintOption = 0, directionOption = 0, csysSourceOption = 0;
      // The current choices are saved as codes because removing all items also drops the
      // selection.
      if (_imprintOptions.getSelectedItem() == SHEET_FROM_SKETCH) {
        imprintOption = 0;
      } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_BODIES) {
        imprintOption = 1;
      } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_FACES) {
        imprintOption = 2;
      }

      if (_directionOptions.getSelectedItem() == PROXIMAL) {
        directionOption = 0;
      } else if (_directionOptions.getSelectedItem() == WITH_NORMAL) {
        directionOption = 1;
      } else if (_directionOptions.getSelectedItem() == WITH_REVERSAL_NORMAL) {
        directionOption = 2;
      } else if (_directionOptions.getSelectedItem() == WITH_SPECIFIC_DIRECTION) {
        directionOption = 3;
      } else if (_directionOptions.getSelectedItem() == WITH_REF_AXIS) {
        directionOption = 4;
      }

      if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_SKETCH_PLANE) {
        csysSourceOption = 0;
      } else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_IMPORTED) {
        csysSourceOption = 1;
      } else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
        csysSourceOption = 2;
      }

      // Clearing and repopulating combo boxes
      ComponentUtilities.comboBoxOperationWithoutTrigger(_imprintOptions, () -> { _imprintOptions.removeAllItems(); });
      ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, () -> { _directionOptions.removeAllItems(); });
      ComponentUtilities.comboBoxOperationWithoutTrigger(_csysSourceOptions, () -> { _csysSourceOptions.removeAllItems(); });

      ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, () -> { _directionOptions.addItem(PROXIMAL); });

      // Add imprint options
      if (_curveFeature instanceof Sketch) {
        ComponentUtilities.comboBoxOperationWithoutTrigger(_imprintOptions, () -> { _imprintOptions.addItem(SHEET_FROM_SKETCH); });

        ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, () -> {
          _directionOptions.addItem(WITH_NORMAL);
          _directionOptions.addItem(WITH_REVERSAL_NORMAL);
        });

        ComponentUtilities.comboBoxOperationWithoutTrigger(_csysSourceOptions, () -> { _csysSourceOptions.addItem(COORD_SYSTEM_SKETCH_PLANE); });
      }

      ComponentUtilities.comboBoxOperationWithoutTrigger(_imprintOptions, () -> {
        _imprintOptions.addItem(PROJECT_CURVES_ON_BODIES);
        _imprintOptions.addItem(PROJECT_CURVES_ON_FACES);
      });

      ComponentUtilities.comboBoxOperationWithoutTrigger(_directionOptions, () -> {
        _directionOptions.addItem(WITH_SPECIFIC_DIRECTION);
        _directionOptions.addItem(WITH_REF_AXIS);
      });

      ComponentUtilities.comboBoxOperationWithoutTrigger(_csysSourceOptions, () -> {
        _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
        _csysSourceOptions.addItem(COORD_SYSTEM_REF);
      });

      // Now set the selected items per the stored settings (best possible match in new set of sketches)
      if (_curveFeature instanceof Sketch) {
        if (imprintOption == 0) {
          _imprintOptions.setSelectedItem(SHEET_FROM_SKETCH);
        } else if (imprintOption == 1) {
          _imprintOptions.setSelectedItem(PROJECT_CURVES_ON_BODIES);
        } else if (imprintOption == 2) {
          _imprintOptions.setSelectedItem(PROJECT_CURVES_ON_FACES);
        }
        if (directionOption == 0) {
          _directionOptions.setSelectedItem(PROXIMAL);
        } else if (directionOption == 1) {
          _directionOptions.setSelectedItem(WITH_NORMAL);
        } else if (directionOption == 2) {
          _directionOptions.setSelectedItem(WITH_REVERSAL_NORMAL);
        } else if (directionOption == 3) {
          _directionOptions.setSelectedItem(WITH_SPECIFIC_DIRECTION);
        } else if (directionOption == 4) {
          _directionOptions.setSelectedItem(WITH_REF_AXIS);
        }
        if (csysSourceOption == 0) {
          _csysSourceOptions.setSelectedItem(COORD_SYSTEM_SKETCH_PLANE);
        } else if (csysSourceOption == 1) {
          _csysSourceOptions.setSelectedItem(COORD_SYSTEM_IMPORTED);
        } else if (csysSourceOption == 2) {
          _csysSourceOptions.setSelectedItem(COORD_SYSTEM_REF);
        }
      } else { // Reset everything to the closest valid options
        if ((imprintOption == 0) || (imprintOption == 1)) {
          _imprintOptions.setSelectedItem(PROJECT_CURVES_ON_BODIES);
        } else if (imprintOption == 2) {
          _imprintOptions.setSelectedItem(PROJECT_CURVES_ON_FACES);
        }
        if ((directionOption == 0) || (directionOption == 1) || (directionOption == 2)) {
          _directionOptions.setSelectedItem(PROXIMAL);
        } else if (directionOption == 3) {
          _directionOptions.setSelectedItem(WITH_SPECIFIC_DIRECTION);
        }  else if (directionOption == 4) {
          _directionOptions.setSelectedItem(WITH_REF_AXIS);
        }
        if ((csysSourceOption == 0) || (csysSourceOption == 1)) { // Option 0 is only valid for sketches
          _csysSourceOptions.setSelectedItem(COORD_SYSTEM_IMPORTED);
        } else if (csysSourceOption == 2) {
          _csysSourceOptions.setSelectedItem(COORD_SYSTEM_REF);
        }
      }

      // Handlers fired by the selections above still adjust visibility, but the flag kept their
      // preview requests from running.
      _isValueChangedProgramatically = false;
    }
  }

  /**
   * Chooses the system that the direction vector is expressed in: the combo's selection only for
   * the Imported source, and the lab coordinate system for Sketch Plane or Reference. The vector
   * field is reset to that system and the label is rebuilt from its new axis labels.
   */
  public void coordinateSystemChanged() {
    _coordSysItem = (CoordinateSystem) _coordSys.getSelectedItem();
    if (_csysSourceOptions.getSelectedItem() != COORD_SYSTEM_IMPORTED){
      _coordSysItem = _model.getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
    }
    _specifiedDirectionVectorField.resetCoordinateSystem(_coordSysItem);
    _directionLabel.setText(String.format("%s (%s):", DIRECTION_VECTOR, _specifiedDirectionVectorField.getLabels()));
  }

  // Observer that calls update preview when a value changes
  private class ChangedObserver implements java.util.Observer {
      /**
       * Previews after a direction-vector edit only when no preview is already running and the
       * vector validates. The validation also passes through setAcceptEnabled.
       */
      @Override
      public void update(java.util.Observable obj, Object obj1) {
        if (isPreviewActive() == false) {
          if (validateDirectionInput()) {
            updatePreview();
          }
        }
      }
    }

  /**
   * Attaches every selection widget to the scene and loads the stored selections and options into
   * the widgets; nothing happens for a null scene. Afterwards edit-entry mode is switched off, so
   * later handlers may move focus, and one preview runs.
   */
  @Override
  public void setScene(Scene s) {
    super.setScene(s);
    if (s != null) {
      _sketchSelectionPanel.setScene(s);

      _bodyPanel.setScene(s);
      _facePanel.setScene(s);
      _refAxisPanel.setScene(s);
      _refCsysSelWidgetPanel.setScene(s);

      _isValueChangedProgramatically = true;
      // Widget contents are set while previews are blocked.
      _sketchSelectionPanel.setObjects(_selectedSketchFeature);

      _isValueChangedProgramatically = true;
      // Restores the feature's stored direction and coordinate-source choices into the combos.
      setDirectionOptionImpl();
      setCoordinateSystemOptionImpl();
      // The active target widget gets the stored entities together with the filters;
      // updateFromWidgetPanel splits them by type again.
      Vector<Object> input = new Vector<>();
      if (_imprintOptions.getSelectedItem() == SHEET_FROM_SKETCH) {
        if (!this.getEditModeOnEntry()) {
          _sketchSelectionPanel.setFocus();
        }
      } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_BODIES) {
        input.addAll(_selectedBodies);
        input.addAll(_selectedCadFilters);
        _bodyPanel.setObjects(input);
        if (!this.getEditModeOnEntry()) {
          _bodyPanel.setFocus();
        }
      } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_FACES) {
        input = new Vector<>();
        input.addAll(_selectedFaces);
        input.addAll(_selectedCadFilters);
        _facePanel.setObjects(input);
        if (!this.getEditModeOnEntry()) {
          _facePanel.setFocus();
        }
      }

      // Shows selection panel corresponding to chosen direction option
      if (_directionOptions.getSelectedItem() == WITH_REF_AXIS) {
        _csysPanel.setVisible(false);
        Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
        refGeoms.add(_refAxis);
        _refAxisPanel.setObjects(refGeoms);
      } else if (_directionOptions.getSelectedItem() == WITH_SPECIFIC_DIRECTION ) {
        _csysPanel.setVisible(true);
        _refAxis = null;
        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
          _refCsysSelWidgetPanel.setRefCsys(_refCsys);
          _coordSys.setVisible(false);
          _refCsysSelWidgetPanel.setVisible(true);
        } else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_SKETCH_PLANE) {
          _coordSys.setVisible(false);
          _refCsysSelWidgetPanel.setVisible(false);
        } else {
          _coordSys.setVisible(true);
          _refCsysSelWidgetPanel.setVisible(false);
        }
      } else {
        _refAxis = null;
        _csysPanel.setVisible(false);
      }

      // The accept check is queued through EdtUtils.invokeLater rather than run now. It only ever
      // disables accept, and any exception it raises is discarded.
      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          try {
            if (_selectedSketchFeature.isEmpty()) {
              getScene().getSceneWidgetControl().setAcceptEnabled(false);
            } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_BODIES
                    && _selectedBodies.isEmpty() && _selectedCadFilters.isEmpty()) {
              getScene().getSceneWidgetControl().setAcceptEnabled(false);
            } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_FACES
                    && _selectedFaces.isEmpty() && _selectedCadFilters.isEmpty()) {
              getScene().getSceneWidgetControl().setAcceptEnabled(false);
            }
          } catch (Exception e) {
            // ignore
          }
        }
      });

      // Clearing edit-entry mode here means the combo handlers may move focus from now on.
      _isValueChangedProgramatically = false;
      this.setEditModeOnEntry(false);

      updatePreview();
    }
  }

  /**
   * Maps the stored direction code to an item. Cases 1 and 2 break only for a Sketch; for any
   * other sketch they fall through to case 3, so a stored Normal or Reverse shows as Specified. A
   * code outside 0 to 4 leaves the selection unchanged.
   */
  private void setDirectionOptionImpl() {
    int option = _sketchImprint.getDirectionOption();
    switch (option) {
      case 0:
        _directionOptions.setSelectedItem(PROXIMAL);
        break;
      case 1:
        if (_curveFeature instanceof Sketch) {
          _directionOptions.setSelectedItem(WITH_NORMAL);
          break;
        }
      case 2:
        if (_curveFeature instanceof Sketch) {
          _directionOptions.setSelectedItem(WITH_REVERSAL_NORMAL);
          break;
        }
      case 3:
        _directionOptions.setSelectedItem(WITH_SPECIFIC_DIRECTION);
          break;
      case 4:
        _directionOptions.setSelectedItem(WITH_REF_AXIS);
        break;
    }
  }

  /**
   * Maps the stored source code to an item. Code 0 falls through to Imported unless the sketch is
   * a Sketch, because Sketch Plane exists only for planar sketches.
   */
  private void setCoordinateSystemOptionImpl() {
    int option = _sketchImprint.getCoordinateSystemOption();
    switch (option) {
      case 0:
        if (_curveFeature instanceof Sketch) {
          _csysSourceOptions.setSelectedItem(COORD_SYSTEM_SKETCH_PLANE);
          break;
        }
      case 1:
        _csysSourceOptions.setSelectedItem(COORD_SYSTEM_IMPORTED);
        break;
      case 2:
        _csysSourceOptions.setSelectedItem(COORD_SYSTEM_REF);
        break;
    }
  }

  /**
   * Sends the panel state to the feature's preview only if the base check passes, a feature
   * exists, controls are not being filled, the panel is ready and no preview is running. Codes
   * come from items exactly as in updateFeature. Returns false when the base check fails or the
   * preview call throws, and true when the preview was merely skipped.
   */
  @Override
  protected boolean updatePreview() {
    if (super.updatePreview()) {
      Feature feature = getFeature();
      if ((feature != null) && !_isValueChangedProgramatically && _isPreviewReady && !isPreviewActive()) {
        try {
          SketchImprintPreview preview = (SketchImprintPreview)feature.getPreview();
          if(preview != null){
            int imprintOption = 0, directionOption = 0, csysSourceOption = 0;
            if (_imprintOptions.getSelectedItem() == SHEET_FROM_SKETCH) {
              imprintOption = 0;
            } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_BODIES) {
              imprintOption = 1;
            } else if (_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_FACES) {
              imprintOption = 2;
            }

            if (_directionOptions.getSelectedItem() == PROXIMAL) {
              directionOption = 0;
            } else if (_directionOptions.getSelectedItem() == WITH_NORMAL) {
              directionOption = 1;
            } else if (_directionOptions.getSelectedItem() == WITH_REVERSAL_NORMAL) {
              directionOption = 2;
            } else if (_directionOptions.getSelectedItem() == WITH_SPECIFIC_DIRECTION) {
              directionOption = 3;
            } else if (_directionOptions.getSelectedItem() == WITH_REF_AXIS) {
              directionOption = 4;
            }

            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_SKETCH_PLANE) {
              csysSourceOption = 0;
            } else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_IMPORTED) {
              csysSourceOption = 1;
            } else if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
              csysSourceOption = 2;
            }

            preview.updatePreview(_curveFeature,
                    imprintOption,
                    directionOption,
                    csysSourceOption,
                    _projectionOptions.getSelectedIndex(),
                    _coordSysItem,
                    _specifiedDirectionVectorField.getDoubleVector(),
                    _refAxis,
                    _refCsys,
                    _maxProjectionDistance.getDoubleValue(),
                    _selectedBodies,
                    _selectedFaces,
                    _selectedCadFilters);
          }
        } catch (Exception e) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Refills the existing list in place, so the field keeps the same Vector object.
   */
  private void setSelectionSketches(Vector<CurveFeature> selectedSketches) {
    _selectedSketchFeature.clear();
    _selectedSketchFeature.addAll(selectedSketches);
  }

  /**
   * Like setSelectionSketches, these refill the existing lists rather than replace them.
   */
  private void setSelectionBodies(Vector<Body> selectedBodies) {
    _selectedBodies.clear();
    _selectedBodies.addAll(selectedBodies);
  }

  private void setSelectionFaces(Vector<Face> selectedFaces) {
    _selectedFaces.clear();
    _selectedFaces.addAll(selectedFaces);
  }

  /**
   * Called with the id of the selection widget that changed. It copies that widget's selection
   * into the matching field, recomputes the accept state and previews. The null checks skip
   * widgets that do not exist yet.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId) {
    if (null != _sketchSelectionPanel && panelId == _sketchSelectionPanel.getId()) {
      // The first selected sketch becomes current, or null when the selection is empty.
      // sketchChanged then decides whether the combos must be rebuilt for its type.
      CurveFeature previousCurveFeature = _curveFeature;
      _curveFeature = null;
      setSelectionSketches(_sketchSelectionPanel.getSelectedEntities());
      if (!_selectedSketchFeature.isEmpty()) {
        _curveFeature = _selectedSketchFeature.firstElement();
      }
      sketchChanged(previousCurveFeature);
    } else if (null != _bodyPanel && panelId == _bodyPanel.getId()) {
      // Each target widget clears all three lists, since bodies and faces are never targets at the
      // same time. Entities are split by type into the two lists, and other types are ignored.
      _selectedBodies.clear();
      _selectedFaces.clear();
      _selectedCadFilters.clear();
      Vector<Localizable> selection = _bodyPanel.getSelectedEntities();
      for (Localizable s : selection) {
        if (s instanceof Body) {
          _selectedBodies.addElement((Body) s);
        } else if (s instanceof CadFilter) {
          _selectedCadFilters.addElement((CadFilter) s);
        }
      }
    } else if (null != _facePanel && panelId == _facePanel.getId()) {
      _selectedBodies.clear();
      _selectedFaces.clear();
      _selectedCadFilters.clear();
      Vector<Object> selection = _facePanel.getSelectedEntities();
      for (Object s : selection) {
        if (s instanceof Face) {
          _selectedFaces.addElement((Face)s);
        } else if (s instanceof CadFilter) {
          _selectedCadFilters.addElement((CadFilter) s);
        }
      }
    } else if (null != _refAxisPanel && panelId == _refAxisPanel.getId()) {
      // The axis is taken only when exactly one entity is selected and it is a ReferenceAxis;
      // otherwise it stays null.
      _refAxis = null;
      if (_refAxisPanel.getSelectedEntities().size() == 1) {
        Object obj = _refAxisPanel.getSelectedEntities().toArray()[0];
        if (obj instanceof ReferenceAxis) {
          _refAxis = (ReferenceAxis) obj;
        }
      }
    } else if (null != _refCsysSelWidgetPanel && panelId == _refCsysSelWidgetPanel.getId()) {
      _refCsys = _refCsysSelWidgetPanel.getRefCsys();
    }

    // Accept needs a sketch and, in body or face mode, at least one target or filter. For example,
    // face mode with no faces and no filters disables it, while sheet mode with a sketch enables
    // it.
    if (_selectedSketchFeature.isEmpty()) {
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    } else if ((_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_BODIES) &&
                    _selectedBodies.isEmpty() && _selectedCadFilters.isEmpty()) {
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    } else if ((_imprintOptions.getSelectedItem() == PROJECT_CURVES_ON_FACES) &&
                    _selectedFaces.isEmpty() && _selectedCadFilters.isEmpty()) {
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    } else {
      getScene().getSceneWidgetControl().setAcceptEnabled(true);
    }

    // Only the five known widgets trigger a preview. Any other id still updates the accept state
    // but does not preview.
    if (((null != _refAxisPanel) && (panelId == _refAxisPanel.getId())) ||
            ((null != _refCsysSelWidgetPanel) && (panelId ==
            _refCsysSelWidgetPanel.getId())) ||
            ((null != _sketchSelectionPanel) && (panelId ==
            _sketchSelectionPanel.getId())) || ((null != _bodyPanel) && (panelId ==
            _bodyPanel.getId())) || ((null != _facePanel) && (panelId == _facePanel.getId()))) {
      updatePreview();
    }
  }
}
