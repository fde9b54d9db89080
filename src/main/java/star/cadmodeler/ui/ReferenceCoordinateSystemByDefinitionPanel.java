/*
 * Editor panel that creates or edits a reference coordinate system given by an origin, an X-axis
 * direction and a point on the X-Y plane, relative to a chosen reference coordinate system. Each
 * constructor obtains or creates the feature, takes the lab coordinate system for the three
 * coordinate fields, and builds the form. Edits in any field go through ChangedObserver, which
 * validates the fields and refreshes the preview. setScene creates the transform triad widget, and
 * updateTriadDirection keeps it in step with the fields. updateFeature writes the selection and
 * coordinates back, and onApply and onCancel close the triad before handing on to the superclass.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceCoordinateSystemByDefinition;
import star.cadmodeler.ReferenceCoordinateSystemPreview;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferenceCoordinateSystemByDefinitionPanel extends CreateFeaturePanel {

  @StarField("Coordinate System by Definition")
  public static final String COORD_SYSTEM_BY_DEF_TITLE = Localizer.getField("COORD_SYSTEM_BY_DEF_TITLE");

  @StarField("Reference Coordinate System")
  private static final String REF_COORD_SYSTEM = Localizer.getField("REF_COORD_SYSTEM");

  @StarField("Axes Definition")
  private static final String AXES_DEFINITION = Localizer.getField("AXES_DEFINITION");

  @StarField("Origin")
  private static final String ORIGIN_FIELD = Localizer.getField("ORIGIN_FIELD");

  @StarField("X-Axis Direction")
  private static final String X_DIRECTION = Localizer.getField("X_DIRECTION");

  @StarField("Point on X-Y Plane")
  private static final String XY_VECTOR_FIELD = Localizer.getField("XY_VECTOR_FIELD");

  @StarField("Current input is invalid. Point on X-Y plane cannot be collinear with X-axis.")
  public static final String INVALID_INPUT_ERROR = Localizer.getField("INVALID_INPUT_ERROR");

  private ReferenceCoordinateSystemByDefinition _specificFeature = null;
  /**
   * Reference system chosen in the selector; it goes to the preview, the triad and, in
   * updateFeature, the feature.
   */
  private ReferenceCoordinateSystem _refCsys = null;
  /**
   * Lab coordinate system in which all three coordinate fields are expressed.
   */
  private CoordinateSystem _coordSys = null;
  private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;
  private CadModelCoordinateFieldPanel _originVectorField = null;
  private CadModelCoordinateFieldPanel _xDirectionField = null;
  private CadModelCoordinateFieldPanel _xyDirectionField = null;
  private JLabel _originLabel = null;
  private JLabel _xDirectionLabel = null;
  private JLabel _xyDirectionLabel = null;
  /**
   * One observer shared by all three coordinate fields.
   */
  private ChangedObserver _changedObserver = new ChangedObserver();

  /**
   * Created only in setScene with a non-null scene; disablePreview, enablePreview and updateTriad
   * call it without a null check and so depend on that having happened.
   */
  protected CreateTransformTriadWidget _triadWidget;

  /**
   * Creates a new by-definition feature in the given manager and attaches it with setFeature,
   * since the superclass is built without one.
   */
  public ReferenceCoordinateSystemByDefinitionPanel(FeatureManager fm) {

    _specificFeature = fm.createCoordinateSystemByDefinition();

    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    _coordSys = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();

    super.setFeature(_specificFeature);
    makePanel();
  }

  /**
   * Same steps as the FeatureManager constructor, with the manager taken from the scene.
   */
  public ReferenceCoordinateSystemByDefinitionPanel(Scene scene) {
    FeatureManager fm = getFeatureManager(scene);

    _specificFeature = fm.createCoordinateSystemByDefinition();

    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    _coordSys = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();

    super.setFeature(_specificFeature);
    makePanel();
  }

  /**
   * Edits an existing feature, which the superclass constructor receives directly.
   */
  public ReferenceCoordinateSystemByDefinitionPanel(ReferenceCoordinateSystemByDefinition feature) {
    super(feature);

    _specificFeature = feature;
    _refCsys = _specificFeature.getReferenceCoordinateSystem();
    _coordSys = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();

    makePanel();
  }

  /**
   * Lays out the reference-system selector, then the origin, X-direction and X-Y point rows, then
   * the preview panel.
   */
  private void makePanel() {
    setTitle(COORD_SYSTEM_BY_DEF_TITLE);

    _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.CYAN, REF_COORD_SYSTEM);

    Simulation sim = _specificFeature.getModel().getSimulation();

    CadModelCoordinate origin = _specificFeature.getLocalOrigin();

    // If the field cannot be built from the stored coordinate, the coordinate's invalid design
    // parameter is deleted and construction is tried once more; a second failure propagates. The
    // two fields below follow the same pattern.
    try {
      _originVectorField = new CadModelCoordinateFieldPanel(sim, _coordSys, origin, _specificFeature.getModel());
    }
    catch (Exception e) {

      // bad old tempvaria, delete it.
      origin.deleteInvalidDesignParameter();

      _originVectorField = new CadModelCoordinateFieldPanel(sim, _coordSys, origin, _specificFeature.getModel());
    }

    // Registers the shared observer so editing this field triggers validation and a preview
    // refresh.
    _originVectorField.getValueChangedObservable().addObserver(_changedObserver);
    _originLabel = new JLabel(String.format("%s (%s):", ORIGIN_FIELD, _originVectorField.getLabels()));

    CadModelCoordinate xAxis = _specificFeature.getLocalXAxis();

    try {
      _xDirectionField = new CadModelCoordinateFieldPanel(sim, _coordSys, xAxis, _specificFeature.getModel());
    }
    catch (Exception e) {

      // bad old tempvaria, delete it.
      xAxis.deleteInvalidDesignParameter();

      _xDirectionField = new CadModelCoordinateFieldPanel(sim, _coordSys, xAxis, _specificFeature.getModel());
    }

    _xDirectionField.getValueChangedObservable().addObserver(_changedObserver);
    _xDirectionLabel = new JLabel(String.format("%s (%s):", X_DIRECTION, _xDirectionField.getLabels()));

    CadModelCoordinate yAxis = _specificFeature.getLocalXYVector();

    try {
      _xyDirectionField = new CadModelCoordinateFieldPanel(sim, _coordSys, yAxis, _specificFeature.getModel());
    }
    catch (Exception e) {
      // bad old tempvaria, delete it.
      yAxis.deleteInvalidDesignParameter();

      _xyDirectionField = new CadModelCoordinateFieldPanel(sim, _coordSys, yAxis, _specificFeature.getModel());
    }

    _xyDirectionField.getValueChangedObservable().addObserver(_changedObserver);
    _xyDirectionLabel = new JLabel(String.format("%s (%s):", XY_VECTOR_FIELD, _xyDirectionField.getLabels()));

    // The selector sits in its own captioned vertical panel, laid out apart from the label/field
    // grid below.
    JPanel csysPanel = NeoGui.createVerticalPanel(6);
    csysPanel.add(new JLabel(REF_COORD_SYSTEM));
    csysPanel.add(_refCsysSelWidgetPanel);

    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();

    labels.add(_originLabel);
    components.add(_originVectorField);

    labels.add(_xDirectionLabel);
    components.add(_xDirectionField);

    labels.add(_xyDirectionLabel);
    components.add(_xyDirectionField);

    List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
    selectionComponents.add(Arrays.asList(csysPanel));

    add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));

    add(NeoGui.relatedVerticalStrut());
    add(NeoGui.relatedVerticalStrut());

    // Labels and fields are paired by index, so both lists must be filled in the same order.
    add(NeoGui.createGroupLayoutPanel(labels, components));
    add(getPreviewPanel());

  }

  /**
   * Field checks run in order and stop at the first failure, in which case false is returned and
   * the message is left alone. Otherwise the feature judges the X direction against the X-Y point,
   * and the message and accept button are set from that verdict.
   */
  public boolean validateInput() {
    boolean ok = false;

    if (validateOriginInput() && validateXDirectionInput() && validateXYDirectionInput()) {

      DoubleVector xVec = new DoubleVector(_xDirectionField.getInternalValue());
      DoubleVector xyVec = new DoubleVector(_xyDirectionField.getInternalValue());

      // A rejection here means the X-Y point cannot define a plane with the X axis, as the error
      // text states.
      if (_specificFeature.validateInput(xVec, xyVec)) {
        ok = true;
        setMessage(null, null);
      }
      else {
        setMessage(INVALID_INPUT_ERROR, Level.SEVERE);
      }

      setAcceptEnabled(ok);
    }

    return ok;
  }

  /**
   * Each helper sets the accept state from one field's check and returns setAcceptEnabled's
   * result.
   */
  private boolean validateOriginInput() {
    return setAcceptEnabled(validateInputField(_originVectorField));
  }

  private boolean validateXDirectionInput() {
    return setAcceptEnabled(validateInputField(_xDirectionField));
  }

  private boolean validateXYDirectionInput() {
    return setAcceptEnabled(validateInputField(_xyDirectionField));
  }

  /**
   * Returns false when there is no feature, the preview is not ready, a preview is already
   * running, or any exception is thrown; exceptions are logged. With no preview object,
   * postPreview() runs and the method returns true.
   */
  protected boolean computePreview(boolean updateTriad) {
    Feature feature = getFeature();

    try {
      if (feature != null && _isPreviewReady && !isPreviewActive()) {

        // The triad is moved before the preview so both reflect the same field values.
        if (updateTriad) {
          updateTriadDirection();
        }

        // A preview of another type throws ClassCastException here, which the catch turns into a
        // logged warning and a false result.
        ReferenceCoordinateSystemPreview preview = (ReferenceCoordinateSystemPreview) feature.getPreview();

        if (preview != null) {
          // Values come from the live field contents, not from the feature's stored coordinates,
          // so the preview shows edits not yet applied.
          NeoProperty args = new NeoProperty();

          args.put("ReferenceCoordinateSystem", _refCsys);
          args.put("LocalOrigin", _originVectorField.getDoubleVector());
          args.put("LocalXAxis", _xDirectionField.getDoubleVector());
          args.put("LocalXYVector", _xyDirectionField.getDoubleVector());

          return preview.computePreview(args);
        }
        else {
          postPreview();
        }

        return true;
      }
    }
    catch (Exception e) {
      Logger.getLogger(ReferenceCoordinateSystemByDefinitionPanel.class.getName()).log(Level.WARNING,
          "Coordinate system preview could not be computed", e);
    }

    return false;
  }

  /**
   * updateTriad also runs when _showTriad is false, so the triad is then reset in its hidden
   * state.
   */
  public void updateWidgets() {
    updateTriadDirection();
    updateTriad();
  }

  /**
   * The form used by the observer and the selector, so those refreshes also move the triad.
   */
  protected boolean updatePreview() {
    return updatePreview(true);
  }

  /**
   * True means only that the superclass accepted the update; computePreview's own result is
   * discarded.
   */
  public boolean updatePreview(boolean updateTriad) {

    if (super.updatePreview()) {
      computePreview(updateTriad);
      return true;
    }

    return false;
  }

  /**
   * Writes the selected reference system and the three field values into the feature's own
   * coordinate objects via updateCoordinate.
   */
  protected void updateFeature() {
    _specificFeature.setReferenceCoordinateSystem(_refCsys);

    updateCoordinate(_specificFeature.getLocalOrigin(), _originVectorField);
    updateCoordinate(_specificFeature.getLocalXAxis(), _xDirectionField);
    updateCoordinate(_specificFeature.getLocalXYVector(), _xyDirectionField);
  }

  /**
   * The triad is hidden along with the preview.
   */
  protected void disablePreview() {
    super.disablePreview();
    _triadWidget.show(false);

  }

  /**
   * The triad is repositioned before it is shown again.
   */
  protected void enablePreview() {
    super.enablePreview();

    _triadWidget.updatePosition();
    _triadWidget.show(true);
  }

  /**
   * Only the reference-system selector is handled here: a change there replaces _refCsys and
   * redraws the preview and triad. The null check covers calls made before the selector exists.
   */
  protected void updateFromWidgetPanel(int panelId) {
    super.updateFromWidgetPanel(panelId);

    if ((null != _refCsysSelWidgetPanel) && (panelId == _refCsysSelWidgetPanel.getId())) {
      _refCsys = _refCsysSelWidgetPanel.getRefCsys();
      updatePreview();
    }
  }

  /**
   * Refreshes the preview after a field edit, but only when no preview is running and every field
   * validates, checked origin first.
   */
  private class ChangedObserver implements Observer {
    public void update(Observable obs, Object value) {
      if (!isPreviewActive() && validateOriginInput() && validateXDirectionInput() && validateXYDirectionInput()) {
        updatePreview();
      }
    }
  }

  public void setScene(Scene scene) {
    // A triad made for an earlier scene is closed in that scene before a new one is created.
    if (scene != null) {
      closeWidgets();
    }

    super.setScene(scene);

    if (scene != null) {
      _refCsysSelWidgetPanel.setScene(scene);

      // A new triad for this scene, bound to this panel and feature; the origin field is then
      // linked as its position input.
      _triadWidget = new CreateTransformTriadWidget(this, _specificFeature, _scene, null);

      _triadWidget.getTriadWidget();

      _triadWidget.setAxisPositionField(_originVectorField);

      // The selector is set to the current _refCsys so it shows the system the feature already
      // uses.
      _refCsysSelWidgetPanel.setRefCsys(_refCsys);

      // Focus goes to the selector only when the panel did not open in edit mode.
      if (!getEditModeOnEntry()) {
        _refCsysSelWidgetPanel.setFocus();
      }

      // Draws the first preview for this scene.
      updatePreview();
    }
  }

  /**
   * Passes _showTriad to reset, so the triad is shown only when that flag is set.
   */
  private void updateTriad() {
    _triadWidget.reset(_showTriad);
  }

  /**
   * Does nothing unless _showTriad is set. Otherwise it puts the triad in reference-system mode on
   * _refCsys, sets the X direction, position and X-Y direction from the fields, and resets it.
   */
  protected void updateTriadDirection() {
    if (_showTriad) {
      _triadWidget.setIsNewLocation(true);

      _triadWidget.setCoordSystem(CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF);
      _triadWidget.setReferenceCoordinateSystemControl(_refCsys);

      // set the direction of the x axis

      DoubleVector axis = new DoubleVector(_xDirectionField.getDoubleVector());
      _triadWidget.setXAxisDirection(axis);

      // set the position of the triad

      DoubleVector axisPosition = new DoubleVector(_originVectorField.getDoubleVector());
      _triadWidget.setAxisPosition(axisPosition);

      // set the direction of the xy axis

      DoubleVector xyAxis = new DoubleVector(_xyDirectionField.getDoubleVector());
      _triadWidget.setXYAxisDirection(xyAxis);

      updateTriad();
    }
  }

  /**
   * Apply and cancel both close the triad first, then defer to the superclass.
   */
  public void onApply() {
    closeWidgets();

    super.onApply();
  }

  public void onCancel() {
    closeWidgets();

    super.onCancel();
  }

  public void onClose() {
    super.onClose();
  }

  /**
   * Closes the triad in the current scene; does nothing before any scene has created one.
   */
  public final void closeWidgets() {
    if (_triadWidget != null) {
      _triadWidget.close(_scene);
    }
  }
}
