/*
 * Abstract Swing panel base for CAD features whose input is either one sketch or a set of edges
 * and edge filters, with an optional target face or body and optional interacting bodies.
 * Selection widgets and labels are created lazily by getters, and the _inputType field decides
 * which input widget is shown, active, highlighted and focused. Widget changes come back through
 * updateFromWidgetPanel or updateInput, keyed by widget id. These copy the selections into the
 * fields, recompute whether Accept is enabled and request a preview. setScene pushes the fields
 * back into the widgets, and updateFeature writes them into the feature being edited.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchBasedFeature;
import star.cadmodeler.SketchBasedFeature.InputType;
import star.cadmodeler.ui.SelectionWidgetPanel.WidgetPanelSelectMode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Subclasses lay out their UI from the lazy getters and must implement sketchChanged; a widget
 * exists only after its getter has run, which is why several methods test the widget fields for
 * null.
 */
public abstract class SketchBasedFeaturePanel extends CreateFeaturePanel {

    /* top level cad model feature model */
    private SketchBasedFeature _feature = null;
    /* sketch curvefeautre selected */
    protected CurveFeature _curveFeature = null;
    // top level parent cad model
    protected CadModel _model = null;
    // Selected target upTo face ,valid for upToFace | ...
    protected Face _selectedFace = null;

    // Selected target upTo body, valid for upToBody | ...
    protected Body _selectedBody = null;

    // Interacting bodies
    private Vector<Body> _interactionBodies = new Vector<>();

    // Interacting bodies cadfilter
    private Vector<CadFilter> _interactionBodiesCadFilters = new Vector<>();

    // Interacting bodies body group
    private Vector<BodyGroup> _interactionBodiesBodyGroups = new Vector<>();

    // Selected onput edges for edge based input
    protected Vector<Edge> _inputFeatureEdges = new Vector<Edge>();

    protected boolean _isValueChangedProgramatically = false;

    // Selected input edges cadfilter
    protected Vector<CadFilter> _inputFeatureEdgesFilter = new Vector<>();

    /**
     * Single-selection widget over Sketch and Sketch3D objects; its first selected entity becomes
     * _curveFeature.
     */
    private SelectionWidgetPanel _selectSketchWidget = null;

    /**
     * Target widget registered for Face only, in single mode; updateFromWidgetPanel still accepts
     * a Body if one arrives first in its selection.
     */
    private SelectionWidgetPanel _selectFaceOrBodyWidget = null;

    /**
     * Accepts Body, BodyGroup and CadFilter objects; each refresh splits its selection into the
     * three interaction vectors by type.
     */
    private SelectionWidgetPanel _interactingSelectionBodiesWidgetPanel = null;

    /**
     * Multi-selection widget holding both Edge and CadFilter objects; its contents are split into
     * _inputFeatureEdges and _inputFeatureEdgesFilter.
     */
    private SelectionWidgetPanel _selectInputEdgesWidget = null;

    /**
     * Each StarField annotation carries the default text, and Localizer.getField looks up the
     * displayed string under the field's name.
     */
    @StarField("None")
    public static final String NOT_SELECTED = Localizer.getField("NOT_SELECTED");

    private JLabel _sketchLabel = null;

    @StarField("Sketch Plane ")
    public static final String SKETCH_PLANE = Localizer.getField("SKETCH_PLANE");

    @StarField("Target Face ")
    public static final String SELECTUPTO_FACE = Localizer.getField("SELECTUPTO_FACE");

    @StarField("Target Body ")
    public static final String SELECTUPTO_BODY = Localizer.getField("SELECTUPTO_BODY");

    @StarField("Through Body ")
    public static final String SELECTTHROUGH_BODY = Localizer.getField("SELECTTHROUGH_BODY");

    @StarField("Target Face ")
    public static final String SELECTBEYOND_FACE = Localizer.getField("SELECTBEYOND_FACE");

    @StarField("Interacting Bodies ")
    public static final String SELECT_INTERACTING_BODIES = Localizer.getField("SELECT_INTERACTING_BODIES");

    @StarField("Edges ")
    public static final String EDGES_TITLE = Localizer.getField("EDGES_TITLE");

    private JLabel _faceBodyLabel = null;

    private JLabel _interactingBodyLabel = null;

    private JLabel _inputEdgesLabel = null;

    @StarField("Sketch ")
    public static final String SKETCH_BASED = Localizer.getField("SKETCH_BASED");

    @StarField("Edges ")
    public static final String EDGES_BASED = Localizer.getField("EDGES_BASED");

    @StarField("Input Type ")
    public static final String INPUT_TYPE = Localizer.getField("INPUT_TYPE");
    /**
     * These stay null until getInputOptionPanel runs, so setInputOption must only be called after
     * the option panel has been built.
     */
    protected JRadioButton _sketchBasedOperation = null, _edgeBasedOperation = null;
    protected JPanel _optionPanel = null;
    // default input type
    protected SketchBasedFeature.InputType _inputType = InputType.eSketchBased;

    // Sketch based input
    public SketchBasedFeaturePanel(CurveFeature curve) {
        // The curve must be non-null, because the model is read from it straight away.
        super();
        _curveFeature = curve;
        _model = _curveFeature.getModel();
        _inputType = InputType.eSketchBased;
    }

    // Edge based input
    public SketchBasedFeaturePanel(Vector<Edge> edges) {
        super();
        // The edges are copied into the panel's own vector; the first edge supplies the model, so
        // an empty vector makes elementAt(0) throw.
        _inputFeatureEdges.addAll(edges);
        _model = _inputFeatureEdges.elementAt(0).getModel();
        _inputType = InputType.eEdgesBased;
    }

    public SketchBasedFeaturePanel(CadModel model) {
        // Input type keeps its eSketchBased default, with no sketch or edges chosen yet.
        super();
        _model = model;
    }

    // Constructs the panel with the input feature passed
    public SketchBasedFeaturePanel(SketchBasedFeature feature) {
        // Edit path: the feature's stored input type decides whether the sketch or the edges plus
        // their filters are loaded; for any other type both stay empty.
        super(feature);
        _feature = feature;
        _model = feature.getModel();
        _inputType = _feature.getFeatureInputType();
        if (_inputType == SketchBasedFeature.InputType.eSketchBased) {
            _curveFeature = feature.getSketch();
        } else if (_inputType == SketchBasedFeature.InputType.eEdgesBased) {
            Vector<Edge> edges = feature.getInputFeatureEdges();
            _inputFeatureEdges.addAll(edges);
            Vector<CadFilter> filters = feature.getCadFilters();
            _inputFeatureEdgesFilter.addAll(filters);
        }
    }

    public void setFeature(SketchBasedFeature feature) {
        // The sketch is taken from the feature whatever the input type, and _inputType is not
        // changed here.
        _feature = feature;
        _curveFeature = feature.getSketch();
        super.setFeature(_feature);
    }

    // Creates the panel specific to this feature.
    protected void makePanel() {
    }

    protected JLabel getSketchSelectionLabel() {
        // Created without text; callers set the label's content.
        if (_sketchLabel == null) {
            _sketchLabel = new JLabel();
        }
        return _sketchLabel;
    }

    // Creates the ui for the sketch selection
    protected SelectionWidgetPanel getSketchSelectionWidgetPanel() {
        // SINGLE mode lets updateFromWidgetPanel treat the first selected entity as the whole
        // sketch selection.
        if (_selectSketchWidget == null) {
            Vector<Class<? extends ClientServerObject>> classes = new Vector<Class<? extends ClientServerObject>>();
            classes.addElement(Sketch.class);
            classes.addElement(Sketch3D.class);
            _selectSketchWidget = new SelectionWidgetPanel(classes, this, Color.GREEN, SKETCH_PLANE);
            _selectSketchWidget.getOptions().setSelectionMode(WidgetPanelSelectMode.SINGLE);
        }
        return _selectSketchWidget;
    }

    // creates the ui to select edge/s of a feature or a part
    protected SelectionWidgetPanel getInputEdgeSelectionWidgetPanel() {
        // MULTI mode collects any number of edges and filters; double clicks are handled like
        // single clicks.
        if (_selectInputEdgesWidget == null) {
            Vector<Class> classes = new Vector<Class>();
            classes.addElement(Edge.class);
            classes.addElement(CadFilter.class);
            _selectInputEdgesWidget = new SelectionWidgetPanel(classes, this, Color.BLUE, EDGES_TITLE);
            _selectInputEdgesWidget.getOptions().setSelectionMode(WidgetPanelSelectMode.MULTI);
            _selectInputEdgesWidget.getOptions().setSupportsDoubleClickAsSingleClick(true);
        }
        return _selectInputEdgesWidget;
    }

    protected JLabel getEdgeSelectionLabel() {
        if (_inputEdgesLabel == null) {
            _inputEdgesLabel = new JLabel();
        }
        return _inputEdgesLabel;
    }

    // if the input type changes e.g. fromsketch to edge based then the panel is set for different states
    protected void changedInputTypeOfOperation(SketchBasedFeature.InputType inputType) {
        // Base hook only re-evaluates the Accept state; subclasses can override it to rebuild
        // options that depend on the input type.
        setSceneWidgetControlAccepted();
    }

    // set focus based on the input choice either sketch  or edges
    protected void setFocusOnInputPanel() {
        // Focus is moved only when the panel was not opened in edit mode; clearing focus first
        // resets the widget before it takes focus again.
        if (!getEditModeOnEntry()) {
            if (_inputType == SketchBasedFeature.InputType.eSketchBased) {
                getSketchSelectionWidgetPanel().clearFocus();
                getSketchSelectionWidgetPanel().setFocus();
            } else if (_inputType == SketchBasedFeature.InputType.eEdgesBased) {
                getInputEdgeSelectionWidgetPanel().clearFocus();
                getInputEdgeSelectionWidgetPanel().setFocus();
            }
        }
    }

    protected void clearHighlightsOfInputPanel() {
        // The active input widget's objects are highlighted in the scene and the inactive one's
        // highlight is removed, so only the current input type shows.
        if (_inputType == SketchBasedFeature.InputType.eSketchBased) {
            getInputEdgeSelectionWidgetPanel().clearHighlightOnSelectedObject();
            getSketchSelectionWidgetPanel().highlightSelectionWidgetObjects();
        } else if (_inputType == SketchBasedFeature.InputType.eEdgesBased) {
            getInputEdgeSelectionWidgetPanel().highlightSelectionWidgetObjects();
            getSketchSelectionWidgetPanel().clearHighlightOnSelectedObject();
        }
    }

    private void enableInputWidgetPanel() {
        // Every flag follows _inputType; for eEdgesBased the edge widget and its label are active
        // and visible, the sketch widget and label are hidden and inactive, edge selections are
        // highlighted and the edge widget gets focus.
        getInputEdgeSelectionWidgetPanel().setActiveState(_inputType == InputType.eEdgesBased);
        getSketchSelectionWidgetPanel().setActiveState(_inputType == InputType.eSketchBased);
        getInputEdgeSelectionWidgetPanel().setVisible(_inputType == InputType.eEdgesBased);
        getEdgeSelectionLabel().setVisible(_inputType == InputType.eEdgesBased);
        getSketchSelectionLabel().setVisible(_inputType == InputType.eSketchBased);
        getSketchSelectionWidgetPanel().setVisible(_inputType == InputType.eSketchBased);
        clearHighlightsOfInputPanel();
        setFocusOnInputPanel();
    }

    /**
     * Programmatic switch: JRadioButton.setSelected fires no ActionEvent, so unlike a user click
     * this path does not call changedInputTypeOfOperation.
     */
    protected void setInputOption(SketchBasedFeature.InputType inputType) {
        _inputType = inputType;
        if (inputType == SketchBasedFeature.InputType.eSketchBased) {
            _sketchBasedOperation.setSelected(true);
        } else if (inputType == SketchBasedFeature.InputType.eEdgesBased) {
            _edgeBasedOperation.setSelected(true);
        }
        enableInputWidgetPanel();
    }

    // radio button selection causes enabling the appropriate input box and user interface for the selection
    class RadioButtonActionListener implements ActionListener {
        /**
         * User path: store the clicked type, reconfigure the widgets, then let the hook react to
         * the new type.
         */
        public void actionPerformed(ActionEvent e) {
            JRadioButton rd = (JRadioButton) e.getSource();
            if (rd == _sketchBasedOperation) {
                _inputType = SketchBasedFeature.InputType.eSketchBased;
            } else if (rd == _edgeBasedOperation) {
                _inputType = SketchBasedFeature.InputType.eEdgesBased;
            }
            enableInputWidgetPanel();
            changedInputTypeOfOperation(_inputType);
        }
    }

    protected JPanel getInputOptionPanel() {
        // Built once; the ButtonGroup makes the two buttons mutually exclusive, and neither is
        // selected until setInputOption or a click sets one.
        if (_optionPanel == null) {
            _sketchBasedOperation = new JRadioButton(SKETCH_BASED);
            _edgeBasedOperation = new JRadioButton(EDGES_BASED);

            RadioButtonActionListener listener = new RadioButtonActionListener();
            _sketchBasedOperation.addActionListener(listener);
            _edgeBasedOperation.addActionListener(listener);

            ButtonGroup bg = new ButtonGroup();
            bg.add(_sketchBasedOperation);
            bg.add(_edgeBasedOperation);

            _optionPanel = NeoGui.createHorizontalPanel(6);
            _optionPanel.setBorder(BorderFactory.createTitledBorder(INPUT_TYPE));
            _optionPanel.add(_sketchBasedOperation);
            _optionPanel.add(_edgeBasedOperation);
        }
        return _optionPanel;
    }

    // creates the ui to select a face or a part upto which the feature is to be built
    protected JLabel getUpToFaceOrBodyLabel() {
        if (_faceBodyLabel == null) {
            _faceBodyLabel = new JLabel("Select A Face Or Body");
        }
        return _faceBodyLabel;
    }

    protected SelectionWidgetPanel getFaceBodySelectionWidgetPanel() {
        // FACE_TITLE is not declared in this class and is reached through the superclass.
        if (_selectFaceOrBodyWidget == null) {
            _selectFaceOrBodyWidget = new SelectionWidgetPanel(Face.class, this, Color.RED, FACE_TITLE);
            _selectFaceOrBodyWidget.getOptions().setSelectionMode(WidgetPanelSelectMode.SINGLE);
        }
        return _selectFaceOrBodyWidget;
    }

    // Label for the interacting bodies selector
    protected JLabel getInteractingBodyLabel() {
        if (_interactingBodyLabel == null)
            _interactingBodyLabel = new JLabel(SELECT_INTERACTING_BODIES);
        return _interactingBodyLabel;
    }

    protected SelectionWidgetPanel getInteractingBodiesSelectionWidgetPanel() {
        // Unlike the other selection widgets, no selection mode is set here, so the widget's own
        // default applies.
        if (_interactingSelectionBodiesWidgetPanel == null) {
            Vector<Class<? extends Object>> cutBodyClasses = new Vector<Class<? extends Object>>();
            cutBodyClasses.addElement(Body.class);
            cutBodyClasses.addElement(BodyGroup.class);
            cutBodyClasses.addElement(CadFilter.class);
            _interactingSelectionBodiesWidgetPanel = new SelectionWidgetPanel(cutBodyClasses, this, Color.BLUE,
                    SELECT_INTERACTING_BODIES);
        }
        return _interactingSelectionBodiesWidgetPanel;
    }

    /**
     * Returns the field without creating it, so this is null until
     * getInteractingBodiesSelectionWidgetPanel has run.
     */
    public SelectionWidgetPanel getInteractionWidgetPanel() {
        return _interactingSelectionBodiesWidgetPanel;
    }

    public void setInteractingBodies(Vector<Body> bodies) {
        // Clears and copies, so the caller's vector is not kept and earlier bodies are replaced
        // rather than merged; the two setters below work the same way.
        _interactionBodies.clear();
        _interactionBodies.addAll(bodies);
    }

    public void setInteractingBodiesCadFilters(Vector<CadFilter> cadFilter) {
        _interactionBodiesCadFilters.clear();
        _interactionBodiesCadFilters.addAll(cadFilter);
    }

    public void setInteractingBodiesBodyGroups(Vector<BodyGroup> bodyGroups) {
        _interactionBodiesBodyGroups.clear();
        _interactionBodiesBodyGroups.addAll(bodyGroups);
    }

    /**
     * Returns the panel's live vector, so a caller's changes also change the panel's state; the
     * getters below do the same.
     */
    public Vector<Body> getInteractingBodies() {
        return _interactionBodies;
    }

    public Vector<BodyGroup> getInteractingBodiesBodyGroups() {
        return _interactionBodiesBodyGroups;
    }

    public Vector<CadFilter> getInteractingBodiesCadFilters() {
        return _interactionBodiesCadFilters;
    }

    public Vector<Edge> getInputFeatureEdges() {
        return _inputFeatureEdges;
    }

    public void setInputFeatureEdges(Vector<Edge> edges) {
        // Replaces the contents of the panel's own vector; the edge filters are left untouched.
        _inputFeatureEdges.clear();
        _inputFeatureEdges.addAll(edges);
    }

    // Called when the selected sketch changes; implemented by subclasses
    protected abstract void sketchChanged(CurveFeature prevSelection);

    /**
     * Empty hook, called after the edge and filter lists have been rebuilt from the edge widget.
     */
    protected void inputEdgesChanged() {
    }

    protected void updateFeature() {
        // Requires _feature to be set, by the feature constructor or setFeature; sketch mode
        // empties the feature's edges and sets the sketch only when one is selected.
        if (_inputType == SketchBasedFeature.InputType.eSketchBased) {
            _feature.setInputFeatureEdges(new Vector());
            if (_curveFeature != null) {
                _feature.setSketch(_curveFeature);
            }
        } else if (_inputType == SketchBasedFeature.InputType.eEdgesBased) {
            // Edge mode removes the sketch, then passes the panel's vectors, or a fresh empty
            // vector when nothing is selected, for both the edges and the filters.
            _feature.setSketch(null);
            if ((_inputFeatureEdges != null) && !_inputFeatureEdges.isEmpty()) {
                _feature.setInputFeatureEdges(_inputFeatureEdges);
            } else {
                _feature.setInputFeatureEdges(new Vector());
            }

            if ((_inputFeatureEdgesFilter != null) && !_inputFeatureEdgesFilter.isEmpty()) {
                _feature.setCadFilters(_inputFeatureEdgesFilter);
            } else {
                _feature.setCadFilters(new Vector());
            }
        }
    }

    public void onClose() {
        // Adds nothing to the superclass behaviour.
        super.onClose();
    }

    public void setScene(Scene scene) {
        // Each widget that already exists receives the scene first; the widgets are then refilled
        // from the panel's fields, Accept is recomputed and the scene pipeline is updated.
        super.setScene(scene);
        if (scene != null) {
            if (_selectSketchWidget != null)
                _selectSketchWidget.setScene(scene);
            if (_selectInputEdgesWidget != null)
                _selectInputEdgesWidget.setScene(scene);
            if (_selectFaceOrBodyWidget != null)
                _selectFaceOrBodyWidget.setScene(scene);
            if (_interactingSelectionBodiesWidgetPanel != null)
                _interactingSelectionBodiesWidgetPanel.setScene(scene);

            setFocusOnInputPanel();

            Vector<CurveFeature> curveVector = new Vector<CurveFeature>();

            if (_inputType == InputType.eSketchBased) {
                if ((_curveFeature != null) || (getEditModeOnEntry())) {
                    curveVector.add(_curveFeature);
                    _selectSketchWidget.setObjects(curveVector);
                }
            }

            if (_inputType == InputType.eEdgesBased) {
                // The widget shows edges and filters together, so both lists are merged into one
                // vector for it.
                if ((_inputFeatureEdges != null) || (_inputFeatureEdgesFilter != null) || (getEditModeOnEntry())) {

                    Vector<Object> vecOfObjects = new Vector<Object>();
                    vecOfObjects.addAll(_inputFeatureEdges);
                    vecOfObjects.addAll(_inputFeatureEdgesFilter);
                    _selectInputEdgesWidget.setObjects(vecOfObjects);
                }
            }

            // A selected face takes precedence over a selected body; if neither is set while in
            // edit mode, the target widget is emptied.
            if (_selectedFace != null) {
                Vector<Face> faceVector = new Vector<Face>();
                faceVector.add(_selectedFace);
                _selectFaceOrBodyWidget.setObjects(faceVector);
            } else if (_selectedBody != null) {
                Vector<Body> bodyVector = new Vector<Body>();
                bodyVector.add(_selectedBody);
                _selectFaceOrBodyWidget.setObjects(bodyVector);
            } else if ((_selectFaceOrBodyWidget != null) && getEditMode()) {
                _selectFaceOrBodyWidget.setNullObjects();
            }

            // Bodies, body groups and filters are combined into one list because the interacting
            // widget holds all three kinds.
            if (_interactionBodies != null) {
                Vector<Object> vecOfInteractionObjects = new Vector<Object>();
                vecOfInteractionObjects.addAll(_interactionBodies);
                vecOfInteractionObjects.addAll(_interactionBodiesBodyGroups);
                vecOfInteractionObjects.addAll(_interactionBodiesCadFilters);
                _interactingSelectionBodiesWidgetPanel.setObjects(vecOfInteractionObjects);
            }
            setSceneWidgetControlAccepted();
            getScene().updatePipeline();
        }
    }

    // Enables the accept button when the required input is selected
    public void setSceneWidgetControlAccepted() {
        // Sketch mode needs a sketch; edge mode needs at least one edge or filter, so 0 edges and
        // 1 filter still enables Accept.
        if (_inputType == InputType.eSketchBased) {
            setAcceptEnabled(null != _curveFeature);
        } else if (_inputType == InputType.eEdgesBased) {
            setAcceptEnabled((null != _inputFeatureEdges && !_inputFeatureEdges.isEmpty())
                    || (_inputFeatureEdgesFilter != null && !_inputFeatureEdgesFilter.isEmpty()));
        }
    }

    // Shows or hides the ui for the face/body selection to build upto the surface.
    protected void showFaceSelectionWidget(boolean show) {
        // Both the widget and its label follow the flag; outside edit-mode entry, focus goes to
        // the target widget when shown, or otherwise back to the input widget of the current type.
        getFaceBodySelectionWidgetPanel().setVisible(show);
        getUpToFaceOrBodyLabel().setVisible(show);

        if (!getEditModeOnEntry()) {
            if (show) {
                getFaceBodySelectionWidgetPanel().setFocus();
            } else if (_inputType == InputType.eSketchBased) {
                getSketchSelectionWidgetPanel().setFocus();
            } else if (_inputType == InputType.eEdgesBased) {
                getInputEdgeSelectionWidgetPanel().setFocus();
            }
        }
    }

    /**
     * Clears the selection of the target face or body.
     **/
    protected void clearShowFaceSelectionWidget() {
        // Acts only when a target is recorded; the widget receives the current scene before its
        // selection is cleared.
        if ((_selectedFace != null) || (_selectedBody != null)) {
            getFaceBodySelectionWidgetPanel().setScene(_scene);
            getFaceBodySelectionWidgetPanel().clearSelection();
        }
    }

    protected void updateFromWidgetPanel(int panelId) {
        // The preview flag is off while the fields are rebuilt and is turned back on before
        // updatePreview runs.
        _isPreviewReady = false;

        if (null != _selectSketchWidget && _selectSketchWidget.getId() == panelId) {
            // The previous sketch is kept so sketchChanged fires only when the reference changes;
            // selecting the same sketch again does not trigger it.
            CurveFeature sketchSelectedDummy = _curveFeature;
            _curveFeature = null;

            Vector<ClientServerObject> vector = _selectSketchWidget.getSelectedEntities();

            if (!vector.isEmpty()) {
                _curveFeature = (CurveFeature) vector.firstElement();
            }

            // Value has been set for a sketch, this means that the sketch object
            // has changed.
            if (sketchSelectedDummy != _curveFeature) {
                sketchChanged(sketchSelectedDummy);
            }
        } else if (null != _selectInputEdgesWidget && _selectInputEdgesWidget.getId() == panelId) {
            // The whole widget selection replaces both lists; entities that are neither Edge nor
            // CadFilter are ignored.
            _inputFeatureEdges.clear();
            _inputFeatureEdgesFilter.clear();
            Vector vector = _selectInputEdgesWidget.getSelectedEntities();

            if (!vector.isEmpty()) {
                Iterator itr = vector.iterator();

                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof Edge) {
                        _inputFeatureEdges.add((Edge) obj);
                    } else if (obj instanceof CadFilter) {
                        _inputFeatureEdgesFilter.add((CadFilter) obj);
                    }
                }
            }
            inputEdgesChanged();
        } else if ((_selectFaceOrBodyWidget != null) && (_selectFaceOrBodyWidget.getId() == panelId)) {
            // Single mode, so only the first entity matters; it becomes the face or the body
            // depending on its type.
            _selectedFace = null;
            Vector<Localizable> vector = _selectFaceOrBodyWidget.getSelectedEntities();

            if (!vector.isEmpty()) {
                if (vector.firstElement() instanceof Face) {
                    _selectedFace = (Face) vector.firstElement();
                } else if (vector.firstElement() instanceof Body) {
                    _selectedBody = (Body) vector.firstElement();
                }
            }
        } else if ((_interactingSelectionBodiesWidgetPanel != null) && (_interactingSelectionBodiesWidgetPanel.getId() == panelId)) {
            // All three lists are rebuilt from the widget's current selection, sorted by type.
            _interactionBodies.clear();
            _interactionBodiesBodyGroups.clear();
            _interactionBodiesCadFilters.clear();
            Vector<ClientServerObject> vector = _interactingSelectionBodiesWidgetPanel.getSelectedEntities();

            Iterator<ClientServerObject> itr = vector.iterator();
            while (itr.hasNext()) {
                ClientServerObject obj = itr.next();
                if (obj instanceof Body) {
                    _interactionBodies.addElement((Body) obj);
                } else if (obj instanceof BodyGroup) {
                    _interactionBodiesBodyGroups.addElement((BodyGroup) obj);
                } else if (obj instanceof CadFilter) {
                    _interactionBodiesCadFilters.addElement((CadFilter) obj);
                }
            }
        }

        _isPreviewReady = true;

        // Same Accept rule as setSceneWidgetControlAccepted, applied after the fields have been
        // updated.
        if (_inputType == InputType.eSketchBased) {
            if (_curveFeature != null)
                setAcceptEnabled(true);
            else
                setAcceptEnabled(false);
        } else if (_inputType == InputType.eEdgesBased) {
            if (((_inputFeatureEdges != null) && !_inputFeatureEdges.isEmpty()) || ((_inputFeatureEdgesFilter != null) && !_inputFeatureEdgesFilter.isEmpty()))
                setAcceptEnabled(true);
            else
                setAcceptEnabled(false);
        }

        // Accept is recomputed for any id, but a preview is requested only when the id matched one
        // of the four widgets.
        if ((null != _selectSketchWidget && _selectSketchWidget.getId() == panelId)
                || ((null != _selectInputEdgesWidget && _selectInputEdgesWidget.getId() == panelId))
                || (null != _selectFaceOrBodyWidget && _selectFaceOrBodyWidget.getId() == panelId)
                || (null != _interactingSelectionBodiesWidgetPanel && _interactingSelectionBodiesWidgetPanel.getId() == panelId))
            updatePreview();
    }

    public void updateInput(int panelId, Collection<Object> inputColl) {
        // Collection-based path: the superclass handles the input first, and only the interacting
        // widget's collection is split here, through the copying setters.
        _isPreviewReady = false;
        super.updateInput(panelId, inputColl);
        if ((null != _interactingSelectionBodiesWidgetPanel) && (panelId == _interactingSelectionBodiesWidgetPanel.getId())) {
            Vector<Body> selectedBodies = new Vector<Body>();
            Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>();
            Vector<CadFilter> selectedCadFilter = new Vector<CadFilter>();

            Iterator<Object> itr = inputColl.iterator();
            while (itr.hasNext()) {
                Object sel = itr.next();

                if (sel instanceof Body) {
                    selectedBodies.add((Body) sel);
                } else if (sel instanceof BodyGroup) {
                    selectedBodyGroups.add((BodyGroup) sel);
                } else if (sel instanceof CadFilter) {
                    selectedCadFilter.add((CadFilter) sel);
                }
            }
            // update
            setInteractingBodies(selectedBodies);
            setInteractingBodiesBodyGroups(selectedBodyGroups);
            setInteractingBodiesCadFilters(selectedCadFilter);
        }

        _isPreviewReady = true;
        // A preview is requested only for the interacting widget; for other ids the flag is simply
        // restored.
        if ((null != _interactingSelectionBodiesWidgetPanel) && (panelId == _interactingSelectionBodiesWidgetPanel.getId())) {
            updatePreview();
        }
    }

    protected void setInteractingToolBodies(Vector<Body> bodies) {
        // Unlike setInteractingBodies, this stores the caller's vector itself, so later clears and
        // additions change that vector.
        _interactionBodies = bodies;
    }

    protected Vector<Body> getInteractinBodies() {
        // Returns the same live vector as getInteractingBodies.
        return _interactionBodies;
    }

    // Shows or hides the ui for the interacting bodies selection
    protected void showInteractingBodySelectionWidget(boolean show) {
        // The widget and label follow the flag; when hidden outside edit-mode entry, focus goes
        // back to the sketch widget whatever the input type.
        getInteractingBodiesSelectionWidgetPanel().setVisible(show);
        getInteractingBodyLabel().setVisible(show);

        if (!getEditModeOnEntry()) {
            if (show) {
                getInteractingBodiesSelectionWidgetPanel().setFocus();
            } else {
                getSketchSelectionWidgetPanel().setFocus();

            }
        }
    }

    /**
     * Clears the interacting bodies and their selection.
     **/
    protected void clearInteractingToolBodiesAndWidgetPanel() {
        // The body, body group and filter lists are all cleared.
        if (((_interactionBodies != null) && !_interactionBodies.isEmpty()) || !_interactionBodiesBodyGroups.isEmpty()
                || !_interactionBodiesCadFilters.isEmpty()) {
            // Nothing happens when all three lists are already empty; otherwise the widget,
            // created here if needed, is cleared before the lists.
            getInteractingBodiesSelectionWidgetPanel().clearSelection();
            if (_interactionBodies != null) {
                _interactionBodies.clear();
            }
            _interactionBodiesBodyGroups.clear();
            _interactionBodiesCadFilters.clear();
        }
    }
}
