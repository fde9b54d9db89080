package star.cadmodeler.ui;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.Utilities;
import star.cadmodeler.vis.AngularWidget;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Units;
import star.common.Vector3;
import star.common.ui.ScalarPhysicalQuantityField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Wraps an AngularWidget which is human
 * interactive for interacting with the user
 * when the user would like to
 * manually manipulate the entities
 * in the view.
 *
 */
public class CreateFeatureAngularWidget {
    protected CreateFeaturePanel _parentPanel;

    protected Scene _scene = null;
    protected Feature _feature = null;
    protected CadModelScalarQuantityField _moveDistance = null;
    protected CadModelScalarQuantityField _moveDistanceSymmetric = null;
    protected ReferenceCoordinateSystem _refCsys = null;
    protected CoordinateSystem _coordSys = null;
    protected ReferenceAxis _refAxis = null;
    protected AngularWidget _angularWidget;
    protected boolean _isOpposite = false;
    protected boolean _interactingWithWidget = false;
    protected boolean _deformationCommandFailed = false;
    protected boolean _widgetVisible = true;
    protected boolean _widgetReady = false;
    protected boolean _isNewLocation = true;
    protected Face _selectedFace = null;
    protected Vector3 _pickPosition = new Vector3(0, 0, 0);
    protected Vector3 _widgetPosition = new Vector3(0, 0, 0);
    protected Vector3 _widgetDirection = new Vector3(0, 0, 1);
    protected Vector3 _faceOrigin = new Vector3(new double[] { 0, 0, 0 });
    protected Vector3 _faceNormal = new Vector3(0, 0, 0);
    protected double[] _axesVisibility = { 0, 0, 1 };
    protected double _rotationAngle;
    private CadModelInteractor _interactor = null;
    private CadModelState _currentState = null;

    protected String _statusMessage;

    private int DISPLAY_PRECISION = 5;
    private double DEFAULT_SCALE = 0.0001;
    private double CTRL_SCALE = 1;
    private double SHIFT_SCALE = 5;
    private double CTRL_SHIFT_SCALE = 10;
    @StarField("Offset angle in degrees while dragging mouse: Ctrl = %2.0f, Shift = %2.0f, Ctrl-Shift = %2.0f")
    private final static String STATUS_FORMAT = Localizer.getField("STATUS_FORMAT");
    @StarField( " | Change plane of rotation: Ctrl-Alt")
    protected final static String ROTATION_FORMAT = Localizer.getField("ROTATION_FORMAT");


    //Constructor
    public CreateFeatureAngularWidget(CreateFeaturePanel panel,
                             Feature feature,
                             Scene scene,
                             CadModelScalarQuantityFieldPanel distance) {

        _parentPanel = panel;
        _feature = feature;
        _scene = scene;
        _moveDistance = distance.getScalarField();
        // The interactor state is read once here. scaleValues later inspects this object for
        // modifier keys and does not look it up again.
        _interactor = CadModelInteractor.get(_scene);
        _currentState = _interactor.getCurrentState();
        // The message shows the modifier scales: Ctrl 1, Shift 5, Ctrl-Shift 10.
        _statusMessage = String.format(STATUS_FORMAT, CTRL_SCALE, SHIFT_SCALE, CTRL_SHIFT_SCALE) + ROTATION_FORMAT;

    }

    public CreateFeatureAngularWidget(CreateFeaturePanel panel,
                                      Feature feature,
                                      Scene scene,
                                      CadModelScalarQuantityField distance) {

        _parentPanel = panel;
        _feature = feature;
        _scene = scene;
        _moveDistance = distance;
        _interactor = CadModelInteractor.get(_scene);
        _currentState = _interactor.getCurrentState();
        _statusMessage = String.format(STATUS_FORMAT, CTRL_SCALE, SHIFT_SCALE, CTRL_SHIFT_SCALE) + ROTATION_FORMAT;

    }

    public void setSelectedFace(Face face) {
        _selectedFace = face;
        // A new face ends any drag that was in progress on the previous face.
        _interactingWithWidget = false;
    }

    /**
     * If this widget is ready, shows or hides the widget depending on the boolean 'visible'.
     *
     * @param visible true if the widget will be showed, false otherwise.
     */
    public void show(boolean visible) {
        // Nothing happens until the widget is ready and auto preview is on. _pickPosition then
        // refers to the same Vector3 object as _widgetPosition.
        if (_widgetReady && _feature.getAutoPreview()) {
            _pickPosition = _widgetPosition;

            getAngularWidget().setEnabled(visible);
            showWidget(visible);
        }
    }

    public void reset(boolean visible) {

    }

    public void close(Scene scene) {
        // If the widget was never created, this does nothing. Otherwise it is removed from the
        // interactor and finished.
        if(_angularWidget != null) {
            _angularWidget.setVisible(false);
            scene.getDrawableScene().getInteractor().removeWidget(_angularWidget);
            _angularWidget.finish();
        }
    }

    public void setIsNewLocation(boolean status) {
        _isNewLocation = status;
    }

    /**
     * Sets the CadModelScalarQuantityField for
     * a symmetric move from a CadModelScalarQuantityFieldPanel.
     *
     * @param distance defines the symmetric move.
     */
    protected void setDistanceControlSymmetric(CadModelScalarQuantityFieldPanel distance) {
        _moveDistanceSymmetric = distance.getScalarField();
    }

    /**
     * Sets the CadModelScalarQuantityField for
     * a symmetric move.
     *
     * @param distance defines the symmetric move.
     */
    protected void setDistanceControlSymmetric(CadModelScalarQuantityField distance) {
        _moveDistanceSymmetric = distance;
    }

    /**
     * Sets the CadModelScalarQuantityField for
     * a move from a CadModelScalarQuantityFieldPanel.
     *
     * @param distance defines the move.
     */
    public void setDistanceControl(CadModelScalarQuantityFieldPanel distance) {
        _moveDistance = distance.getScalarField();
    }

    /**
     * Sets the CadModelScalarQuantityField for
     * a move.
     *
     * @param distance defines the move.
     */
    public void setDistanceControl(CadModelScalarQuantityField distance) {
        _moveDistance = distance;
    }

    /**
     * Configures the orientation of this feature
     * by specifying the reference axis.
     *
     * @param refAxis specifies the reference axis.
     */
    public void setReferenceAxisControl(ReferenceAxis refAxis) {
        _refAxis = refAxis;
    }

    /**
     * Configures the orientation of this feature
     * by specifying the reference coordinate system.
     *
     * @param refCsys specifies the reference coordinate system.
     */
    public void setReferenceCoordinateSystemControl(ReferenceCoordinateSystem refCsys) {
        _refCsys = refCsys;
    }

    /**
     * Configures the orientation of this feature
     * by specifying the defined coordinate system.
     *
     * @param cSys specifies the defined coordinate system.
     */
    public void setCoordinateSystemControl(CoordinateSystem cSys) {
        _coordSys = cSys;
    }

    public void setAxesVisibility(double[] vector) {
        _axesVisibility = vector;
    }

    /**
     * Updates the position of this widget.
     * By default, returns false.
     * This function needs to be overridden by child classes.
     *
     * @return false unless overridden.
     */
    public boolean updatePosition() {
        return false;
    }

    /**
     * Updates the given field with the scaled value.
     *
     */
    public void updateScalarField(double value, ScalarPhysicalQuantityField field) {

        // The units always come from _moveDistance, even when a different field is being written.
        Units units =
            ((ScalarPhysicalQuantityInput)_moveDistance.getValue()).getUnits();
        Double[] values = new Double[1];
        values[0] = units.convertOutput(value);
        // The value is converted to display units, snapped to the modifier step, then cut to
        // DISPLAY_PRECISION digits before being written as the field definition.
        scaleValues(values);
        Utilities.reducePrecision(values, DISPLAY_PRECISION);
        final ScalarPhysicalQuantityInput input = field.getInputSilently();
        final String definition = new Double(values[0]).toString();
        input.setDefinition(definition);
        field.setValue(input);
        field.getValue();
    }

    private void scaleValues(Double[] values){
        double scale = DEFAULT_SCALE;
        if (_currentState instanceof SelectTopologicalEntityState) {
            SelectTopologicalEntityState stes = (SelectTopologicalEntityState) _currentState;
            if (stes.isCtrlKeyPressed() && stes.isShiftKeyPressed()){
                scale = CTRL_SHIFT_SCALE;
            } else if(stes.isShiftKeyPressed()) {
                scale = SHIFT_SCALE;
            } else if(stes.isCtrlKeyPressed()) {
                scale = CTRL_SCALE;
            }
        }

        for(int i=0;i<values.length;i++){
            // The value is truncated toward zero to a multiple of the step. With Shift, 37.8
            // becomes 35 and -37.8 becomes -35. With no key, 0.123456 becomes 0.1234. A long cast
            // is used so large values are not capped at the default step.
            values[i] = ((long)(values[i] / scale)) * (scale);
        }
    }

    protected class SelectStateObserver extends NeoObserver {
        public void update(NeoSubject subject, Object arg) {

        }
    }

    /**
     * Getter method for the angular widget.
     *
     * @return AngularWidget
     */
    public AngularWidget getAngularWidget() {
        // The widget is created on first use and added last to the interactor. It stays invisible
        // and disabled until show() enables it.
        if (null == _angularWidget) {
            _angularWidget = new AngularWidget(_scene.getDrawableScene());
            _scene.getDrawableScene().getInteractor().addLast(_angularWidget);
            // Hide the widget until it's ready. It's currently invisible and disabled.
            _angularWidget.setVisible(false);
            _angularWidget.setEnabled(false);
        }
        return _angularWidget;
    }

    /**
     * Shows this widget.
     */
    protected void showWidget() {
        // _angularWidget must already exist, so getAngularWidget has to have been called first.
        _angularWidget.setVisible(_widgetVisible);
        _scene.updatePipeline();
    }

    /**
     * Show or hide the widget depending on the status of flag
     *
     * @param flag indicates whether to show or hide the widget.
     */
    protected void showWidget(boolean flag) {
        _widgetVisible = flag;
        // With auto preview off, the widget is hidden even when flag is true.
        if (_widgetVisible && _feature.getAutoPreview()) {
            showWidget();
        } else {
            hideWidget();
        }
    }

    /**
     * Hides this widget.
     */
    protected void hideWidget() {
        // Clearing the flag stops a later showWidget() from making the widget visible again.
        _widgetVisible = false;
        _angularWidget.setVisible(false);
    }

    /**
     * Sets the position of this widget.
     *
     * @param pos is the position at which to position this widget.
     */
    protected void setWidgetPosition(Vector3 pos) {
        // The caller's Vector3 is stored by reference, and the widget is created if it does not
        // exist yet.
        getAngularWidget().setPosition(new DoubleVector(pos.toArray()));
        _widgetPosition = pos;
    }

    protected void resetWidgetDirection() {

    }
}
