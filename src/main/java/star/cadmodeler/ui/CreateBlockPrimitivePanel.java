/*
 * Builds the panel that creates or edits a block primitive from a length, a width, a height, a
 * base-center coordinate and a chosen coordinate system. Each field change runs validateInput, and
 * only a fully valid set of inputs redraws the preview, which sends the selected system, the three
 * double values and the center vector to the feature's BlockPrimitiveFeaturePreview. A transform
 * triad widget, created in setScene, follows the center field. The preview and triad methods
 * depend on it, so setScene with a non-null scene must run before them. updateFeature copies the
 * panel state back into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.BlockPrimitiveFeature;
import star.cadmodeler.BlockPrimitiveFeaturePreview;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateBlockPrimitivePanel extends CreateFeaturePanel {
  @StarField("Create Block")
  private static final String CREATE_BLOCK =
      Localizer.getField("CREATE_BLOCK");
  @StarField("Base Center")
  private static final String CENTER_VECTOR =
      Localizer.getField("CENTER_VECTOR");
  @StarField("Height (Z Distance):")
  private static final String HEIGHT =
      Localizer.getField("HEIGHT");
  @StarField("Length (X Distance):")
  private static final String LENGTH =
      Localizer.getField("LENGTH");
  @StarField("Width (Y Distance):")
  private static final String WIDTH =
      Localizer.getField("WIDTH");
  @StarField("Coordinate System:")
  private static final String COORD_SYSTEM =
      Localizer.getField("COORD_SYSTEM");

  /**
   * The feature being created or edited. Both constructors set it before makePanel, which reads
   * its length, width, height, center, model and coordinate system.
   */
  private BlockPrimitiveFeature _feature = null;

  private CadModelCoordinateSystemComboBox _coordSys = null;
  private JLabel _lengthLabel = null;
  private JLabel _widthLabel = null;
  private JLabel _heightLabel = null;

  private CadModelScalarQuantityFieldPanel _length = null;
  private CadModelScalarQuantityFieldPanel _width = null;
  private CadModelScalarQuantityFieldPanel _height = null;

  private JLabel _centerLabel = null;
  private CadModelCoordinateFieldPanel _centerVectorField = null;
  CadModelEnumerations.CoordSystem coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
  /**
   * Observer shared by the center field only. Unlike the dimension observers, it also skips the
   * redraw while a preview is active.
   */
  private ChangedObserver _changedObserver = new ChangedObserver();

  /**
   * Stays null until setScene receives a non-null scene. disablePreview, enablePreview and
   * updateTriad use it without a null check, so they rely on that call having happened.
   */
  protected CreateTransformTriadWidget _triadWidget;

  /**
   * Creates a fresh block feature through the manager and registers it with the superclass before
   * the fields are built from it.
   */
  public CreateBlockPrimitivePanel(FeatureManager featureManager) {
    _feature = featureManager.createBlockPrimitiveFeature();
    super.setFeature(_feature);
    makePanel();
  }

  /**
   * Edits an existing feature, which the superclass receives through its constructor.
   */
  public CreateBlockPrimitivePanel(BlockPrimitiveFeature feature) {
    super(feature);
    _feature = feature;
    makePanel();
  }

  private void makePanel() {
    setTitle(CREATE_BLOCK);

    // The simulation supplies both the center field's context and the list of coordinate systems
    // offered in the combo box.
    Simulation sim = _feature.getModel().getSimulation();

    _lengthLabel = new JLabel(LENGTH);
    _length = new CadModelScalarQuantityFieldPanel(_feature.getLength(), _feature.getModel());
    // The preview is redrawn only when all fields validate. Validation also toggles the Accept
    // button.
    _length.getValueChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        if (validateInput()) {
          updatePreview();
        }
      }
    });

    _widthLabel = new JLabel(WIDTH);
    _width = new CadModelScalarQuantityFieldPanel(_feature.getWidth(), _feature.getModel());
    // Same rule as length: an invalid width leaves the preview unchanged.
    _width.getValueChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        if (validateInput()) {
          updatePreview();
        }
      }
    });

    _heightLabel = new JLabel(HEIGHT);
    _height = new CadModelScalarQuantityFieldPanel(_feature.getHeight(), _feature.getModel());
    _height.getValueChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        if (validateInput()) {
          updatePreview();
        }
      }
    });

    CadModelCoordinate center = _feature.getCenter();
    // Building the field can throw when the center holds an invalid design parameter. The catch
    // deletes that parameter and retries once, and a second failure propagates out of the
    // constructor.
    try {
      _centerVectorField =
              new CadModelCoordinateFieldPanel(sim, _feature.getCoordinateSystem(), center,_feature.getModel());
    } catch (Exception e) {
      // delete the invalid center parameter and try again
      center.deleteInvalidDesignParameter();
      _centerVectorField =
              new CadModelCoordinateFieldPanel(sim, _feature.getCoordinateSystem(), center,_feature.getModel());
    }
    // The center field reports through a java.util.Observer rather than a NeoObserver like the
    // dimension fields.
    _centerVectorField.getValueChangedObservable().addObserver(_changedObserver);

    JPanel centerPanel = NeoGui.createVerticalBoxPanel();
    JPanel coordPanel = NeoGui.createBorderPanel();

   // The label embeds the center field's component labels for the current system, and
   // coordinateSystemChanged rebuilds it when the selection changes.
   _centerLabel = new JLabel(String
        .format("%s (%s):", CENTER_VECTOR, _centerVectorField.getLabels()));
    _coordSys = new CadModelCoordinateSystemComboBox(_feature.getModel());
    _coordSys.setEnabled(true);
    // The combo offers the object tree of local coordinate systems held under the lab coordinate
    // system.
    ArrayList<CoordinateSystem> allCoordSys = new ArrayList<>();
    allCoordSys.addAll(
            sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
    _coordSys.setCoordinateSystems(allCoordSys);

    JLabel label = new JLabel(COORD_SYSTEM);

    JPanel coordLabelPanel = NeoGui.createHorizontalBoxPanel();
    coordLabelPanel.add(label);
    _coordSys.addActionListener(new ActionListener() {
       @Override
         public void actionPerformed(ActionEvent evt) {
         // Clearing the ready flag makes any updatePreview triggered while the center field is
         // re-expressed return without redrawing. The finally block restores the flag even if
         // coordinateSystemChanged throws, and the preview is then redrawn once.
         _isPreviewReady = false;
         try {
           coordinateSystemChanged();
         } finally {
           _isPreviewReady = true;
         }
         updatePreview();
       }
     });

    _coordSys.setSelectedCoordinateSystem(_feature.getCoordinateSystem());
    _coordSys.setEnabled(true);
    centerPanel.add(NeoGui.relatedVerticalStrut());
    coordPanel.add(NeoGui.relatedHorizontalStrut());
    coordPanel.add(_coordSys);
    centerPanel.add(coordLabelPanel);
    centerPanel.add(coordPanel);

    // Parallel lists: the label at each index pairs with the component at the same index, giving
    // rows for length, width, height and center in that order.
    List<JLabel> labels = new ArrayList<>();
    List<Component> components = new ArrayList<>();

    labels.add(_lengthLabel);
    components.add(_length);

    labels.add(_widthLabel);
    components.add(_width);

    labels.add(_heightLabel);
    components.add(_height);

    labels.add(_centerLabel);
    components.add(_centerVectorField);

    add(NeoGui.relatedVerticalStrut());
    add(NeoGui.createGroupLayoutPanel(labels, components));
    add(NeoGui.relatedVerticalStrut());
    add(centerPanel);
    add(getPreviewPanel());
  }

  @Override
  protected void disablePreview() {
    super.disablePreview();
    _triadWidget.show(false);
  }

  @Override
  protected void enablePreview() {
    super.enablePreview();
    _triadWidget.updatePosition();
    _triadWidget.show(true);
  }

  /**
   * Old widgets are closed before super replaces the scene, because closeWidgets closes against
   * the current _scene. A null scene is passed to super without closing or creating any widget.
   */
  @Override
  public void setScene(Scene scene) {
    if (scene != null) {
      closeWidgets();
    }
    super.setScene(scene);
    if (scene != null) {
      // A new triad is created for each non-null scene and bound to the center field so that it
      // tracks the center position.
      _triadWidget = new CreateTransformTriadWidget(this, _feature, _scene, null);
      _triadWidget.getTriadWidget(); // ensures the triad widget is created
      _triadWidget.setAxisPositionField(_centerVectorField);
      BlockPrimitiveFeaturePreview preview =
          (BlockPrimitiveFeaturePreview) _feature.getPreview();
      // A preview is started only if the feature has none, so a repeated setScene reuses the
      // existing preview.
      if (preview == null) {
        _feature.startPreview(scene);
      }
      updatePreview();
    }
  }
  /**
   * Re-expresses the center field in the newly selected system and refreshes its label to match.
   */
  public void coordinateSystemChanged() {
    CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
    _centerVectorField.resetCoordinateSystem(csys);
    _centerLabel.setText(String.format("%s (%s):", CENTER_VECTOR, _centerVectorField.getLabels()));
  }



  @Override
  protected void updateFeature() {
    CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
    _feature.setCoordinateSystem(csys);
    updateCoordinate(_feature.getCenter(), _centerVectorField);
    _feature.getLength().setInput(_length.getInput());
    _feature.getWidth().setInput(_width.getInput());
    _feature.getHeight().setInput(_height.getInput());
  }

  @Override
  public boolean validateInput() {
    // The && chain stops at the first invalid field. Each check calls setAcceptEnabled with its
    // own result, so the last call decides the button. Example: length valid, width invalid gives
    // enabled, then disabled, and height and center are never checked.
    if (validateLengthInput() && validateWidthInput() && validateHeightInput() && validateCenterInput()) {
      return true;
    }
    return false;
  }

  /**
   * Returns setAcceptEnabled's result for the length field's validity.
   */
  private boolean validateLengthInput() {
    return setAcceptEnabled(validateInputField(_length));
  }

  private boolean validateWidthInput() {
    return setAcceptEnabled(validateInputField(_width));
  }

  private boolean validateHeightInput() {
    return setAcceptEnabled(validateInputField(_height));
  }

  private boolean validateCenterInput() {
    return setAcceptEnabled(validateInputField(_centerVectorField));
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
    if (super.updatePreview()) {
      Feature feature = getFeature();
      try {
        if (feature != null && _isPreviewReady && !isPreviewActive()) {
          if (updateTriad) {
          updateTriadDirection();
          }
          BlockPrimitiveFeaturePreview preview =
                  (BlockPrimitiveFeaturePreview) feature.getPreview();
          if (preview != null) {
            CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
            preview.updatePreview(
                    csys,
                    _length.getDoubleValue(),
                    _width.getDoubleValue(),
                    _height.getDoubleValue(),
                    _centerVectorField.getDoubleVector()) ;
          }
        }
        return true;
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  /**
   * Handles center-field changes and redraws only when no preview is active and every field
   * validates.
   */
  private class ChangedObserver implements Observer {
    @Override
    public void update(Observable observable, Object arg) {
      if (!isPreviewActive() && validateInput()) {
        updatePreview();
      }
    }
  }

  private void updateTriad() {
    // Resets the triad according to _showTriad and needs a non-null _triadWidget.
    _triadWidget.reset(_showTriad);
  }

  @Override
  protected void updateTriadDirection() {
    if (_triadWidget != null && _showTriad) {
      _triadWidget.setIsNewLocation(true);
      CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
      _triadWidget.setCoordinateSystemControl(csys);
      DoubleVector axisPosition = new DoubleVector(_centerVectorField.getDoubleVector());
      _triadWidget.setAxisPosition(axisPosition);
      updateTriad();
    }
  }

  @Override
  public void onApply() {
    // Widgets are closed before the superclass applies or cancels. onClose does not close them.
    closeWidgets();
    super.onApply();
  }

  @Override
  public void onCancel() {
    closeWidgets();
    super.onCancel();
  }

  @Override
  public void onClose() {
    super.onClose();
  }

  /**
   * Null-safe, so it can run before any scene has been set.
   */
  public final void closeWidgets() {
    if (_triadWidget != null) {
      _triadWidget.close(_scene);
    }
  }
}
