/*
 * Builds the Swing panel that edits a scale-bodies CAD feature. The user picks bodies, enters
 * three scale factors, chooses whether the coordinate system comes from an imported-system combo
 * or a reference system picked in the scene, and chooses between scaling and copying plus scaling.
 * Each constructor either creates a new ScaleBodyFeature through the model's feature manager or
 * wraps an existing one, then calls makePanel, which seeds every widget from that feature. Widget
 * listeners validate the input and call updatePreview, which sends the selection, the
 * coordinate-system choice and a three-entry scale vector to the feature's preview. updateFeature
 * writes the widget values back before the superclass pushes the common ones.
 * _isValueChangedProgramatically and _isPreviewReady suppress previews while the panel is being
 * built or the coordinate-system state is being recomputed.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ScaleBodyFeature;
import star.cadmodeler.ScaleBodyFeaturePreview;
import star.common.CartesianCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.SphericalCoordinateSystem;
import star.common.ui.XYZPointEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ScaleBodyPanel extends BodiesFeatureSelectionWidgetPanel {
  @StarField("Scale Bodies")
  private String SCALE_BODY = Localizer.getField("SCALE_BODY");
  @StarField("Scale Factor")
  private String SCALE_FACTOR = Localizer.getField("SCALE_FACTOR");
  @StarField("Scale all dimensions uniformly")
  private String SCALE_ALL_DIMS = Localizer.getField("SCALE_ALL_DIMS");
  /**
   * The source combo holds these same static instances, so the == checks on getSelectedItem()
   * below match by identity. Insertion order makes index 0 the imported source and index 1 the
   * reference source, and that index is what the feature stores.
   */
  @StarField("Coordinate System Source:")
  private final static String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");
  @StarField("Reference Coordinate System")
  private final static String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");
  @StarField("Imported")
  private final static String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED");
  /**
   * SCALE and COPY are also compared by identity. Their combo indices, 0 for scale and 1 for copy,
   * are stored through setCopyOption.
   */
  @StarField("Scale Bodies")
  private final static String SCALE = Localizer.getField("SCALE");
  @StarField("Copy + Scale Bodies")
  private final static String COPY = Localizer.getField("COPY");
  @StarField("Action")
  private final static String OPTION = Localizer.getField("OPTION");
  @StarField("X")
  private final String X = Localizer.getField("X");
  @StarField("Y")
  private final String Y = Localizer.getField("Y");
  @StarField("Z")
  private final String Z = Localizer.getField("Z");
  @StarField("R")
  private final String R = Localizer.getField("R");
  @StarField("θ(deg)")
  private final String THETA = Localizer.getField("THETA");
  @StarField("φ(deg)")
  private final String PHI = Localizer.getField("PHI");
  @StarField("Bodies to Scale:")
  private final static String SELECT_SCALE_BODIES = Localizer.getField("SELECT_SCALE_BODIES");
  @StarField("Specify coordinate system, either from scene or from feature tree.")
  final public static String REF_COORD_SYS_INFO = Localizer.getField("REF_COORD_SYS_INFO");

  /**
   * Same object as the superclass's feature, but typed so the scale-specific getters and setters
   * can be reached.
   */
  private ScaleBodyFeature _specificFeature = null;

  private XYZPointEditor _scaleVectorPanel;
  private JCheckBox _scaleAll;
  private CadModelCoordinateSystemComboBox _coordSys;

  /**
   * Coordinate system passed to the preview and saved as the feature's imported system. When the
   * source is the reference system, coordinateSystemChanged replaces it with the lab system.
   */
  private CoordinateSystem _coordSysItem = null;

  // labels for the scale factor fields, changed with the coordinate system type
  private JLabel _xlabel;
  private JLabel _ylabel;
  private JLabel _zlabel;

  private NeoComboBox _options;

  private NeoComboBox _csysSourceOptions;
  private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;

  /**
   * Reference system chosen in the scene picker. While the reference source is selected, null
   * makes validateInput fail with an info message.
   */
  private ReferenceCoordinateSystem _refCsys = null;

  /**
   * Does nothing on a notification except re-run updatePreview.
   */
  private ScaleChangeObserver _scaleChangeObserver = new ScaleChangeObserver();

  /**
   * Bound to the feature's X, Y and Z scale quantities. In uniform mode only the X field is read,
   * and its text is mirrored into the other two.
   */
  private CadModelScalarQuantityFieldPanel _xScaleFactor = null;
  private CadModelScalarQuantityFieldPanel _yScaleFactor = null;
  private CadModelScalarQuantityFieldPanel _zScaleFactor = null;

  /** TRUE only about to be modified by program **/
  protected boolean _isValueChangedProgramatically = false;

  /**
   * Takes the model from the scene and starts a new, empty scale feature.
   */
  public ScaleBodyPanel(Vector<Body> allBodies, Scene scene) {
    super(allBodies);
    CadModel cadModel = getSceneModel(scene);
    createScaleBodyFeature(cadModel);
  }

  public ScaleBodyPanel(Vector<Body> allBodies, Vector<BodyGroup> allBodyGroups,
      Vector<CadFilter> allFilters, Scene scene) {
    super(allBodies, allBodyGroups, allFilters);
    CadModel cadModel = getSceneModel(scene);
    createScaleBodyFeature(cadModel);
  }

  /**
   * _specificFeature must be set before makePanel, because makePanel reads the stored scale
   * factors, options and coordinate systems from it.
   */
  private void createScaleBodyFeature(CadModel cadModel) {

    // super will create feature as null, then create the scale body feature
    _specificFeature = cadModel.getFeatureManager().createScaleBodyFeature();
    super.setFeature(_specificFeature);

    // Link up the local ObjectRefs to the feature ObjectRefs
    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    _coordSysItem = _specificFeature.getImportedCoordinateSystem();

    makePanel();
  }

  /**
   * Edits an existing feature, so every widget opens with that feature's saved values.
   */
  public ScaleBodyPanel(ScaleBodyFeature newFeature) {
    super(newFeature);
    _specificFeature = newFeature;

    // Link up the local ObjectRefs to the feature ObjectRefs
    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    _coordSysItem = _specificFeature.getImportedCoordinateSystem();

    makePanel();
  }

  public ScaleBodyPanel(Vector<CadFilter> filters, boolean include) {
    super(filters, include);

    // The model comes from the first filter, so an empty vector makes firstElement throw
    // NoSuchElementException.
    CadModel model = filters.firstElement().getFilterManager().getModel();

    // super will create feature as null, then create the scale body feature
    _specificFeature = model.getFeatureManager().createScaleBodyFeature();
    super.setFeature(_specificFeature);

    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    _coordSysItem = _specificFeature.getImportedCoordinateSystem();

    makePanel();
  }

  /**
   * Relabels and enables the scale fields for the current coordinate system. With the reference
   * source, a Cartesian system or the lab system, the fields read X/Y/Z and stay editable unless
   * uniform scaling is on. A cylindrical system gives R/θ/Z with θ locked, and a spherical system
   * leaves only R editable. Both of those clear and disable the uniform box. Any other type gets
   * X/Y/Z labels, and its enabled states are left unchanged.
   */
  private void updateCoordinateSystemPanel() {
    final CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();

    if ((_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
        || (csys instanceof CartesianCoordinateSystem)
        || (csys instanceof LabCoordinateSystem)) {
      _xlabel.setText(X);
      _ylabel.setText(Y);
      _zlabel.setText(Z);
      _scaleAll.setEnabled(true);

      // When uniform scaling is on, Y and Z stay disabled as the checkbox listener left them.
      if (_scaleAll.isSelected() == false) {
        _xScaleFactor.setEnabled(true);
        _xlabel.setEnabled(true);
        _yScaleFactor.setEnabled(true);
        _ylabel.setEnabled(true);
        _zScaleFactor.setEnabled(true);
        _zlabel.setEnabled(true);
      }
    } else if (csys instanceof CylindricalCoordinateSystem) {
      // setSelected does not fire the checkbox's ActionListener, so the listener's Y/Z text copy
      // is not run here.
      _scaleAll.setSelected(false);
      _xlabel.setText(R);
      _ylabel.setText(THETA);
      _zlabel.setText(Z);

      _xScaleFactor.setEnabled(true);
      _xlabel.setEnabled(true);
      _yScaleFactor.setEnabled(false);
      _ylabel.setEnabled(false);
      _zScaleFactor.setEnabled(true);
      _zlabel.setEnabled(true);
      _scaleAll.setEnabled(false);
    } else if (csys instanceof SphericalCoordinateSystem) {
      _xlabel.setText(R);
      _ylabel.setText(PHI);
      _zlabel.setText(THETA);

      _scaleAll.setSelected(false);
      _xScaleFactor.setEnabled(true);
      _xlabel.setEnabled(true);
      _yScaleFactor.setEnabled(false);
      _ylabel.setEnabled(false);
      _zScaleFactor.setEnabled(false);
      _zlabel.setEnabled(false);
      _scaleAll.setEnabled(false);
    } else {
      _xlabel.setText(X);
      _ylabel.setText(Y);
      _zlabel.setText(Z);
    }
  }

  /**
   * Scale mode hides the body-group panel, turns body-group creation off in the feature and
   * refreshes its checkbox. Copy mode only shows the panel and leaves the feature's flag as it
   * was.
   */
  private void setBodyGroupPanelVisibility() {
    if (_options.getSelectedItem() == SCALE) {
      getBodyGroupCreationPanel().setVisible(false);
      _specificFeature.setIsBodyGroupCreation(false);
      getBodyGroupCreationPanel().updateBodyGroupCreationCheckBox();
    } else if (_options.getSelectedItem() == COPY) {
      getBodyGroupCreationPanel().setVisible(true);
    }
  }

  /**
   * While the flag is set, every updatePreview triggered during construction is a no-op, including
   * the one at the end. The finally block clears the flag even if building the panel throws.
   */
  private void makePanel() {
    _isValueChangedProgramatically = true;
    try {
      // Body Selection Panel Part
      super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, SCALE_BODY);
      this.setTitle(SCALE_BODY);

      // Coordinate system source
      _csysSourceOptions = new NeoComboBox();
      _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
      _csysSourceOptions.addItem(COORD_SYSTEM_REF);
      // The selection is made before the source listener is attached further down, so no listener
      // runs here. setScene later applies the matching visibility.
      _csysSourceOptions.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption());

      _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED,
          COORD_SYSTEM_REF);

      // Select Bodies Panel
      List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
      selectionComponents.add(Arrays.asList(new JComponent[]
                  { new JLabel(SELECT_SCALE_BODIES), super.getSelectionWidgetPanel()}));
      this.add(NeoGui.createGroupLayoutPanel(selectionComponents, 2));

      final String[] unitlabel = {
          SCALE_FACTOR
      };

      _xlabel = new JLabel(X, JLabel.CENTER);
      _ylabel = new JLabel(Y, JLabel.CENTER);
      _zlabel = new JLabel(Z, JLabel.CENTER);

      _xScaleFactor = new CadModelScalarQuantityFieldPanel(_specificFeature.getXScaleFactor(),
          _specificFeature.getModel());
      _xScaleFactor.setColumns(16);

      // A valid X entry in uniform mode is copied into Y and Z before previewing. Invalid input
      // leaves the preview unchanged.
      _xScaleFactor.getValueChangedObservable().addObserver(new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object userObject) {
          if (validateXScaleInput()) {
            if (_scaleAll.isSelected()) {
              _yScaleFactor.setText(_xScaleFactor.getText());
              _zScaleFactor.setText(_xScaleFactor.getText());
            }
            updatePreview();
          }
        }
      });

      _yScaleFactor = new CadModelScalarQuantityFieldPanel(_specificFeature.getYScaleFactor(),
          _specificFeature.getModel());
      _yScaleFactor.setColumns(16);

      _yScaleFactor.getValueChangedObservable().addObserver(new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object userObject) {
          if (validateYScaleInput()) {
            updatePreview();
          }
        }
      });

      _zScaleFactor = new CadModelScalarQuantityFieldPanel(_specificFeature.getZScaleFactor(),
          _specificFeature.getModel());
      _zScaleFactor.setColumns(16);

      _zScaleFactor.getValueChangedObservable().addObserver(new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object userObject) {
          if (validateZScaleInput()) {
            updatePreview();
          }
        }
      });

      List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
      components.add(Arrays.asList(new JComponent[]
                  { _xlabel, _xScaleFactor}));
      components.add(Arrays.asList(new JComponent[]
                  { _ylabel, _yScaleFactor}));
      components.add(Arrays.asList(new JComponent[]
                  { _zlabel, _zScaleFactor}));

      // Created selected, then overwritten from the feature a few lines below. Turning it on
      // disables Y/Z and copies X into them; turning it off re-enables all three.
      _scaleAll = NeoGui.createCheckBox(SCALE_ALL_DIMS, KeyEvent.VK_A, true);
      _scaleAll.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          if (_scaleAll.isSelected()) {
            _xScaleFactor.setEnabled(true);
            _xlabel.setEnabled(true);
            _yScaleFactor.setEnabled(false);
            _ylabel.setEnabled(false);
            _zScaleFactor.setEnabled(false);
            _zlabel.setEnabled(false);

            _yScaleFactor.setText(_xScaleFactor.getText());
            _zScaleFactor.setText(_xScaleFactor.getText());
          } else {
            _xScaleFactor.setEnabled(true);
            _xlabel.setEnabled(true);
            _yScaleFactor.setEnabled(true);
            _ylabel.setEnabled(true);
            _zScaleFactor.setEnabled(true);
            _zlabel.setEnabled(true);
          }
          updatePreview();
        }
      });
      // setSelected fires no ActionEvent, so the Y/Z disabling for a feature saved in uniform mode
      // is repeated explicitly.
      _scaleAll.setSelected(_specificFeature.getScaleAll());
      if (_specificFeature.getScaleAll() == true) {
        _yScaleFactor.setEnabled(false);
        _ylabel.setEnabled(false);
        _zScaleFactor.setEnabled(false);
        _zlabel.setEnabled(false);
      }

      _coordSys = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());
      _coordSys.setEnabled(true);

      // _isPreviewReady is false while labels and _coordSysItem are recomputed, so previews
      // triggered inside are skipped. A single preview then runs with the final state, and the
      // finally block restores readiness if either step throws.
      _coordSys.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          _isPreviewReady = false;
          try {
            updateCoordinateSystemPanel();
            coordinateSystemChanged();
          } finally {
            _isPreviewReady = true;
          }
          updatePreview();
        }
      });
      // Any preview this selection triggers is suppressed by the construction flag.
      _coordSys.setSelectedCoordinateSystem(_specificFeature.getImportedCoordinateSystem());

      NeoGui.setVerticalLayout(this, 6);
      this.add(NeoGui.createCenteredHorizontalBoxPanel(_scaleAll));
      this.add(NeoGui.createCenteredHorizontalBoxPanel(new JLabel(SCALE_FACTOR)));
      this.add(NeoGui.createGroupLayoutPanel(components, 2));

      JPanel coordPanel = NeoGui.createVerticalPanel(6);
      coordPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
      coordPanel.add(_csysSourceOptions);
      coordPanel.add(_refCsysSelWidgetPanel);
      coordPanel.add(_coordSys);
      this.add(coordPanel);

      // The reference source hides the combo, shows the scene picker and reloads _refCsys from the
      // feature if it is null. The imported source does the reverse. Focus moves only when the
      // panel was not opened in edit mode. Preview is held back as in the combo listener above.
      _csysSourceOptions.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent ae){
          _isPreviewReady = false;
          try {
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
              _coordSys.setVisible(false);
              _refCsysSelWidgetPanel.setVisible(true);
              if (!getEditModeOnEntry())
                _refCsysSelWidgetPanel.setFocus();
              if (_refCsys == null)
                _refCsys = _specificFeature.getReferenceCoordinateSystem();
              _refCsysSelWidgetPanel.setRefCsys(_refCsys);
            } else {
              getSelectionWidgetPanel().clearFocus();
              _coordSys.setVisible(true);
              _refCsysSelWidgetPanel.setVisible(false);
              if (!getEditModeOnEntry())
                getSelectionWidgetPanel().setFocus();
            }

            updateCoordinateSystemPanel();
            coordinateSystemChanged();
          } finally {
            _isPreviewReady = true;
          }
          updatePreview();
        }
      });

      // action option: scale bodies or copy and scale bodies
      _options = new NeoComboBox();
      _options.addItem(SCALE);
      _options.addItem(COPY);
      // The visibility is applied by hand because the listener is attached only afterwards.
      _options.setSelectedIndex(_specificFeature.getCopyOption());
      setBodyGroupPanelVisibility();
      _options.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          setBodyGroupPanelVisibility();
        }
      });

      JPanel optionsPanel = NeoGui.createVerticalPanel(2);
      optionsPanel.add(new JLabel(OPTION, JLabel.CENTER));
      optionsPanel.add(_options);
      this.add(optionsPanel);

      // Preview Panel Part
      this.add(getPreviewPanel());

      // Body Group Creation Part
      this.add(getBodyGroupCreationPanel());

      updatePreview();
    } finally {
      _isValueChangedProgramatically = false;
    }
  }

  /**
   * Always asks for a transparent scene while this panel is open.
   */
  @Override
  protected boolean makeSceneTransparent() {
    return true;
  }

  @Override
  protected void updateAfterSelectionChange() {
    super.updateAfterSelectionChange();
    updatePreview();
  }

  /**
   * With the reference source, the combo's choice is replaced by the lab system, so that is what
   * updateFeature saves as the imported system and what the preview receives.
   */
  public void coordinateSystemChanged() {
    _coordSysItem = (CoordinateSystem) _coordSys.getSelectedItem();

    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
      _coordSysItem =
          _specificFeature.getModel().getSimulation().getCoordinateSystemManager()
              .getLabCoordinateSystem();
    }
  }

  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    if (null != scene) {
      _refCsysSelWidgetPanel.setScene(scene);

      // since all widgets will fire events when the focus shifts around we do not want to do any preview-ing
      _isValueChangedProgramatically = true;

      if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
        _refCsysSelWidgetPanel.setRefCsys(_refCsys);
        _coordSys.setVisible(false);
        _refCsysSelWidgetPanel.setVisible(true);
        _refCsysSelWidgetPanel.clearFocus();
      } else {
        _coordSys.setVisible(true);
        _refCsysSelWidgetPanel.setVisible(false);
        if (!getEditMode())
          getSelectionWidgetPanel().setFocus();
      }

      if (!getEditModeOnEntry())
        getSelectionWidgetPanel().setFocus();
      _isValueChangedProgramatically = false;

      setEditModeOnEntry(false);
      updatePreview();
    }
  }

  @Override
  protected void updateFeature() {

    _specificFeature.setCoordinateSystemSourceOption(_csysSourceOptions.getSelectedIndex());
    if (_scaleAll.isSelected() == true) {
      _specificFeature.getXScaleFactor().setInput(_xScaleFactor.getInput());
      _specificFeature.getYScaleFactor().setInput(_xScaleFactor.getInput());
      _specificFeature.getZScaleFactor().setInput(_xScaleFactor.getInput());
    } else {
      _specificFeature.getXScaleFactor().setInput(_xScaleFactor.getInput());
      _specificFeature.getYScaleFactor().setInput(_yScaleFactor.getInput());
      _specificFeature.getZScaleFactor().setInput(_zScaleFactor.getInput());
    }
    _specificFeature.setScaleAll(_scaleAll.isSelected());

    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
      _specificFeature.setReferenceCoordinateSystem(_refCsys);
    }
    _specificFeature.setImportedCoordinateSystem(_coordSysItem);

    _specificFeature.setCopyOption(_options.getSelectedIndex());

    // finally now call the higher class to push up common features
    super.updateFeature();

  }

  /**
   * Validate user input.
   *
   * @return true if the input is valid.
   */
  @Override
  public boolean validateInput() {
    boolean valid = super.validateInput();

    // If super has an error message set, pass it up
    if (false == valid) {
      return false;
    }

    valid = true;
    if (validateXScaleInput() && validateYScaleInput() && validateZScaleInput()) {
      if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF && _refCsys == null) {
        valid = false;
        setMessage(REF_COORD_SYS_INFO, Level.INFO);
      }
      if (valid == true) setMessage(null, null);
      setAcceptEnabled(valid);
    } else {
      valid = false;
    }
    return valid;
  }

  /**
   * Each helper validates one field, updates the Accept button from that result and returns
   * setAcceptEnabled's result.
   */
  private boolean validateXScaleInput() {
    return setAcceptEnabled(validateInputField(_xScaleFactor));
  }

  private boolean validateYScaleInput() {
    return setAcceptEnabled(validateInputField(_yScaleFactor));
  }

  private boolean validateZScaleInput() {
    return setAcceptEnabled(validateInputField(_zScaleFactor));
  }

  @Override
  protected boolean updatePreview() {
    if (super.updatePreview()) {
      Feature feature = getFeature();

      try {
        if ((feature != null) && !_isValueChangedProgramatically && _isPreviewReady) {
          if (!isPreviewActive()) {
            ScaleBodyFeaturePreview preview = (ScaleBodyFeaturePreview) feature.getPreview();
            if (null != preview) {
              final DoubleVector scaleFactor = new DoubleVector();
              final double xScale = _xScaleFactor.getDoubleValue();
              scaleFactor.add(xScale);

              if (_scaleAll.isSelected()) {
                scaleFactor.add(xScale);
                scaleFactor.add(xScale);
              } else {
                scaleFactor.add(_yScaleFactor.getDoubleValue());
                scaleFactor.add(_zScaleFactor.getDoubleValue());
              }

              preview.updatePreview(new Vector<Body>(getSelectedBodies()),
                  new Vector<BodyGroup>(getSelectedBodyGroups()),
                  new Vector<CadFilter>(getSelectedCadFilters()),
                  _csysSourceOptions.getSelectedIndex(), _coordSysItem, _refCsys, scaleFactor);
            }
          }
        }
        // even if the preview was not updated, it counts as handled
        return true;
      } catch (Exception e) {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  protected void updateFromWidgetPanel(int id) {
    // Runs the superclass handling first, then picks up a reference-system change from the picker.
    super.updateFromWidgetPanel(id);
    updateCoordinateSystem(id);
  }

  /**
   * A picker event copies its system into _refCsys before the preview, so the preview sees the new
   * choice. Events from other widget panels are ignored here.
   */
  private void updateCoordinateSystem(int id) {
    if (null != _refCsysSelWidgetPanel && id == _refCsysSelWidgetPanel.getId()) {
      _refCsys = _refCsysSelWidgetPanel.getRefCsys();
    }

    if (null != _refCsysSelWidgetPanel && id == _refCsysSelWidgetPanel.getId()
        || null != getSelectionWidgetPanel() && id == getSelectionWidgetPanel().getId()) {
      updatePreview();
    }
  }

  @Override
  public void updateInput(int id, Collection<Object> newSelection) {
    super.updateInput(id, newSelection);

    if (id == getSelectionWidgetPanel().getId()) {
      updatePreview();
    } else {
      updateCoordinateSystem(id);
    }
  }

  /**
   * Adapts java.util.Observer notifications into a preview refresh.
   */
  private class ScaleChangeObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
      updatePreview();
    }
  }
}
