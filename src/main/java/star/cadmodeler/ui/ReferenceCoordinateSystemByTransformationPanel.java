/*
 * Builds the dialog for a coordinate-system-by-transformation feature. The dialog takes a source
 * reference coordinate system plus a From frame and a To frame, and each frame comes either from
 * an imported coordinate system in a combo box or from a reference coordinate system picked with a
 * selection widget. Each constructor gets or creates the feature, copies its stored selections
 * into fields, then calls makePanel to build the widgets and wire the listeners. Listeners and
 * widget callbacks keep those fields current and call updatePreview, which sends them to the
 * feature's preview; updateFeature writes the same fields back into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceCoordinateSystemByTransformation;
import star.cadmodeler.ReferenceCoordinateSystemPreview;
import star.common.CoordinateSystem;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * 
 * Supports coordinate system transformation feature.
 * 
 *
 */

public class ReferenceCoordinateSystemByTransformationPanel extends CreateFeaturePanel {

  @StarField("Coordinate System by Transformation")
  private static final String COORDINATE_SYSTEM_BY_TRANSFORMATION = Localizer.getField("COORDINATE_SYSTEM_BY_TRANSFORMATION");

  @StarField("Source")
  private static final String SOURCE_TITLE = Localizer.getField("SOURCE_TITLE");

  @StarField("Source Reference Coordinate System")
  private static final String SOURCE_REF_CSYS = Localizer.getField("SOURCE_REF_CSYS");

  @StarField("From Frame")
  private static final String FROM_TITLE = Localizer.getField("FROM_TITLE");

  @StarField("To Frame")
  private static final String TO_TITLE = Localizer.getField("TO_TITLE");

  @StarField("Coordinate System:")
  private static final String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");

  @StarField("Reference Coordinate System")
  private static final String REF_CSYS = Localizer.getField("REF_CSYS");

  @StarField("Imported")
  private static final String IMPORTED_CSYS = Localizer.getField("IMPORTED_CSYS");

  @StarField("Specify \"source\" coordinate system, either from scene or from feature tree.")
  public static final String SOURCE_REF_CSYS_INFO = Localizer.getField("SOURCE_REF_CSYS_INFO");
  
  @StarField("To Reference Coordinate System")
  private static final String TO_REF_CSYS = Localizer.getField("TO_REF_CSYS");

  @StarField("From Reference Coordinate System")
  private static final String FROM_REF_CSYS = Localizer.getField("FROM_REF_CSYS");

  /**
   * Identifies the from or to coordinate system
   */
  private enum CsysType {
    From, To
  }

  /**
   * The feature being created or edited; the constructors read its stored values from here and
   * updateFeature writes them back through it.
   */
  private ReferenceCoordinateSystemByTransformation _specificFeature = null;
  private CoordinateSystemSelectionWidgetPanel _sourceRefCsysSelWidgetPanel = null;
  /**
   * Current source selection; stays null until one is picked or passed in, and validateInput
   * refuses Accept while it is null.
   */
  private ReferenceCoordinateSystem _sourceRefCsys = null;
  /**
   * Frame source choosers: index 0 is Imported and index 1 is Reference, matching the option
   * indices stored on the feature.
   */
  private NeoComboBox _fromCsysSourceOptions = null;
  private NeoComboBox _toCsysSourceOptions = null;
  private CoordinateSystemSelectionWidgetPanel _fromRefCsysSelWidgetPanel = null;
  private CoordinateSystemSelectionWidgetPanel _toRefCsysSelWidgetPanel = null;
  /**
   * Reference systems chosen for each frame, set from the selection widgets in
   * updateFromWidgetPanel.
   */
  private ReferenceCoordinateSystem _fromRefCsys = null;
  private ReferenceCoordinateSystem _toRefCsys = null;
  private CadModelCoordinateSystemComboBox _fromCoordSys = null;
  private CadModelCoordinateSystemComboBox _toCoordSys = null;
  /**
   * Imported system for each frame as sent to the preview and feature; coordinateSystemChanged
   * replaces it with the lab system when the frame's source is Reference.
   */
  private CoordinateSystem _fromCoordSysItem = null;
  private CoordinateSystem _toCoordSysItem = null;
  private JPanel _fromCsysGroupLayout = null;
  private JPanel _toCsysGroupLayout = null;

  /**
   * Raised while the panel fills widgets itself, during makePanel and setScene, and lowered again
   * afterwards.
   */
  protected boolean _isValueChangedProgramatically = false;

  // constructor for creating new ref coor sys transformation from feature tree
  public ReferenceCoordinateSystemByTransformationPanel(FeatureManager fm) {
    // Passing null creates a feature with no source, so the user must pick one before
    // validateInput enables Accept.
    _specificFeature = fm.createCoordinateSystemByTransformation(null);
    super.setFeature(_specificFeature);
    _sourceRefCsys = _specificFeature.getSourceReferenceCoordinateSystem();
    _fromRefCsys = _specificFeature.getFromReferenceCoordinateSystem();
    _toRefCsys = _specificFeature.getToReferenceCoordinateSystem();
    _fromCoordSysItem = _specificFeature.getFromImportedCoordinateSystem();
    _toCoordSysItem = _specificFeature.getToImportedCoordinateSystem();
    makePanel();
  }

  // constructor for creating new ref coord sys transformation from a given source ref coord sys
  public ReferenceCoordinateSystemByTransformationPanel(ReferenceCoordinateSystem sourceRefCsys, Scene scene) {
    _sourceRefCsys = sourceRefCsys;
    // The feature manager comes from the scene, and the given source seeds the new feature, so the
    // source field is not read back from it here.
    FeatureManager fm = getFeatureManager(scene);
    _specificFeature = fm.createCoordinateSystemByTransformation(_sourceRefCsys);
    super.setFeature(_specificFeature);
    _fromRefCsys = _specificFeature.getFromReferenceCoordinateSystem();
    _toRefCsys = _specificFeature.getToReferenceCoordinateSystem();
    _fromCoordSysItem = _specificFeature.getFromImportedCoordinateSystem();
    _toCoordSysItem = _specificFeature.getToImportedCoordinateSystem();
    makePanel();
  }

  // constructor for editing ref coord sys transformation
  public ReferenceCoordinateSystemByTransformationPanel(ReferenceCoordinateSystemByTransformation refCsys) {
    // Edit mode: the existing feature goes to the base constructor and every field is filled from
    // its stored values.
    super(refCsys);
    _specificFeature = refCsys;
    _sourceRefCsys = _specificFeature.getSourceReferenceCoordinateSystem();
    _fromRefCsys = _specificFeature.getFromReferenceCoordinateSystem();
    _toRefCsys = _specificFeature.getToReferenceCoordinateSystem();
    _fromCoordSysItem = _specificFeature.getFromImportedCoordinateSystem();
    _toCoordSysItem = _specificFeature.getToImportedCoordinateSystem();
    makePanel();
  }

  private void makePanel() {
    // The flag covers the whole build, and the finally clears it even if building throws.
    _isValueChangedProgramatically = true;
    try {
      setTitle(COORDINATE_SYSTEM_BY_TRANSFORMATION);
      NeoGui.setVerticalLayout(this, 6);

      _sourceRefCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.GREEN, SOURCE_REF_CSYS);

      JPanel sourcePanel = NeoGui.createVerticalPanel(6);
      sourcePanel.setBorder(NeoGui.createTitledBorder(SOURCE_TITLE));
      sourcePanel.add(new JLabel(COORD_SYSTEM_SOURCE));
      sourcePanel.add(_sourceRefCsysSelWidgetPanel);

      _fromCsysSourceOptions = new NeoComboBox();
      // Item order fixes the meaning of the indices: 0 is Imported and 1 is Reference. The
      // feature's stored option is applied as an index, so reordering these calls would swap the
      // two meanings.
      _fromCsysSourceOptions.addItem(IMPORTED_CSYS);
      _fromCsysSourceOptions.addItem(REF_CSYS);
      // Selected before the source listener is attached at the end of makePanel, so this initial
      // choice does not run that listener.
      _fromCsysSourceOptions.setSelectedIndex(_specificFeature.getFromCoordinateSystemSourceOption());

      _toCsysSourceOptions = new NeoComboBox();
      _toCsysSourceOptions.addItem(IMPORTED_CSYS);
      _toCsysSourceOptions.addItem(REF_CSYS);
      _toCsysSourceOptions.setSelectedIndex(_specificFeature.getToCoordinateSystemSourceOption());

      _fromRefCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.RED, FROM_REF_CSYS);
      _toRefCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.CYAN, TO_REF_CSYS);

      _fromCoordSys = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());

      _fromCoordSys.setEnabled(true);
      _fromCoordSys.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          // Lowering _isPreviewReady makes computePreview skip work while fields change. The
          // finally restores it if coordinateSystemChanged throws, and updatePreview then
          // recomputes once.
          _isPreviewReady = false;
          try {
            coordinateSystemChanged(CsysType.From);
          } finally {
            _isPreviewReady = true;
          }
          updatePreview();
        }
      });

      // Runs after the listener is attached, so any action event from this selection goes through
      // coordinateSystemChanged.
      _fromCoordSys.setSelectedCoordinateSystem(_specificFeature.getFromImportedCoordinateSystem());
      _fromCoordSys.setEnabled(true);

      _toCoordSys = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());
      _toCoordSys.setEnabled(true);
      _toCoordSys.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          _isPreviewReady = false;
          try {
            coordinateSystemChanged(CsysType.To);
          } finally {
            _isPreviewReady = true;
          }
          updatePreview();
        }
      });

      _toCoordSys.setSelectedCoordinateSystem(_specificFeature.getToImportedCoordinateSystem());
      _toCoordSys.setEnabled(true);

      // Each frame group holds both alternatives, the selection widget and the combo box, and the
      // option listeners and setScene show only one of them at a time.
      _fromCsysGroupLayout = NeoGui.createVerticalPanel(6);
      _fromCsysGroupLayout.add(new JLabel(COORD_SYSTEM_SOURCE));
      _fromCsysGroupLayout.add(_fromCsysSourceOptions);
      _fromCsysGroupLayout.add(_fromRefCsysSelWidgetPanel);
      _fromCsysGroupLayout.add(_fromCoordSys);

      _toCsysGroupLayout = NeoGui.createVerticalPanel(6);
      _toCsysGroupLayout.add(new JLabel(COORD_SYSTEM_SOURCE));
      _toCsysGroupLayout.add(_toCsysSourceOptions);
      _toCsysGroupLayout.add(_toRefCsysSelWidgetPanel);
      _toCsysGroupLayout.add(_toCoordSys);

      JPanel fromPanel = NeoGui.createVerticalPanel(6);
      fromPanel.setBorder(NeoGui.createTitledBorder(FROM_TITLE));
      fromPanel.add(_fromCsysGroupLayout);

      JPanel toPanel = NeoGui.createVerticalPanel(6);
      toPanel.setBorder(NeoGui.createTitledBorder(TO_TITLE));
      toPanel.add(_toCsysGroupLayout);

      // Attached only after the initial indices are set, so it runs on user changes from here on.
      _fromCsysSourceOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          _isPreviewReady = false;

          try {

            // Compared by identity with the constant; this works because the combo box holds the
            // same String instances that were added.
            if (_fromCsysSourceOptions.getSelectedItem() == REF_CSYS) {
              _fromRefCsysSelWidgetPanel.setVisible(true);
              _fromCoordSys.setVisible(false);
              _fromRefCsysSelWidgetPanel.setFocus();

              // If no reference system has been chosen yet, the feature's stored one is shown
              // instead.
              if (_fromRefCsys == null) {
                _fromRefCsys = _specificFeature.getFromReferenceCoordinateSystem();
              }

              _fromRefCsysSelWidgetPanel.setRefCsys(_fromRefCsys);
            } else {
              // Switching to Imported clears the source widget's focus and shows the combo box in
              // place of the selection widget.
              _sourceRefCsysSelWidgetPanel.clearFocus();
              _fromRefCsysSelWidgetPanel.setVisible(false);
              _fromCoordSys.setVisible(true);
            }

            // Recomputes _fromCoordSysItem so it matches the newly chosen source: the lab system
            // for Reference, the combo box item for Imported.
            coordinateSystemChanged(CsysType.From);
          } finally {
            _isPreviewReady = true;
          }

          updatePreview();
        }
      });

      _toCsysSourceOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          _isPreviewReady = false;

          try {
            if (_toCsysSourceOptions.getSelectedItem() == REF_CSYS) {
              _toRefCsysSelWidgetPanel.setVisible(true);
              _toCoordSys.setVisible(false);
              _toRefCsysSelWidgetPanel.setFocus();

              if (_toRefCsys == null) {
                _toRefCsys = _specificFeature.getToReferenceCoordinateSystem();
              }

              _toRefCsysSelWidgetPanel.setRefCsys(_toRefCsys);
            } else {
              _sourceRefCsysSelWidgetPanel.clearFocus();
              _toRefCsysSelWidgetPanel.setVisible(false);
              _toCoordSys.setVisible(true);
            }
            coordinateSystemChanged(CsysType.To);
          } finally {
            _isPreviewReady = true;
          }
          updatePreview();
        }
      });

      // Each inner list becomes one row of the group layout, so the source, From and To panels
      // stack in that order.
      List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
      selectionComponents.add(Arrays.asList(sourcePanel));
      selectionComponents.add(Arrays.asList(fromPanel));
      selectionComponents.add(Arrays.asList(toPanel));

      this.add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));

      add(getPreviewPanel());
      // The first preview uses the initial values.
      updatePreview();
    } finally {
      _isValueChangedProgramatically = false;
    }
  }

  /*
   * store the selected imported coordinate system for the From or To frame;
   * the lab coordinate system is used when a reference coordinate system is the source
   */
  public void coordinateSystemChanged(CsysType csysType) {
    // Reads the combo box first and then overrides it. For example, with Reference chosen for
    // From, _fromCoordSysItem becomes the lab system whatever the combo box shows.
    if (csysType == CsysType.From) {
      _fromCoordSysItem = (CoordinateSystem) _fromCoordSys.getSelectedItem();

      if (_fromCsysSourceOptions.getSelectedItem() == REF_CSYS) {
        _fromCoordSysItem = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
      }

    } else {
      _toCoordSysItem = (CoordinateSystem) _toCoordSys.getSelectedItem();

      if (_toCsysSourceOptions.getSelectedItem() == REF_CSYS) {
        _toCoordSysItem = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
      }
    }
  }

  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    // A null scene is ignored entirely, leaving the widgets without a scene.
    if (scene != null) {
      _sourceRefCsysSelWidgetPanel.setScene(scene);
      _fromRefCsysSelWidgetPanel.setScene(scene);
      _toRefCsysSelWidgetPanel.setScene(scene);

      // Raised while selections and visibility are restored, then lowered before the preview;
      // unlike makePanel, this is not in a finally.
      _isValueChangedProgramatically = true;
      // When the panel is opened from the tree for a new feature, the source is null and edit mode
      // is off, so the source widget is left empty.
      if (_sourceRefCsys != null || getEditModeOnEntry()) {
        _sourceRefCsysSelWidgetPanel.setRefCsys(_sourceRefCsys);
      }

      // Reapplies the visibility rule from the option listeners, showing the widget or the combo
      // box according to the current index.
      if (_fromCsysSourceOptions.getSelectedItem() == REF_CSYS) {
        _fromRefCsysSelWidgetPanel.setRefCsys(_fromRefCsys);
        _fromRefCsysSelWidgetPanel.setVisible(true);
        _fromCoordSys.setVisible(false);
      } else {
        _fromRefCsysSelWidgetPanel.setVisible(false);
        _fromCoordSys.setVisible(true);
      }

      if (_toCsysSourceOptions.getSelectedItem() == REF_CSYS) {
        _toRefCsysSelWidgetPanel.setRefCsys(_toRefCsys);
        _toRefCsysSelWidgetPanel.setVisible(true);
        _toCoordSys.setVisible(false);
      } else {
        _toRefCsysSelWidgetPanel.setVisible(false);
        _toCoordSys.setVisible(true);
      }

      _isValueChangedProgramatically = false;
      updatePreview();
    }
  }

  @Override
  protected void updateFeature() {
    // The source and both option indices are always written. Reference systems are written only
    // when that frame uses Reference, so a stored reference survives while Imported is selected,
    // and the imported systems are always written, possibly as the lab system.
    _specificFeature.setSourceReferenceCoordinateSystem(_sourceRefCsys);
    _specificFeature.setFromCoordinateSystemSourceOption(_fromCsysSourceOptions.getSelectedIndex());
    _specificFeature.setToCoordinateSystemSourceOption(_toCsysSourceOptions.getSelectedIndex());

    if (_fromCsysSourceOptions.getSelectedItem() == REF_CSYS) {
      _specificFeature.setFromReferenceCoordinateSystem(_fromRefCsys);
    }

    _specificFeature.setFromImportedCoordinateSystem(_fromCoordSysItem);

    if (_toCsysSourceOptions.getSelectedItem() == REF_CSYS) {
      _specificFeature.setToReferenceCoordinateSystem(_toRefCsys);
    }

    _specificFeature.setToImportedCoordinateSystem(_toCoordSysItem);
  }

  @Override
  protected boolean updatePreview() {
    // The base class decides whether a preview may run; this class adds the feature-specific
    // computation only when it agrees.
    if (super.updatePreview()) {
      computePreview();
      return true;
    }
    return false;
  }

  protected boolean computePreview() {

    Feature feature = getFeature();

    // Skips the work when there is no feature, while a listener has lowered _isPreviewReady, or
    // when a preview is already active.
    if (feature != null && _isPreviewReady && !isPreviewActive()) {
      ReferenceCoordinateSystemPreview preview = (ReferenceCoordinateSystemPreview) feature.getPreview();
      if (preview != null) {
        // Sends the full state, including both alternatives for each frame, under the key names
        // the preview reads.
        NeoProperty args = new NeoProperty();
        args.put("SourceReferenceCoordinateSystem", _sourceRefCsys);
        args.put("FromCoordinateSystemSourceOption", _fromCsysSourceOptions.getSelectedIndex());
        args.put("ToCoordinateSystemSourceOption", _toCsysSourceOptions.getSelectedIndex());
        args.put("FromCoordinateSystem", _fromCoordSysItem);
        args.put("ToCoordinateSystem", _toCoordSysItem);
        args.put("FromReferenceCoordinateSystem", _fromRefCsys);
        args.put("ToReferenceCoordinateSystem", _toRefCsys);
        return preview.computePreview(args);
      }
    }
    return false;
  }

  @Override
  public boolean validateInput() {
    boolean ok = true;

    // Only the source is required; the From and To frames are not checked here.
    if (_sourceRefCsys == null) {
      ok = false;
      setMessage(SOURCE_REF_CSYS_INFO, Level.INFO);

      // Focus moves to the source widget only when creating, not when editing an existing feature.
      if (!getEditModeOnEntry()) {
        _sourceRefCsysSelWidgetPanel.setFocus();
      }
    }

    if (ok) {
      // Clears any earlier info message once the input is complete.
      setMessage(null, null);
    }

    setAcceptEnabled(ok);
    return ok;
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {
    super.updateFromWidgetPanel(panelId);

    // panelId tells which selection widget reported a change; the null checks cover calls made
    // before makePanel has created the widgets.
    if (null != _sourceRefCsysSelWidgetPanel && panelId == _sourceRefCsysSelWidgetPanel.getId()) {
      _sourceRefCsys = _sourceRefCsysSelWidgetPanel.getRefCsys();
    }

    // The From and To widgets have distinct ids, so at most one of these branches applies.
    if (null != _fromRefCsysSelWidgetPanel && panelId == _fromRefCsysSelWidgetPanel.getId()) {
      _fromRefCsys = _fromRefCsysSelWidgetPanel.getRefCsys();
    } else if (null != _toRefCsysSelWidgetPanel && panelId == _toRefCsysSelWidgetPanel.getId()) {
      _toRefCsys = _toRefCsysSelWidgetPanel.getRefCsys();
    }

    // Only changes from these three widgets refresh the preview; any other id is handled by the
    // base class alone.
    if (null != _sourceRefCsysSelWidgetPanel && panelId == _sourceRefCsysSelWidgetPanel.getId() || null != _fromRefCsysSelWidgetPanel && panelId == _fromRefCsysSelWidgetPanel.getId() || null != _toRefCsysSelWidgetPanel && panelId == _toRefCsysSelWidgetPanel.getId()) {
      updatePreview();
    }
  }
}
