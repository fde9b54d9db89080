/*
 * Dialog panel that creates or edits a reference point placed at a location in a chosen coordinate
 * system, with a live preview and a transform triad in the scene. The constructors bind a new or
 * existing feature and build the widgets. setScene then creates the triad, restores the saved
 * coordinate-system source and starts the preview. Edits to the location field, the source combo,
 * the coordinate-system box or the reference picker all end in updatePreview. updateFeature copies
 * the panel state back into the feature.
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

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferencePointByLocation;
import star.cadmodeler.ReferencePointPreview;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferencePointByLocationPanel extends CreateFeaturePanel {
  @StarField("Point By Location")
  public static final String REFERENCE_POINT_BY_LOCATION = Localizer.getField("REFERENCE_POINT_BY_LOCATION");
  
  @StarField ("Coordinate System Source:")
  private static final String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");

  @StarField ("Reference Coordinate System")
  private static final String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");
  
  @StarField ("Imported")
  private static final String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED");
  
  @StarField ("Location")
  private static final String LOCATION = Localizer.getField("LOCATION");
    
  /**
   * Feature being created or edited. Every read, and the final write in updateFeature, goes
   * through it.
   */
  private ReferencePointByLocation _specificFeature = null;

  private NeoComboBox _csysSourceOptions = null;
  /**
   * Working copies of the two coordinate systems. They change with the user's picks and reach the
   * feature only in updateFeature.
   */
  private ReferenceCoordinateSystem _refCsys = null;
  private CoordinateSystem _coordSys = null;
  private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;
  private CadModelCoordinateSystemComboBox _coordSysBox=null; 
 
  private CadModelCoordinateFieldPanel _locationField = null;
  private JLabel _locationLabel=null;
 
  private ChangedObserver _changedObserver = new ChangedObserver();  
  /**
   * Mirrors the source combo for the triad. It starts in reference mode and only the combo
   * listener updates it.
   */
  private CadModelEnumerations.CoordSystem _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
  protected CreateTransformTriadWidget _triadWidget;
  
  /**
   * Creates a new point through the manager found for the scene. The feature is set before
   * makePanel, which reads its model and location.
   */
  public ReferencePointByLocationPanel(Scene scene) {
     FeatureManager fm = getFeatureManager(scene);
    _specificFeature = fm.createPointByLocation();
    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    _coordSys = _specificFeature.getImportedCoordinateSystem();
    super.setFeature(_specificFeature);
    makePanel();
  }

  public ReferencePointByLocationPanel(FeatureManager fm) {
    _specificFeature = fm.createPointByLocation();
    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    _coordSys = _specificFeature.getImportedCoordinateSystem();
    super.setFeature(_specificFeature);
    makePanel();
  }
  
  /**
   * Edits an existing point, so no new feature is created.
   */
  public ReferencePointByLocationPanel(ReferencePointByLocation feature) {
    super(feature);
    _specificFeature = feature;
    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    _coordSys = _specificFeature.getImportedCoordinateSystem();
    makePanel();
  }
  
  private void makePanel() {
    setTitle(REFERENCE_POINT_BY_LOCATION);

    Simulation sim = _specificFeature.getModel().getSimulation();
    // option: reference frame
    _csysSourceOptions= new NeoComboBox();
    // Item order fixes the stored source option: index 0 is imported and index 1 is reference, as
    // written by updateFeature and restored in setScene.
    _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
    _csysSourceOptions.addItem(COORD_SYSTEM_REF);

    _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.CYAN, COORD_SYSTEM_REF);

    // coordinate system
    _coordSysBox = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());
    _coordSysBox.setSelectedCoordinateSystem(_coordSys);
    
    CadModelCoordinate loc = _specificFeature.getLocation();
    // If the field cannot be built from the stored location, invalid design parameters are removed
    // and construction is tried once more. A second failure propagates.
    try {
      _locationField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getImportedCoordinateSystem(),
                                                        loc, _specificFeature.getModel());
    }
    catch (Exception e) {
      loc.deleteInvalidDesignParameter();
      _locationField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getImportedCoordinateSystem(),
                                                        loc, _specificFeature.getModel());
    }
    
    _locationField.setToolTipText("");
    _locationField.getValueChangedObservable().addObserver(_changedObserver);
    // The label shows the axis names of the field's current coordinate system.
    // coordinateSystemChanged rebuilds it the same way.
    _locationLabel = new JLabel(String.format("%s (%s):", LOCATION, _locationField.getLabels()));
    
    _coordSysBox.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt) {
        // Clearing the ready flag makes computePreview return early while the coordinate system is
        // swapped. The finally restores the flag even if the swap throws, and only then does one
        // preview run.
        _isPreviewReady = false;
        try {
          coordinateSystemChanged();
        }
        finally  {
          _isPreviewReady = true;
        }
        updatePreview();
      }
    });
    
    _csysSourceOptions.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        _isPreviewReady = false;
        try {
          // Reference mode hides the coordinate-system box and shows the reference picker.
          // Imported mode does the reverse.
          if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)  {
            _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF;
            _coordSysBox.setVisible(false);
            _refCsysSelWidgetPanel.setVisible(true);
            // Focus only on user action.
            if(!getEditModeOnEntry()) {
              _refCsysSelWidgetPanel.setFocus();
            }
            // A reference system is fetched from the feature only if none is held yet.
            if (_refCsys == null)  {
              _refCsys = _specificFeature.getReferenceCoordinateSystem();
            }
            _refCsysSelWidgetPanel.setRefCsys(_refCsys);
          }
          else {
            _coordSysOption = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
            _coordSysBox.setVisible(true);
            _refCsysSelWidgetPanel.setVisible(false);
          }
          coordinateSystemChanged();      
        }
        finally  {
          _isPreviewReady = true;
        }
        updatePreview();
      }
    });

    
    
    JPanel csysPanel = NeoGui.createVerticalPanel(6);
    csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
    csysPanel.add(_csysSourceOptions);
    csysPanel.add(_refCsysSelWidgetPanel);
    csysPanel.add(_coordSysBox);
    
    List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
    selectionComponents.add(Arrays.asList(csysPanel));
    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();
    labels.add(_locationLabel);
    components.add(_locationField);
    
    add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));
    add(NeoGui.relatedVerticalStrut());
    add(NeoGui.createGroupLayoutPanel(labels, components));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
    
  }
  
  @Override
  public boolean validateInput() {
    return validateLocationInput();
  }
  
  private boolean validateLocationInput() {
    // Validation also enables or disables the accept button through setAcceptEnabled, and its
    // result is returned.
    return setAcceptEnabled(validateInputField(_locationField));
  }
  
  @Override
  public void updateWidgets() {
    updateTriadDirection();
    updateTriad();
  }
  
  @Override
  protected boolean updatePreview() {
    return updatePreview(true);
  }
  
  @Override
  protected boolean updatePreview(boolean updateTriad) {
      // The base class decides whether a preview may run. Only then is the point preview computed.
      if (super.updatePreview()) {
          computePreview(updateTriad);
          return true;
      }
      return false;
  }
  
  // Update the feature from the dialog fields
  @Override
  protected void updateFeature() {   
    // Stores the combo index, so the source option is 0 for imported and 1 for reference.
    _specificFeature.setCoordinateSystemSourceOption(_csysSourceOptions.getSelectedIndex());
    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)  {
      // The reference system is written only in reference mode. The imported system is always
      // written.
      _specificFeature.setReferenceCoordinateSystem(_refCsys);
    }
    _specificFeature.setImportedCoordinateSystem(_coordSys);
    updateCoordinate(_specificFeature.getLocation(), _locationField);
  }
  
  protected boolean computePreview(boolean updateTriad)  {
    Feature feature = getFeature();
    try {
      // Returns false when there is no feature, while the ready flag is down, or while a preview
      // is already active. Any exception during the preview is also reported as false.
      if(feature == null || !_isPreviewReady ||
         isPreviewActive()) {
        return false;
        }
      if (updateTriad)
        updateTriadDirection();
      postPreview();
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }
  
  @Override
  protected boolean makeSceneTransparent() {
    return true;
  }
  
  private class ChangedObserver implements Observer {
    @Override
    public void update(Observable observable, Object arg) {
      // Value changes during an active preview are ignored. Otherwise an invalid location only
      // disables accept and skips the preview.
      if (isPreviewActive()) return;
      
      if(validateLocationInput())
        updatePreview();
    }
  }

  public void coordinateSystemChanged() {
    _coordSys = (CoordinateSystem)_coordSysBox.getSelectedItem();
    // In reference mode the location field is expressed in the lab coordinate system, whatever the
    // box shows.
    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)  {
      _coordSys = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
    }
    _locationField.resetCoordinateSystem(_coordSys);
    _locationLabel.setText(String.format("%s (%s):", LOCATION, _locationField.getLabels()));
  }
  
  @Override
  protected void disablePreview() {
    super.disablePreview();

    // _triadWidget exists only after setScene has run with a non-null scene, so both preview
    // toggles expect that call first.
    _triadWidget.show(false);
  }
  
  @Override
  protected void enablePreview() {
    super.enablePreview();

    _triadWidget.updatePosition();
    _triadWidget.show(true);
  }
  
  @Override
  public void setScene(Scene scene) {
    // A triad made for an earlier scene is closed in that scene before a new one is created.
    if (scene != null)
      closeWidgets();
    super.setScene(scene);
    // With no scene, nothing new is built and any earlier triad has already been closed.
    if (scene == null)  return;
    _refCsysSelWidgetPanel.setScene(scene);
    // initialize transform triad
    _triadWidget = new CreateTransformTriadWidget(this, _specificFeature, _scene, null);
    _triadWidget.getTriadWidget();
    _triadWidget.setAxisPositionField(_locationField);
    // Restores the saved source choice and shows the matching widget.
    _csysSourceOptions.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption());
    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)  {
      _refCsysSelWidgetPanel.setRefCsys(_refCsys); 
      _coordSysBox.setVisible(false);
      _refCsysSelWidgetPanel.setVisible(true);
    }
    else {
      _coordSysBox.setVisible(true);
      _refCsysSelWidgetPanel.setVisible(false);
    }
    
    ReferencePointPreview preview = (ReferencePointPreview) _specificFeature.getPreview();
    // A preview is started only if the feature has none, so binding a scene again does not start a
    // second one.
    if (preview == null)  _specificFeature.startPreview(getScene());
    
    updatePreview(); 
    
  }
  
  private void updateTriad()  {
    _triadWidget.reset(_showTriad);
  }
  
  @Override
  protected void updateTriadDirection() {
    // Does nothing while the triad is hidden. Otherwise it pushes the current location, both
    // coordinate systems and the mode before resetting the triad.
    if (_showTriad) {
      DoubleVector axisPosition = _locationField.getDoubleVector();
      _triadWidget.setIsPoint(true);
      _triadWidget.setIsNewLocation(true);      
      _triadWidget.setAxisPosition(axisPosition);  
      _triadWidget.setReferenceCoordinateSystemControl(_refCsys);
      _triadWidget.setCoordinateSystemControl(_coordSys);
      _triadWidget.setCoordSystem(_coordSysOption);
      updateTriad();
    }
  }
  
  @Override
  public void onApply() {
    // The triad is closed in the current scene before the base class finishes the apply.
    closeWidgets();
    super.onApply();
  }

  @Override
  public void onCancel() {
    // As with apply, the triad is closed before the base class handles the cancel.
    closeWidgets();
    super.onCancel();
  } 
  
  @Override
  public void onClose() {
    super.onClose();
 } 
  
  public final void closeWidgets() {
    if (_triadWidget != null) 
      _triadWidget.close(_scene);
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {
    super.updateFromWidgetPanel(panelId);
    if (null != _refCsysSelWidgetPanel)
    {
      // Only the reference picker's panel id is handled here. Its selection replaces _refCsys and
      // refreshes the preview.
      if (panelId == _refCsysSelWidgetPanel.getId()) {
      _refCsys = _refCsysSelWidgetPanel.getRefCsys();
      updatePreview();
      }
    }    
  }
}
