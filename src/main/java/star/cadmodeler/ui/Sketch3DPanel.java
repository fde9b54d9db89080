/*
 * Swing panel that edits a Sketch3D in the CAD modeller scene. The constructor puts the feature
 * manager into sketch edit mode. setScene pushes a Sketch3DStateGeneric onto the
 * CadModelInteractor, adds a sketch widget and a triad widget, and builds the UI through
 * makePanel. Picks and drags arrive through observers on the select state, the sketch widget and
 * the triad widget; they refresh the selection lists, _pickPosition, _triadPosition and
 * _activePlane, and leftClick then routes the current selection to point editing or to the active
 * component panel. A bit mask in SelFilterS3D, held in static fields, tells the sketch widget
 * which kinds of entity can be picked. onCancel and preApply call cleanUpClient to remove
 * observers and widgets and restore the previous interactor state, and simulation lock operations
 * then end or cancel the edit.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.VerticalLayout;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.PointSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.PointSketchPrimitive3DFromPoint;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchCommandController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.WireSketchPrimitive3D;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.DrawableHandler;
import star.cadmodeler.vis.Sketch3DStateGeneric;
import star.cadmodeler.vis.Sketch3DWidget;
import star.cadmodeler.vis.TriadWidget;
import star.common.Vector3;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.CameraStateInput;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SelectionSettings;

/*
 * Class used for the 3D Sketch panel in the cad modeller
 */
public class Sketch3DPanel extends CreateFeaturePanel {

    @StarField("Sketch3D")
    public static final String TITLE = Localizer.getField("TITLE");
    @StarField("Triad Coordinate System")
    public static final String TRIAD_CSYS = Localizer.getField("TRIAD_CSYS");  
    /**
     * Labels the coordinate system picker built in makePanel.
     */
    @StarField("Coordinate System")
    public static final String SKETCH_CSYS = Localizer.getField("SKETCH_CSYS");      
    @StarField("Local point")
    public static final String LOCAL_POINT = Localizer.getField("LOCAL_POINT");
    @StarField("Lab Coordinate System")
    public static final String DEFAULT_CSYS_TEXT = Localizer.getField("DEFAULT_CSYS_TEXT"); 
    /**
     * Both widgets are created lazily by getTriadWidget and getSketchWidget; several methods use
     * these fields directly, so the matching getter must have run first, which setScene arranges.
     */
    protected TriadWidget _triadWidget;
    protected Sketch3DWidget _sketchWidget;
    /**
     * Interactor state that was current before this panel pushed its own; _cleanVisualization pops
     * back to it.
     */
    private CadModelState _prevState = null;
    private Sketch3DStateGeneric _sketch3DState = null;
    private CadModelInteractor _interactor = null;
    private TriadWidgetObserver _triadObserver = new TriadWidgetObserver();
    private SketchWidgetObserver _sketchWidgetObserver = new SketchWidgetObserver();
    private SelectStateObserver _selectStateObserver = new SelectStateObserver();
    private UndoChangeObserver _undoChangeObserver = new UndoChangeObserver();
    private SketchChangeObserver _sketchChangeObserver = new SketchChangeObserver();
    private SelectionFilterObserver _selectionFilterObserver = new SelectionFilterObserver();
    private SimulationProcessObject _simDataObj = null;
    /**
     * Rollback feature read from the feature manager at construction and handed back to it when
     * the edit is applied or cancelled.
     */
    private Feature _rollbackFeature = null;
    private Sketch3D _sketch3d;
    /**
     * True for a sketch that was just created: Cancel then deletes it, and Apply marks it up to
     * date instead of marking its dependents out of date.
     */
    private boolean _newSketch;
    /**
     * 0 when idle or editing, 1 while a point create panel is active, 2 while a line, spline,
     * helix or other listed curve create panel is active; set in setActivePanel and passed to the
     * sketch widget.
     */
    private int _sketchMode = 0;
    /**
     * True whenever _sketchMode is non-zero; while set, point editing and undo/redo are blocked.
     */
    private boolean _createMode = false;
    /**
     * Set when the triad reports a newly selected plane; the next leftClick only clears the
     * selection and resets this flag.
     */
    private boolean _planeSwitched = false;
    private boolean _triadVisible = false;
    private boolean _triadActive = false;
    /**
     * Last picked position; updateSketchWidgetAfterTriadMove overwrites it with _triadPosition, so
     * it follows the triad whenever the triad moves.
     */
    private DoubleVector _pickPosition = new DoubleVector(new double[]{0.0, 0.0, 0.0});
    /**
     * Pick position reported by the select state at the last selection change; it is the location
     * used for spline insertion, curve splitting and curve, edge and face references.
     */
    private DoubleVector _pickPositionCad = new DoubleVector();
    /**
     * Nine values: the x, y and z axis directions of the active sketch plane, in that order, as
     * built by getCoordinateSystemAxes.
     */
    private DoubleVector _activePlane = new DoubleVector();
    /**
     * Index 0 to 2 of the plane axis, as reported by the triad through SelectedPlaneIndex.
     */
    private int _activePlaneIndex = 2; // z default

    private DoubleVector _triadPosition = new DoubleVector(new double[]{0.0, 0.0, 0.0});
    private DoubleVector _csyOrigin = new DoubleVector(new double[]{0.0, 0.0, 0.0});

    private PointSketchPrimitive3DBase _dragPoint = null;
    /**
     * Selection split by kind and rebuilt by SelectStateObserver at each selection change: points
     * and curves of this sketch, those of other sketches (the Outside lists), and CAD vertices,
     * edges, faces and wire sketch primitives. No list holds duplicates.
     */
    private Vector<PointSketchPrimitive3DBase> _selectedPoints = new Vector<>();
    private Vector<WireSketchPrimitive3D> _selectedCurves = new Vector<>();
    private Vector<PointSketchPrimitive3DBase> _selectedPointsOutside = new Vector<>();
    private Vector<WireSketchPrimitive3D> _selectedCurvesOutside = new Vector<>();
    private Vector<Edge> _selectedEdges = new Vector<>();
    private Vector<Face> _selectedFaces = new Vector<>();
    private Vector<Vertex> _selectedVertices = new Vector<>();
    private Vector<WireSketchPrimitive> _selectedWireSketchPrimitives = new Vector<>();
    /**
     * Total number of selected items: every selected 3D sketch primitive, inside or outside this
     * sketch, plus the edges, faces, vertices and wire sketch primitives.
     */
    private int _numberOfSelection = 0;
    /**
     * Created once in makePanel and reused for every point edit; setActivePanel moves it into
     * _propertyPane.
     */
    Sketch3DPointEditPanel _pointEditPanel = null;
    JXTaskPane _propertyPane = null;
    private JXTaskPaneContainer _taskPaneContainer = null;
    /**
     * Component panel currently shown in _propertyPane, or null when idle.
     */
    Sketch3DComponentPanel _activePanel = null;
    Sketch3DEntityCreatePanel _createPanel = null;
    private UndoRedoPanel _undoRedoPanel = null;
    /**
     * Static so that the static SelFilterS3D.updateOverride can read the pick toggles; it holds
     * the display panel of the most recently built Sketch3DPanel.
     */
    private static Sketch3DDisplayPanel _displayPanel = null;
    private Vector<Sketch3DButton> _sketchButtons = new Vector<>();
    private SelectionWidgetPanel _sketchCsysSelWidgetPanel = null;
    private ReferenceCoordinateSystem _sketchCsys = null;
    /**
     * Set through overrrideCsys; when non-null it takes precedence over _sketchCsys for the triad
     * and grid axes.
     */
    private ReferenceCoordinateSystem _csysOverride = null;

    /**
     * When false, leftClick does nothing.
     */
    private boolean _selectionEnabled = true;
    /**
     * Notified with a NeoProperty holding SelectionWidgetId whenever a selection widget other than
     * the coordinate system picker changes.
     */
    protected NeoSubject _selectionWidgetHelperObservable = new NeoSubject();
    /**
     * When true, updateFromWidgetPanel re-runs validateInput after each selection widget change.
     */
    private boolean _validateInputOnSelectionChange = true;
    
    /**
     * Pick filter as a bit mask in which each constant owns bit 1 << ordinal, so onPlane is bit 0
     * and onOutsideCurve bit 7. The mask and the override list are static and therefore shared by
     * every panel; setWidgetSelectionFilter sends the mask to the sketch widget.
     */
    public static enum SelFilterS3D {
        onPlane,
        onVertex,
        onEdge,
        onFace,
        onPoint,
        onOutsidePoint,
        onCurve,
        onOutsideCurve;

        private static int _selectionMask = 0;
        /**
         * _overrides holds the filters the active component panel asked for; _variables holds the
         * four filters whose bits the global pick toggles may switch in updateOverride, in the
         * same order as the fromGlobal array.
         */
        private static Vector<SelFilterS3D> _overrides = new Vector<>();
        private static SelFilterS3D[] _variables = new SelFilterS3D[]{
        	SelFilterS3D.onPlane,
        	SelFilterS3D.onVertex,
        	SelFilterS3D.onEdge,
        	SelFilterS3D.onFace
        };

        /**
         * Bit positions follow declaration order, so reordering the constants changes the strings
         * sent to the sketch widget.
         */
        private static int toInteger(SelFilterS3D method) {
            return method.ordinal();
        }

        /**
         * Tests bit 0; on an empty click, leftClick sets a position only while this bit is on.
         */
        private static boolean isPlaneActive() {
            return ((_selectionMask & (1 << toInteger(SelFilterS3D.onPlane))) == (1 << toInteger(SelFilterS3D.onPlane)));
        }

        public static boolean isPointActive() {
            return ((_selectionMask & (1 << toInteger(SelFilterS3D.onPoint))) == (1 << toInteger(SelFilterS3D.onPoint)));
        }

        public static boolean isCurveActive() {
            return ((_selectionMask & (1 << toInteger(SelFilterS3D.onCurve))) == (1 << toInteger(SelFilterS3D.onCurve)));
        }

        public static boolean isOutsidePointActive() {
            return ((_selectionMask & (1 << toInteger(SelFilterS3D.onOutsidePoint))) == (1 << toInteger(SelFilterS3D.onOutsidePoint)));
        }

        public static boolean isOutsideCurveActive() {
            return ((_selectionMask & (1 << toInteger(SelFilterS3D.onOutsideCurve))) == (1 << toInteger(SelFilterS3D.onOutsideCurve)));
        }

        private static void setSelMask(int mask) {
            _selectionMask = mask;
        }
        
        /**
         * Drops any overrides and enables points, curves and outside curves: bits 4, 6 and 7, so
         * the mask is 16 + 64 + 128 = 208, binary 11010000.
         */
        private static int setDefault() {
        	_overrides.removeAllElements();
        	_selectionMask = 0;
            _selectionMask = _selectionMask |
                            (1 << toInteger(SelFilterS3D.onPoint)) |
                            (1 << toInteger(SelFilterS3D.onCurve)) |
                            (1 << toInteger(SelFilterS3D.onOutsideCurve));
            return _selectionMask;
        }

        /**
         * Replaces the mask with exactly the requested filters, then lets the global toggles
         * adjust the plane, vertex, edge and face bits among them. Example: onPlane plus onPoint
         * gives 1 + 16 = 17; with the plane pick button off, updateOverride clears bit 0, leaving
         * 16.
         */
        private static int overrideSelectionFilter(Vector<SelFilterS3D> list) {
        	_overrides.removeAllElements();
        	_overrides.addAll(list);
            //first reset the selection mask to 0 and set up the override items provided as active
        	_selectionMask = 0;
            for (SelFilterS3D selmethod : list) {
            	_selectionMask |= (1 << toInteger(selmethod));
        	}
            //finally override the selection mask from the widgets
            updateOverride();
            
        	return _selectionMask;
        }

        /**
         * Without overrides nothing changes, so the default mask from setDefault is never altered
         * here. For each of the first four filters that appears in the override list, its bit
         * follows the global setting: the plane bit follows the display panel's plane button, and
         * the vertex, edge and face bits need both the geometry pick button and the matching
         * SelectionSettings flag. Filters not in the list keep their bits. _displayPanel must
         * already have been built by makePanel.
         */
        private static void updateOverride() {
        	if (_overrides.isEmpty()) {
        		return;
        	}
            boolean pickOnGeometry = _displayPanel.getPickOnGeometryButton().isSelected();
            boolean[] fromGlobal =
            	new boolean[]{
	                _displayPanel.getPickOnPlaneButton().isSelected(),
	                pickOnGeometry && SelectionSettings.getSingleton().getSelectPoints(),
	                pickOnGeometry && SelectionSettings.getSingleton().getSelectCurves(),
	                pickOnGeometry && SelectionSettings.getSingleton().getSelectSurfaces()
            	};
            for (int ii = 0; ii < 4; ii++) {
            	if (_overrides.contains(_variables[ii])) {
            		if (fromGlobal[ii]) {
            			_selectionMask |= (1 << toInteger(_variables[ii]));
            		} else {
            			_selectionMask &= ~(1 << toInteger(_variables[ii]));
            		}
            	}
            }
        }
    }

    public Vector<Sketch3DButton> getButtons() {
        return _sketchButtons;
    }

    public SelectStateObserver getSeletStateObserver() {
        return _selectStateObserver;
    }

    public Sketch3D getSketch3D() {
        return _sketch3d;
    }

    public Sketch3DStateGeneric getSketch3DSelectState() {
        return _sketch3DState;
    }

    public void setSelectionEnabled(boolean flag) {
        _selectionEnabled = flag;
    }

    public NeoSubject getSelectionWidgetHelperObservable() {
        return _selectionWidgetHelperObservable;
    }

    /**
     * Prepares the model before any UI is built. An existing sketch first gets
     * updateModelForEditingFeature; then the sketch edit starts, sketch changes are observed and
     * edit mode is switched on. If one of those steps throws, edit mode is switched off and the
     * wait state ended before the exception is passed on. The scene is only stored here; setScene
     * does the widget setup.
     */
    public Sketch3DPanel(final Sketch3D sketch3d, boolean newSketch, Scene scene) {
        super.setFeature(sketch3d);
        _sketch3d = sketch3d;
        _scene = scene;
        _newSketch = newSketch;
        
        startPanelWait();
        
        FeatureManager fm = _sketch3d.getModel().getFeatureManager();

        _rollbackFeature = fm.hasRollbackFeature();
        _sketchCsys = _sketch3d.getTriadCoordinateSystem();

        // if we are editing existing sketch update the model for editing
        if (!_newSketch) {
            fm.updateModelForEditingFeature(_sketch3d);
        }                  

        try {
        	fm.startSketch3DEdit(_sketch3d);
        	_sketch3d.getChangedObservable().addObserver(_sketchChangeObserver);
        	fm.setFeatureEditMode(true, _sketch3d);
        	stopPanelWait();
        }
        catch (Exception e) {
        	fm.setFeatureEditMode(false, _sketch3d);
        	stopPanelWait();
        	throw e;
        }
    }
    
    @Override
    public void setScene(Scene scene) {
        // A null scene leaves the panel unchanged.
        if (null == scene) {
            return;
        }

        _scene = scene;
        _scene.setWidgetPanel(this);
        _scene.setWidgetPanelAcceptEnabled(false);

        _interactor = CadModelInteractor.get(_scene);
        _prevState = _interactor.getCurrentState();

        // Add interactor Actions. The Ordering is really important!
        _sketch3DState = new Sketch3DStateGeneric(_interactor, this);
        // The select state must be pushed before the sketch widget joins the interactor;
        // getSketchWidget also creates the widget that setWidgetSelectionFilter writes to just
        // below.
        _sketch3DState.getSelectionChangedObservable().addObserver(_selectStateObserver);
        _interactor.pushState(_sketch3DState);
        _scene.getDrawableScene().getInteractor().addLast(getSketchWidget());

        // Starts from the default mask 208 and clears overrides left behind by another panel,
        // since the filter state is static.
        setWidgetSelectionFilter(SelFilterS3D.setDefault());

        _sketch3d.getSketchCommandController().getUndoChangedObservable().addObserver(_undoChangeObserver);
        // Creates the triad before makePanel, which uses _triadWidget directly.
        getTriadWidget();
        
        SelectionSettings.getSingleton();
        SelectionSettings.getChangedObservable().addObserver(_selectionFilterObserver);
        makePanel();

        // Slide-out stays off while sketching and is turned back on when the cancel operation
        // finishes.
        _sketch3d.getModel().getDisplayOptions().setSlideOutEnabled(false);
        
        validateInput();
    }

    /**
     * Create the panel
     */    
    private void makePanel() {

        // Builds the coordinate system picker in a two-column group layout, then a task pane
        // container with the create, display and property panes, and installs the undo/redo
        // buttons as the scene's aux panel. It ends by syncing the grid, triad visibility and
        // sketch widget origin with the current triad state, and then binds the keyboard
        // shortcuts.
        setTitle(TITLE);

        //sketch csys panel
        List<List<? extends Component>> components = new ArrayList<>();
                
        JLabel label1 = new JLabel(_sketch3d.getCoordinateSystem().getPresentationName());
        Font font = label1.getFont();
        // XOR with BOLD toggles boldness: a plain label font becomes bold, and an already bold one
        // becomes plain.
        font = font.deriveFont(font.getStyle() ^ Font.BOLD);
        label1.setFont(font);
        JLabel label2 = new JLabel(SKETCH_CSYS);
        label2.setFont(font);

        // Single-select picker for ReferenceCoordinateSystem objects that uses replace updates;
        // its changes come back through updateFromWidgetPanel with this panel's id.
        _sketchCsysSelWidgetPanel = new SelectionWidgetPanel<>(ReferenceCoordinateSystem.class, this, Color.RED, SKETCH_CSYS);
        _sketchCsysSelWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE); 
        _sketchCsysSelWidgetPanel.getOptions().setUpdateMode(SelectionWidgetPanel.WidgetPanelUpdateMode.FORCE_REPLACE);
        _sketchCsysSelWidgetPanel.setScene(_scene);
        _sketchCsysSelWidgetPanel.setShowMenuOption(false);
        setCsysToWidgetPanel(_sketchCsys);

        components.add(Arrays.asList(new JComponent[]{label2, _sketchCsysSelWidgetPanel}));
        add(NeoGui.createGroupLayoutPanel(components, 2));
        
        add(NeoGui.unrelatedVerticalStrut());

        _taskPaneContainer = new JXTaskPaneContainer();
        ((VerticalLayout)_taskPaneContainer.getLayout()).setGap(12);
        _taskPaneContainer.setBorder(new EmptyBorder(0, 0, 12, 0));
        _taskPaneContainer.setBackground(getBackground());

        _createPanel = new Sketch3DEntityCreatePanel(this);
        _taskPaneContainer.add(_createPanel);

        // Assigned to the static field so that SelFilterS3D.updateOverride can read its toggles;
        // the triad's initial visibility is then taken from its triad button.
        _displayPanel = new Sketch3DDisplayPanel(this);
        _taskPaneContainer.add(_displayPanel);

        _triadVisible = _displayPanel.getTriaButton().isSelected();
        // Hidden until setActivePanel puts a component panel into it.
        _propertyPane = new JXTaskPane();
        _propertyPane.setLayout(new BorderLayout());
        _propertyPane.setVisible(false);
        _taskPaneContainer.add(_propertyPane);

        // Not added to the container here; setActivePanel places it in _propertyPane when a point
        // edit starts.
        _pointEditPanel = new Sketch3DPointEditPanel(_sketch3d, this);

        _undoRedoPanel = new UndoRedoPanel(this);
        _scene.getSceneWidgetControl().setAuxPanel(_undoRedoPanel);

        add(NeoGui.unrelatedVerticalStrut());
        add(_taskPaneContainer);

        updateGridLocation();

        _triadWidget.setVisible(_triadVisible);
        updateSketchWidgetAfterTriadMove();
        
        attachKeyboardActions();
    }

    /**
     * Always returns true, so Accept is enabled whatever the selection.
     */
    @Override
    public boolean validateInput() {
        boolean ok = true;
        setAcceptEnabled(ok);
        return ok;
    }
    
    /*
     * Escape, Enter, Ctrl+Z (undo) and Ctrl+Y (redo) shortcuts for the panel.
     */    
    private void attachKeyboardActions() {
        
        addKeyboardAction(KeyEvent.VK_ESCAPE, 0, "ESCAPE", new AbstractAction() { 
            @Override
            public void actionPerformed(ActionEvent e) {
                onEscape();
            }
        });              
        
        addKeyboardAction(KeyEvent.VK_ENTER, 0, "ENTER", new AbstractAction() { 
            @Override
            public void actionPerformed(ActionEvent e) {
                onEnter();
            }
        });                
                
        addKeyboardAction(KeyEvent.VK_Z, KeyEvent.CTRL_MASK, "UNDO", new AbstractAction() { 
            @Override
            public void actionPerformed(ActionEvent e) {  
                if(!_createMode) {
                    _sketch3d.undo();
                }
            }
        });      

        addKeyboardAction(KeyEvent.VK_Y, KeyEvent.CTRL_MASK, "REDO", new AbstractAction() { 
            @Override
            public void actionPerformed(ActionEvent e) {           
                if(!_createMode) {
                    _sketch3d.redo();
                }
            }
        });      
    }
    
    /**
     * A null coordinate system leaves the picker empty.
     */
    private void setCsysToWidgetPanel(ReferenceCoordinateSystem csys) {
        Vector<ReferenceCoordinateSystem> csysVector = new Vector<>();
        if (null != csys) {
            csysVector.add(csys);
        }
        _sketchCsysSelWidgetPanel.setObjects(csysVector);
    }

    /**
     * Sets the temporary coordinate system override, or clears it with null, and re-orients the
     * triad and grid to whichever coordinate system is then active.
     */
    public void overrrideCsys(ReferenceCoordinateSystem csys) {
        _csysOverride = csys;
        updateAfterCordinateSystemChange();
    }

    public ReferenceCoordinateSystem getActiveCsys() {
        return (null == _csysOverride ? _sketchCsys : _csysOverride);
    }

    public void setValidateInputOnSelectionWidgetInputChange(boolean validate) {
        _validateInputOnSelectionChange = validate;
    }

    /**
     * For the coordinate system picker, an emptied selection puts the current coordinate system
     * back, so the picker is not left empty. A new choice becomes the sketch's triad coordinate
     * system and moves the pick position, and with it the triad, to its origin. Any other panel id
     * is broadcast through _selectionWidgetHelperObservable to the point pickers of the component
     * panels.
     */
    @Override
    protected void updateFromWidgetPanel(int panelId) {

        if (panelId == _sketchCsysSelWidgetPanel.getId()) {

            Vector<ReferenceCoordinateSystem> selCsys = _sketchCsysSelWidgetPanel.getSelectedEntities();

            if (selCsys.isEmpty()) {
                setCsysToWidgetPanel(_sketchCsys);
                _sketchCsysSelWidgetPanel.clearFocus();
            }
            else {
                _sketchCsys = selCsys.get(0);
                _sketch3d.setTriadCoordinateSystem(_sketchCsys);
                _pickPosition = _sketchCsys.getOrigin();
                updateAfterCordinateSystemChange();
            }
            _sketchCsysSelWidgetPanel.clearFocus();
        }
        else {
            // the pick point selection widget panels in components use this
            NeoProperty props = new NeoProperty();
            props.put("SelectionWidgetId", panelId);             
            _selectionWidgetHelperObservable.notifyObservers(props);
        }

        if (_validateInputOnSelectionChange) {
            validateInput();
        }    
    }
    
    /**
     * Skipped until the triad exists. Re-reads the active coordinate system's axes and keeps the
     * triad at the pick position, or at the sketch coordinate system origin when there is none.
     * The sketch widget and grid are then updated to match.
     */
    private void updateAfterCordinateSystemChange() {

        if (null != _triadWidget) {

            _activePlane = getCoordinateSystemAxes();
            _triadWidget.setAxesDirections(_activePlane);
            if (null != _pickPosition) {
                _triadPosition = _pickPosition;
            }
            else {
                _triadPosition = _sketchCsys.getOrigin();
                _pickPosition = _triadPosition;
            }
            _triadWidget.setPosition(_triadPosition);
            _triadWidget.setVisible(_triadVisible);

            updateSketchWidgetAfterTriadMove();
            updateGridLocation();
        }
    }

    public boolean getCreateMode() {
        return _createMode;
    }

    /**
     * The context menu is allowed only when idle: create mode is off and no component panel is
     * active.
     */
    public boolean canShowMenu() {
        return ((!_createMode && null == _activePanel) ? true : false);
    }

    public boolean isGeometryPickable() {
        return _displayPanel.getPickOnGeometryButton().isSelected();
    }

    /**
     * Resets and closes a different previous panel, then derives the sketch mode from the new
     * panel's type: 1 for point creation, 2 for the listed curve create panels, 0 otherwise, with
     * create mode on for any non-zero mode. The panel's selection filter overrides replace the
     * current mask, undo/redo is disabled in create mode, and the panel is shown in the property
     * pane under its own title. panel must not be null.
     */
    public void setActivePanel(Sketch3DComponentPanel panel) {
        if (null != _activePanel && _activePanel != panel) {
            _activePanel.reset();
            _activePanel.closePanel();
        }
        _activePanel = panel;

        _createMode = false;
        _sketchMode = 0;

        overrideSelectionFilter(_activePanel.getSelectionFilterOverride());
        if (_activePanel instanceof Sketch3DPointCreatePanel) {
            _sketchMode = 1;
        }

        if(_activePanel instanceof Sketch3DLineCreatePanel
            || _activePanel instanceof Sketch3DSplineCreatePanel
            || _activePanel instanceof Sketch3DPLineCreatePanel
            || _activePanel instanceof Sketch3DPSplineCreatePanel
                || _activePanel instanceof Sketch3DHelixCreatePanel) {
				
            _sketchMode = 2;
            // The 2D primitive select mode is set to 0 only for curve creation; onEscape later
            // sets it back to 2.
            getSketch3DSelectState().setSketchPrimitive2DSelectMode(0);
        }
        
        if (0 != _sketchMode) {
            _createMode = true;
        }

        getSketchWidget().setSketchMode(_sketchMode);
        
        if (null != _undoRedoPanel) {
            _undoRedoPanel.setEnabled(!_createMode);
        }

        _propertyPane.removeAll();
        _propertyPane.add(_activePanel, BorderLayout.CENTER);
        _propertyPane.setTitle(_activePanel.getTitle());
        _propertyPane.setVisible(true);
    }

    /**
     * Clears only this panel's lists; the select state and its highlights are cleared separately
     * by clearSelectStateSelection.
     */
    private void clearSelection() {
        _selectedPoints.clear();
        _selectedPointsOutside.clear();
        _selectedCurves.clear();
        _selectedCurvesOutside.clear();
        _selectedEdges.clear();
        _selectedFaces.clear();
        _selectedVertices.clear();
        _selectedWireSketchPrimitives.clear();
        _numberOfSelection = 0;
    }

    public void clearSelectStateSelection() {
        _sketch3DState.clearSelection();
        _sketch3DState.updateHighlights();
    }

    /**
     * Runs after every undo or redo change. Selected points and curves that are no longer in the
     * sketch are dropped, and the select state is reset to the remaining ones. Only in-sketch
     * points and curves are reselected, so primitives of other sketches lose their selection here.
     */
    private void validateSelection() {

        Vector<SketchPrimitive3D> selection = new Vector<>();

        if (!_selectedPoints.isEmpty()) {
            Vector<PointSketchPrimitive3DBase> points = _sketch3d.getPoints();
            Vector<PointSketchPrimitive3DBase> pointsToRemove = new Vector<>();
            for (PointSketchPrimitive3DBase point : _selectedPoints) {
                if (!points.contains(point)) {
                    pointsToRemove.add(point);
                }
            }
            selection.addAll(_selectedPoints);
            selection.removeAll(pointsToRemove);
        }

        if (!_selectedCurves.isEmpty()) {
            Vector<WireSketchPrimitive3D> curves = _sketch3d.getCurves();
            Vector<WireSketchPrimitive3D> curvesToRemove = new Vector<>();
            for (WireSketchPrimitive3D curve : _selectedCurves) {
                if (!curves.contains(curve)) {
                    curvesToRemove.add(curve);
                }
            }
            selection.addAll(_selectedCurves);
            selection.removeAll(curvesToRemove);
        }

        _sketch3DState.clearSelectedSketchPrimitives3D();
        _sketch3DState.selectSketch3DPrimitives(selection);
        _sketch3DState.updateHighlights();
    }

    /**
     * Sets the pick mask from the override list, then sets edge, face and vertex selection in the
     * select state to mode 1 where the list asks for them and to 0 otherwise.
     */
    public void overrideSelectionFilter(Vector<SelFilterS3D> list) {
    	setWidgetSelectionFilter(SelFilterS3D.overrideSelectionFilter(list));
        _sketch3DState.setEdgeSelectMode(list.contains(SelFilterS3D.onEdge) ? 1 : 0);
        _sketch3DState.setFaceSelectMode(list.contains(SelFilterS3D.onFace) ? 1 : 0);
        _sketch3DState.setVertexSelectMode(list.contains(SelFilterS3D.onVertex) ? 1 : 0);
    }

    /**
     * Called when the global selection settings change; re-applies the pick toggles to the
     * overridden bits of the current mask.
     */
    public void updateSelectionFilterSettings() {
        SelFilterS3D.updateOverride();
        setWidgetSelectionFilter(SelFilterS3D._selectionMask);
    }

    /**
     * Sends the mask as an 8-character binary string, most significant bit first and zero-padded:
     * 208 becomes 11010000, and 1 (plane only) becomes 00000001. String index 7 is onPlane and
     * index 0 is onOutsideCurve. The sketch widget must already exist.
     */
    public void setWidgetSelectionFilter(int selectionMask) {
        String selSettings = String.format("%" + Integer.toString(8) + "s",
            Integer.toBinaryString(selectionMask)).replace(" ", "0");
        _sketchWidget.setSelectionSettings(selSettings);
    } 

    /**
     * Restricts picking in the sketch widget to the given objects of one body, identified by the
     * body key, point ids, and the CAD ids of vertices, edges and faces. A null body leaves the
     * filter as it was; the four lists must not be null.
     */
    public void setWidgetObjectFilter(Body body, 
        Vector<PointSketchPrimitive3DBase> points, 
        Vector<Vertex> vertices, 
        Vector<Edge> edges, 
        Vector<Face> faces) {
        
        if (body != null){
            
            Vector<Integer> pointTags = new Vector<>();
            Vector<Integer> VertexTags = new Vector<>();
            Vector<Integer> EdgeTags = new Vector<>();
            Vector<Integer> FaceTags = new Vector<>();
            
            for (PointSketchPrimitive3DBase point : points){
                pointTags.add(point.getId());
            }          
            for (Vertex vertex : vertices){
                VertexTags.add(vertex.getParasolidId());
            }             
            for (Edge edge : edges){
                EdgeTags.add(edge.getParasolidId());
            } 
            for (Face face : faces){
                FaceTags.add(face.getParasolidId());
            } 
            
            _sketchWidget.setObjectFilter(body.getObjectKeyAsString(), pointTags, VertexTags, EdgeTags, FaceTags);  
        }      
    }    

    /**
     * Rebuilds the panel's selection lists from the select state after each change. 3D primitives
     * are split by whether they belong to this sketch; anything that is not a
     * WireSketchPrimitive3D is cast to a point, so the select state must hold only those two
     * kinds. In curve creation mode (2), the CAD and 2D primitive selections are recorded and then
     * cleared from the select state, so they stay in this panel's lists but are no longer
     * highlighted.
     */
    private class SelectStateObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {

            clearSelection();
            Collection<SketchPrimitive3D> selPrims = _sketch3DState.getSelectedSketchPrimitives3D();
            // Starts with every 3D primitive, inside or outside the sketch; the other kinds are
            // added below. Example: one in-sketch point and one edge give 1 + 1 = 2.
            _numberOfSelection = selPrims.size();
            Vector<String> selCurveKeys = new Vector<>();

            _pickPositionCad = _sketch3DState.getPickPosition();

            for (SketchPrimitive3D prim : selPrims) {
                if (prim instanceof WireSketchPrimitive3D) {
                    WireSketchPrimitive3D wirePrim = (WireSketchPrimitive3D)prim;
                    if (wirePrim.getSketch3D() == getSketch3D()) {
                        if (!_selectedCurves.contains(wirePrim)) {
                            _selectedCurves.add(wirePrim);
                        }
                        selCurveKeys.add(wirePrim.getObjectKeyAsString());
                    }
                    else {
                        if (!_selectedCurvesOutside.contains(wirePrim)) {
                            _selectedCurvesOutside.add(wirePrim);
                        }
                    }
                }
                else {
                    PointSketchPrimitive3DBase pointPrim = (PointSketchPrimitive3DBase)prim;
                    if (pointPrim.getSketch3D() == getSketch3D()) {
                        if(!_selectedPoints.contains(pointPrim)) {
                            _selectedPoints.add(pointPrim);
                        }
                    }
                    else {
                        if (!_selectedPointsOutside.contains(pointPrim)) {
                            _selectedPointsOutside.add(pointPrim);
                        }
                    }
                }
            }
      
            for (Edge edge : _sketch3DState.getSelectedEdges()) {
                if (!_selectedEdges.contains(edge)) {
                    _selectedEdges.add(edge);
                }
            }
            
            for (Face face : _sketch3DState.getSelectedFaces()) {
                if (!_selectedFaces.contains(face)) {
                    _selectedFaces.add(face);
                }
            }
            
            for (Vertex vertex : _sketch3DState.getSelectedVertices()) {
                if (!_selectedVertices.contains(vertex)) {
                    _selectedVertices.add(vertex);
                }
            } 
            
            for (SketchPrimitive primitive : _sketch3DState.getSelectedSketchPrimitives()) {
                if (primitive instanceof WireSketchPrimitive && !_selectedWireSketchPrimitives.contains(primitive)) {
                    _selectedWireSketchPrimitives.add((WireSketchPrimitive) primitive);
                }
            }
            
            _numberOfSelection += _selectedEdges.size();
            _numberOfSelection += _selectedFaces.size();
            _numberOfSelection += _selectedVertices.size();
            _numberOfSelection += _selectedWireSketchPrimitives.size();

            if (2 == _sketchMode) {
                _sketch3DState.clearSelectedFaces();
                _sketch3DState.clearSelectedEdges();
                _sketch3DState.clearSelectedVertices();
                _sketch3DState.clearSelectedSketchPrimitives();
                _sketch3DState.updateHighlights();                
            }
        }
    }

    public DoubleVector getPickPosition() {
        return _pickPosition;
    }

 
    /**
     * Rejects a position when any of its first three coordinates exceeds 500 in magnitude: (10,
     * -600, 0) is rejected and (10, 499, 0) accepted.
     */
    private static boolean positionValid(DoubleVector pos) { 
        // rules out unrealistically large coordinates
        for (int ii = 0; ii < 3; ii++) {
            if (Math.abs(pos.get(ii)) > 500) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the selected points typed as cls only when the whole selection consists of in-sketch
     * points of exactly class cls, not a subclass; otherwise it returns null. Example: two
     * selected PointSketchPrimitive3D points give a vector of two, but if the second were a
     * PointSketchPrimitive3DFromPoint the loop stops at one, which differs from 2, so null is
     * returned. An empty selection also gives null.
     */
    private<T> Vector<T> getObjVector(Class<T> cls) {
        if (!(_numberOfSelection > 0 && _numberOfSelection == _selectedPoints.size())) {
            return null;
        }
        Vector<T> objVect = new Vector<>();
        objVect.ensureCapacity(_numberOfSelection);
        for (PointSketchPrimitive3DBase point : _selectedPoints) {
            if (point.getClass() != cls) {
                break;
            }
            objVect.add((T)point);
        }
        return (objVect.size() == _numberOfSelection ? objVect : null);
    }

    /** When left clicking, the actual action depends on the
     * following basic input.
     * _planeSwitched:    clear the selection and reset the flag
     * 1 point selected:  start point edit
     * 0 point selected:  if a panel is editing a point, escape; otherwise set the coordinate at the pick position (or plane constraint position) if it is valid.
     * >1 selected:       if a panel is editing/creating a point, close the panel.
     */

    public void leftClick() {

        if (!_selectionEnabled) {
            return;
        }

        if (_planeSwitched) {
            clearSelectStateSelection();
            _planeSwitched = false;
            return;
        }

        // The triad is enabled for the coming edit unless an expression-driven offset point turns
        // it off below.
        _triadActive = true;
        boolean setWidgetPoisition = false;
        boolean resetPanel = true;

        // resetPanel stays true unless the point edit panel is already editing exactly the single
        // point clicked again, so a repeated click keeps that panel's state instead of reloading
        // it.
        if (1 == _numberOfSelection && 1 == _selectedPoints.size() && null != _activePanel && _activePanel == _pointEditPanel) {
            Vector<PointSketchPrimitive3DBase> editedPoints = _pointEditPanel.getCurrentPoints();
            if (null != editedPoints && editedPoints.size() == 1 && editedPoints.firstElement() == _selectedPoints.firstElement()) {
                resetPanel = false;
            }
        }
        
        // Outside create mode, a selection made only of plain PointSketchPrimitive3D points, or
        // only of PointSketchPrimitive3DFromPoint points, opens point editing for all of them;
        // mixed point types fall through.
        Vector<PointSketchPrimitive3D> point3Ds = getObjVector(PointSketchPrimitive3D.class);
        if (null != point3Ds && !_createMode) {
            startPointsEdit(_selectedPoints, resetPanel);
            return;
        }

        Vector<PointSketchPrimitive3DFromPoint> offsetPoints = getObjVector(PointSketchPrimitive3DFromPoint.class);
        if (null != offsetPoints && !_createMode) {
            for (PointSketchPrimitive3DFromPoint point : offsetPoints) {
                // If any selected offset point's second offset is an expression, the triad is
                // disabled for this edit.
                if (point.getOffset_2().getIsExpression()) {
                    _triadActive = false;
                    break;
                }
            }

            startPointsEdit(_selectedPoints, resetPanel);
            return;
        }

        // Single selection: an in-sketch point is edited, or handed to the create panel, and
        // becomes the pick position; any other single item closes a non-create panel and disables
        // the triad. Then, in create mode, a single outside point, outside curve, vertex, edge or
        // face is passed to the active panel, which returns the new pick position, or null if it
        // did not take it.
        if (1 == _numberOfSelection) {
            if (1 == _selectedPoints.size()) {
                PointSketchPrimitive3DBase point = _selectedPoints.get(0);
                _pickPosition = point.getPoint();
                if (!_createMode) {
                    startPointEdit(point);
                    updateTriadVisibility();
                }
                else {
                    if (null != _activePanel) {
                        _activePanel.setPoint(point);
                    }
                }
                setWidgetPoisition = true;
            }
            else {
                //you should be here for sketch curve or dtm creations
                if (!_createMode && null != _activePanel) {
                    _activePanel.closePanel();
                    _propertyPane.setVisible(false);
                }
                getTriadWidget().setEnabled(false);
            }
            if (1 == _selectedPointsOutside.size()) {
                PointSketchPrimitive3DBase point = _selectedPointsOutside.get(0);
                if (null != _activePanel && _createMode) {
                    _pickPosition = _activePanel.setBasePoint(point);
                    if (null != _pickPosition) {
                        setWidgetPoisition = true;
                    }
                }
            }
            if (1 == _selectedCurvesOutside.size() && null != _activePanel && _createMode) {
               _pickPosition = _activePanel.setReferenceCurve(_selectedCurvesOutside.get(0), _pickPositionCad);
                if (null != _pickPosition) {
                   setWidgetPoisition = true;
                }
            }
            if (1 == _selectedVertices.size()) {
            	Vertex vertex = _selectedVertices.get(0);
                if (null != _activePanel && _createMode) {
                	_pickPosition = _activePanel.setVertex(vertex);
                    if (null != _pickPosition) {
                    	setWidgetPoisition = true;
                    }
                }            	
            }
            if (1 == _selectedEdges.size() && null != _activePanel && _createMode) {
                _pickPosition = _activePanel.setReferenceEdge(_selectedEdges.get(0), _pickPositionCad);
                 if (null != _pickPosition) {
                    setWidgetPoisition = true;
                 }
            }
            if (1 == _selectedFaces.size() && null != _activePanel && _createMode) {
                _pickPosition = _activePanel.setReferenceFace(_selectedFaces.get(0), _pickPositionCad);
                if (null != _pickPosition) {
                    setWidgetPoisition = true;
                }
            }
        }
        else if (0 == _numberOfSelection) {
            // Empty click: leaves point editing, or, for other panels, sets a position from the
            // pick point when plane picking is on and the point passes positionValid.
            if (null != _activePanel) {
                if (_activePanel instanceof Sketch3DPointEditPanel) {
                    onEscape();
                }
                else if (SelFilterS3D.isPlaneActive() && positionValid(_pickPosition)) {
                    _activePanel.setPosition(_pickPosition, true);
                }
            }
        }
        else {
            // Several items selected: any active panel is closed and the property pane hidden.
            if (null != _activePanel) {
                _activePanel.closePanel();
            }
            _propertyPane.setVisible(false);
        }

        // The sketch widget's pick marker moves only when one of the branches above produced a new
        // pick position.
        if(setWidgetPoisition) {
            getSketchWidget().setPickPosition(_pickPosition);
        }
    }

    /**
     * Loads one point into the point edit panel and activates it. Does nothing in create mode, or
     * when the panel already edits exactly this point, so repeated calls do not reset its state.
     */
    public void startPointEdit(PointSketchPrimitive3DBase point) {
        Vector<PointSketchPrimitive3DBase> editedPoints = _pointEditPanel.getCurrentPoints();
        if (_createMode || (_activePanel == _pointEditPanel && null != editedPoints
                     && editedPoints.size() == 1 && point == editedPoints.firstElement())) {
            return;
        }
           
        _pointEditPanel.reset();
        _pointEditPanel.setPoint(point);
        if (_activePanel != _pointEditPanel) {
            setActivePanel(_pointEditPanel);
        }
    }

    /**
     * With resetPanel, the point edit panel is reloaded and activated. In both cases the triad is
     * enabled from _triadActive, shown from _triadVisible and placed at the centroid of the
     * points, which also becomes the pick position. An empty vector leaves the pick position null.
     * Does nothing in create mode.
     */
    public void startPointsEdit(Vector<PointSketchPrimitive3DBase> points, boolean resetPanel) {
        if (_createMode) {
            return;
        }

        if (resetPanel) {    
            _pointEditPanel.reset();
            _pointEditPanel.setPoints(points);
            if (_activePanel != _pointEditPanel) {
                setActivePanel(_pointEditPanel);
            }
        }
        
        getTriadWidget().setEnabled(_triadActive);
        _triadWidget.setVisible(_triadVisible);
        _pickPosition = setTriadPosition(points);
        _scene.updatePipeline();
    }

    public PointSketchPrimitive3DBase getDragPoint() {
        return _dragPoint;
    }

    /**
     * Only points of this sketch can be dragged; such a point becomes the pick position and opens
     * point editing. Any other point, or null, ends dragging.
     */
    public void setDragPoint(PointSketchPrimitive3DBase point) {
        if (null != point && point.getSketch3D() == getSketch3D()) {
            _dragPoint = point;
            _pickPosition = point.getPoint();
            startPointEdit(point);
        }
        else {
            _dragPoint = null;
        }
    }

    /**
     * Delete removes the selected in-sketch points and curves. Only that key returns true; other
     * keys are left to the caller.
     */
    public boolean keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            deleteEntities();
            return true;
        }
        return false;
    }

    /**
     * Ends only a point edit: the triad visibility is reapplied, the panel is reset and hidden,
     * and the default pick mask is restored. Create panels are left running.
     */
    public void stopEdit() {            
        if (null == _activePanel) {
            return;
        }

        if (_activePanel instanceof Sketch3DPointEditPanel) {
            getTriadWidget().setVisible(_triadVisible);
            _propertyPane.setVisible(false);
            _activePanel.reset();
            _propertyPane.setVisible(false);
            setWidgetSelectionFilter(SelFilterS3D.setDefault());
            _activePanel = null;
        }
    }

    /**
     * Returns the panel to idle: closes the active panel, leaves create mode, re-enables
     * undo/redo, disables the triad, sets every select state mode to 2, and clears the selection
     * and the filter overrides. Delete, duplicate, failed drags and closeWidgets also go through
     * here.
     */
    protected void onEscape() {
        if (null != _activePanel) {
            _activePanel.closePanel();
        }

        _activePanel = null;
        _sketchMode = 0;
        _createMode = false;

        if (null != _undoRedoPanel) {
            _undoRedoPanel.setEnabled(!_createMode);
        }

        getSketchWidget().setSketchMode(_sketchMode);
        getTriadWidget().setEnabled(_createMode);

        _propertyPane.setVisible(false);

        int selectStateMode = 2;
        _sketch3DState.setSketchPrimitive3DSelectMode(selectStateMode);
        _sketch3DState.setFaceSelectMode(selectStateMode);
        _sketch3DState.setEdgeSelectMode(selectStateMode);
        _sketch3DState.setVertexSelectMode(selectStateMode);
        _sketch3DState.setSketchPrimitive2DSelectMode(selectStateMode);
        clearSelectStateSelection();
        setWidgetSelectionFilter(SelFilterS3D.setDefault());
    }    

    private void onEnter() {
        if (null != _activePanel) {
            _activePanel.onEnter();
        }
    }

    /**
     * Returns nine values: the x, y and z axis directions of the active coordinate system, with z
     * the cross product of x and y. It also stores that coordinate system's origin in _csyOrigin.
     * With no coordinate system it returns the lab axes 1,0,0 / 0,1,0 / 0,0,1 and sets the origin
     * to 0,0,0.
     */
    private DoubleVector getCoordinateSystemAxes() {
        DoubleVector xAxis = null;
        DoubleVector yAxis = null;
        DoubleVector zAxis = null;

        // Get the coordinate system which defines the grid axes
        ReferenceCoordinateSystem activecsys = getActiveCsys();
        if (null != activecsys) {
            xAxis = activecsys.getDirectionX();
            yAxis = activecsys.getDirectionY();
            Vector3 x = new Vector3(xAxis.toDoubleArray());
            Vector3 y = new Vector3(yAxis.toDoubleArray());
            Vector3 z = new Vector3();
            x.cross(y, z);
            zAxis = new DoubleVector(z.toArray());

            _csyOrigin = activecsys.getOrigin();
        }
        else {
            xAxis = new DoubleVector(new double[]{1.0, 0.0, 0.0});
            yAxis = new DoubleVector(new double[]{0.0, 1.0, 0.0});
            zAxis = new DoubleVector(new double[]{0.0, 0.0, 1.0});
            _csyOrigin = new DoubleVector(new double[]{0.0, 0.0, 0.0});
        }
        
        DoubleVector dirs = new DoubleVector();
        dirs.addAll(xAxis);
        dirs.addAll(yAxis);
        dirs.addAll(zAxis);

        return dirs;
    }

    /**
     * Creates the triad on the first call and registers it with the scene interactor and
     * _triadObserver. It starts at _csyOrigin, which the getCoordinateSystemAxes call just above
     * has set, so those two steps must stay in this order.
     */
    public TriadWidget getTriadWidget() {

        if (null == _triadWidget) {
            _triadWidget = new TriadWidget(_scene.getDrawableScene());
            _scene.getDrawableScene().getInteractor().addLast(_triadWidget);
            _triadWidget.getChangeObservable().addObserver(_triadObserver);
            _triadWidget.setAxesDirections(getCoordinateSystemAxes());
            _triadWidget.setVisible(_triadVisible);
            _triadWidget.setEnabled(_triadActive);
            _activePlane = _triadWidget.getActivePlane();
            _triadPosition = _csyOrigin;
            _triadWidget.setPosition(_triadPosition);
        }
        return _triadWidget;
    }

    /**
     * The triad must already exist. When visible, it is moved to the pick position, which also
     * moves the sketch widget origin and the grid.
     */
    public void updateTriadVisibility() {
        _triadWidget.setVisible(_triadVisible);
        if (_triadVisible && null != _pickPosition) {
            setTriadPosition(_pickPosition);
            _triadPosition = _pickPosition;
        }
        _scene.updatePipeline();
    }

    public void showTriad(boolean flag) {
        _triadVisible = flag;
        updateTriadVisibility();
    }

    /**
     * Centroid of the points' positions: (0,0,0) and (2,4,0) give (1,2,0). The triad moves there
     * only when it is visible, but the centroid is always returned. An empty vector gives null.
     */
    public DoubleVector setTriadPosition(Vector<PointSketchPrimitive3DBase> points) {
        if (points.isEmpty()) {
            return null;
        }
        Vector3 triadPosition = new Vector3(0.0, 0.0, 0.0);
        for (PointSketchPrimitive3DBase point : points) {
            triadPosition.addLocal(new Vector3(point.getPoint().toDoubleArray()));
        }
        triadPosition.scaleLocal(1.0 / points.size());
        DoubleVector posVector = new DoubleVector(triadPosition.toArray());
        if (_triadVisible) {
            setTriadPosition(posVector);
        }

        return posVector;
    }

    /**
     * Moves the triad, records the position, and moves the sketch widget origin and the pick
     * position with it. The grid follows later on the event thread, and any failure there is
     * ignored.
     */
    public void setTriadPosition(DoubleVector pos) {
        getTriadWidget().setPosition(pos);

        _triadPosition = pos;
        updateSketchWidgetAfterTriadMove();

        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    updateGridLocation();
                } catch (Exception e) { }
            }
        });
    }

    /**
     * The triad must already exist.
     */
    public void setTriadActive(boolean flag) {
        _triadActive = flag;
        _triadWidget.setEnabled(_triadActive);
    }

    public boolean isTriadActive() {
        return _triadActive;
    }

    /**
     * Fills the active plane from the coordinate system when it is empty, then places the sketch's
     * grid plane at the triad position with those axes through the model's DrawableHandler.
     */
    private void updateGridLocation() {
        DoubleVector xAxis = new DoubleVector();
        DoubleVector yAxis = new DoubleVector();

        // Get the coordinate system which defines the grid axes
        if (null == _activePlane || _activePlane.isEmpty()) {
            _activePlane = getCoordinateSystemAxes();
        }
        for (int ii = 0; ii < 3; ii++) {
            xAxis.add(_activePlane.get(ii));
            yAxis.add(_activePlane.get(ii + 3));
        }

        DrawableHandler dh = _sketch3d.getModel().hasDrawableHandler();
        dh.setSketch3DPlane(_sketch3d, _triadPosition, _activePlane); 
    }

    /**
     * Copies the new nine axis values into _activePlane, re-orients the triad and moves it to
     * position, which also updates the sketch widget and grid.
     */
    public void setActivePlaneAxes(DoubleVector activePlanes, DoubleVector position) {
        if (_activePlane == null) {
            _activePlane = new DoubleVector();
        }
        _activePlane.clear();
        _activePlane.addAll(activePlanes);
        _triadWidget.setAxesDirections(_activePlane);

        setTriadPosition(position);

    }

    private void movePoint(PointSketchPrimitive3DBase point, DoubleVector position) {
        _sketch3d.movePoint(point, position);
    }

    /**
     * Receives NeoProperty notifications from the sketch widget. PickPosition and DynamicPosition
     * update this panel, and DynamicPosition is also passed to the active panel. InteractionStatus
     * drives dragging of _dragPoint only when it is a PointSketchPrimitive3D: status 1 stores the
     * start, 2 moves the point, and 3 commits the drag through finishInteraction.
     */
    private class SketchWidgetObserver implements Observer {

        /**
         * _startPos is the point's position when the drag began, _interacted is set once the point
         * has actually moved, and _dyPosition is the latest dynamic position.
         */
        private DoubleVector _startPos = null;
        private boolean _interacted = false;
        private DoubleVector _dyPosition = null;

        @Override
        public void update(Observable o, Object arg) {
            NeoProperty props = (NeoProperty)arg;

            if (props.containsKey("PickPosition")) {
                _pickPosition = props.getDoubleVector("PickPosition");
            }    

            if (props.containsKey("DynamicPosition")) {
                _dyPosition = props.getDoubleVector("DynamicPosition");
                if (null != _activePanel) {
                    _activePanel.setDyamicPosition(_dyPosition);
                }
            }

            if (props.containsKey("PlanePosition")) {
                DoubleVector planePos = props.getDoubleVector("PlanePosition"); 
                double pos[] = new double[]{0.0, 0.0, 0.0};
                for (int ii = 0; ii < 3; ii++) {
                    int planeAxisIndex = (_activePlaneIndex + ii + 1) % 3;
                    pos[planeAxisIndex] = planePos.get(ii);
                }            
            }

            if (null != _dragPoint && _dragPoint instanceof PointSketchPrimitive3D && props.containsKey("InteractionStatus")) {
                if (null != _dragPoint) { 
                    int interactionStatus = props.getInt("InteractionStatus");
                    // 1: begin, 2: interacting, 3: end of interaction
                    switch(interactionStatus) {
                        case 1:
                            _startPos = _dragPoint.getPoint();
                            break;
                        case 2:
                            // Moves the point on each drag step. On failure the drag state and
                            // selection are cleared and the panel escapes to idle before the
                            // exception is passed on.
                            try {
                                movePoint(_dragPoint, _dyPosition);
                            } catch (Exception e) {
                                cleanup(); 
                                onEscape();
                                throw e;
                            }
    
                            _interacted = true;
                            break; 
                       case 3:
                            finishInteraction();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Commits the drag as one edit from _startPos to the last dynamic position, then clears
         * the drag state and selection; without any movement nothing is edited. _interacted is set
         * only in case 2, which runs only for PointSketchPrimitive3D drag points, so the cast
         * holds. _dragPoint is cleared either way.
         */
        protected void finishInteraction() {
            if (_interacted) {
                try {
                    PointSketchPrimitive3D point3d = (PointSketchPrimitive3D)_dragPoint;
                    Vector<PointSketchPrimitive3D> points = new Vector<>();
                    points.add(point3d);
                    _sketch3d.editPoints(points, _startPos, _dyPosition, true, true);
                } catch (Exception e) {
                    cleanup(); 
                    onEscape();
                    throw e;
               }
    
                cleanup();  
            }
            _dragPoint = null;
        }

        /**
         * Clears the select state as well, so no highlight from before the drag remains.
         */
        private void cleanup() {
            _dragPoint = null;
            _interacted = false;
            _dyPosition = null;
            clearSelection();
            clearSelectStateSelection();
        }
    }

    /**
     * Every notification stores the triad's Position in _triadPosition. With InteractionStatus
     * above 0, the move is forwarded to the active panel if it can interact. Status 0 with
     * SelectedPlane is a plane switch: it updates the active plane, the sketch widget and the
     * grid, and sets _planeSwitched.
     */
    private class TriadWidgetObserver implements Observer {

        /**
         * True between a begin (1) and an end (3) notification, so that case 2 can start the
         * interaction itself when no begin arrived.
         */
        boolean _interactionStarted = false;

        @Override
        public void update(Observable o, Object arg) {

            NeoProperty prop = (NeoProperty)arg;
            int interactionStatus = 0;

            if(prop.containsKey("InteractionStatus")) {
                interactionStatus = prop.getInt("InteractionStatus");
            }

            _triadPosition = prop.getDoubleVector("Position");
            if (interactionStatus > 0) {

                if (null != _activePanel && _activePanel.canInteract()) {
                    // 1: begin, 2: interacting, 3: end of interaction
                    switch (interactionStatus) {
                        case 1:
                        _activePanel.startInteration(_triadPosition);
                        _interactionStarted = true;
                        break;

                    case 2:
                        // A move that arrives without a begin starts from the pick position if
                        // there is one, otherwise from the triad position.
                        if (!_interactionStarted) {
                            if (null != _pickPosition) {
                                _activePanel.startInteration(_pickPosition);
                            }
                            else {
                                _activePanel.startInteration(_triadPosition);
                            }
                            _interactionStarted = true;
                        }
                        _activePanel.interacting(_triadPosition);
                        break;

                    case 3:
                        _interactionStarted = false;
                        _activePanel.endInteration(_triadPosition); 
                        // Once the move ends, the sketch widget origin, the pick position and the
                        // grid follow the triad.
                        updateSketchWidgetAfterTriadMove();
                        updateGridLocation();
                        break;
                    }
                }
            }
            else {

                if(prop.containsKey("SelectedPlane")) {
                    _planeSwitched = true;
                    _activePlane = prop.getDoubleVector("SelectedPlane");
                    _activePlaneIndex = prop.getInt("SelectedPlaneIndex");

                    _sketchWidget.setOrigin(_triadPosition);
                    // In create mode, the sketch widget's pick marker goes back to the active
                    // panel's last position, if it has one.
                    if (_createMode && null != _activePanel && null != _activePanel.getLastPosition()) {
                        _sketchWidget.setPickPosition(_activePanel.getLastPosition());
                    }
                    
                    _sketchWidget.setActivePlane(_activePlane);
                    updateGridLocation();
                }
            }
        }
    }

    /**
     * Creates the sketch widget on the first call; the widget observes selection changes and gets
     * the coordinate system axes, the current sketch mode, the model's snap-to-grid setting and
     * the keys of the pickable CAD data.
     */
    public Sketch3DWidget getSketchWidget() {
        if (null == _sketchWidget) {
            _sketchWidget = new Sketch3DWidget(_scene.getDrawableScene());
            _sketchWidget.getSelectionChangedObservable().addObserver(_sketchWidgetObserver);
            _sketchWidget.setActivePlane(getCoordinateSystemAxes()); 
            _sketchWidget.setSketchMode(_sketchMode);
            _sketchWidget.snapToGrid(_sketch3d.getModel().getSnapToGrid());
            updateWidgetCadData();    
        }
        return _sketchWidget;
    }

    /**
     * Tells the widget which objects are outside this sketch: every other sketch that is not
     * rolled back, plus each body's edges and faces under keys of the form bodyKey.Edges and
     * bodyKey.Faces.
     */
    private void updateWidgetCadData() {

        _sketchWidget.setSketchKey(_sketch3d.getObjectKeyAsString());

        Vector<String> sketchKeys = new Vector<>();
        for(Sketch3D sketch : _sketch3d.getModel().getFeatureManager().getSketches3D()) {
            if(sketch != _sketch3d && !sketch.isRollBacked()) {
                sketchKeys.add(sketch.getObjectKeyAsString());
            }
        }  
        _sketchWidget.setOutsideSketchKeys(sketchKeys);

        Vector<String> edgeKeys = new Vector<>();
        Vector<String> faceKeys = new Vector<>();
        for (Body body : _sketch3d.getModel().getBodyManager().getBodies()) {
            String bodyKey = body.getObjectKeyAsString();
            edgeKeys.add(bodyKey + ".Edges");
            faceKeys.add(bodyKey + ".Faces");
        } 

        _sketchWidget.setEdgeKeys(edgeKeys);
        _sketchWidget.setFaceKeys(faceKeys);
    }  

    public void setSketchWidgetShowLines(boolean flag) {
        _sketchWidget.showLines(flag);
    }

    /**
     * The widget is refreshed after a sketch change only in create mode.
     */
    public void updateSketchWidgetAfterSketchChange() {
        if (_createMode) {
            _sketchWidget.updateWidget();
        }
    }

    /**
     * Makes the triad position the pick position and the sketch widget origin, and gives the
     * widget the active plane; the sketch widget must already exist.
     */
    public void updateSketchWidgetAfterTriadMove() {
        _pickPosition = _triadPosition;
        _sketchWidget.setOrigin(_triadPosition);
        _sketchWidget.setActivePlane(_activePlane);
    }

    /**
     * Escapes first so that no panel or interaction stays active, then hides, detaches and
     * finishes the triad and sketch widgets.
     */
    public final void closeWidgets() {

        onEscape();

        if (_triadWidget != null) {
            _triadWidget.setVisible(false);
            _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
            _scene.getDrawableScene().getInteractor().removeWidget(_triadWidget);
            _triadWidget.finish();
        }
         
        if(null != _sketchWidget) {
            _sketchWidget.getSelectionChangedObservable().deleteObserver(_sketchWidgetObserver);
            _scene.getDrawableScene().getInteractor().removeWidget(_sketchWidget);
            _sketchWidget.finish();
        }
    }

    /**
     * Refreshes the scene and stops observing the global selection settings that setScene
     * subscribed to.
     */
    @Override
    public void onClose() {
        if(null != _scene) {
            _scene.updatePipeline();
        }
        SelectionSettings.getSingleton();
        SelectionSettings.getChangedObservable().deleteObserver(_selectionFilterObserver); 
        super.onClose();
    }

    @Override
    public void preApply() {   
        // Widgets, observers and the interactor state are removed before the apply proceeds.
        cleanUpClient();
        super.preApply();  
    }

    @Override
    public void onApply() {
        
        // Closes the active panel, runs the apply operation and leaves feature edit mode.
        if(null != _activePanel) {
            _activePanel.closePanel();
        }
            
        new ApplySketch3DOperation().execute();
        _sketch3d.getFeatureManager().setFeatureEditMode(false, null);
    }

    @Override
    public void onCancel() {

        // Shows the wait state that CancelSketch3DOperation.finish ends, removes client-side
        // widgets and observers, then runs the cancel operation and leaves feature edit mode.
        startPanelWait();
        
        cleanUpClient();

        new CancelSketch3DOperation().execute();
        _sketch3d.getFeatureManager().setFeatureEditMode(false, null);
    }

    @Override
    public void update(SimulationProcessObject simDataObj) {
        // Keeps the process object for the lock operations, which pass it to their superclass.
        _simDataObj = simDataObj;
        update(simDataObj.getSimulation());
    }

    public SimulationProcessObject getSimulationProcessObject() {
        return _simDataObj;
    }
    
    /**
     * Undo and redo buttons shown as the scene's aux panel. The panel remembers the latest undo
     * and redo availability, so enabling it again restores exactly those states.
     */
    private class UndoRedoPanel extends JPanel {

        private Sketch3DCommonButtons.UndoButton _undo = null;
        private Sketch3DCommonButtons.RedoButton _redo = null;
        private boolean _canUndo = false;
        private boolean _canRedo = false;
        private boolean _enable = true;

        public UndoRedoPanel(Sketch3DPanel parentPanel) {
            _undo = new Sketch3DCommonButtons.UndoButton(parentPanel);
            _redo = new Sketch3DCommonButtons.RedoButton(parentPanel);

            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

            add(Box.createHorizontalGlue());
            add(_undo);
            add(NeoGui.relatedHorizontalStrut());
            add(_redo);
            add(Box.createHorizontalGlue());
        }

        /**
         * While the panel is disabled, the new states are stored but the buttons stay off. Each
         * change also drops selected points and curves that the undo or redo removed from the
         * sketch, and lets the active panel refresh.
         */
        public void updateAfterUndoChange(boolean canUndo, boolean canRedo) {
            _canUndo = canUndo;
            _canRedo = canRedo;
            if (_enable) {
                _undo.updateAfterUndoChange(canUndo);
                _redo.updateAfterUndoChange(canRedo);
            }
            validateSelection();

            if (null != _activePanel) {
                _activePanel.revalidatePanel();
            }
        }

        /**
         * Disabling turns both buttons off; enabling sets each from the stored availability, so
         * canUndo true and canRedo false enables only undo.
         */
        @Override
        public void setEnabled(boolean enable) {
            _enable = enable;
            if (!_enable) {
                _undo.setEnabled(enable);
                _redo.setEnabled(enable);
            }
            else {
                _undo.setEnabled(_canUndo);
                _redo.setEnabled(_canRedo);
            }
        }
    }

    /**
     * Inserts a point at the last pick position into the first selected curve when it is a spline;
     * other curve types are ignored. At least one curve must be selected, since get(0) throws on
     * an empty vector.
     */
    public void addSplinePoint() {
        WireSketchPrimitive3D prim = _selectedCurves.get(0);
        if (prim instanceof SplineSketchPrimitive3D) {
            SplineSketchPrimitive3D spline = (SplineSketchPrimitive3D)prim;
            _sketch3d.insertPointIntoSpline3D(spline, _pickPositionCad);
            clearSelection(); 
            clearSelectStateSelection(); 
        }
    }

    /**
     * Same precondition as addSplinePoint; relaxes the spline's points and then clears the
     * selection.
     */
    public void relaxSplinePoints() {
        WireSketchPrimitive3D prim = _selectedCurves.get(0);
        if (prim instanceof SplineSketchPrimitive3D) {
            SplineSketchPrimitive3D spline = (SplineSketchPrimitive3D)prim;
            _sketch3d.relaxSpline3DPoints(spline);
            clearSelection(); 
            clearSelectStateSelection(); 
        }
    }    

    public boolean pointsMergeable(PointSketchPrimitive3DBase point1, PointSketchPrimitive3DBase point2) {
        return _sketch3d.pointsMergeable(point1, point2);
    }

    /**
     * After merging, the selection is cleared and the widget redrawn.
     */
    public void mergePoints(PointSketchPrimitive3DBase point1, PointSketchPrimitive3DBase point2) {

        _sketch3d.mergePoints(point1, point2);
        clearSelection();
        
        getSketchWidget().updateWidget();
        clearSelectStateSelection(); 
    }

    /**
     * Opens the spline create panel and, only if that panel became active, continues the given
     * spline from point and moves the pick marker to that point.
     */
    public void extendSpline(PointSketchPrimitive3DBase point, SplineSketchPrimitive3D spline) {
        
        _createPanel.launchSplineCreateButton();
        if (_activePanel instanceof Sketch3DSplineCreatePanel) {
            Sketch3DSplineCreatePanel panel = (Sketch3DSplineCreatePanel)_activePanel;
            panel.continueSpline(spline, point);
            _pickPosition = point.getPoint();
            getSketchWidget().setPickPosition(_pickPosition);
        }
    }

    /**
     * Splits the first selected curve at the last pick position; at least one curve must be
     * selected.
     */
    public void splitCurve() {
        WireSketchPrimitive3D prim = _selectedCurves.get(0);
        _sketch3d.splitSketchPrimitive3D(prim, _pickPositionCad);
        clearSelection();
    }  
    
    /**
     * Passes the selected vertices, edges, wire sketch primitives and curves of other sketches to
     * convertCadToEntities, then clears the panel lists.
     */
    public void convertEntities() {
    	Vector<SketchPrimitive> sketchPrimitives = new Vector<>();
        if(null != _selectedWireSketchPrimitives) {
        	sketchPrimitives.addAll(_selectedWireSketchPrimitives);
        }	
        Vector<SketchPrimitive3D> outsideSketch3DPrimitives = new Vector<>();
        if(null != _selectedCurvesOutside) {
        	outsideSketch3DPrimitives.addAll(_selectedCurvesOutside);
        }
   	
        _sketch3d.convertCadToEntities(_selectedVertices, _selectedEdges,sketchPrimitives, outsideSketch3DPrimitives);
        clearSelection();
    }    

    /**
     * Acts only when exactly two wire sketch primitives are selected; the selection is cleared
     * either way.
     */
    public void combinedCurves() {
        if(_selectedWireSketchPrimitives.size() == 2) {
            _sketch3d.combinedCurvesToSketch3DCurve(_selectedWireSketchPrimitives.elementAt(0),  _selectedWireSketchPrimitives.elementAt(1));
        }
        clearSelection();
    }

    /**
     * Like convertEntities, but vertices are not passed.
     */
    public void convertEntitiesAsConstruction() {

    	Vector<SketchPrimitive> sketchPrimitives = new Vector<>();
        if(null != _selectedWireSketchPrimitives) {
        	sketchPrimitives.addAll(_selectedWireSketchPrimitives);		
        }
        
        Vector<SketchPrimitive3D> outsideSketch3DPrimitives = new Vector<>();
        if(null != _selectedCurvesOutside) {
        	outsideSketch3DPrimitives.addAll(_selectedCurvesOutside);		
        }
        
        _sketch3d.convertCadToEntitiesAsConstruction(_selectedEdges, sketchPrimitives, outsideSketch3DPrimitives);
        clearSelection();
    }    

    /**
     * Needs at least one selected in-sketch point or curve; afterwards the panel escapes to idle.
     */
    public void deleteEntities() {
        if (_selectedPoints.isEmpty() && _selectedCurves.isEmpty()) {
            return;
        }
        _sketch3d.deleteEntities(_selectedPoints, _selectedCurves);
        clearSelection();
        onEscape();
    }
    
    public void duplicateEntities() {
        if (_selectedPoints.isEmpty() && _selectedCurves.isEmpty()) {
            return;
        }
        _sketch3d.duplicateEntities(_selectedPoints, _selectedCurves);
        clearSelection();
        onEscape();
    }        

    public void showGrid(boolean selected) {
        _sketch3d.getModel().setDisplayGrid(selected);
    }

    public void snapToGrid(boolean selected) {
        getSketchWidget().snapToGrid(selected);
    }    

    /**
     * Applies only to the selected in-sketch curves.
     */
    public void setAsConstruction(boolean isConstruction) {
        Vector<WireSketchPrimitive3D> prims = new Vector<>();
        prims.addAll(_selectedCurves);
        _sketch3d.setAsConstruction(prims, isConstruction);
        clearSelection();
    }

    private class UndoChangeObserver extends SketchCommandController.UndoChangeObserver {

        @Override
        public void update(final boolean canUndo, final boolean canRedo) {
            // The update is posted to the event thread and skipped if the undo/redo panel has not
            // been built yet.
            EdtUtils.invokeLater(() -> {
                if (null != _undoRedoPanel) {
                    _undoRedoPanel.updateAfterUndoChange(canUndo, canRedo);
                }
            });
        }
    }

    private class SketchChangeObserver extends NeoObserver {
        @Override
        public void update(NeoSubject subject, Object arg) {
            // Refreshes the sketch widget, which happens in create mode only.
            updateSketchWidgetAfterSketchChange();
        }
    }

    private class SelectionFilterObserver extends NeoObserver {
        @Override
        public void update(NeoSubject subject, Object arg) {
            updateSelectionFilterSettings();
        }
    }

    public void finishInteraction() {
        // Lets callers end a point drag through SketchWidgetObserver.finishInteraction.
        _sketchWidgetObserver.finishInteraction();
    }

    public Vector<CadModelAction> getValidActions() {
        // Only actions valid for the current selection are returned
        
        Vector<CadModelAction> validActions = new Vector<>();
        
        // Builds a lookup holding the current selection and this panel, gives it to each candidate
        // action, and returns those whose isValid accepts it, in the order listed. If any point of
        // another sketch is selected, no actions are returned.
        if(!_selectedPointsOutside.isEmpty()) {
            return validActions;
        }
        
        final InstanceContent lookupContent = new InstanceContent();
        AbstractLookup lookup = new AbstractLookup(lookupContent);

        for (PointSketchPrimitive3DBase point : _selectedPoints) {
            lookupContent.add(point);
        }

        for (WireSketchPrimitive3D crv : _selectedCurves) {
            lookupContent.add(crv);
        }
        
        for (WireSketchPrimitive3D crv : _selectedCurvesOutside) {
            lookupContent.add(crv);
        }

        for(Vertex v : _selectedVertices) {
            lookupContent.add(v);
        }

        for(Edge e : _selectedEdges ) {
            lookupContent.add(e);
        }        
        
        for(SketchPrimitive e : _selectedWireSketchPrimitives ) {
            lookupContent.add(e);
        }          
            
        lookupContent.add(this);
    
        // Add Actions
        Vector<CadModelAction> actions = new Vector<>(); 
        actions.addElement(SystemAction.get(Sketch3DInsertPointAction.class));
        actions.addElement(SystemAction.get(Sketch3DSplitPrimitiveAction.class));
        actions.addElement(SystemAction.get(Sketch3DConvertEntityAction.class));
        actions.addElement(SystemAction.get(Sketch3DConvertEntityActionAsConstruction.class));   
        actions.addElement(SystemAction.get(Sketch3DEntityDeleteAction.class));
        actions.addElement(SystemAction.get(Sketch3DEntityDuplicateAction.class));
        actions.addElement(SystemAction.get(Sketch3DSetAsConstructionAction.class));
        actions.addElement(SystemAction.get(Sketch3DUnSetAsConstructionAction.class));    
        actions.addElement(SystemAction.get(Sketch3DPointMergeAction.class));
        actions.addElement(SystemAction.get(Sketch3DRelaxSplinePointsAction.class));
		actions.addElement(SystemAction.get(ReplaceSketchPrimitive3dAction.class));
        actions.addElement(SystemAction.get(EditHelixPropertiesAction.class));
        actions.addElement(SystemAction.get(Sketch3DCombinedCurvesAction.class));
                              
        for(CadModelAction action : actions) {
            action.setCadLookup(lookup);
            if(action.isValid()) {
                validActions.add(action);
            }
        }
      
        return validActions;
    }

    public void viewNormalToPlane() {

        // Points the camera along the active plane's z axis at the plane origin, with the plane's
        // y axis up and projection mode 1. setSketch3DPlane returns the plane size, and
        // planeOrigin is read afterwards as the focal point. Example: a plane size of 10 gives
        // bounds from -10 to 10, length and width 10, and a parallel scale of 1.2 * 10 = 12.
        DrawableHandler dh = _sketch3d.getModel().hasDrawableHandler();
        DoubleVector planeOrigin = new DoubleVector(new double[] { 0.0, 0.0, 0.0 });
        double planeSize = dh.setSketch3DPlane(_sketch3d, _triadPosition, _activePlane, planeOrigin);
        double [] bounds = new double[] {-planeSize, -planeSize, planeSize, planeSize};

        Vector3 yAxis = new Vector3(_activePlane.get(3), _activePlane.get(4), _activePlane.get(5));
        Vector3 zAxis = new Vector3(_activePlane.get(6), _activePlane.get(7), _activePlane.get(8));
        Vector3 origin =  new Vector3(planeOrigin.toDoubleArray());

        CameraStateInput csi = _scene.getCamera();  
        csi.setFocalPoint(origin);
        csi.setViewUp(yAxis);

        Vector3 position = origin.add(zAxis, null);
        csi.setPosition(position);
        csi.setProjectionMode(1);
        double length = Math.abs(bounds[2] - bounds[0])/2;
        double width = Math.abs(bounds[3] - bounds[1])/2;
        if (length < width) {
            length = width; 
        }
        csi.setParallelScale(1.2 * length);
        _scene.getDrawableScene().getViewMorpher().setAndRenderCameraState(csi, true, true);
    }

    /**
     * A new sketch gets a UI reset, then its edit is cancelled and the sketch deleted. An existing
     * sketch has its edit cancelled and the UI reset, and then
     * updateModelAfterFeatureEditCancelled runs with the rollback feature. Both paths allow the
     * part to be marked dirty again.
     */
    @StarOperation(title ="Cancel Sketch3D")
    private class CancelSketch3DOperation extends SimulationLockOperation {

        public CancelSketch3DOperation() {             
            super(_simDataObj);
        }

        protected void performAction() {
            CadModel model = _sketch3d.getModel();

            if (_newSketch) {
                resetUserInterfaceWhenClosingPanel();
                _sketch3d.getFeatureManager().cancelSketch3DEdit(_sketch3d);
                _sketch3d.getFeatureManager().deleteOnCancel(_sketch3d);

                if (null != model) {
                    model.allowMakingPartDirty(true);
                }

                return;
            }   
            _sketch3d.getFeatureManager().cancelSketch3DEdit(_sketch3d);  
                   
            resetUserInterfaceWhenClosingPanel();
            if (null != model) {
                model.allowMakingPartDirty(true);
            }
            _sketch3d.getFeatureManager().updateModelAfterFeatureEditCancelled(_sketch3d, _rollbackFeature);
        }

        @Override
        protected void finish() {
            // Ends the wait state started in onCancel and re-enables the slide-out that setScene
            // turned off.
            super.finish();
            stopPanelWait();
            getModel().resumeFilterResultTable(false);
            getModel().getDisplayOptions().setSlideOutEnabled(true);
        } 
    }

    /**
     * Stops the sketch edit. An edited existing sketch marks its dependents out of date, while a
     * new sketch is marked up to date; the model is then updated with the rollback feature saved
     * at construction.
     */
    @StarOperation(title = "Apply Sketch3D")
    private class ApplySketch3DOperation extends SimulationLockOperation {

        public ApplySketch3DOperation() {
            super(_simDataObj);
        }

        protected void performAction() {

            if (_sketch3d != null) {
                _sketch3d.getModel().allowMakingPartDirty(true);
                ((CadModel)_sketch3d.getFeatureManager().getParent()).getFeatureManager().stopSketch3DEdit(_sketch3d, _newSketch);
                if (!_newSketch) {
                    _sketch3d.getFeatureManager().markDependentNotUptodate(_sketch3d);
                }
                else {
                    _sketch3d.setIsUptoDate(true);                    
                }
            }
            _sketch3d.getFeatureManager().updateModelAfterFeatureEdited(_sketch3d, _rollbackFeature);
        }

        @Override
        protected void finish() {
            super.finish();
            // The UI reset and tree selection clearing run only when _isReadyToClosePanel is
            // already set; the flag is set afterwards in every case.
            if (_isReadyToClosePanel) {
                resetUserInterfaceWhenClosingPanel();
                clearSelectionAndTree(_scene);
                _cadModel.resumeFilterResultTable(true);
            }
            _isReadyToClosePanel = true;
        }
    }       
    
    private void cleanUpClient() {
        // Runs _cleanVisualization on the event thread: directly when already on it, otherwise by
        // waiting for it. A failure is reported to NeoErrorManager, and the panel close still goes
        // ahead.
        if (SwingUtilities.isEventDispatchThread()) {
            _cleanVisualization.run();
        } else {
            try {
                EdtUtils.invokeAndWait(_cleanVisualization);
            } catch (Exception ex) {
                NeoErrorManager.getSingleton().notify(ex);
            }
        }  
        super.updatePanelClose();
    }
    
    /**
     * Replaces the aux panel, stops observing undo and sketch changes, removes the widgets and
     * pops the interactor back to the state saved in setScene.
     */
    private Runnable _cleanVisualization = new Runnable() {

        @Override
        public void run() {
            setAuxPanel(new JPanel());
           
            if (_sketch3d != null) {
                _sketch3d.getSketchCommandController().getUndoChangedObservable().deleteObserver(_undoChangeObserver);
                _sketch3d.getChangedObservable().deleteObserver(_sketchChangeObserver);            
            }

            closeWidgets();
            _interactor.popStateTo(_prevState);
            if (_scene != null) {
                _scene.setEditingPart(false);
            }            
        }
    };


    // Load the native client library
    static {
        // Loads the native CadModelerClient library when the class is initialized; if the library
        // cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the class cannot be
        // used.
        System.loadLibrary("CadModelerClient");
    }
    
    @Override
    protected void updateFeature() {}    
}
