/*
 * Builds the Create Point side panel of a 3D sketch editor. A combo box picks a creation mode, and
 * the matching sub-panel is swapped into the centre of a BorderLayout. Switching modes closes the
 * outgoing sub-panel, resets selection and widget-line state on the parent Sketch3DPanel, and
 * pushes the incoming sub-panel's selection filter override to it. In scene mode, points come from
 * the overridden callbacks (setPosition, setVertex, setBasePoint and the setReference methods); in
 * input mode, Apply goes through onEnter to setPosition. The reference, edge, face and curve
 * sub-panels watch the parent's selection-widget helper observable, keep a sketch point in step
 * with their fields, and delete it on close unless Apply committed it.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.PointSketchPrimitive3DFromPoint;
import star.cadmodeler.PointSketchPrimitive3DOnEdge;
import star.cadmodeler.PointSketchPrimitive3DOnFace;
import star.cadmodeler.PointSketchPrimitive3DOnSketch3DCurve;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.Vector3;
import star.common.ui.ScalarPhysicalQuantityField;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Holds one instance of every mode sub-panel for the life of the panel, so state such as an
 * uncommitted point survives a mode switch until that sub-panel's closePanel runs.
 */
public class Sketch3DPointCreatePanel extends Sketch3DComponentPanel
{
    @StarField("Sketch Plane")
    public static final String SKETCH_PLANE = Localizer.getField("SKETCH_PLANE");
    @StarField("Create Point")
    public static final String CREATE_POINT = Localizer.getField("CREATE_POINT");
    @StarField("Point Coordinates")
    public static final String POINT_COORDINATES = Localizer.getField("POINT_COORDINATES");
    @StarField("Current Coordinates")
    public static final String CURRENT_COORDINATES = Localizer.getField("CURRENT_COORDINATES");
    @StarField("From Scene")
    public static final String FROM_SCENE = Localizer.getField("FROM_SCENE");
    @StarField("Coordinate Input")
    public static final String COORDINATE_INPUT = Localizer.getField("COORDINATE_INPUT");
    @StarField("Offset From Point")
    public static final String REFERENCE_POINT = Localizer.getField("REFERENCE_POINT");
    @StarField("Point on Edge")
    public static final String POINT_ON_EDGE = Localizer.getField("POINT_ON_EDGE");
    @StarField("Point on Face")
    public static final String POINT_ON_FACE = Localizer.getField("POINT_ON_FACE");
    @StarField("Point on Outside Sketch")
    public static final String POINT_ON_SKETCH_OUT = Localizer.getField("POINT_ON_SKETCH_OUT");
    @StarField("Normalized Param")
    public static final String NORM_PARAM = Localizer.getField("NORM_PARAM");
    @StarField("Normalized Param U")
    public static final String NORM_PARAM_U = Localizer.getField("NORM_PARAM_U");
    @StarField("Normalized Param V")
    public static final String NORM_PARAM_V = Localizer.getField("NORM_PARAM_V");
    @StarField("Reference Point")
    public static final String REF_POINT = Localizer.getField("REF_POINT");
    @StarField("Offset")
    public static final String OFFSET = Localizer.getField("OFFSET");
    @StarField("Select Edge")
    public static final String SELECT_EDGE = Localizer.getField("SELECT_EDGE");
    @StarField("Select Face")
    public static final String SELECT_FACE = Localizer.getField("SELECT_FACE");
    @StarField("Edge")
    public static final String EDGE_TITLE = Localizer.getField("EDGE_TITLE");
    @StarField("Face")
    public static final String FACE_TITLE = Localizer.getField("FACE_TITLE");
    @StarField("Select Outside Sketch Curve")
    public static final String SELECT_CURVE_OUT = Localizer.getField("SELECT_CURVE_OUT");
    @StarField("Outside Sketch Curve")
    public static final String CURVE_OUT_TITLE = Localizer.getField("CURVE_OUT_TITLE");
    /**
     * Raised as a UserException by the three NormParamObserver classes whenever a typed normalized
     * parameter falls outside the inclusive range checked by normParamValid.
     */
    @StarField("Normalized parameter should be between 0 and 1 .")
    public static final String NORM_PARAM_ERROR = Localizer.getField("NORM_PARAM_ERROR");
    /**
     * Position shared by the outer callbacks and the input sub-panel. It is seeded from the
     * parent's pick position (or the origin) and read by positionValid and onEnter. It must be set
     * before the Scene and Input sub-panels are built, because their constructors copy it into
     * their coordinate editors.
     */
    private DoubleVector _currentPosition = null;
    /**
     * Its selected index is turned straight into a PointCreateMode through values()[index], so the
     * order of addItem calls must match the enum's declaration order.
     */
    private NeoComboBox _options = null;
    
    /**
     * Declaration order is significant: the combo box index is used as the ordinal, e.g. index 2
     * (REFERENCE_POINT, the third item added) maps to Reference.
     */
    public enum PointCreateMode
    {
        Scene,
        Input,
        Reference,
        OnEdge,
        OnFace,
        OnOutsideSketch
    }

    /**
     * Gates the scene-only callbacks (setDyamicPosition, setVertex, setBasePoint) and chooses
     * which sub-panel setPosition updates after creating a point.
     */
    private PointCreateMode _createMode = PointCreateMode.Scene;
    /**
     * Sub-panel currently shown in the CENTER slot. Its filter override is what
     * getSelectionFilterOverride reports, and it is closed before being replaced.
     */
    private BasePointCreatePanel _currentPanel = null;
    private ScenePointCreatePanel _scenePointCreatePanel = null;
    private InputPointCreatePanel _inputPointCreatePanel = null;
    private ReferencePointCreatePanel _refPointCreatePanel = null;
    private OnEdgePointCreatePanel _onEdgePointCreatePanel = null;
    private OnFacePointCreatePanel _onFacePointCreatePanel = null;
    private OnCurvePointCreatePanel _onCurvePointCreatePanel = null;

    public Sketch3DPointCreatePanel (Sketch3D sketch, Sketch3DPanel parentPanel)
    {
        super(CREATE_POINT, sketch, parentPanel);
        setLayout(new BorderLayout(0, 12));
        
        // Starts from the parent panel's last pick, so the coordinate editors open at the clicked
        // location when there is one.
        _currentPosition = _parentPanel.getPickPosition();
        
        if(null == _currentPosition)
            _currentPosition = new DoubleVector(new double[] {0.0,0.0,0.0});
        
        // _sim and _csys must be assigned before the sub-panels are created, since the Scene and
        // Input constructors hand both to CoordinateEditorPanel.
        _sim = _sketch3d.getModel().getSimulation();
        _csys = _sketch3d.getCoordinateSystem();
        // Every sub-panel is created now, not on demand. The four selection-driven ones register
        // their observers on the parent immediately and stay registered until the outer closePanel
        // removes them. Their update methods ignore events whose widget id is not their own.
        _scenePointCreatePanel = new ScenePointCreatePanel();
        _inputPointCreatePanel = new InputPointCreatePanel();
        _refPointCreatePanel = new ReferencePointCreatePanel();
        _onEdgePointCreatePanel = new OnEdgePointCreatePanel();
        _onFacePointCreatePanel = new OnFacePointCreatePanel();
        _onCurvePointCreatePanel = new OnCurvePointCreatePanel();
        // Scene is shown first, matching the initial _createMode and combo index 0.
        _currentPanel = _scenePointCreatePanel;
        
        // The combo box must exist before makePanel adds it to the NORTH slot.
        setUpOptionsDropDown();
        makePanel();
    }
    
    /**
     * Lets the parent panel ask which pick kinds the active mode accepts. The answer changes
     * whenever the combo box swaps _currentPanel.
     */
    @Override
    public Vector<Sketch3DPanel.SelFilterS3D> getSelectionFilterOverride()
    {
        return _currentPanel.getFilterOverride();
    }
    
    /**
     * Rebuilds the panel's children from scratch. removeAll keeps the previous sub-panel from
     * staying attached after a mode switch, and revalidate plus repaint make the swapped layout
     * visible at once.
     */
    public void makePanel()
    {
        removeAll();
        
        add(_options, BorderLayout.NORTH);
        add(NeoGui.unrelatedVerticalStrut());
        add(_currentPanel, BorderLayout.CENTER);
        
        revalidate();
        repaint();
    }            
    
    
    /**
     * Fills the mode combo box and wires the listener that performs the mode switch.
     */
    private void setUpOptionsDropDown()
    {
        _options = new NeoComboBox();
        _options.addItem(FROM_SCENE);
        _options.addItem(COORDINATE_INPUT);
        _options.addItem(REFERENCE_POINT);
        
        _options.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The outgoing sub-panel is closed before anything else, so its preview or
                // uncommitted point is cleared while it is still the active panel.
                _currentPanel.closePanel();
                PointCreateMode mode = PointCreateMode.values()[_options.getSelectedIndex()];
                // Scene picking and widget lines are switched off by default here; only the Scene
                // branch below turns them back on, so every other mode works without them.
                _parentPanel.setSelectionEnabled(false);
                _parentPanel.setSketchWidgetShowLines(false);
                
                switch(mode)
                {
                    case Scene:
                        _createMode = PointCreateMode.Scene;
                        _parentPanel.setSketchWidgetShowLines(true);
                        _parentPanel.setSelectionEnabled(true);
                        _currentPanel = _scenePointCreatePanel;
                        break;
                        
                    case Input:
                        _createMode = PointCreateMode.Input;
                        _currentPanel = _inputPointCreatePanel;
                        break;
                        
                    case Reference:
                        _createMode = PointCreateMode.Reference;
                        _currentPanel = _refPointCreatePanel;
                        // Gives the reference-point selection widget focus, so the next pick in
                        // the scene is routed to it.
                        _refPointCreatePanel.setFocus();
                        break;
                        
                    default:
                        break;
                }
                
                // Tells the parent which entity kinds the new mode may pick. For example,
                // Reference allows only onPoint and onOutsidePoint.
                _parentPanel.overrideSelectionFilter(_currentPanel.getFilterOverride());
                
                // Returns keyboard and mouse focus to the render window, which the combo box took
                // when it was clicked.
                _parentPanel.getScene().getRenderWindow().requestFocus();
                
                makePanel();
            }
        });
    }
    
    /**
     * Inclusive range check used for edge, face and curve parameters: 0.0 and 1.0 pass, 1.0001 and
     * -0.01 fail. NaN also fails, because both comparisons are false.
     */
    private static boolean normParamValid(double normParam)
    {
        return normParam >= 0.0 && normParam <= 1.0;
    }
    
    /**
     * Common base of the mode sub-panels: a selection filter list that subclasses fill in their
     * constructors, and a close hook the outer panel calls before switching away or closing.
     */
    private abstract class BasePointCreatePanel extends javax.swing.JPanel
    {
        /**
         * Left empty by the input sub-panel, which allows no scene picks.
         */
        protected Vector<Sketch3DPanel.SelFilterS3D> _selOverride = new Vector<>();
        
        BasePointCreatePanel()
        {
        };
        
        /**
         * Must undo whatever the sub-panel left in the scene or sketch that was not committed,
         * such as a preview or an unapplied point.
         */
        public abstract void closePanel();
        
        public Vector<Sketch3DPanel.SelFilterS3D> getFilterOverride()
        {
            return _selOverride;
        }
    }
    
    /**
     * Read-only display of the coordinates of the last point created or hovered in scene mode.
     * Creation itself happens through the outer callbacks.
     */
    private class ScenePointCreatePanel extends BasePointCreatePanel
    {
        private CoordinateEditorPanel _scenePointPanel = null;
        
        public ScenePointCreatePanel()
        {
            super();
            NeoGui.setVerticalLayout(this, 12);
            
            // Opens at the shared _currentPosition, i.e. the parent's pick or the origin.
            _scenePointPanel = new CoordinateEditorPanel(CURRENT_COORDINATES, _currentPosition.toDoubleArray(), _sim, _csys);
            // Kept disabled; values come only from setValue, never from typing.
            _scenePointPanel.setEnabled(false);
            add(_scenePointPanel);
            
            // Scene mode accepts seven pick kinds: plane, vertex, edge, face, sketch point,
            // outside point and outside curve.
            _selOverride.addAll(
                    Arrays.asList(
                            Sketch3DPanel.SelFilterS3D.onPlane, 
                            Sketch3DPanel.SelFilterS3D.onVertex, 
                            Sketch3DPanel.SelFilterS3D.onEdge,
                            Sketch3DPanel.SelFilterS3D.onFace,
                            Sketch3DPanel.SelFilterS3D.onPoint,
                            Sketch3DPanel.SelFilterS3D.onOutsidePoint,
                            Sketch3DPanel.SelFilterS3D.onOutsideCurve));
        }
        
        /**
         * Converts the global position into the sketch's coordinate system before showing it. The
         * input sub-panel's setValue writes its argument unconverted.
         */
        public void setValue(DoubleVector position)
        {
            _scenePointPanel.setInternalValue(getPointInSketchCoordinateSystem(position).toArray());
        }
        
        @Override
        public void closePanel()
        {
            
        }
    }
    
    /**
     * Lets the user type coordinates, previews the typed point, and creates it on Apply through
     * the outer onEnter.
     */
    private class InputPointCreatePanel extends BasePointCreatePanel
    {
        private CoordinateEditorPanel _pointPanel = null;
        private JButton _applyButton = null;
        /**
         * Notified on every edit of the coordinate editor.
         */
        private PointObserver _pointObserver = new PointObserver();
        private Vector<Sketch3DPanel.SelFilterS3D> selOverride = new Vector<>();
        
        public InputPointCreatePanel()
        {
            super();
            NeoGui.setVerticalLayout(this, 12);
            
            // global point 
            _pointPanel = new CoordinateEditorPanel(POINT_COORDINATES, _currentPosition.toDoubleArray(), _sim, _csys);
            // Edits flow editor → PointObserver → _currentPosition, which onEnter later reads.
            _pointPanel.getEditedObservable().addObserver(_pointObserver);
            // Unlike the scene display, every field here is editable.
            _pointPanel.enableAll(true);
                        
            // Apply
            _applyButton = new JButton(APPLY_TEXT);
            _applyButton.setToolTipText(APPLY_HELP);
            _applyButton.setFocusPainted(true);           
            // Apply delegates to the outer onEnter, which creates the point at _currentPosition
            // only if no sketch point already sits there.
            _applyButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    onEnter();
                    _parentPanel.getScene().getRenderWindow().requestFocus();
                }
            });
            
            JPanel createPanel = new JPanel(new BorderLayout(0,6));
            createPanel.add(_pointPanel, BorderLayout.CENTER);
            createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_applyButton), BorderLayout.SOUTH);
            createPanel.setAlignmentX(CENTER_ALIGNMENT);
            
            add(createPanel);
        }
        
        /**
         * Sets the editor without conversion; reset passes the origin here.
         */
        public void setValue(DoubleVector position)
        {
            _pointPanel.setInternalValue(position.toDoubleArray());
        }
        
        /**
         * Called by setPosition after a successful creation, so Apply stays off until the next
         * edit re-enables it through PointObserver.
         */
        public void enableButton(boolean flag)
        {
            _applyButton.setEnabled(flag);
        }
        
        private class PointObserver implements Observer
        {
            @Override
            public void update(Observable obj, Object obj1)
            {
                // Copies the edited value into the shared position that onEnter and setPosition
                // use.
                _currentPosition = new DoubleVector(_pointPanel.getInternalValue());
                // Any edit re-enables Apply, including one after a point was just created.
                _applyButton.setEnabled(true);
                _parentPanel.getScene().getRenderWindow().requestFocus();
                // Shows a preview at the typed position. The second argument is the same (0,0,1)
                // value the reference sub-panel keeps as its preview colour.
                _sketch3d.previewPoints(_currentPosition, new DoubleVector(new double[] {0.0,0.0,1.0}));
            }
        }
        
        @Override
        public void closePanel()
        {
            // Passing nulls clears the preview, so no marker is left when leaving input mode.
            _sketch3d.previewPoints(null, null);
        }
    }
    
    /**
     * Creates a point derived from a picked existing sketch point, moved by an offset vector typed
     * in the enclosing panel's offset fields. The point is created lazily on the first Apply.
     */
    private class ReferencePointCreatePanel extends BasePointCreatePanel
    {
        private SelectionWidgetPanel _point3dSelectPanel = null;
        /**
         * Picked reference point. While it is null, no preview is shown and Apply stays disabled.
         */
        private PointSketchPrimitive3DBase _basePoint = null;;
        private SelectionWidgetObserver _selWidgetObserver = null;
        /**
         * Point created from _basePoint on Apply. It is null again after each successful apply, so
         * the next Apply creates a fresh one.
         */
        private PointSketchPrimitive3DFromPoint _point = null;
        private DispObserver _dispObserver = new DispObserver();
        /**
         * Set after a successful apply. closePanel deletes _point only while this is false.
         */
        private boolean _done = false;
        /**
         * Offset expression at construction or at the last apply. DispObserver enables Apply only
         * when the current expression differs from it, and does nothing while it is null.
         */
        private String _expression = null;
        
        /**
         * Preview colour handed to previewPoints on the sketch.
         */
        DoubleVector _color = new DoubleVector(new double[]{0.0,0.0,1.0});
        
        @SuppressWarnings("unchecked")
        public ReferencePointCreatePanel()
        {
            super();
            
            // Parent observer
            _selWidgetObserver = new SelectionWidgetObserver();
            // Registered for the life of the outer panel; the outer closePanel deletes it again.
            _parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);
            
            NeoGui.setVerticalLayout(this, 12);
            // The widget accepts any SketchPrimitive3D; SelectionWidgetObserver narrows this to
            // PointSketchPrimitive3DBase and rejects anything else.
            _point3dSelectPanel = 
                    new SelectionWidgetPanel<>(
                        SketchPrimitive3D.class, 
                        _parentPanel, 
                        Color.GREEN, 
                        SKETCH_PLANE);
            // One reference point at a time, so only get(0) of the selection matters.
            _point3dSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
            _point3dSelectPanel.setScene(_parentPanel.getScene());
            
            List<List<? extends Component> > components = new ArrayList<>();
            components.add(Arrays.asList(new JLabel(REF_POINT), _point3dSelectPanel));
            JPanel PointSelectPanel = NeoGui.createGroupLayoutPanel(components, 6);

            // offset
            updateFields(_dispObserver);
            // The offset fields were just built by updateFields with _dispObserver attached. The
            // Apply button used here is the enclosing panel's _applyButton, the same one placed in
            // the layout below and toggled by DispObserver.
            getApplyButton().addActionListener(new ApplyActionListener());
            
            JPanel createPanel = new JPanel(new BorderLayout(0,6));
            createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(PointSelectPanel), BorderLayout.NORTH);
            createPanel.add(new JLabel(OFFSET), BorderLayout.WEST);
            createPanel.add(getVectorFirleds(null), BorderLayout.CENTER);
            createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_applyButton), BorderLayout.SOUTH);
            createPanel.setAlignmentX(CENTER_ALIGNMENT);
            
            add(createPanel);
            
            // Taken after the offset fields exist, giving DispObserver its first baseline. Until
            // then, its null check keeps it inactive.
            _expression = getVectorExpression();
            
            // Only sketch points and outside points may be picked in this mode.
            _selOverride.addAll(Arrays.asList(Sketch3DPanel.SelFilterS3D.onPoint, Sketch3DPanel.SelFilterS3D.onOutsidePoint));
        }
        
        /**
         * Shows or clears the blue preview. With show true, the position is the base point moved
         * by the offset in the triad coordinate system. An offset whose squared length is at most
         * 1e-12 (e.g. (1e-7, 0, 0), squared 1e-14) leaves the current preview untouched.
         */
        private void previewPoints(boolean show)
        {
            if(show)
            {
                if(null != _basePoint)
                {
                    Vector3 vectorValue = getVectorValue();
                    if(vectorValue.lengthSqr() > 1e-12)
                    {
                        _sketch3d.previewPoints(
                            new DoubleVector(getOffsetPointPosition(
                                _basePoint,
                                vectorValue,
                                _sketch3d.getTriadCoordinateSystem()).toArray()), 
                            _color);
                    }
                }
            }
            else
                _sketch3d.previewPoints(null, null);
        }
        
        /**
         * Reacts to edits of the offset fields by re-evaluating the Apply state and the preview.
         */
        private class DispObserver extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                // _listenEvents is false while ApplyActionListener rebuilds the fields, so the
                // resets it makes do not re-enable Apply or redraw a preview.
                if(_listenEvents && null != _expression && vectorValid())
                {
                    // only enable apply when value has changed
                    if(null != _basePoint)
                    {
                        String exp = getVectorExpression();
                        // Apply is enabled only when the expression text differs from the
                        // snapshot; typing the last applied expression back in disables it again.
                        _applyButton.setEnabled(!exp.equals(_expression));
                        previewPoints(true);
                    }
                }
            }
        }
        
        /**
         * Commits the offset point, then resets the sub-panel so another point can be made from a
         * new reference.
         */
        private class ApplyActionListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Silences DispObserver for the whole apply, because updateFields and the layout
                // resets below fire field events.
                _listenEvents = false;
                // The derived point is created on the first Apply after a base point is picked,
                // not when the base is picked, so selecting alone adds nothing to the sketch.
                if(null == _point && null != _basePoint)
                    _point = _sketch3d.createPoint3DFromPoint(_basePoint, true);
                
                // Nothing is applied while the offset fields are disabled or no point could be
                // created (no base picked).
                if(_dispFields[0].isEnabled() && _point != null)
                {
                    Vector<PointSketchPrimitive3DFromPoint> points = new Vector<>();
                    points.add(_point);
                    
                    _expression = getVectorExpression();
                    
                    // A symbolic expression is applied as text, so it stays an expression on the
                    // point; otherwise the numeric vector is applied.
                    if(hasExpression())
                        _sketch3d.applyOffsetToPoints(points, _expression);
                    else
                        _sketch3d.applyOffsetToPoints(points, 
                            new DoubleVector(getVectorValue().toArray()));
                    
                    // start a new point
                    previewPoints(false);
                    
                    // Marks the point as committed and forgets it, so closePanel will not delete
                    // it and the next Apply starts a new one.
                    _done = true;
                    _point = null;
                    _point3dSelectPanel.clearSelection();
                    _parentPanel.getScene().getRenderWindow().requestFocus();
                    
                    // Rebuilds the offset fields and puts each of the three label/field pairs back
                    // into rows 0 to 2 of the layout.
                    updateFields(_dispObserver);
                    for(int ii = 0; ii < 3; ii++)
                    {
                        _dispLayout.set(ii, _dispLabels[ii], _dispFields[ii]);
                    }
                    // New baseline, so the freshly reset fields count as unchanged and Apply waits
                    // for the next edit.
                    _expression = getVectorExpression();
                }
                
                // Re-enables listening only after all the field resets above are done.
                _listenEvents = true;
            }
        }
        
        /**
         * Tracks the reference-point widget. The unchecked suppression covers the raw
         * SelectionWidgetPanel whose entities are read as a typed Vector.
         */
        @SuppressWarnings("unchecked")
        private class SelectionWidgetObserver extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                // Events without a property set are ignored entirely, including the refocus below.
                NeoProperty props = (NeoProperty)arg;
                
                if(null != props)
                {
                    // The parent's helper observable is shared by several sub-panels, so the
                    // widget id decides whether this event belongs to this panel's widget.
                    int panelId = props.getInt("SelectionWidgetId");

                    // reference point
                    if (panelId == _point3dSelectPanel.getId()) 
                    {
                        Vector<SketchPrimitive3D> selPoints = _point3dSelectPanel.getSelectedEntities();
                        if(!selPoints.isEmpty())
                        {
                            SketchPrimitive3D point = selPoints.get(0);
                            // Picking the point this panel itself created is rejected: the
                            // selection is cleared and no base is kept.
                            if(point == _point)
                            {
                                // point used by the create panel itself
                                _point3dSelectPanel.clearSelection();
                                _basePoint = null;
                            }
                            else if(!(point instanceof PointSketchPrimitive3DBase))
                            {
                                // A non-point primitive is dropped from the selection, but
                                // _basePoint keeps whatever it held before.
                                _point3dSelectPanel.clearSelection();
                            }
                            else
                            {
                                _basePoint = (PointSketchPrimitive3DBase)point;
                            }
                        }
                        else
                            _basePoint = null;
                        
                        // Previews when a base point remains, and clears the preview otherwise.
                        previewPoints(null != _basePoint);
                        
                        // Uses the same 1e-12 squared-length threshold as the preview, so a zero
                        // offset never enables Apply.
                        updateApplyButton();
                    }
                    
                    // Refocuses the render window for any widget's event, not only this panel's.
                    _parentPanel.getScene().getRenderWindow().requestFocus();
                }
            }
        }
        
        /**
         * Apply requires both a base point and a non-negligible offset, e.g. base set with offset
         * (0,0,0) gives length² 0, so Apply is disabled.
         */
        private void updateApplyButton()
        {
            if(null == _basePoint)
                _applyButton.setEnabled(false);
            else if(getVectorValue().lengthSqr() > 1e-12)
                _applyButton.setEnabled(true);
            else
                _applyButton.setEnabled(false);
        }
        
        /**
         * Moves picking focus to the reference widget; the mode switch calls this when Reference
         * is chosen.
         */
        public void setFocus()
        {
            _point3dSelectPanel.setFocus();
        }
        
        /**
         * Clears the widget and, if a point was created but the last apply did not finish, removes
         * it from the sketch.
         */
        @Override
        public void closePanel()
        {
            _point3dSelectPanel.clearSelection();
            _point3dSelectPanel.clearFocus();
            
            if(!_done && _point != null)
            {
                getSketch().removePoint(_point);
                _point = null;
                _basePoint = null;
            }
        }
    }
    
    /**
     * Creates a point on a picked edge at the normalized parameter of the pick location. The point
     * exists as soon as an edge is picked and follows later edge picks and parameter edits; Apply
     * keeps it and resets the panel.
     */
    private class OnEdgePointCreatePanel extends BasePointCreatePanel
    {
        private SelectionWidgetPanel _edgeSelectPanel = null;
        private Edge _edge = null;
        private DoubleVector _position = null;
        /**
         * Last normalized parameter, computed from the pick or read from the field.
         */
        private double _param = 0.0;
        private SelectionWidgetObserver _selWidgetObserver = null;
        private NormParamObserver _normParamObserver = new NormParamObserver();
        protected JLabel _normParamLabel = null;
        /**
         * Built as an inner instance of the parent panel. Row 0 switches between the disabled
         * placeholder and the live parameter field bound to _point.
         */
        private CreateFeaturePanel.CadGroupLayout _groupLayout = null;
        private ScalarPhysicalQuantityField _normParamField = null;
        /**
         * Disabled placeholder shown in row 0 while no point exists.
         */
        private JTextField _dummyField = null;
        private PointSketchPrimitive3DOnEdge _point = null;
        private JButton _applyButton = null;
        /**
         * Set when Apply commits a point, cleared when a new one is created. closePanel removes
         * _point only while this is false.
         */
        private boolean _done = false;
        
        public OnEdgePointCreatePanel()
        {
            super();
            
            // Parent observer
            _selWidgetObserver = new SelectionWidgetObserver();
            _parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);
            
            // Edges
            NeoGui.setVerticalLayout(this, 12);
            
            _edgeSelectPanel = 
              new SelectionWidgetPanel<>
              (
                Edge.class, 
                _parentPanel, 
                Color.GREEN, 
                EDGE_TITLE
              );
            _edgeSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
            _edgeSelectPanel.setScene(_parentPanel.getScene());
            
            _normParamLabel = new JLabel(NORM_PARAM);
            // Placeholder text only; the real value appears once a point exists.
            _dummyField = new JTextField("0.0");
            _groupLayout = _parentPanel.new CadGroupLayout();
            _groupLayout.add(_normParamLabel, _dummyField);
            _groupLayout.makePanel();
            _dummyField.setEnabled(false);
            
            // Apply
            _applyButton = new JButton(APPLY_TEXT);
            _applyButton.setToolTipText(APPLY_HELP);
            _applyButton.setFocusPainted(true);           
            // Off until an edge is picked and a point created.
            _applyButton.setEnabled(false);
            _applyButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Apply creates nothing, since the point already exists. Nulling _point before
                    // clearing the selection means an empty-selection update reaching updatePoint
                    // afterwards finds no point and leaves the committed one in the sketch.
                    _applyButton.setEnabled(false);
                    _done = true;
                    _point = null;
                    _edgeSelectPanel.clearSelection();
                    // Swaps the placeholder back into row 0. The old field stays bound to the
                    // committed point but is no longer shown.
                    _groupLayout.set(0, _normParamLabel, _dummyField);
                    _parentPanel.getScene().getRenderWindow().requestFocus();
                }
            });
            
            JPanel createPanel = new JPanel(new BorderLayout(0,6));
            createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_edgeSelectPanel), BorderLayout.NORTH);
            createPanel.add(_groupLayout, BorderLayout.CENTER);
            createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_applyButton), BorderLayout.SOUTH);
            createPanel.setAlignmentX(CENTER_ALIGNMENT);
            
            add(createPanel);
            
            _selOverride.addAll(Arrays.asList(Sketch3DPanel.SelFilterS3D.onEdge));
        }
        
        /**
         * Tracks the edge widget and updates the live point on every change to its selection.
         */
        private class SelectionWidgetObserver extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                NeoProperty props = (NeoProperty)arg;
                
                if(null != props)
                {
                    // Routes by widget id, because the helper observable is shared with the other
                    // sub-panels.
                    int panelId = props.getInt("SelectionWidgetId");

                    // edges
                    if (panelId == _edgeSelectPanel.getId()) 
                    {
                        Vector<Edge> selEdges = _edgeSelectPanel.getSelectedEntities();
                        if(!selEdges.isEmpty())
                        {
                          _edge = selEdges.get(0);
                          // The pick location is stored only together with a new edge, so an empty
                          // selection keeps the previous position.
                          _position = _edgeSelectPanel.getPickPosition();
                        }
                        else
                          _edge = null;
                        
                        // Runs for both a new pick and an emptied selection; updatePoint decides
                        // whether to create, retarget or remove.
                        updatePoint();
                    }
                    
                    _parentPanel.getScene().getRenderWindow().requestFocus();
                }
            }
        }
        
        /**
         * Checks a typed parameter and moves the live point to it.
         */
        private class NormParamObserver extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                _param = _normParamField.getDoubleValue();
                if(!normParamValid(_param))
                {
                    _applyButton.setEnabled(false);
                    // The error is thrown after Apply is disabled, so the button stays off and the
                    // point is not moved; e.g. 1.5 fails here.
                    throw new UserException(NORM_PARAM_ERROR);
                }
                else
                {
                    _applyButton.setEnabled(true);
                    // Valid values move the point; without a point, only the Apply state changes.
                    if(null != _point)
                        _point.setNormalizedParam(_normParamField.getDoubleValue(), false, true);
                }
            }
        }
        
        /**
         * Keeps the live point in step with the picked edge. The first pick creates it and binds
         * the field, later picks retarget the same point, and an empty selection deletes it.
         */
        private void updatePoint()
        {
            if(null != _edge)
            {
                // Converts the stored pick location into a parameter along the edge, for example
                // the midpoint of the edge would give about 0.5.
                _param = _sketch3d.getNormalizedParameterOnEdge(_edge, _position);
                _applyButton.setEnabled(normParamValid(_param));
                
                if(null != _point)
                {
                    // An existing point is moved to the newly picked edge instead of a second
                    // point being created.
                    _point.setReferenceEdgeOfPoint(_edge, false, true);
                }
                else
                {
                    // The first pick creates the point. A new field is bound to its NormParam and
                    // given the observer, so later typing reaches NormParamObserver.
                    _point = _sketch3d.createPoint3DOnEdge(_edge, _param);
                    
                    _normParamField = new ScalarPhysicalQuantityField(_point.getNormParam());
                    _normParamField.getValueChangedObservable().addObserver(_normParamObserver);
                    _groupLayout.set(0, _normParamLabel, _normParamField);
                    _applyButton.setEnabled(true);
                    // The new point is uncommitted, so closePanel will remove it unless Apply runs
                    // first.
                    _done = false;
                }
                // Runs on both branches, so a retargeted point also moves to the parameter of the
                // new pick. The field is then refreshed from the point's stored input.
                _point.setNormalizedParam(_param, false, true);
                _normParamField.setValue(_point.getNormParam().getInput());
                    
            }
            else
            {
                // An empty selection disables Apply. Any uncommitted point is deleted and the
                // placeholder returns to row 0.
                _applyButton.setEnabled(false);
                if(null != _point)
                {
                    _sketch3d.removePoint(_point);
                    _groupLayout.set(0, _normParamLabel, _dummyField);
                    _point = null;
                }
            }
        }
        
        /**
         * Moves picking focus to the edge widget.
         */
        public void setFocus()
        {
            _edgeSelectPanel.setFocus();
        }
        
        /**
         * Same cleanup rule as the other sub-panels: an unapplied point is removed, a committed
         * one is left alone.
         */
        @Override
        public void closePanel()
        {
            _edgeSelectPanel.clearSelection();
            _edgeSelectPanel.clearFocus();
            
            if(!_done && _point != null)
            {
                getSketch().removePoint(_point);
                _point = null;
            }
        }
    }
    
    /**
     * Face counterpart of the edge sub-panel, with two normalized parameters: U in row 0 and V in
     * row 1 of the group layout.
     */
    private class OnFacePointCreatePanel extends BasePointCreatePanel
    {
        private SelectionWidgetPanel _faceSelectPanel = null;
        private Face _face = null;
        private DoubleVector _position = null;
        /**
         * Parameters from the last face pick; get(0) is U and get(1) is V.
         */
        private DoubleVector _normParam = null;
        private SelectionWidgetObserver _selWidgetObserver = null;
        private NormParamObserver _normParamObserver = new NormParamObserver();
        protected JLabel _normParamLabelU = null;
        protected JLabel _normParamLabelV = null;
        private CreateFeaturePanel.CadGroupLayout _groupLayout = null;
        private ScalarPhysicalQuantityField _normParamFieldU = null;
        private ScalarPhysicalQuantityField _normParamFieldV = null;
        private JTextField _dummyFieldU = null;
        private JTextField _dummyFieldV = null;
        private PointSketchPrimitive3DOnFace _point = null;
        private JButton _applyButton = null;
        /**
         * Set by Apply, cleared when updatePoint creates a new point; closePanel removes _point
         * only while this is false.
         */
        private boolean _done = false;
        
        public OnFacePointCreatePanel()
        {
            super();
            
            // Parent observer
            _selWidgetObserver = new SelectionWidgetObserver();
            _parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);
            
            // Faces
            NeoGui.setVerticalLayout(this, 12);
            
            // Face highlight colour for this widget, unlike the green used by the edge, curve and
            // reference widgets.
            Color color = new Color(0.259f, 0.408f, 0.682f);
            _faceSelectPanel = 
              new SelectionWidgetPanel<>
              (
                Face.class, 
                _parentPanel, 
                color, 
                FACE_TITLE
              );
            // Only the first selected face is used, so single selection keeps widget and point
            // consistent.
            _faceSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
            _faceSelectPanel.setScene(_parentPanel.getScene());
            
            _normParamLabelU = new JLabel(NORM_PARAM_U);
            _normParamLabelV = new JLabel(NORM_PARAM_V);
            _dummyFieldU = new JTextField("0.0");
            _dummyFieldV = new JTextField("0.0");
            _groupLayout = _parentPanel.new CadGroupLayout();
            _groupLayout.add(_normParamLabelU, _dummyFieldU);
            // Two rows are built up front so that set(0, …) and set(1, …) below always find a
            // slot.
            _groupLayout.add(_normParamLabelV, _dummyFieldV);
            _groupLayout.makePanel();
            _dummyFieldU.setEnabled(false);
            _dummyFieldV.setEnabled(false);
            
            // Apply
            _applyButton = new JButton(APPLY_TEXT);
            _applyButton.setToolTipText(APPLY_HELP);
            _applyButton.setFocusPainted(true);           
            _applyButton.setEnabled(false);
            _applyButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Same commit sequence as the edge panel: the existing point is kept, _point
                    // is forgotten before clearing the selection, and both rows get their
                    // placeholders back.
                    _applyButton.setEnabled(false);
                    _done = true;
                    _point = null;
                    _faceSelectPanel.clearSelection();
                    _groupLayout.set(0, _normParamLabelU, _dummyFieldU);
                    _groupLayout.set(1, _normParamLabelV, _dummyFieldV);
                    _parentPanel.getScene().getRenderWindow().requestFocus();
                }
            });
            
            JPanel createPanel = new JPanel(new BorderLayout(0,6));
            createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_faceSelectPanel), BorderLayout.NORTH);
            createPanel.add(_groupLayout, BorderLayout.CENTER);
            createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_applyButton), BorderLayout.SOUTH);
            createPanel.setAlignmentX(CENTER_ALIGNMENT);
            
            add(createPanel);
            
            _selOverride.addAll(Arrays.asList(Sketch3DPanel.SelFilterS3D.onFace));
        }
        
        /**
         * Tracks the face widget. The pick position is updated only when a face is selected.
         */
        private class SelectionWidgetObserver extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                NeoProperty props = (NeoProperty)arg;
                
                if(null != props)
                {
                    int panelId = props.getInt("SelectionWidgetId");

                    // faces
                    if (panelId == _faceSelectPanel.getId()) 
                    {
                        Vector<Face> selFaces = _faceSelectPanel.getSelectedEntities();
                        if(!selFaces.isEmpty())
                        {
                          _face = selFaces.get(0);
                          _position = _faceSelectPanel.getPickPosition();
                        }
                        else
                          _face = null;
                        
                        // Called for both a new face and an emptied selection.
                        updatePoint();
                    }
                    
                    _parentPanel.getScene().getRenderWindow().requestFocus();
                }
            }
        }
        
        /**
         * Both fields share this observer, so editing either U or V re-reads and checks both.
         */
        private class NormParamObserver extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                double paramU = _normParamFieldU.getDoubleValue();
                double paramV = _normParamFieldV.getDoubleValue();
                // The point moves only if both parameters pass, e.g. U=0.3 with V=1.2 disables
                // Apply and throws.
                if(!normParamValid(paramU) || !normParamValid(paramV))
                {
                    _applyButton.setEnabled(false);
                    throw new UserException(NORM_PARAM_ERROR);
                }
                else
                {
                    _applyButton.setEnabled(true);
                    if(null != _point)
                    {
                        _point.setNormalizedParam(
                                paramU, 
                                paramV, false, true);
                    }

                }
            }
        }
        
        /**
         * Same create/retarget/remove logic as the edge panel, applied to a pair of parameters.
         */
        private void updatePoint()
        {
            if(null != _face)
            {
                _normParam = _sketch3d.getNormalizedParameterOnFace(_face, _position);
                
                // Apply is allowed only if both picked parameters fall within 0 to 1.
                _applyButton.setEnabled(
                        normParamValid(_normParam.get(0)) &&
                        normParamValid(_normParam.get(1)));
                
                if(null != _point)
                {
                    _point.setReferenceFaceOfPoint(_face, false, true);
                }
                else
                {
                    // The first face pick creates the point and binds U and V fields to its two
                    // parameters, each with the shared observer.
                    _point = _sketch3d.createPoint3DOnFace(_face, _normParam);
            
                    _normParamFieldU = new ScalarPhysicalQuantityField(_point.getNormParamU());
                    _normParamFieldU.getValueChangedObservable().addObserver(_normParamObserver);
                    _normParamFieldV = new ScalarPhysicalQuantityField(_point.getNormParamV());
                    _normParamFieldV.getValueChangedObservable().addObserver(_normParamObserver);
                    _groupLayout.set(0, _normParamLabelU, _normParamFieldU);
                    _groupLayout.set(1, _normParamLabelV, _normParamFieldV);
                    _applyButton.setEnabled(true);
                    _done = false;
                }
                // Runs on both branches, so a retargeted point also takes the parameters of the
                // new pick.
                _point.setNormalizedParam(_normParam.get(0), _normParam.get(1), false, true);
                _normParamFieldU.setValue(_point.getNormParamU().getInput());
                _normParamFieldV.setValue(_point.getNormParamV().getInput());
            }
            else if(null != _point)
            {
                _sketch3d.removePoint(_point);
                _groupLayout.set(0, _normParamLabelU, _dummyFieldU);
                _groupLayout.set(1, _normParamLabelV, _dummyFieldV);
                _point = null;
                _applyButton.setEnabled(false);
            }
        }
        
        /**
         * Moves picking focus to the face widget.
         */
        public void setFocus()
        {
            _faceSelectPanel.setFocus();
        }
        
        /**
         * Removes an unapplied point on close and leaves a committed one.
         */
        @Override
        public void closePanel()
        {
            _faceSelectPanel.clearSelection();
            _faceSelectPanel.clearFocus();
            
            if(!_done && _point != null)
            {
                getSketch().removePoint(_point);
                _point = null;
            }
        }
    }
    
    /**
     * Places a point on a curve that belongs to a different 3D sketch, at the normalized parameter
     * of the pick. Its lifecycle matches the edge sub-panel.
     */
    private class OnCurvePointCreatePanel extends BasePointCreatePanel
    {
        private SelectionWidgetPanel _curveSelectPanel = null;
        /**
         * Picked curve. It is only ever set to a curve whose owning sketch differs from the one
         * being edited.
         */
        private WireSketchPrimitive3D _curve = null;
        private DoubleVector _position = null;
        /**
         * Last normalized parameter along the curve, from the pick or the field.
         */
        private double _param = 0.0;
        private SelectionWidgetObserver _selWidgetObserver = null;
        private NormParamObserver _normParamObserver = new NormParamObserver();
        protected JLabel _normParamLabel = null;
        private CreateFeaturePanel.CadGroupLayout _groupLayout = null;
        private ScalarPhysicalQuantityField _normParamField = null;
        private JTextField _dummyField = null;
        /**
         * Live point on the picked curve; null when nothing is picked or after Apply.
         */
        private PointSketchPrimitive3DOnSketch3DCurve _point = null;
        private JButton _applyButton = null;
        private boolean _done = false;
        
        public OnCurvePointCreatePanel()
        {
            super();
            
            // Parent observer
            _selWidgetObserver = new SelectionWidgetObserver();
            _parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);
            
            // Curves
            NeoGui.setVerticalLayout(this, 12);
            
            _curveSelectPanel = 
              new SelectionWidgetPanel<>
              (
                WireSketchPrimitive3D.class, 
                _parentPanel, 
                Color.GREEN, 
                CURVE_OUT_TITLE
              );
            _curveSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
            _curveSelectPanel.setScene(_parentPanel.getScene());
            
            _normParamLabel = new JLabel(NORM_PARAM);
            _dummyField = new JTextField("0.0");
            _groupLayout = _parentPanel.new CadGroupLayout();
            _groupLayout.add(_normParamLabel, _dummyField);
            _groupLayout.makePanel();
            _dummyField.setEnabled(false);
            
            // Apply
            _applyButton = new JButton(APPLY_TEXT);
            _applyButton.setToolTipText(APPLY_HELP);
            _applyButton.setFocusPainted(true);           
            _applyButton.setEnabled(false);
            _applyButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Commit sequence mirrors the edge panel; _point is nulled before the
                    // selection is cleared.
                    _applyButton.setEnabled(false);
                    _done = true;
                    _point = null;
                    _curveSelectPanel.clearSelection();
                    _groupLayout.set(0, _normParamLabel, _dummyField);
                    _parentPanel.getScene().getRenderWindow().requestFocus();
                }
            });
            
            JPanel createPanel = new JPanel(new BorderLayout(0,6));
            createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_curveSelectPanel), BorderLayout.NORTH);
            createPanel.add(_groupLayout, BorderLayout.CENTER);
            createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_applyButton), BorderLayout.SOUTH);
            createPanel.setAlignmentX(CENTER_ALIGNMENT);
            
            add(createPanel);
            
            // Only curves outside the edited sketch can be picked here.
            _selOverride.addAll(Arrays.asList(Sketch3DPanel.SelFilterS3D.onOutsideCurve));
        }
        
        /**
         * Tracks the curve widget and filters out curves of the sketch being edited.
         */
        private class SelectionWidgetObserver extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                NeoProperty props = (NeoProperty)arg;
                
                if(null != props)
                {
                    int panelId = props.getInt("SelectionWidgetId");

                    // curves
                    if (panelId == _curveSelectPanel.getId()) 
                    {
                        Vector<WireSketchPrimitive3D> selCurves = _curveSelectPanel.getSelectedEntities();
                        if(!selCurves.isEmpty())
                        {
                            WireSketchPrimitive3D curve = selCurves.get(0);
                            
                            // only accept curves from other sketches
                            if(curve.getSketch3D() != _parentPanel.getSketch3D())
                            {
                                _curve = curve;
                                _position = _curveSelectPanel.getPickPosition();
                            }
                            else
                            {
                                // A curve from the edited sketch is cleared from the selection and
                                // treated like an empty pick, which deletes any live point in
                                // updatePoint.
                                _curveSelectPanel.clearSelection();
                                _curve = null;
                            }
                        }
                        else
                          _curve = null;
                        
                        // Called after both accepted and rejected picks.
                        updatePoint();
                    }
                    
                    _parentPanel.getScene().getRenderWindow().requestFocus();
                }
            }
        }
        
        /**
         * Checks a typed curve parameter and moves the live point to it.
         */
        private class NormParamObserver extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                _param = _normParamField.getDoubleValue();
                if(!normParamValid(_param))
                {
                    _applyButton.setEnabled(false);
                    // Apply is disabled before the error is thrown, so an out-of-range value such
                    // as -0.2 leaves the point where it was.
                    throw new UserException(NORM_PARAM_ERROR);
                }
                else
                {
                    _applyButton.setEnabled(true);
                    if(null != _point)
                        _point.setNormalizedParam(_normParamField.getDoubleValue(), false, true);
                }
            }
        }
        
        /**
         * Creates, retargets or deletes the live point on the picked curve, following the same
         * order as the edge version.
         */
        private void updatePoint()
        {
            if(null != _curve)
            {
                // Parameter of the stored pick location along the curve.
                _param = _sketch3d.getNormalizedParameterOnSketch3DCurve(_curve, _position);
                _applyButton.setEnabled(normParamValid(_param));
                
                if(null != _point)
                {
                    // A new curve pick moves the existing point instead of adding another.
                    _point.setReferenceCurve(_curve, false, true);
                }
                else
                {
                    // The first pick creates the point and binds a parameter field to it with the
                    // observer attached.
                    _point = _sketch3d.createPoint3DOnSketch3DCurve(_curve, _param);
                    
                    _normParamField = new ScalarPhysicalQuantityField(_point.getNormParam());
                    _normParamField.getValueChangedObservable().addObserver(_normParamObserver);
                    _groupLayout.set(0, _normParamLabel, _normParamField);
                    _applyButton.setEnabled(true);
                    _done = false;
                }
                // Applies the pick's parameter and refreshes the field from the point's stored
                // input.
                _point.setNormalizedParam(_param, false, true);
                _normParamField.setValue(_point.getNormParam().getInput());
            }
            else if(null != _point)
            {
                _sketch3d.removePoint(_point);
                _groupLayout.set(0, _normParamLabel, _dummyField);
                _point = null;
                _applyButton.setEnabled(false);
            }
        }
        
        /**
         * Moves picking focus to the curve widget.
         */
        public void setFocus()
        {
            _curveSelectPanel.setFocus();
        }
        
        /**
         * An uncommitted point is deleted from the sketch on close; a committed one is kept.
         */
        @Override
        public void closePanel()
        {
            _curveSelectPanel.clearSelection();
            _curveSelectPanel.clearFocus();
            
            if(!_done && _point != null)
            {
                getSketch().removePoint(_point);
                _point = null;
            }
        }
    }
    
    /**
     * Feeds live positions to the read-only scene display; in other modes they are ignored, so the
     * typed input coordinates are not overwritten.
     */
    @Override
    public void setDyamicPosition(DoubleVector position)
    {
        // only use this with scene mode
        if(_createMode == PointCreateMode.Scene)
            _scenePointCreatePanel.setValue(position);
    }
    
    /**
     * Tears the panel down. The active sub-panel is closed first, so its uncommitted point is
     * removed while it is still active; then the four selection observers are detached, then the
     * base class closes.
     */
    @Override
    public void closePanel()
    {
        // Releases the toolbar button that opened this panel, if there is one.
        if(null != _sourceButton)
            _sourceButton.setSelected(false);
        
        // Restores the picking and widget-line state that non-scene modes switched off.
        _parentPanel.setSketchWidgetShowLines(true);
        _parentPanel.setSelectionEnabled(true);
        
        if(null != _currentPanel)
            _currentPanel.closePanel();
        // Detaches the four observers registered in the sub-panel constructors; the Scene and
        // Input sub-panels register none. Without this they would keep reacting to the parent's
        // widget events after the panel closes.
        _parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_refPointCreatePanel._selWidgetObserver);
        _parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_onEdgePointCreatePanel._selWidgetObserver);
        _parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_onFacePointCreatePanel._selWidgetObserver);
        _parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_onCurvePointCreatePanel._selWidgetObserver);
        super.closePanel();
    }

    /**
     * True only when no sketch point already exists at _currentPosition, so a second point is
     * never created on top of an existing one.
     */
    private boolean positionValid()
    {
        boolean retVal = true;
        PointSketchPrimitive3DBase point = _sketch3d.getPointFromGlobalLocation(_currentPosition);
        if(null != point)
            retVal = false;
        
        return retVal;
    }
    
    /**
     * Enter and the input Apply both create a point at the shared current position.
     */
    @Override
    public void onEnter()
    {
        setPosition(_currentPosition, true);        
    }
    
    /**
     * Nothing in this panel is refreshed after undo or redo.
     */
    public void updateAfterUndoRedo()
    {
        
    }

    /**
     * Points here are created by picks and Apply, so the drag callbacks below do nothing.
     */
    @Override
    public void interacting(DoubleVector position)
    {
        
    }
    
    @Override
    public void endInteration(DoubleVector position)
    {
        
    }

    @Override
    public void moveEntities()
    {
        
    }

    /**
     * Has no effect in this panel.
     */
    @Override
    public void setPoint(PointSketchPrimitive3DBase point)
    {
        
    }

    /**
     * Resets the scene and input displays to the origin. _currentPosition and the other sub-panels
     * keep their state.
     */
    @Override
    public void reset()
    {
        DoubleVector pt = new DoubleVector(new double[] {0.0, 0.0, 0.0});
        _scenePointCreatePanel.setValue(pt);
        _inputPointCreatePanel.setValue(pt);
    }

    /**
     * Always records the position, even when create is false. A point is created only when create
     * is true and positionValid finds no point there; e.g. re-picking an existing point's location
     * stores the position but creates nothing.
     */
    @Override
    public void setPosition(DoubleVector position, boolean create)
    {
        _currentPosition = position;
        boolean valid = positionValid();
        if(create && valid)
        {
            // The second argument is true, as in the other create calls here.
            PointSketchPrimitive3DBase point = _sketch3d.createPoint3D(_currentPosition, true);
            
            // Scene mode shows where the point was actually created; input mode turns Apply off
            // until the coordinates are edited again.
            if(_createMode == PointCreateMode.Scene)
                _scenePointCreatePanel.setValue(point.getPoint());
            else if(_createMode == PointCreateMode.Input)
                _inputPointCreatePanel.enableButton(false);
        }
    }

    @Override
    public DoubleVector setVertex(Vertex vertex)
    {
        // only when in this mode
        if(_createMode != PointCreateMode.Scene)
            return null;
        
        // Creates a sketch point tied to the picked vertex and returns its position so the caller
        // can use it. Outside scene mode, null is returned and nothing is created.
        PointSketchPrimitive3DBase point = _sketch3d.createPoint3DFromVertex(vertex, true);
        _scenePointCreatePanel.setValue(point.getPoint());
        
        return point.getPoint();
    }

    @Override
    public DoubleVector setBasePoint(PointSketchPrimitive3DBase point)
    {
        // only when in this mode
        if(_createMode != PointCreateMode.Scene)
            return null;
        
        // Creates a point derived from the picked sketch point, shows it, and returns its
        // position; null outside scene mode.
        PointSketchPrimitive3DBase pPoint =  _sketch3d.createPoint3DFromPoint(point, true);
        _scenePointCreatePanel.setValue(pPoint.getPoint());
        
        return pPoint.getPoint();
    }

    @Override
    public DoubleVector setReferenceEdge(Edge edge, DoubleVector position)
    {
        // Turns the pick location into a normalized edge parameter, creates a point on the edge
        // there, and updates the scene display with the resulting position.
        double normParam = _sketch3d.getNormalizedParameterOnEdge(edge, position);
        
        PointSketchPrimitive3DBase pPoint = _sketch3d.createPoint3DOnEdge(edge, normParam);
        _scenePointCreatePanel.setValue(pPoint.getPoint());
        
        return pPoint.getPoint();
    }

    @Override
    public DoubleVector setReferenceFace(Face face, DoubleVector position)
    {
        // Computes the U/V pair for the pick location on the face and creates the point from that
        // pair; the returned value is the created point's position.
        DoubleVector surfParam = _sketch3d.getNormalizedParameterOnFace(face, position);
        PointSketchPrimitive3DBase pPoint = _sketch3d.createPoint3DOnFace(face, surfParam);
        _scenePointCreatePanel.setValue(pPoint.getPoint());
        return pPoint.getPoint();
    }

    /**
     * Curves of the sketch being edited are refused with null. Otherwise the pick is converted to
     * a curve parameter, a point is created there, and its position is shown and returned.
     */
    @Override
    public DoubleVector setReferenceCurve(WireSketchPrimitive3D curve, DoubleVector position)
    {
        // create only when from outside the sketch
        if(curve.getSketch3D() == _sketch3d)
           return null;
        
        double normParam = _sketch3d.getNormalizedParameterOnSketch3DCurve(curve, position);
        PointSketchPrimitive3DBase pPoint = _sketch3d.createPoint3DOnSketch3DCurve(curve, normParam);
        _scenePointCreatePanel.setValue(pPoint.getPoint());
        return pPoint.getPoint();
    }
    
}
