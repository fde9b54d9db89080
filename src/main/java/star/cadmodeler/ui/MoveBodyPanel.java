/*
 * Builds the Swing panel that sets up a translate-bodies feature and shows a live preview of it.
 * Each constructor gets or creates a MoveBodyFeature and caches its reference and imported
 * coordinate systems. makePanel then lays out the body selection, a direction type (specified
 * vector or reference axis), the coordinate system source, the distance and the move/copy option.
 * Control listeners update the panel's state fields and call updatePreview, which sends the
 * current values to the feature's MoveBodyFeaturePreview and can also re-aim the translate triad.
 * The triad is created only in setScene, which also restores the combo selections stored on the
 * feature. updateFeature writes the chosen values back, and validateInput controls the accept
 * button.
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
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.MoveBodyFeature;
import star.cadmodeler.MoveBodyFeaturePreview;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.TopologicalEntity;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * A Panel for defining Move Bodies operation.
 */

public class MoveBodyPanel extends BodiesFeatureSelectionWidgetPanel
{
  // -----------------------------------------------------------------------

  @StarField("Translate Bodies")
  private static final String MOVE_BODY = Localizer.getField("MOVE_BODY");

  // -----------------------------------------------------------------------

  @StarField("Translation Definition")
  private static final String TRANSLATION_DEFINITION = Localizer.
    getField("TRANSLATION_DEFINITION");

  // -----------------------------------------------------------------------

  /** The direction type label. */
  @StarField("Direction Type:")
  public static final String DIRECTION_TYPE = Localizer.
    getField("DIRECTION_TYPE");

  // -----------------------------------------------------------------------

  @StarField("Distance:")
  private static final String DISTANCE_FIELD = Localizer.
    getField("DISTANCE_FIELD");

  // -----------------------------------------------------------------------

  @StarField("Translation Vector")
  private static final String TRANSLATION_PARAMS = Localizer.
    getField("TRANSLATION_PARAMS");

  // -----------------------------------------------------------------------

  @StarField("Translate Bodies")
  private static final String MOVE = Localizer.getField("MOVE");

  // -----------------------------------------------------------------------

  @StarField("Copy + Translate Bodies")
  private static final String COPY = Localizer.getField("COPY");

  // -----------------------------------------------------------------------

  @StarField("Action:")
  private static final String OPTION = Localizer.getField("OPTION");

  // -----------------------------------------------------------------------

  @StarField("Bodies to Translate:")
  private static final String SELECT_TRANSLATE_BODIES = Localizer.
    getField("SELECT_TRANSLATE_BODIES");

  // -----------------------------------------------------------------------

  @StarField("Specified")
  private static final String AXIS_TYPE_SPECIFIED = Localizer.
    getField("AXIS_TYPE_SPECIFIED");

  // -----------------------------------------------------------------------

  @StarField("Reference Axis")
  private static final String AXIS_TYPE_REFERENCE_AXIS = Localizer.
    getField("AXIS_TYPE_REFERENCE_AXIS");

  // -----------------------------------------------------------------------

  @StarField("Coordinate System Source:")
  private static final String COORD_SYSTEM_SOURCE = Localizer.
    getField("COORD_SYSTEM_SOURCE");

  // -----------------------------------------------------------------------

  @StarField("Reference Coordinate System")
  private static final String COORD_SYSTEM_REF = Localizer.
    getField("COORD_SYSTEM_REF");

  // -----------------------------------------------------------------------

  @StarField("Imported")
  private static final String COORD_SYSTEM_IMPORTED = Localizer.
    getField("COORD_SYSTEM_IMPORTED");

  // -----------------------------------------------------------------------

  @StarField("Specify axis from the scene.")
  public static final String REF_AXIS_INFO = Localizer.
    getField("REF_AXIS_INFO");

  // -----------------------------------------------------------------------

  @StarField("Specify coordinate system, either from scene or from feature tree.")
  public static final String REF_COORD_SYS_INFO = Localizer.
    getField("REF_COORD_SYS_INFO");

  // ---------------------------- Data Members -----------------------------

  /** Handle to specific feature. */
  private MoveBodyFeature _specificFeature;

  /** Coordinate system combo box. */
  private CadModelCoordinateSystemComboBox _coordSys;

  /** The selected coordinate system. */
  private CoordinateSystem _coordSysItem = null;

  /** Translation vector panel. */
  private CadModelCoordinateFieldPanel _translateVectorField = null;

  /** Translation vector panel label. */
  private JLabel _translateLabel = null;

  /** The main operation. */
  private NeoComboBox _options;

  /** The main operation label. */
  private JLabel _optionLabel;

  /** Distance panel. */
  private CadModelScalarQuantityFieldPanel _distanceField = null;

  /** Direction Options combo.*/
  private NeoComboBox _directionOptions;

  /** Coordinate System Source combo. */
  private NeoComboBox _csysSourceOptions;

  /** The vector panel to show the selections of coordinate system and translate vector. */
  private JPanel _vectorPanel = null;

  /** The coordinate system panel to show the choices of coordinate system. */
  private JPanel _csysPanel = null;

  /** Panel to pick a reference axis from the model. */
  private SelectionWidgetPanel _refAxisSelWidgetPanel = null;

  /** Panel to pick a reference coordinate system from the model. */
  private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;

  /** Reference axis to be used for translating. */
  private ReferenceAxis _refAxis = null;

  /** Reference coordinate system to be used for translating. */
  private ReferenceCoordinateSystem _refCsys = null;

  /** The reference axis panel. */
  private JPanel _refAxisPanel = null;

  /** The first selected face. */
  private Face _selectedFace = null;

  /** Translation Definition panel. */
  private JPanel _translationDefinitionPanel = null;

  /** Group layout. */
  private CreateFeaturePanel.CadGroupLayout _groupLayout = new CreateFeaturePanel.CadGroupLayout();

  /** No label. */
  private JLabel _noLabel = new JLabel();

  //----------------------- Classes & Data Enums ----------------------------

  /** Direction Operations Options. */
  public enum DirectionType {
    /** Direction given by a specified translation vector. */
    AXIS_TYPE_SPECIFIED,

    /** Direction given by a reference axis. */
    AXIS_TYPE_REFERENCE_AXIS
  };

  /** The selected direction options. */
  private DirectionType _dirOption = DirectionType.AXIS_TYPE_SPECIFIED;

  /** Coordinate System Options. */
  public enum CoordSystem {

    /** Coordinate System Imported. */
    COORD_SYSTEM_IMPORTED,

    /** Coordinate System selected from tree. */
    COORD_SYSTEM_REF
  }

  /** The selected options. */
  private CoordSystem _coordSysOption = CoordSystem.COORD_SYSTEM_REF;

  // Handle to the triad.
  protected CreateTransformTranslateTriadWidget _triadWidget;

  // The change observer.
  private ChangedObserver _transChangedObserver = new ChangedObserver();

  /**
   * Set true while makePanel and setScene change controls from code, so updatePreview skips
   * previews those changes would trigger. Both methods set it back to false when they finish.
   */
  protected boolean _isValueChangedProgramatically = false;

  // --------------------------- Constructors ------------------------------

  /**
   * Constructs the panel.
   * @param selectedEntities initial list of entities selected when
   * panel created.
   * @param sceneToShow scene in which to show the panel.
   */
  public MoveBodyPanel(Vector<Body> selectedEntities, Scene sceneToShow) {
    // The base panel is seeded with the initial bodies before the feature exists.
    super(selectedEntities);

    // The CAD model is taken from the scene, and the new feature is created in that model.
    CadModel model = getSceneModel(sceneToShow);

    // A new feature leaves _refAxis null, so validateInput asks for an axis if the user picks
    // reference-axis direction.
    createMoveBodyFeature(model);
  }

  /**
   * Constructs the panel.
   * @param bodies initial list of entities selected when
   * panel created.
   * @param bodyGroups initial list of entities selected when
   * panel created.
   * @param cadFilters initial list of entities selected when
   * panel created.
   * @param sceneToShow scene in which to show the panel.
   */
  public MoveBodyPanel(Vector<Body> bodies,
                       Vector<BodyGroup> bodyGroups,
                       Vector<CadFilter> cadFilters,
                       Scene sceneToShow) {
    super(bodies, bodyGroups, cadFilters);

    CadModel model = getSceneModel(sceneToShow);

    createMoveBodyFeature(model);
  }

  /**
   * Create move body feature.
   * @param model the model to create to feature in.
   */
  private void createMoveBodyFeature(CadModel model) {
    // Creates a new, empty move-body feature in the model's feature manager, which the panel then
    // edits.
    _specificFeature = model.getFeatureManager().createMoveBodyFeature();

    // Registers the feature with the base panel before layout, since makePanel and the preview
    // code read the feature from there.
    super.setFeature(_specificFeature);

    // Cached before makePanel so the coordinate-system-source listener and validateInput start
    // from the feature's current reference system.
    _refCsys = _specificFeature.getReferenceCoordinateSystem();

    // Gives the imported coordinate system its starting value before the combo box reports a
    // selection.
    _coordSysItem = _specificFeature.getImportedCoordinateSystem();

    makePanel();
  }

  /**
   * Constructs the panel.
   * @param feature the main feature.
   */
  public MoveBodyPanel(MoveBodyFeature feature) {
    // Edit constructor: the panel works directly on an existing feature instead of creating one.
    super(feature);

    _specificFeature = feature;

    // Only this constructor reads the stored reference axis; setScene later loads it into the axis
    // picker when the direction is reference-axis.
    _refAxis = _specificFeature.getReferenceAxis();

    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    // Both coordinate systems are loaded so setScene and updateFeature keep the stored choices.
    _coordSysItem = _specificFeature.getImportedCoordinateSystem();

    makePanel();
  }

  /**
  * Constructs the panel for editing existing CAD filters.
  * @param cadFilters CAD filters that the selection work on.
  * @param editModeOnEntry indicate panel in edit mode on entry or not.
  */
  public MoveBodyPanel(Vector<CadFilter> cadFilters, boolean editModeOnEntry) {
    super(cadFilters, editModeOnEntry);

    // The model comes from the first filter, so the vector must not be empty; firstElement throws
    // NoSuchElementException on an empty Vector.
    CadModel model = cadFilters.firstElement().getFilterManager().getModel();

    // A fresh feature is created here, as in createMoveBodyFeature, but in the filter's model.
    _specificFeature = model.getFeatureManager().createMoveBodyFeature();

    super.setFeature(_specificFeature);

    _refCsys = _specificFeature.getReferenceCoordinateSystem();

    _coordSysItem = _specificFeature.getImportedCoordinateSystem();

    makePanel();
  }

  /**
   * Set visibility of body group panel.
   */
  private void setBodyGroupPanelVisibility() {

    // Compares by identity, which works because the combo items are these same String constants.
    // MOVE hides the body group panel, turns group creation off on the feature and refreshes the
    // checkbox to match; COPY only shows the panel.
    if (_options.getSelectedItem() == MOVE) {
      getBodyGroupCreationPanel().setVisible(false);

      _specificFeature.setIsBodyGroupCreation(false);

      getBodyGroupCreationPanel().updateBodyGroupCreationCheckBox();

    } else if (_options.getSelectedItem() == COPY) {
      getBodyGroupCreationPanel().setVisible(true);
    }
  }

  /**
   * Layout the Panel.
   */
  private void makePanel() {

    // Raised for the whole build so listeners and observers triggered during setup do not preview;
    // the finally block lowers it even if construction throws.
    _isValueChangedProgramatically = true;

    try {
      // The base panel builds the main multi-select body widget, highlighted green.
      super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, MOVE_BODY);

      setTitle(MOVE_BODY);

      // Set the layout of the panel.
      NeoGui.setVerticalLayout(this, 6);

      // create the direction and coordinate system source options
      _directionOptions = new NeoComboBox();

      // Item order matters: index 0 is specified and index 1 is reference axis, matching
      // DirectionType. updateFeature stores the index, so reordering changes what saved features
      // mean.
      _directionOptions.addItem(AXIS_TYPE_SPECIFIED);
      _directionOptions.addItem(AXIS_TYPE_REFERENCE_AXIS);

      _csysSourceOptions = new NeoComboBox();

      // Index 0 is imported and index 1 is reference, matching CoordSystem. The index is stored on
      // the feature and restored in setScene.
      _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
      _csysSourceOptions.addItem(COORD_SYSTEM_REF);

      // classes selectable in the reference axis panel
      Vector<Class<? extends ClientServerObject>> classesAxis = new Vector<Class<? extends ClientServerObject>>();

      // Only ReferenceAxis objects can be picked in the axis widget.
      classesAxis.addElement(ReferenceAxis.class);

      // Reference axis widget panel.
      _refAxisSelWidgetPanel = new SelectionWidgetPanel(classesAxis, this,
                                                        Color.RED,
                                                        AXIS_TYPE_REFERENCE_AXIS);

      // Single-select mode, so updateCoordinateSystem expects at most one picked axis.
      _refAxisSelWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

      // Reference coordinate system widget panel.
      _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this,
                                                                        Color.RED, COORD_SYSTEM_REF);

      Simulation sim = _specificFeature.getModel().getSimulation();

      CadModelCoordinate translation = _specificFeature.getTranslationVector();

      // If the field cannot be built from the stored translation, the invalid design parameter is
      // deleted and the build is tried once more. A second failure leaves makePanel, but the
      // finally block still resets the flag.
      try {
        _translateVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(), translation, _specificFeature.getModel());
      } catch (Exception e) {
        translation.deleteInvalidDesignParameter();
        _translateVectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem(), translation, _specificFeature.getModel());
      }

      // Vector edits go through ChangedObserver, which previews only when the vector is valid.
      _translateVectorField.getValueChangedObservable().addObserver(_transChangedObserver);

      _distanceField = new CadModelScalarQuantityFieldPanel(_specificFeature.getDistance(), _specificFeature.getModel());

      // Distance edits preview only when validateDistanceInput passes, and that check also sets
      // the accept button state.
      _distanceField.getValueChangedObservable().addObserver(new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg) {
          if (validateDistanceInput()) {
            updatePreview();
          }
        }
      });

      // The label joins the vector title with the field's component labels, and
      // coordinateSystemChanged rebuilds it when the system changes.
      _translateLabel = new JLabel(String.format("%s (%s):", TRANSLATION_PARAMS, _translateVectorField.getLabels()));

      _coordSys = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());

      _coordSys.setEnabled(true);

      _coordSys.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {

          // The preview is held off while coordinateSystemChanged resets the vector field, so
          // nested change events do not preview half-updated state. The finally block re-enables
          // it, and then one preview runs.
          _isPreviewReady = false;

          try {
            coordinateSystemChanged();
          } finally {
            _isPreviewReady = true;
          }

          updatePreview();
        }
      });

      // Starts on the feature's imported system. Any preview this selection triggers is skipped
      // because the programmatic flag is still set.
      _coordSys.setSelectedCoordinateSystem(_specificFeature.getImportedCoordinateSystem());

      // Coordinate system panel.
      _csysPanel = NeoGui.createVerticalPanel(6);
      // The reference-system picker and the combo share this panel, and only one of them is made
      // visible at a time, depending on the source option.
      _csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
      _csysPanel.add(_csysSourceOptions);
      _csysPanel.add(_refCsysSelWidgetPanel);
      _csysPanel.add(_coordSys);

      _vectorPanel = NeoGui.createVerticalPanel(6);
      _vectorPanel.add(_csysPanel);
      _vectorPanel.add(_translateLabel);
      _vectorPanel.add(_translateVectorField);

      // The reference-axis layout pairs the axis picker with the distance along that axis.
      _refAxisPanel = NeoGui.createVerticalPanel(6);
      _refAxisPanel.add(_refAxisSelWidgetPanel);
      _refAxisPanel.add(NeoGui.createGroupLayoutPanel(new JLabel(DISTANCE_FIELD), _distanceField));

      // Row 0 holds the direction type, and row 1 is swapped between _vectorPanel and
      // _refAxisPanel with set(1, ...).
      _groupLayout.add(new JLabel(DIRECTION_TYPE), _directionOptions);

      _groupLayout.add(_noLabel, _vectorPanel);

      // The panel is built once, showing the vector panel, which matches the default specified
      // direction.
      _groupLayout.makePanel();

      // Translation definition panel.
      _translationDefinitionPanel = NeoGui.createVerticalPanel(6);

      _translationDefinitionPanel.setBorder(NeoGui.createTitledBorder(TRANSLATION_DEFINITION));

      _translationDefinitionPanel.add(_groupLayout);

      _options = new NeoComboBox();

      _options.addItem(MOVE);
      _options.addItem(COPY);

      // The stored copy option is an index: 0 is MOVE and 1 is COPY.
      _options.setSelectedIndex(_specificFeature.getCopyOption());

      // Applied once before the listener is attached, so the starting option sets the panel's
      // visibility.
      setBodyGroupPanelVisibility();

      _options.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          setBodyGroupPanelVisibility();
        }
      });

      _directionOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Switching direction updates _dirOption, swaps row 1 and moves focus to the picker that
          // now matters. Focus is not moved while the panel is in edit mode on entry.
          if (_directionOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS) {
            _dirOption = DirectionType.AXIS_TYPE_REFERENCE_AXIS;

            _groupLayout.set(1, _noLabel, _refAxisPanel);

            if (!getEditModeOnEntry()) {
              _refAxisSelWidgetPanel.setFocus();
            }
          } else {
            _dirOption = DirectionType.AXIS_TYPE_SPECIFIED;

            _groupLayout.set(1, _noLabel, _vectorPanel);

            if (!getEditModeOnEntry()) {
              getSelectionWidgetPanel().setFocus();
            }
          }

          updatePreview();
        }
      });

      // Add coordinate system sources listener.
      _csysSourceOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {

          // Same hold-and-release pattern as the coordinate system combo, so
          // coordinateSystemChanged runs without intermediate previews.
          _isPreviewReady = false;

          try {
            // Reference source: the combo is hidden and the reference picker is shown, loaded with
            // the cached system or, if none is cached, the feature's own.
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
              _coordSysOption = CoordSystem.COORD_SYSTEM_REF;

              _coordSys.setVisible(false);

              _refCsysSelWidgetPanel.setVisible(true);

              if (!getEditModeOnEntry()) {
                _refCsysSelWidgetPanel.setFocus();
              }

              if (_refCsys == null) {
                _refCsys = _specificFeature.getReferenceCoordinateSystem();
              }

              _refCsysSelWidgetPanel.setRefCsys(_refCsys);
            } else {
              // Imported source: the combo is shown, the picker is hidden and focus goes back to
              // body selection unless the panel is in edit mode on entry.
              _coordSysOption = CoordSystem.COORD_SYSTEM_IMPORTED;

              getSelectionWidgetPanel().clearFocus();

              _coordSys.setVisible(true);

              _refCsysSelWidgetPanel.setVisible(false);

              if (!getEditModeOnEntry()) {
                getSelectionWidgetPanel().setFocus();
              }
            }

            // Run for both branches, because the chosen source decides whether the vector field
            // uses the combo's system or the lab system.
            coordinateSystemChanged();
          } finally {
            _isPreviewReady = true;
          }

          updatePreview();
        }
      });

      // Three rows: the bodies to translate, the translation definition group and the move/copy
      // action.
      List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();

      selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(SELECT_TRANSLATE_BODIES),
                                                              super.getSelectionWidgetPanel()}));

      selectionComponents.add(Arrays.asList(new JPanel[] {_translationDefinitionPanel}));

      selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(OPTION), _options}));

      add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));

      // The preview panel and the body group panel follow the main grid, in that order.
      add(getPreviewPanel());

      // Add body group creation panel.
      add(getBodyGroupCreationPanel());
    } finally {
      _isValueChangedProgramatically = false;
    }
  }

  @Override
  protected boolean makeSceneTransparent() {
    // Returning true makes the scene transparent while this panel is open.
    return true;
  }

  @Override
  protected void updateAfterSelectionChange() {
    // Any change to the body selection refreshes the preview after the base class has updated its
    // lists.
    super.updateAfterSelectionChange();

    updatePreview();
  }

  /** Returns the reference axis panel.
   * @return the reference axis panel.
   */
  public SelectionWidgetPanel getReferenceAxisPanel()
  {
    return _refAxisSelWidgetPanel;
  }

  /** Returns the reference system panel.
  * @return the reference system panel.
  */
  public SelectionWidgetPanel getReferenceSystemPanel() {
    return _refCsysSelWidgetPanel;
  }

  /**
   * Change coordinate system.
   */
  public void coordinateSystemChanged() {
    // The combo's system is used unless the source is reference, in which case the lab coordinate
    // system replaces it. The vector field is then re-expressed in the chosen system, and its
    // label is rebuilt to match.
    _coordSysItem = (CoordinateSystem)_coordSys.getSelectedItem();

    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
      _coordSysItem = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
    }

    _translateVectorField.resetCoordinateSystem(_coordSysItem);

    _translateLabel.setText(String.format("%s (%s):", TRANSLATION_PARAMS, _translateVectorField.getLabels()));
  }

  @Override
  public void setScene(Scene scene) {

    // A triad made for an earlier scene is closed in that scene before a new one is created.
    if (scene != null) {
      closeWidgets();
    }

    // closeWidgets uses _scene, so it must run before this call replaces _scene with the new
    // scene.
    super.setScene(scene);

    if (scene != null) {
      _refAxisSelWidgetPanel.setScene(scene);
      _refCsysSelWidgetPanel.setScene(scene);

      // Both guards are raised so that restoring the stored combo indices below does not cause
      // partial previews.
      _isValueChangedProgramatically = true;

      _isPreviewReady = false;

      // The triad is built on the new scene and tied to the distance field, so dragging it can
      // change the distance.
      _triadWidget = new CreateTransformTranslateTriadWidget(this, _specificFeature, _scene, _distanceField);

      _triadWidget.getTriadWidget();

      // The triad is anchored on the first face found among the current selection.
      _selectedFace = getFirstSelectedFace();

      _triadWidget.setSelectedFace(_selectedFace);

      _triadWidget.setTranslationField(_translateVectorField);

      // Restores the direction and source indices saved by updateFeature.
      _directionOptions.setSelectedIndex(_specificFeature.getDirectionOption());

      _csysSourceOptions.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption());

      // Row 1 and the picker contents are set here directly, so the layout matches the restored
      // option whether or not the listeners ran.
      if (_directionOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS) {
        _groupLayout.set(1, _noLabel, _refAxisPanel);

        Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();

        refGeoms.add(_refAxis);

        _refAxisSelWidgetPanel.setObjects(refGeoms);
      } else {
        // In specified mode, any stored axis is dropped so that validation, preview and the triad
        // ignore it.
        _refAxis = null;

        _groupLayout.set(1, _noLabel, _vectorPanel);

        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
          _refCsysSelWidgetPanel.setRefCsys(_refCsys);

          _coordSys.setVisible(false);

          _refCsysSelWidgetPanel.setVisible(true);
        } else {
          _coordSys.setVisible(true);

          _refCsysSelWidgetPanel.setVisible(false);
        }
      }

      if (!getEditModeOnEntry()) {
        getSelectionWidgetPanel().setFocus();
      }

      // Guards are lowered and edit mode on entry is ended, so later user changes move focus and
      // run one full preview.
      _isValueChangedProgramatically = false;
      setEditModeOnEntry(false);
      _isPreviewReady = true;

      updatePreview();
    }
  }

  @Override
  protected void updateFeature() {
    // Indices are saved so setScene can restore the same selections when the feature is edited
    // again.
    _specificFeature.setDirectionOption(_directionOptions.getSelectedIndex());
    _specificFeature.setCoordinateSystemSourceOption(_csysSourceOptions.getSelectedIndex());

    // Only the values of the active direction are written back. Reference-axis mode leaves the
    // vector and coordinate systems alone, and the reference system is set only when the source is
    // reference.
    if (_directionOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS) {
      _specificFeature.setReferenceAxis(_refAxis);
      _specificFeature.getDistance().setInput(_distanceField.getInput());
    } else {
      if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
        _specificFeature.setReferenceCoordinateSystem(_refCsys);
      }

      _specificFeature.setImportedCoordinateSystem(_coordSysItem);
      // Copies the field's current components into the feature's translation vector.
      updateCoordinate(_specificFeature.getTranslationVector(), _translateVectorField);
    }

    _specificFeature.setCopyOption(_options.getSelectedIndex());

    // The base class runs last, after the move-specific values are in place.
    super.updateFeature();
  }

  /**
   * Searches only the first non-empty category, in this order: body groups, then bodies, then
   * filters. For example, if the selected groups have no faces, the result is null even when
   * bodies are also selected. For filters, results that are body groups or bodies are searched,
   * and other entity types are skipped.
   */
  private Face getFirstSelectedFace() {

    BodyGroup bodyGroup = null;

    if (!_selectedBodyGroups.isEmpty()) {
      for (BodyGroup sbodyGroup : _selectedBodyGroups) {
        if (sbodyGroup != null) {
          Vector<Body> bodies = sbodyGroup.getAllChildBodies();

          for (Body sbody : bodies) {
            Collection<Face> faces = sbody.getFaceManager().getFaces();

            for (Face face : faces) {
              if (face != null) {
                return face;
              }
            }
          }
        }
      }
    } else if (!_selectedBodies.isEmpty()) {
      for (Body sbody : _selectedBodies) {
        if (sbody != null) {
          Collection<Face> faces = sbody.getFaceManager().getFaces();

          for (Face face : faces) {
            if (face != null) {
              return face;
            }
          }
        }
      }
    } else if (!_selectedCadFilters.isEmpty()) {
      for (CadFilter filter : _selectedCadFilters) {
        Vector<TopologicalEntity> results = filter.getResults();

        for (TopologicalEntity entity : results) {
          if (entity != null) {
            if (entity instanceof BodyGroup) {
              bodyGroup = (BodyGroup)entity;

              Vector<Body> bodies = bodyGroup.getAllChildBodies();

              for (Body sbody : bodies) {
                if (sbody != null) {
                  Collection<Face> faces = sbody.getFaceManager().getFaces();

                  for (Face face : faces) {
                    if (face != null) {
                      return face;
                    }
                  }
                }
              }
            } else if (entity instanceof Body) {
              Collection<Face> faces = ((Body)entity).getFaceManager().getFaces();

              for (Face face : faces) {
                if (face != null) {
                  return face;
                }
              }
            }
          }
        }
      }
    }

    // No face was found; the triad receives null as its selected face.
    return null;
  }

  @Override
  protected void disablePreview() {
    super.disablePreview();

    // The triad is hidden whenever the preview is turned off.
    _triadWidget.show(false);
  }

  @Override
  protected void enablePreview() {
    super.enablePreview();

    // The triad is moved to the current selection before it is shown again.
    _triadWidget.updatePosition();

    _triadWidget.show(true);
  }

  @Override
  public void updateWidgets() {
    // The direction is pushed first; updateTriad then calls reset with _showTriad, whether or not
    // the triad is shown.
    updateTriadDirection();
    updateTriad();
  }

  @Override
  protected boolean updatePreview() {
    // By default, a preview also re-aims the triad.
    return updatePreview(true);
  }

  @Override
  protected boolean updatePreview(boolean updateTriad) {
    // If the base preview check fails, nothing is sent and false is returned.
    if (super.updatePreview()) {
      Feature feature = getFeature();

      try {
        // Only preview when values are not being set programmatically and the preview is ready.
        if ((null != feature) &&
            !_isValueChangedProgramatically &&
            _isPreviewReady &&
            !isPreviewActive()) {
          // Callers pass false to refresh the preview without moving the triad.
          if (updateTriad) {
            updateTriadDirection();
          }

          // Get the preview.
          MoveBodyFeaturePreview preview = (MoveBodyFeaturePreview)feature.getPreview();

          if (null != preview) {
            // Selections are copied into new Vectors, and every value is sent whatever the chosen
            // mode; the preview receives the direction and source indices alongside them.
            preview.updatePreview(new Vector<Body>(getSelectedBodies()),
                                  new Vector<BodyGroup>(getSelectedBodyGroups()),
                                  new Vector<CadFilter>(getSelectedCadFilters()),
                                  _directionOptions.getSelectedIndex(),
                                  _csysSourceOptions.getSelectedIndex(),
                                  _coordSysItem, _refCsys,
                                  _translateVectorField.getDoubleVector(),
                                  _refAxis,
                                  _distanceField.getDoubleValue());
          }
        }

        // Returns true even when the guards skipped the preview.
        return true;
      } catch (final Exception e) {
        // Any failure while building or sending the preview only reports false.
        return false;
      }
    }

    return false;
  }

  @Override
  public boolean validateInput() {
    // Distance is checked first, then the vector; the || stops at the first failure, and those
    // helpers set the accept state themselves. If both pass, the mode's required object is
    // checked. For example, reference-axis direction with no axis picked shows REF_AXIS_INFO and
    // disables accept.
    boolean ok = true;

    if (!validateDistanceInput() || !validateTranslateInput()) {
      ok = false;
    } else {
      if (_directionOptions.getSelectedItem() == AXIS_TYPE_REFERENCE_AXIS) {
        if (null == _refAxis) {
          ok = false;
          setMessage(REF_AXIS_INFO, Level.INFO);
        }
      } else {
        if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
          if (null == _refCsys) {
            ok = false;
            setMessage(REF_COORD_SYS_INFO, Level.INFO);
          }
        }
      }

      if (ok) {
        // The base checks run only when the move-specific checks pass, so their messages do not
        // hide the more specific hint.
        ok = super.validateInput();
      }

      if (ok) {
        // Clears any earlier hint once all checks pass.
        setMessage(null, null);
      }

      setAcceptEnabled(ok);
    }

    return ok;
  }

  private boolean validateDistanceInput() {
    // Returns setAcceptEnabled's result for the distance field's validity.
    return setAcceptEnabled(validateInputField(_distanceField));
  }

  private boolean validateTranslateInput() {
    return setAcceptEnabled(validateInputField(_translateVectorField));
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {
    super.updateFromWidgetPanel(panelId);

    // The base class handles the main selection first, and then the reference pickers are synced.
    updateCoordinateSystem(panelId);
  }

  private void updateCoordinateSystem(int panelId) {
    if ((null != _refAxisSelWidgetPanel) && (panelId == _refAxisSelWidgetPanel.getId())) {
      // Cleared first, so any result other than exactly one ReferenceAxis leaves no axis. For
      // example, an empty selection sets it to null.
      _refAxis = null;

      if (_refAxisSelWidgetPanel.getSelectedEntities().size() == 1) {
        Object obj = _refAxisSelWidgetPanel.getSelectedEntities().toArray()[0];

        if (obj instanceof ReferenceAxis) {
          _refAxis = (ReferenceAxis)obj;
        }
      }
    } else if ((null != _refCsysSelWidgetPanel) && (panelId == _refCsysSelWidgetPanel.getId())) {
      // The reference system is taken from its picker as is.
      _refCsys = _refCsysSelWidgetPanel.getRefCsys();
    }

    // Only the two reference pickers trigger a preview here; other panel ids have been handled by
    // the caller.
    if ((null != _refAxisSelWidgetPanel) && (panelId == _refAxisSelWidgetPanel.getId()) ||
        (null != _refCsysSelWidgetPanel) && (panelId == _refCsysSelWidgetPanel.getId())) {
      updatePreview();
    }
  }

  @Override
  public void updateInput(int panelId, Collection<Object> objects) {
    super.updateInput(panelId, objects);

    // Recomputed on every input change so the triad follows the new selection.
    _selectedFace = getFirstSelectedFace();

    // The main selection previews directly, and other panels go through updateCoordinateSystem.
    if (panelId == getSelectionWidgetPanel().getId()) {
      updatePreview();
    } else {
      updateCoordinateSystem(panelId);
    }
  }

  private void updateTriad() {
    // Resets the triad using the current _showTriad flag.
    _triadWidget.reset(_showTriad);
  }

  @Override
  protected void updateTriadDirection() {
    // Does nothing while the triad is hidden. Otherwise every piece of panel state the triad uses
    // is pushed into it, and then it is reset.
    if (_showTriad) {
      _triadWidget.setSelectedFace(_selectedFace);
      _triadWidget.setIsNewLocation(true);
      _triadWidget.setReferenceAxisControl(_refAxis);
      _triadWidget.setReferenceCoordinateSystemControl(_refCsys);
      _triadWidget.setDirectionType(_dirOption);
      _triadWidget.setCoordSystem(_coordSysOption);
      _triadWidget.setCoordinateSystemControl(_coordSysItem);
      _triadWidget.setDistanceControl(_distanceField);
      _triadWidget.setTranslationVector(_translateVectorField.getDoubleVector());
      updateTriad();
    }
  }

  @Override
  public void onClose() {
    // Close the widgets.
    closeWidgets();

    // Widgets are closed before the base class closes, while _scene is still available to
    // closeWidgets.
    super.onClose();
  }

  /**
   * Destroy all widgets in the panel and clean up elements.
   */
  public final void closeWidgets() {
    // _triadWidget is assigned only in setScene, so this is null until a scene has been set.
    if (_triadWidget != null) {
      _triadWidget.close(_scene);
    }
  }

  /**
   * Updates the preview when the translation vector changes.
   */
  private class ChangedObserver implements Observer {

    @Override
    public void update(final Observable observable, final Object arg) {
      // Skips while a preview is already running, or when the vector fails validation, which also
      // disables accept.
      if (isPreviewActive() || !validateTranslateInput()) {
        return;
      }

      updatePreview();
    }
  }
}
