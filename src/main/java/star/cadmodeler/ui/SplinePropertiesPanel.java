/*
 * Edits one spline of a sketch through a Swing panel and, when the model allows it, through drag
 * handles drawn in the scene. The panel shows a point selector, a position editor, a tangent angle
 * and two tangent magnitudes for the selected point. Typed edits start a background task that
 * compares the fields with the spline and sends only what differs. Handle drags instead drive
 * SketchController's dynamic operations and journal the final edit on release. Observers on the
 * scene and on the spline push work onto the EDT, either to close the panel or to refresh it and
 * the handles.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoGui;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectEdgesFacesState;
import star.cadmodeler.vis.SketchSplineHandleNotifier;
import star.cadmodeler.vis.SketchSplineHandleWidget;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Properties editor for spline sketch primitives.
 *
 * @see SketchPrimitive
 */
public class SplinePropertiesPanel extends SketchEntityPropertiesPanel {
    /**
     * Label for the spline properties panel.
     */
    @StarField("Spline Properties")
    public static final String SPLINE_PROPERTIES = Localizer.getField("SPLINE_PROPERTIES");
    /**
     * Label for the selected spline point combo box.
     */
    @StarField("Selected Point")
    public static final String SELECTED_POINT = Localizer.getField("SELECTED_POINT");
    /**
     * Label for the position panel.
     */
    @StarField("Position")
    public static final String POSITION = Localizer.getField("POSITION");
    /**
     * Label for the Magnitude 1 field.
     */
    @StarField("Magnitude 1")
    private static final String MAGNITUDE1 = Localizer.getField("MAGNITUDE1");
    /**
     * Label for the Magnitude 2 field.
     */
    @StarField("Magnitude 2")
    private static final String MAGNITUDE2 = Localizer.getField("MAGNITUDE2");
    /**
     * Label for the Angle field.
     */
    @StarField("Angle")
    private static final String ANGLE = Localizer.getField("ANGLE");
    /**
     * The spline primitive being modified.
     */
    private SplineSketchPrimitive _splinePrimitive;
    /**
     * The spline handle widget shown in the scene.
     */
    private SketchSplineHandleWidget _handleWidget = null;
    /**
     * The spline handle observer.
     */
    private SplineHandleObserver _handleObserver = null;
    /**
     * The position editing panel.
     */
    private UVPointEditor _positionPanel;
    /**
     * The combo box for picking the point to modify.
     */
    private NeoComboBox _pointComboBox = null;
    /**
     * The magnitude 1 value field.
     */
    private DoubleWithUnitsField _magnitude1Field;
    /**
     * The magnitude 2 value field.
     */
    private DoubleWithUnitsField _magnitude2Field;
    /**
     * The angle value field.
     */
    private DoubleWithUnitsField _angleField;
    /**
     * The observer listening for edits in the input widgets.
     */
    private ChangedObserver _changedObserver = new ChangedObserver();
    /**
     * The point primitives of the spline.
     */
    private Vector<PointSketchPrimitive> _pointPrimitives = new Vector<PointSketchPrimitive>();
    /**
     * The scene containing the model.
     */
    private Scene _scene = null;
    /**
     * The scene observer used to listen for disconnect messages.
     */
    private SceneDisconnectObserver _sceneDisconnectObserver = new SceneDisconnectObserver();
    /**
     * The SketchPrimitive observer used to listen for modified messages.
     */
    private SketchPrimitiveChangedObserver _spChangedObserver = new SketchPrimitiveChangedObserver();
    /**
     * A bit when set indicates that the panel has been closed.
     */
    private boolean _isClosed = false;
    /**
     * Index of the handle now highlighted in the widget, or -1 when none is. selectPoint uses it
     * to unhighlight the old handle and to skip repeated calls, and it is reset to -1 whenever the
     * handles are rebuilt.
     */
    private int _previousSelectedPoint = -1;
    /**
     * A flag that indicates whether the server is actively processing a model change.
     */
    private boolean _serverCalled = false;
    /**
     * Set once the first changed event of a handle drag has started a SketchController operation,
     * so later events of the same drag only update it. applyEvent clears it.
     */
    private boolean _startDragging = false;
    /**
     * Together with _positionModifying, records the kind of handle drag chosen on its first
     * changing event. At most one of the two is set, because the position test runs only when no
     * tangent change was found.
     */
    private boolean _tangentModifying = false;
    private boolean _positionModifying = false;
    /**
     * The point's position when a position drag began. Each translation is measured from here, not
     * from the previous event: start (1, 2) and handle now at (1.5, 2) gives (0.5, 0).
     */
    private DoubleVector _startPositionOfDrag = null;

    /**
     * Create a SplinePropertiesPanel for modifying the given SplineSketchPrimitive.
     */
    public SplinePropertiesPanel(Sketch sketch, SketchPrimitive sp, SketchStateDisplayHandler displayHandler)
    {
        super(sketch, sp, displayHandler);
        // The caller must pass a SplineSketchPrimitive; any other primitive fails this cast.
        _splinePrimitive = (SplineSketchPrimitive) sp;
        _scene = displayHandler.getScene();
        _scene.addSceneObservable(_sceneDisconnectObserver);
        _splinePrimitive.getChangedObservable().addObserver(_spChangedObserver);
        // The panel is built before the handles, so _handleWidget is still null while makePanel
        // selects the first point. Any selectPoint that the combo listener runs then returns
        // early.
        makePanel();
        createSplineWidgets();
        // Highlights the first handle now that the widget may exist. The call does nothing when
        // the handles are hidden.
        selectPoint(0);  // select the first point by default
        CadModelInteractor interactor = CadModelInteractor.get(_scene);
        // Face and edge picking is switched off while the panel is open, and close() switches it
        // back on.
        if (interactor.getCurrentState() instanceof SelectEdgesFacesState) {
            SelectEdgesFacesState state = (SelectEdgesFacesState) interactor.getCurrentState();
            state.setFaceEdgeSelectionMode(false);
        }
    }

    /**
     * Populates the display panel.
     */
    private void makePanel()
    {
        // Clears any earlier layout, because the spline-changed observer calls makePanel again
        // when the number of points changes.
        removeAll();
        DoubleVector tangentAngles = _splinePrimitive.getTangentAngles();
        DoubleVector tangentMangnitude = _splinePrimitive.getTangentMagnitudes();
        boolean enableAnglesAndMagnitudes = false;
        // The tangent fields start enabled only when the spline has both angle and magnitude data.
        // Without them, only the position can be edited.
        if (tangentAngles != null && tangentAngles.size() > 0 && tangentMangnitude != null
                && tangentMangnitude.size() > 0) {
            enableAnglesAndMagnitudes = true;
        }
        boolean enablePosition = false;
        if (_splinePrimitive.getPoints().size() > 0) {
            enablePosition = true;
        }

        String[] labels = {POSITION};

        // Create the various control widgets using the principal unit system.
        //-----------------------------------------------------------------------------------------

        // Position 
        _positionPanel = new UVPointEditor(_sim, 1, labels);
        _positionPanel.setColumns(16);
        _positionPanel.enableAll(enablePosition);

        // Magnitude 1 
        _magnitude1Field = new DoubleWithUnitsField(0.0, getLengthUnits());
        _magnitude1Field.setColumns(16);
        _magnitude1Field.setEnabled(enableAnglesAndMagnitudes);

        // Magnitude 2 
        _magnitude2Field = new DoubleWithUnitsField(0.0, getLengthUnits());
        _magnitude2Field.setColumns(16);
        _magnitude2Field.setEnabled(enableAnglesAndMagnitudes);

        // Angle field
        _angleField = new DoubleWithUnitsField(0.0, getAngleUnits());
        _angleField.setColumns(16);
        // The spline's angles are in degrees, while the field holds its value in SI (radians).
        // Every read and write in this class converts with Math.toDegrees or Math.toRadians.
        _angleField.setUnits(_sim.getUnitsManager().getUnits("deg"));
        _angleField.setEnabled(enableAnglesAndMagnitudes);

        // observers to location widgets
        _positionPanel.getEditedObservable().addObserver(_changedObserver);
        _magnitude1Field.getUnitsChangedObservable().addObserver(_changedObserver);
        _magnitude1Field.getEditedObservable().addObserver(_changedObserver);
        _magnitude2Field.getUnitsChangedObservable().addObserver(_changedObserver);
        _magnitude2Field.getEditedObservable().addObserver(_changedObserver);

        _angleField.getUnitsChangedObservable().addObserver(_changedObserver);
        _angleField.getEditedObservable().addObserver(_changedObserver);

        // Point selection
        _pointPrimitives = _splinePrimitive.getPoints();
        _pointComboBox = new NeoComboBox();
        for (int i = 0; i < _pointPrimitives.size(); i++) {
            // Items are shown 1-based: the first point appears as 1 but is index 0.
            _pointComboBox.addItem(i + 1);
        }
        _pointComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                if (_pointComboBox.getComponentCount() < 1) {
                    return;
                }
                int pointSelected = _pointComboBox.getSelectedIndex();
                PointSketchPrimitive point = _pointPrimitives.get(pointSelected);
                _positionPanel.setInternalValue(0, point.getPoint().toDoubleArray());
                DoubleVector tangentAngles = _splinePrimitive.getTangentAngles();
                DoubleVector tangentMangnitude = _splinePrimitive.getTangentMagnitudes();
                if (tangentAngles != null && tangentAngles.size() > 0 && tangentMangnitude != null
                        && tangentMangnitude.size() > 0) {
                    double[] angles = _splinePrimitive.getTangentAngles().toDoubleArray();
                    double[] magnitudes = _splinePrimitive.getTangentMagnitudes().toDoubleArray();
                    // Angles are stored one per point and magnitudes two per point, interleaved.
                    // Point 2, for example, reads angles[2], magnitudes[4] as magnitude 1 and
                    // magnitudes[5] as magnitude 2.
                    _angleField.setSIValueSilently(Math.toRadians(angles[pointSelected]));
                    _magnitude1Field.setSIValueSilently(magnitudes[2 * pointSelected]);
                    _magnitude2Field.setSIValueSilently(magnitudes[2 * pointSelected + 1]);
                    // also update the spline handle widget
                    selectPoint(pointSelected);

                    // On an open spline, magnitude 1 of the first point and magnitude 2 of the
                    // last point cannot be edited. This matches the START and END handle kinds
                    // from createSplineWidgets. A periodic spline leaves both fields as they were.
                    if (!_splinePrimitive.isPeriodic()) {
                        if (pointSelected == 0) {
                            _magnitude1Field.setEnabled(false);
                            _magnitude2Field.setEnabled(true);
                        }
                        else if (pointSelected == (_pointPrimitives.size() - 1)) {
                            _magnitude1Field.setEnabled(true);
                            _magnitude2Field.setEnabled(false);
                        }
                        else {
                            _magnitude1Field.setEnabled(true);
                            _magnitude2Field.setEnabled(true);
                        }
                    }
                }
            }
        });
        // Initial update component
        if (_pointPrimitives.size() > 0) {
            // Selecting index 0 runs the listener above, so the fields open on the first point's
            // values.
            _pointComboBox.setSelectedIndex(0);
        }

        // Each inner list is one layout row: a label made for a field, followed by that field.
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(NeoGui.createLabeledComponent(SELECTED_POINT, _pointComboBox),
                _pointComboBox));
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        for (List<? extends Component> row : _positionPanel.getComponentList()) {
            components.add(row);
        }
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        components.add(Arrays.asList(NeoGui.createLabeledComponent(ANGLE, _angleField), _angleField));
        components.add(Arrays.asList(NeoGui.createLabeledComponent(MAGNITUDE1, _magnitude1Field),
                _magnitude1Field));
        components.add(Arrays.asList(NeoGui.createLabeledComponent(MAGNITUDE2, _magnitude2Field),
                _magnitude2Field));
        NeoGui.applyGroupLayoutTo(this, components, 6, 2);
    }

    /**
     * Reloads the position, angle and magnitudes of the selected point from the spline. Unlike the
     * combo listener, it changes neither the enabled state nor the highlight. It runs after a
     * failed edit and after a handle drag is applied.
     */
    private void updatePanel()
    {
        if (_splinePrimitive != null) {
            int pointSelected = _pointComboBox.getSelectedIndex();
            PointSketchPrimitive point = _pointPrimitives.get(pointSelected);
            _positionPanel.setInternalValue(0, point.getPoint().toDoubleArray());
            DoubleVector tangentAngles = _splinePrimitive.getTangentAngles();
            DoubleVector tangentMangnitude = _splinePrimitive.getTangentMagnitudes();
            if (tangentAngles != null && tangentAngles.size() > 0 && tangentMangnitude != null
                    && tangentMangnitude.size() > 0) {
                double[] angles = _splinePrimitive.getTangentAngles().toDoubleArray();
                double[] magnitudes = _splinePrimitive.getTangentMagnitudes().toDoubleArray();
                _angleField.setSIValueSilently(Math.toRadians(angles[pointSelected]));
                _magnitude1Field.setSIValueSilently(magnitudes[2 * pointSelected]);
                _magnitude2Field.setSIValueSilently(magnitudes[2 * pointSelected + 1]);
            }
        }
    }
    /**
     * Create the spline widgets and add into the scene.
     */
    public void createSplineWidgets()
    {
        // Handles are created only when the sketch's model shows spline handles and the spline has
        // tangent data. Otherwise _handleWidget stays null, and selectPoint, close and the spline
        // observer all test for that.
        if (_splinePrimitive.getSketch().getModel().getShowSketchSplineHandles()) {
            DoubleVector tangentAngles = _splinePrimitive.getTangentAngles();
            DoubleVector tangentMangnitude = _splinePrimitive.getTangentMagnitudes();
            if (tangentAngles != null && !tangentAngles.isEmpty() && tangentMangnitude != null
                    && !tangentMangnitude.isEmpty()) {
                double[] angles = tangentAngles.toDoubleArray();
                double[] magnitudes = tangentMangnitude.toDoubleArray();
                // The arrays are sized by the number of tangent angles but filled per point, so
                // one angle per point is expected.
                int[] pointLocations = new int[tangentAngles.size()];
                double[] positions = new double[2 * tangentAngles.size()];
                double[] magnitude1 = new double[tangentAngles.size()];
                double[] magnitude2 = new double[tangentAngles.size()];
                boolean isPeriodic = _splinePrimitive.isPeriodic();
                for (int i = 0; i < _pointPrimitives.size(); i++) {
                    // Location codes are 0 for the start, 1 for the middle and 2 for the end. An
                    // open three-point spline gets {0, 1, 2}; a periodic one gets all 1s.
                    int pointLocation = 1; // MIDDLE
                    if (!isPeriodic) {
                        if (i == 0) {
                            pointLocation = 0; // START
                        }
                        else if (i == (_pointPrimitives.size() - 1)) {
                            pointLocation = 2; // END
                        }

                    }
                    pointLocations[i] = pointLocation;
                    magnitude1[i] = magnitudes[2 * i];
                    magnitude2[i] = magnitudes[2 * i + 1];
                    PointSketchPrimitive point = _pointPrimitives.get(i);
                    DoubleVector pos = point.getPoint();
                    // Positions are interleaved as u, v in sketch-plane coordinates. The widget
                    // receives the plane's origin and axes so it can place them in the scene.
                    positions[2 * i] = pos.get(0);
                    positions[2 * i + 1] = pos.get(1);
                }
                _handleWidget = new SketchSplineHandleWidget(_scene.getDrawableScene(), _pointPrimitives.size());
                // Drag callbacks from the widget go to this observer, and close() passes the same
                // instance to hide().
                _handleObserver = new SplineHandleObserver();
                _handleWidget.show(positions, angles, magnitude1, magnitude2, _sketch.getSketchPlane().getOrigin().toDoubleArray(), _sketch.getSketchPlane().getXAxis().toDoubleArray(), _sketch.getSketchPlane().getYAxis().toDoubleArray(), pointLocations, _handleObserver);
            }
        }
    }

    // handle spline selection
    public void selectPoint(int selectedPoint)
    {
        // Does nothing when the point is already selected or when there are no handles.
        if (_previousSelectedPoint == selectedPoint || _handleWidget == null) {
            return;
        }
        if (_previousSelectedPoint >= 0) {
            _handleWidget.highlight(_previousSelectedPoint, false);
        }
        _handleWidget.setCurrentActiveHandle(selectedPoint);
        _handleWidget.highlight(selectedPoint, true);
        _previousSelectedPoint = selectedPoint;
    }

    /**
     * Returns the title to be used for this panel.
     */
    @Override
    public String getTitle()
    {
        return SPLINE_PROPERTIES;
    }

    /**
     * Applies the changes made in the panel to the underlying model.
     */
    public void applyChanges()
    {
        // While a task is in flight, further edits are dropped, not queued. The task sets
        // _serverCalled when it is built and clears it in done().
        if (!_serverCalled) {
            UpdateSplineTask task = new UpdateSplineTask();
            task.execute();
        }
    }

    /**
     * Closes this panel.
     */
    @Override
    public void close()
    {
        // Both the scene-disconnect observer and the panel's owner may call close(); _isClosed
        // makes any call after the first do nothing.
        if (!_isClosed) {
            _isClosed = true;
            _scene.removeSceneObservable(_sceneDisconnectObserver);
            _splinePrimitive.getChangedObservable().deleteObserver(_spChangedObserver);
            if (_handleWidget != null) {
                // Removes the handles from the scene before the widget is finished, passing the
                // observer given to show().
                _handleWidget.hide(_handleObserver);
                _handleWidget.finish();
            }
            CadModelInteractor interactor = CadModelInteractor.get(_scene);
            if (interactor != null && interactor.getCurrentState() instanceof SelectEdgesFacesState) {
                SelectEdgesFacesState state = (SelectEdgesFacesState) interactor.getCurrentState();
                state.setFaceEdgeSelectionMode(true);
            }
        }
    }

    /**
     * A background task used to call the server to update the spline with new values.
     */
    private class UpdateSplineTask extends SwingWorker<Void, Void> {

        /**
         * Set in doInBackground to choose which sketch edits to send. Both may be set, and then
         * the tangent edit goes first.
         */
        private boolean positionChanged = false;
        private boolean tangentChanged = false;
        /**
         * Field values read on the EDT when the task is created.
         */
        private final double[] position = _positionPanel.getInternalValue(0);
        private final int pointSelected = _pointComboBox.getSelectedIndex();
        /**
         * Converted to degrees so it compares directly with the spline's stored angles.
         */
        private final double angle = Math.toDegrees(_angleField.getSIValue());
        private final double magnitude1 = _magnitude1Field.getSIValue();
        private final double magnitude2 = _magnitude2Field.getSIValue();

        /**
         * Initialize the task.
         */
        public UpdateSplineTask()
        {
            // Set while still on the thread that calls applyChanges, before execute. An edit
            // arriving before the worker runs therefore cannot start a second task.
            _serverCalled = true;
        }

        /**
         * Do the work that edits the spline.
         */
        @Override
        public Void doInBackground() throws Exception {
            // Also compare tangent angles and magnitudes by converting to degrees and SI values
            PointSketchPrimitive point = _pointPrimitives.get(pointSelected);
            // Compares field values with the model under an absolute tolerance of 1e-8. An angle
            // of 45.000000001° against a stored 45° counts as unchanged. Only the first two
            // position components are compared.
            double[] previousPos = point.getPoint().toDoubleArray();
            double tolerance = 1.0e-8;
            DoubleVector tangentAngles = _splinePrimitive.getTangentAngles();
            DoubleVector tangentMangnitude = _splinePrimitive.getTangentMagnitudes();
            // With no tangent data, only the position can be found changed.
            if (tangentAngles != null && tangentAngles.size() > 0 && tangentMangnitude != null
                    && tangentMangnitude.size() > 0) {
                double[] angles = tangentAngles.toDoubleArray();
                double[] magnitudes = tangentMangnitude.toDoubleArray();
                if ((Math.abs(angles[pointSelected] - angle) > tolerance) || (Math.abs(magnitudes[2 * pointSelected] - magnitude1) > tolerance) || (Math.abs(magnitudes[2 * pointSelected + 1] - magnitude2) > tolerance)) {
                    tangentChanged = true;
                }
            }
            if ((Math.abs(position[0] - previousPos[0]) > tolerance) || (Math.abs(position[1] - previousPos[1]) > tolerance)) {
                positionChanged = true;
            }
            if (tangentChanged) {
                // Passes the point index, the angle in degrees and both magnitudes together, even
                // when only one of them differs.
                _sketch.editSplineTangent(_splinePrimitive, pointSelected, angle, new DoubleVector(new double[] {magnitude1,
                            magnitude2}));
            }
            if (positionChanged) {
                _sketch.editPoint(point, new DoubleVector(position));
            }
            return null;
        }

        /**
         * When the editing is done, restore the panel values if the edit failed.
         */
        @Override
        public void done()
        {
            // Cleared before get(), so a failed edit does not block later edits. done() runs on
            // the EDT.
            _serverCalled = false;
            try {
                get(); // just to check for exceptions.
            }
            catch (InterruptedException ex) {
                // On interruption or on an exception from doInBackground, the fields are reloaded
                // from the spline so they stop showing values the model never took.
                updatePanel();
            }
            catch (ExecutionException ex) {
                updatePanel();
            }
        }
    }

    /**
     * An observer which listens for position and other changed messages input widgets.
     */
    private class ChangedObserver implements Observer {

        /**
         * An observer action for changed.
         */
        @Override
        public void update(Observable obj, Object obj1)
        {
            // Apply changes to property
            applyChanges();
        }
    }

    /**
     * A subclass of the SplineHandleNotifyReceiver class used to apply the changes based on the changes to the Widget.
     */
    private class SplineHandleObserver extends SketchSplineHandleNotifier.SplineHandleNotifyReceiver
    {
        /**
         * Index of the handle reported by the last changed event.
         */
        private int _pointNum = -1;

        SplineHandleObserver()
        {
        }

        /**
         * Follows an interactive change of a spline handle.
         *
         * @param handleIndex the index of the handle that has changed
         * @param pt the new position of the handle
         * @param angle the new tangent angle in degrees
         * @param magnitude1 the new first tangent magnitude
         * @param magnitude2 the new second tangent magnitude
         */
        @Override
        protected void changedEvent(int handleIndex, double[] pt, double angle, double magnitude1, double magnitude2)
        {
            // setSelectedIndex runs the combo listener, which loads the model's values into the
            // fields. The handle's values are written after it so they are not overwritten by that
            // load.
            _pointNum = handleIndex;
            _pointComboBox.setSelectedIndex(_pointNum);

            _positionPanel.setInternalValue(0, pt);

            _angleField.setSIValueSilently(Math.toRadians(angle));
            _magnitude1Field.setSIValueSilently(magnitude1);
            _magnitude2Field.setSIValueSilently(magnitude2);

            // Once the panel is closed, the fields still follow the handle but no sketch operation
            // is started.
            if (!_isClosed) {
                double[] position = _positionPanel.getInternalValue(0);
                // Also compare tangent angles and magnitudes by converting to degrees and SI values
                int pointSelected = _pointComboBox.getSelectedIndex();
                // Values are read back through the fields to put them in the same units as the
                // spline: the angle in degrees and the magnitudes in SI.
                angle = Math.toDegrees(_angleField.getSIValue());
                magnitude1 = _magnitude1Field.getSIValue();
                magnitude2 = _magnitude2Field.getSIValue();
                PointSketchPrimitive point = _pointPrimitives.get(pointSelected);
                double[] previousPos = point.getPoint().toDoubleArray();

                // The drag kind is chosen only on the first event that shows a change, using a
                // tighter tolerance of 1e-12. A tangent change wins when both the tangent and the
                // position differ. The choice holds until applyEvent.
                if (!_tangentModifying && !_positionModifying) {
                    double tolerance = 1.0e-12;
                    DoubleVector tangentAngles = _splinePrimitive.getTangentAngles();
                    DoubleVector tangentMangnitude = _splinePrimitive.getTangentMagnitudes();
                    if (tangentAngles != null && tangentAngles.size() > 0 && tangentMangnitude != null
                            && tangentMangnitude.size() > 0) {
                        double[] angles = tangentAngles.toDoubleArray();
                        double[] magnitudes = tangentMangnitude.toDoubleArray();
                        if ((Math.abs(angles[pointSelected] - angle) > tolerance) || (Math.abs(magnitudes[2 * pointSelected] - magnitude1) > tolerance) || (Math.abs(magnitudes[2 * pointSelected + 1] - magnitude2) > tolerance)) {
                            _tangentModifying = true;
                        }
                    }
                    if (!_tangentModifying && ((Math.abs(position[0] - previousPos[0]) > tolerance) || (Math.abs(position[1] - previousPos[1]) > tolerance))) {
                        _positionModifying = true;
                    }
                }

                if (_tangentModifying && !_positionModifying) {
                    if (!_startDragging) {
                        // The first tangent event starts the dynamic modification for this point.
                        // Later events pass only the new magnitudes and angle.
                        SketchController.startDynamicModificationOfSplineTangents(_sketch, _splinePrimitive, pointSelected, new DoubleVector(new double[] {
                                    magnitude1, magnitude2}), angle);
                        _startDragging = true;
                    }
                    else {
                        SketchController.modifySplineTangents(_sketch, new DoubleVector(new double[] {magnitude1, magnitude2}), angle);
                    }
                }

                if (_positionModifying && !_tangentModifying) {
                    if (!_startDragging) {
                        // Captured only on the first event of a position drag, from the model's
                        // position at that moment.
                        _startPositionOfDrag = new DoubleVector(point.getPoint().toDoubleArray());
                    }
                    DoubleVector translation = new DoubleVector();
                    translation.add(position[0] - _startPositionOfDrag.elementAt(0));
                    translation.add(position[1] - _startPositionOfDrag.elementAt(1));

                    if (!_startDragging) {
                        Vector<SketchPrimitive> sps = new Vector<SketchPrimitive>();
                        sps.add(point);
                        // The first position event starts dragging this single point by the
                        // translation. Later events only replace the translation vector.
                        SketchController.startDynamicDragging(_sketch, sps, translation);
                        _startDragging = true;
                    }
                    else {
                        SketchController.setTranslationVector(_sketch, translation);
                    }
                }
            }
        }

        /**
         * The Apply event for spline handle.
         */
        @Override
        protected void applyEvent(int handleIndex, double[] pt, double angle, double magnitude1, double magnitude2)
        {
            // Ends the gesture by stopping the dynamic operation and journaling the final edit as
            // an editSplineTangent or editPoint call. The values come from the fields, not from
            // this method's arguments. When neither mode was set, nothing is journaled.
            try {
                if (_tangentModifying && !_positionModifying) {
                    SketchController.stopDynamicDragging(_sketch);
                    // angle and magnitude applied to UI Controls.
                    double finalAngle = Math.toDegrees(_angleField.getSIValue());
                    double finalMag1 = _magnitude1Field.getSIValue();
                    double finalMag2 = _magnitude2Field.getSIValue();
                    DoubleVector tangentMagnitudes = new DoubleVector(new double[] {finalMag1, finalMag2});
                    NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
                    argsArray[0] = _splinePrimitive;
                    // Journaled arguments follow editSplineTangent's order: the spline, the point
                    // index, the angle in degrees and a vector of the two magnitudes.
                    argsArray[1] = new NeoIntArg(_pointComboBox.getSelectedIndex());
                    argsArray[2] = new NeoDoubleArg(finalAngle);
                    argsArray[3] = new DoubleVectorArg(tangentMagnitudes);
                    _sketch.journalMethod("editSplineTangent", argsArray);

                }
                else if (_positionModifying && !_tangentModifying) {
                    SketchController.stopDynamicDragging(_sketch);
                    _startPositionOfDrag = null;

                    double[] position = _positionPanel.getInternalValue(0);
                    int pointSelected = _pointComboBox.getSelectedIndex();
                    PointSketchPrimitive point = _pointPrimitives.get(pointSelected);
                    NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
                    argsArray[0] = point;
                    argsArray[1] = new DoubleVectorArg(new DoubleVector(position));
                    _sketch.journalMethod("editPoint", argsArray);

                }

            }
            catch (Exception e) {
                // Journaling failures are ignored.
            }

            // Reset even when journaling throws, so the next drag chooses its kind afresh.
            _startDragging = false;
            _positionModifying = false;
            _tangentModifying = false;

            // Resynchronizes the fields and all handles with the model after the drag.
            updatePanel();
            updateWidgets();
        }
    }
    /**
     * Updates the handle widget from the spline primitive.
     */
    private void updateWidgets()
    {
        // Builds the same interleaved arrays as createSplineWidgets, without point locations, and
        // updates the existing widget in place. It is reached only from handle callbacks, so a
        // widget exists.
        int numHandles = _splinePrimitive.getTangentAngles().size();
        double[] angles = _splinePrimitive.getTangentAngles().toDoubleArray();
        double[] magnitudes = _splinePrimitive.getTangentMagnitudes().toDoubleArray();
        double[] positions = new double[2 * numHandles];
        double[] magnitude1 = new double[numHandles];
        double[] magnitude2 = new double[numHandles];

        for (int i = 0; i < _pointPrimitives.size(); i++) {
            PointSketchPrimitive point = _pointPrimitives.get(i);
            magnitude1[i] = magnitudes[2 * i];
            magnitude2[i] = magnitudes[2 * i + 1];
            DoubleVector pos = point.getPoint();
            positions[2 * i] = pos.get(0);
            positions[2 * i + 1] = pos.get(1);
        }
        _handleWidget.update(positions, angles, magnitude1, magnitude2);
    }

    /**
     * A private class used to observe changes in the scene disconnect.
     */
    private class SceneDisconnectObserver implements Observer {

        /**
         * When a scene disconnect occurs, the property sheet is closed to disconnect from the model to avoid any errors.
         */
        @Override
        public void update(Observable o, Object arg)
        {
            // This observer gets called from server context, EDT processing is necessary.
            EdtUtils.invokeLater(new Runnable() {

                @Override
                public void run()
                {
                    // close() also removes this observer from the scene.
                    close();
                }
            });
        }
    }

    /**
     * A subclass of the NeoObserver which observes the SketchPrimitive changedObserver and updates panel in response.
     */
    private class SketchPrimitiveChangedObserver extends NeoObserver {

        /**
         * This method applies the modifications on the panel to maintain relevant information.
         */
        @Override
        public void update(NeoSubject obj, Object obj1)
        {
            // The spline-changed notice is handled later on the EDT, where all the widgets are
            // touched.
            EdtUtils.invokeLater(new Runnable() {

                @Override
                public void run()
                {
                    // A spline without tangent angles, or with its handles hidden, leaves the
                    // panel and handles as they are.
                    if (_splinePrimitive.getTangentAngles().isEmpty() || _handleWidget == null) {
                        return;
                    }
                    // Reloads the points, because the spline may have gained or lost some.
                    _pointPrimitives = _splinePrimitive.getPoints();
                    // A different point count means the handles no longer match the points. The
                    // old widget is disposed, and both the handles and the panel are rebuilt for
                    // the new count.
                    if (_pointPrimitives.size() != _handleWidget.numberOfHandles()) {
                        _handleWidget.hide(_handleObserver);
                        _handleWidget.finish();
                        // Reset so selectPoint neither unhighlights an index on the new widget nor
                        // skips it as already selected.
                        _previousSelectedPoint = -1;
                        createSplineWidgets();
                        makePanel();
                        // makePanel's combo listener may already have highlighted point 0 on the
                        // new widget. In that case this call returns early.
                        selectPoint(0); // select the first point by default
                    }
                    else {
                        // The point count is unchanged, so handle positions and tangents are
                        // refreshed in place and the current selection is kept. The fields are not
                        // reloaded here.
                        int pointSelected = _pointComboBox.getSelectedIndex();
                        int numHandles = _splinePrimitive.getTangentAngles().size();
                        double[] angles = _splinePrimitive.getTangentAngles().toDoubleArray();
                        double[] magnitudes = _splinePrimitive.getTangentMagnitudes().toDoubleArray();
                        double[] positions = new double[2 * numHandles];
                        double[] magnitude1 = new double[numHandles];
                        double[] magnitude2 = new double[numHandles];
                        for (int i = 0; i < _pointPrimitives.size(); i++) {
                            PointSketchPrimitive point = _pointPrimitives.get(i);
                            magnitude1[i] = magnitudes[2 * i];
                            magnitude2[i] = magnitudes[2 * i + 1];
                            DoubleVector pos = point.getPoint();
                            positions[2 * i] = pos.get(0);
                            positions[2 * i + 1] = pos.get(1);
                        }
                        _handleWidget.update(positions, angles, magnitude1, magnitude2);
                        selectPoint(pointSelected);
                    }
                }
            });
        }
    }
}
