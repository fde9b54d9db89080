/*
 * Builds and runs the Swing panel that creates or edits an ExtendSurface feature from tool
 * entities (edges and faces, or sheet bodies, plus CAD filters), an extend type, shape and method,
 * and a distance or a target face or body. Both constructors load this state into fields, then
 * call makePanel, which builds every control and selects the combo entries matching the state.
 * Combo listeners and widget-panel callbacks rewrite those fields and call updatePreview, which
 * passes them as enum ordinals to the feature's preview once setScene has run. updateFeature
 * writes the fields back into the feature, and validateInput gates the accept control.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JLabel;

import org.jdesktop.swingx.VerticalLayout;

import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.ExtendSurface;
import star.cadmodeler.ExtendSurfacePreview;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * The panel keeps its own copies of the tool lists, targets and option enums while the user edits.
 * The feature is changed only in updateFeature, so previews can be rebuilt from panel state
 * without touching the stored feature until it is accepted.
 */
public class CreateExtendSurfacePanel extends CreateFeaturePanel {

    /**
     * Each localized string is both a label and a combo item, and the listeners compare the
     * selected item to these constants with ==. That works only because addItem stores these same
     * String instances, so a combo item must never be built from a fresh or copied string.
     */
    @StarField("Extend Surface")
    public static final String CREATE_EXTSURF = Localizer.getField("CREATE_EXTSURF");

    @StarField("Selection Method:")
    public static final String SELMETHOD = Localizer.getField("SELMETHOD");

    @StarField("Faces or Free Edges")
    public static final String FACEEDGE = Localizer.getField("FACEEDGE");

    @StarField("Sheet Body")
    public static final String SHEETBODY = Localizer.getField("SHEETBODY");

    @StarField("Extend Type:")
    public static final String EXTNDTYP = Localizer.getField("EXTNDTYP");

    @StarField("Face Normal")
    public static final String FACENORMAL = Localizer.getField("FACENORMAL");

    @StarField("Linear")
    public static final String LINEAR = Localizer.getField("LINEAR");

    @StarField("Same Surface")
    public static final String SAMESURF = Localizer.getField("SAMESURF");

    @StarField("Airfoil")
    public static final String AIRFOIL = Localizer.getField("AIRFOIL");

    @StarField("Extend Shape:")
    public static final String EXTNDSHP = Localizer.getField("EXTNDSHP");

    @StarField("Follow Side")
    public static final String FOLLOWSIDE = Localizer.getField("FOLLOWSIDE");

    @StarField("Normal to Base")
    public static final String NORMBASE = Localizer.getField("NORMBASE");

    @StarField("Extension Method:")
    public static final String EXTNDMETHOD = Localizer.getField("EXTNDMETHOD");

    @StarField("Distance")
    public static final String DISTANCE = Localizer.getField("DISTANCE");

    @StarField("Up To Body")
    public static final String UPTOBODY = Localizer.getField("UPTOBODY");

    @StarField("Up To Face")
    public static final String UPTOFACE = Localizer.getField("UPTOFACE");

    @StarField("Distance to Extend")
    public static final String DISTANCETO = Localizer.getField("DISTANCETO");

    @StarField("Target Face: ")
    public static final String TARGETFACE = Localizer.getField("TARGETFACE");

    @StarField("Target Body: ")
    public static final String TARGETBODY = Localizer.getField("TARGETBODY");
    
    @StarField("Target Body")
    public static final String TARGETBODY_TITLE = Localizer.getField("TARGETBODY_TITLE");
    
    @StarField("Target Face")
    public static final String TARGETFACE_TITLE = Localizer.getField("TARGETFACE_TITLE");
    
    @StarField("Target Edge/Face")
    public static final String TARGETEDGEFACE_TITLE = Localizer.getField("TARGETEDGEFACE_TITLE");

    /**
     * Shown when the method is Distance and the type is not Face Normal, because there the
     * distance must be strictly positive.
     */
    @StarField("Distance must be > 0.")
    public final static String POSITIVE_DISTANCE = Localizer.getField("POSITIVE_DISTANCE");

    /**
     * Face Normal is the one type where validateInput accepts a negative distance, so only zero is
     * rejected there.
     */
    @StarField("Distance must be non-zero.")
    public final static String NON_ZERO_DISTANCE = Localizer.getField("NON_ZERO_DISTANCE");

    @StarField("Select a target face.")
    public final static String MISSING_TARGET_FACE = Localizer.getField("MISSING_TARGET_FACE");

    @StarField("Select a target body.")
    public final static String MISSING_TARGET_BODY = Localizer.getField("MISSING_TARGET_BODY");

    @StarField("Select Objects")
    public final static String SELECT_OBJECTS = Localizer.getField("SELECT_OBJECTS");

    @StarField("Preview arrow could not be displayed.")
    public final static String TRIAD_ERROR = Localizer.getField("TRIAD_ERROR");

    /**
     * The four tool lists are refilled by updateInput from the tool widget panel's selection.
     * Together they form the set the preview and the feature receive; validateInput accepts the
     * panel only when at least one of them is non-empty.
     */
    private Vector<Edge> _toolEdges = new Vector<>();
    private Vector<Face> _toolFaces = new Vector<>();
    private Vector<Body> _toolBodies = new Vector<>();
    private Vector<CadFilter> _toolCadFilters = new Vector<>();
    /**
     * At most one target is kept. Choosing Up To Face clears _targetBody, choosing Up To Body
     * clears _targetFace, and a target-panel update resets both before reading the first selected
     * entity.
     */
    private Body _targetBody = null;
    private Face _targetFace = null;
    private ExtendSurface _extndSurface = null;
    protected CadModel _model = null;
    protected NeoComboBox<String> _toolCBX = null;
    protected NeoComboBox<String> _typeCBX = null;
    private JLabel _shapeLabel = null;
    protected NeoComboBox<String> _shapeCBX = null;
    private JLabel _targetLabel = null;
    protected NeoComboBox<String> _targetCBX = null;

    /**
     * Holds the shape and extend-method labels and combos. The type listener and makePanel hide
     * all of them when the type is Airfoil.
     */
    private List<Component> _nonAirFoilComponents = new ArrayList<>();

    protected JLabel _toolLabel = new JLabel();
    protected JLabel _distanceLabel = new JLabel();
    /**
     * The two target labels are swapped into the layout next to the target widget panel, depending
     * on whether Up To Face or Up To Body is chosen.
     */
    protected JLabel _targetLabelFace = null;
    protected JLabel _targetLabelBody = null;

    protected CadModelScalarQuantityFieldPanel _extendDist = null;
    private SelectionWidgetPanel _toolWidgetPanel = null;
    private SelectionWidgetPanel _targetWidgetPanel = null;
    protected CreateExtendSurfaceTriadWidget _triadWidget;
    /**
     * Written only through updateTriadMessage; this class itself never reads it.
     */
    private boolean _triadSuccess = true;

    /**
     * The order of the constants matches the items added to _toolCBX, so ordinal() doubles as the
     * combo index.
     */
    public enum ExtendToolType {
        FACEEDGE,
        SHEETBODY

    }

    /**
     * Ordinals are written to the feature by setExtendMethod and read back with values()[...] in
     * the edit constructor, so reordering these constants would change how stored features are
     * read. The order also matches the combo items Distance, Up To Face and Up To Body.
     */
    public enum ExtendTargetOption {
        DISTANCE,
        TARGET_FACE,
        TARGET_BODY
    }

    /**
     * The ordinal is stored through setExtendType and must line up with the _typeCBX items Linear,
     * Same Surface, Airfoil and Face Normal, in that order.
     */
    public enum ExtendType {
        LINEAR,
        SAME_SURFACE,
        AIR_FOIL,
        FACE_NORMAL
    }

    /**
     * The ordinal is stored through setExtendShape and is used directly as the _shapeCBX index, so
     * the order must match Follow Side and then Normal To Base.
     */
    public enum ExtendShapeOption {
        FOLLOW_SIDE,
        NORMAL_TO_BASE
    }

    private ExtendToolType _extendToolType = ExtendToolType.FACEEDGE;
    private ExtendTargetOption _extendTargetOption = ExtendTargetOption.DISTANCE;
    private ExtendType _extendType = ExtendType.FACE_NORMAL;
    private ExtendShapeOption _extendShapeOption = ExtendShapeOption.FOLLOW_SIDE;
    /**
     * True only for a new feature. setupExtendDistance then replaces the distance with a default
     * computed from the tool selection, while an edited feature keeps its stored value.
     */
    private boolean _setDefaultValue = true;
    /**
     * While true, updatePreview skips the preview call. setScene sets it to false, so no preview
     * is built before the panel has a scene and its widget panels are filled.
     */
    private boolean _panelCreateMode = true;
    private CadGroupLayout _groupLayout = new CadGroupLayout();

    /**
     * Creates a new ExtendSurface through the scene's FeatureManager. It starts as Linear, Follow
     * Side and Distance whatever the field initializers say. The incoming vectors are copied
     * element by element into the panel's own lists.
     */
    public CreateExtendSurfacePanel(Vector<Edge> edges, Vector<Face> faces, Vector<Body> bodies,
            Vector<CadFilter> filters, Scene scene) {
        _scene = scene;
        FeatureManager fm = getFeatureManager(scene);
        _model = fm.getModel();
        _toolEdges.addAll(edges);
        _toolFaces.addAll(faces);
        _toolBodies.addAll(bodies);
        _toolCadFilters.addAll(filters);
        _extendType = ExtendType.LINEAR;
        _extendShapeOption = ExtendShapeOption.FOLLOW_SIDE;
        _extendTargetOption = ExtendTargetOption.DISTANCE;
        // Sheet-body mode is chosen only when nothing edge- or face-like was given. For example, a
        // selection holding one Body and no filter with result type 1 or 2 gives SHEETBODY, while
        // any edge, any face, or such a filter gives FACEEDGE.
        _extendToolType = _toolEdges.isEmpty() && !cadFilterHasEdges() && _toolFaces.isEmpty() && !cadFilterHasFaces()
                ? ExtendToolType.SHEETBODY
                : ExtendToolType.FACEEDGE;
        _extndSurface = fm.createExtendSurface();
        // The feature must be registered with the base panel before makePanel, because
        // setupExtendDistance and the triad widget both read _extndSurface.
        super.setFeature(_extndSurface);
        makePanel();
    }

    /**
     * Edit mode: takes the tools, targets and option ordinals from an existing feature. Because
     * _setDefaultValue becomes false, the stored distance is left as it is.
     */
    public CreateExtendSurfacePanel(ExtendSurface extendSurface) {
        super(extendSurface);
        _extndSurface = extendSurface;
        _model = _extndSurface.getModel();
        _scene = _model.getManager().getScene();
        // The filter list is taken as the vector returned by the feature rather than copied into
        // the field's fresh vector. Later clear and addElement calls in updateInput then act on
        // that returned vector.
        _toolCadFilters = extendSurface.getCadFilters();
        _toolEdges.addAll(extendSurface.getEdges());
        _toolFaces.addAll(extendSurface.getFaces());
        _toolBodies.addAll(extendSurface.getBodies());
        _targetBody = extendSurface.getTargetBody();
        _targetFace = extendSurface.getTargetFace();
        _extendToolType = _toolEdges.isEmpty() && !cadFilterHasEdges() && _toolFaces.isEmpty() && !cadFilterHasFaces()
                ? ExtendToolType.SHEETBODY
                : ExtendToolType.FACEEDGE;
        // Stored integers index straight into the enum arrays. A stored value outside
        // 0..values().length-1 would throw ArrayIndexOutOfBoundsException here.
        _extendTargetOption = ExtendTargetOption.values()[extendSurface.getExtendMethod()];
        _extendType = ExtendType.values()[extendSurface.getExtendType()];
        _extendShapeOption = ExtendShapeOption.values()[extendSurface.getExtendShape()];
        _setDefaultValue = false;
        makePanel();
    }

    /**
     * Each of these three helpers scans the filters in order and returns true at the first one
     * whose getResultType matches its constant. An empty filter list gives false.
     */
    private boolean cadFilterHasBodies() {
        for (CadFilter filter : _toolCadFilters) {
            if (filter.getResultType() == 3) {
                return true;
            }
        }
        return false;
    }

    private boolean cadFilterHasEdges() {
        for (CadFilter filter : _toolCadFilters) {
            if (filter.getResultType() == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean cadFilterHasFaces() {
        for (CadFilter filter : _toolCadFilters) {
            if (filter.getResultType() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each control is built before any combo selection is set, because the listeners read the
     * other combo boxes and the distance field. The setSelectedIndex calls then trigger the
     * listeners with the loaded state while _isPreviewReady is false, so they set up labels and
     * the method list without rebuilding the preview.
     */
    private void makePanel() {
        setTitle(CREATE_EXTSURF);
        VerticalLayout verticalLayout = new VerticalLayout();
        verticalLayout.setGap(6);
        setLayout(verticalLayout);
        _isPreviewReady = false;
        setupTools();
        setupExtendType();
        setupExtendShape();
        setupExtendDistance();
        setupTarget();
        setupExtendMethod();
        // The type is selected before the method because the type listener rebuilds the method
        // items through updateExtendMethod. The method index is only valid once Up To Face and Up
        // To Body exist for types that allow them.
        _typeCBX.setSelectedIndex(_extendType.ordinal());
        _shapeCBX.setSelectedIndex(_extendShapeOption.ordinal());
        _targetCBX.setSelectedIndex(_extendTargetOption.ordinal());
        _toolCBX.setSelectedIndex(_extendToolType.ordinal());
        // This repeats the visibility rules of the type listener, so the first layout is correct
        // even if selecting the type index does not fire that listener. Airfoil hides the shape
        // and method rows and forces Distance.
        boolean visibility = _extendType != ExtendType.AIR_FOIL;
        _nonAirFoilComponents.forEach(comp -> comp.setVisible(visibility));
        if (!visibility) {
            _targetCBX.setSelectedIndex(ExtendTargetOption.DISTANCE.ordinal());
        }

        // Face Normal keeps the Airfoil-hidden rows visible but hides the method and shape
        // controls, so both types extend only by distance.
        boolean visibility2 = _extendType != ExtendType.FACE_NORMAL && _extendType != ExtendType.AIR_FOIL;
        _targetCBX.setVisible(visibility2);
        _targetLabel.setVisible(visibility2);
        _shapeCBX.setEnabled(visibility2);
        _shapeCBX.setVisible(visibility2);
        _shapeLabel.setVisible(visibility2);
        // The triad needs the distance field, so it can only be built after setupExtendDistance.
        // It is anchored on the first laminar edge of the current tools.
        _triadWidget = new CreateExtendSurfaceTriadWidget(this, _extndSurface, _scene, _extendDist);
        _triadWidget.getTriadWidget();
        _triadWidget.setSelectedEdge(getFirstSelectedEdge());
        _groupLayout.makePanel();
        add(_groupLayout);
        _groupLayout.setBackground(getBackground());
        add(getPreviewPanel());
        if (null != _triadWidget) {
            Edge edge = getFirstSelectedEdge();
            _triadWidget.setSelectedEdge(edge);
        }
        // From here on, listener and observer callbacks may rebuild the preview, though
        // updatePreview still waits for setScene to clear _panelCreateMode.
        _isPreviewReady = true;
    }

    /**
     * The tool widget starts in edge/face mode, accepting edges, faces and filters, with laminar
     * edges and sheet bodies as the entity filters. The combo listener switches the accepted
     * classes, selection mode and title between the two tool modes.
     */
    private void setupTools() {
        _toolCBX = new NeoComboBox<>();
        _toolCBX.addItem(FACEEDGE);
        _toolCBX.addItem(SHEETBODY);
        Vector<Class<? extends Localizable>> classes = new Vector<>();
        classes.addElement(Edge.class);
        classes.addElement(Face.class);
        classes.addElement(CadFilter.class);
        _toolWidgetPanel = new SelectionWidgetPanel<>(this, COLOR_PURPLE, TARGETEDGEFACE_TITLE);
        _toolWidgetPanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.LAMINAR);
        _toolWidgetPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SHEET);
        _toolWidgetPanel.setClass(classes);
        _toolCBX.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The widget selection is cleared on every mode switch, and the lists of the mode
                // left behind are cleared too. This keeps edges and faces from being sent together
                // with a sheet body.
                _toolWidgetPanel.clearSelection();
                // The ready flag is saved and restored, rather than set to true, so a switch made
                // during makePanel does not enable previews early.
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                if (_toolCBX.getSelectedItem() == FACEEDGE) {
                    _extendToolType = ExtendToolType.FACEEDGE;
                    _toolBodies.clear();
                    Vector<Class<? extends Localizable>> classes = new Vector<>();
                    classes.addElement(Edge.class);
                    classes.addElement(Face.class);
                    classes.addElement(CadFilter.class);
                    _toolWidgetPanel.setClass(classes);
                    _toolWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
                    _toolWidgetPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);
                    _toolWidgetPanel.setPanelTitle(TARGETEDGEFACE_TITLE);
                } else if (_toolCBX.getSelectedItem() == SHEETBODY) {
                    _extendToolType = ExtendToolType.SHEETBODY;
                    _toolFaces.clear();
                    _toolEdges.clear();
                    Vector<Class<? extends Localizable>> classes = new Vector<>();
                    classes.addElement(Body.class);
                    classes.addElement(CadFilter.class);
                    _toolWidgetPanel.setClass(classes);
                    // Sheet-body mode allows one body at a time and turns off
                    // double-click-as-single-click, while edge/face mode allows several entities.
                    _toolWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
                    _toolWidgetPanel.getOptions().setSupportsDoubleClickAsSingleClick(false);
                    _toolWidgetPanel.setPanelTitle(TARGETBODY_TITLE);
                }
                _groupLayout.revalidate();
                revalidate();
                _isPreviewReady = wasPreviewReady;
                updatePreview();
            }
        });

        _groupLayout.add(new JLabel(SELMETHOD), _toolCBX);
        _groupLayout.add(new JLabel(), _toolWidgetPanel);
    }

    /**
     * Builds the target widget and both labels but does not add them to the layout. The method
     * listener swaps them in when Up To Face or Up To Body is chosen.
     */
    private void setupTarget() {
        _targetLabelFace = new JLabel(TARGETFACE);
        _targetLabelBody = new JLabel(TARGETBODY);
        _targetWidgetPanel = new SelectionWidgetPanel<>(this, Color.RED, TARGETFACE_TITLE);
        _targetWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        _targetWidgetPanel.setClass(Face.class);
    }

    /**
     * Items are added before the listener is attached, so filling the combo does not run the
     * listener while _shapeCBX and _targetCBX are still null.
     */
    private void setupExtendType() {
        _typeCBX = new NeoComboBox<>();
        _typeCBX.addItem(LINEAR);
        _typeCBX.addItem(SAMESURF);
        _typeCBX.addItem(AIRFOIL);
        _typeCBX.addItem(FACENORMAL);
        _typeCBX.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                if (_typeCBX.getSelectedItem() == FACENORMAL) {
                    _extendType = ExtendType.FACE_NORMAL;
                } else if (_typeCBX.getSelectedItem() == LINEAR) {
                    _extendType = ExtendType.LINEAR;
                } else if (_typeCBX.getSelectedItem() == SAMESURF) {
                    _extendType = ExtendType.SAME_SURFACE;
                } else if (_typeCBX.getSelectedItem() == AIRFOIL) {
                    _extendType = ExtendType.AIR_FOIL;
                }
                boolean visibility = _extendType != ExtendType.AIR_FOIL;
                _nonAirFoilComponents.forEach(comp -> comp.setVisible(visibility));
                boolean visibility2 = _extendType != ExtendType.FACE_NORMAL && _extendType != ExtendType.AIR_FOIL;
                // The method is forced back to Distance before updateExtendMethod rebuilds the
                // list. For Face Normal or Airfoil the rebuilt list holds only Distance, so the
                // saved option must already be at index 0.
                if (!visibility2 && _targetCBX != null) {
                    _targetCBX.setSelectedIndex(ExtendTargetOption.DISTANCE.ordinal());
                }
                if (_targetCBX != null) {
                    _targetCBX.setEnabled(visibility2);
                    _targetCBX.setVisible(visibility2);
                    _targetLabel.setVisible(visibility2);
                }
                _shapeCBX.setEnabled(visibility2);
                _shapeCBX.setVisible(visibility2);
                _shapeLabel.setVisible(visibility2);
                // Runs after _extendType is set, because updateExtendMethod picks the method items
                // from the selected type.
                updateExtendMethod();
                _isPreviewReady = wasPreviewReady;
                updatePreview();
            }
        });
        _groupLayout.add(new JLabel(EXTNDTYP), _typeCBX);
    }

    /**
     * Only the chosen shape changes here, and the preview is rebuilt. The shape value reaches the
     * feature only in updateFeature.
     */
    private void setupExtendShape() {
        _shapeCBX = new NeoComboBox<>();
        _shapeCBX.addItem(FOLLOWSIDE);
        _shapeCBX.addItem(NORMBASE);
        _shapeCBX.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                if (_shapeCBX.getSelectedItem() == FOLLOWSIDE) {
                    _extendShapeOption = ExtendShapeOption.FOLLOW_SIDE;
                } else if (_shapeCBX.getSelectedItem() == NORMBASE) {
                    _extendShapeOption = ExtendShapeOption.NORMAL_TO_BASE;
                }

                _isPreviewReady = wasPreviewReady;
                updatePreview();
            }
        });

        _shapeLabel = new JLabel(EXTNDSHP);
        _nonAirFoilComponents.add(_shapeLabel);
        _nonAirFoilComponents.add(_shapeCBX);
        _groupLayout.add(_shapeLabel, _shapeCBX);
    }

    /**
     * Rebuilds the method combo so it offers Up To Face and Up To Body only for Linear and Same
     * Surface, then selects the previous option by ordinal. For example, a Linear feature set to
     * Up To Body keeps index 2 after the rebuild.
     */
    private void updateExtendMethod() {
        ExtendTargetOption oldTargetOption = _extendTargetOption;
        _targetCBX.removeAllItems();
        _targetCBX.addItem(DISTANCE);
        if (_typeCBX.getSelectedItem() != FACENORMAL && _typeCBX.getSelectedItem() != AIRFOIL) {
            _targetCBX.addItem(UPTOFACE);
            _targetCBX.addItem(UPTOBODY);
        }
        _targetCBX.setSelectedIndex(oldTargetOption.ordinal());
        // Removing and adding items can fire the method listener, which rewrites
        // _extendTargetOption, so the saved value is put back afterwards.
        _extendTargetOption = oldTargetOption; //this may have been reset
    }

    private void setupExtendMethod() {
        _targetCBX = new NeoComboBox<>();
        updateExtendMethod();
        _targetCBX.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;

                if (_targetCBX.getSelectedItem() == DISTANCE) {
                    _extendTargetOption = ExtendTargetOption.DISTANCE;
                } else if (_targetCBX.getSelectedItem() == UPTOFACE) {
                    _extendTargetOption = ExtendTargetOption.TARGET_FACE;
                } else if (_targetCBX.getSelectedItem() == UPTOBODY) {
                    _extendTargetOption = ExtendTargetOption.TARGET_BODY;
                }
                // Any previous target selection is dropped on every method change. The chosen
                // method then decides whether the distance field or the target picker fills the
                // layout slot.
                _targetWidgetPanel.clearSelection();
                if (_targetCBX.getSelectedItem() == DISTANCE) {
                    _groupLayout.set(5, _distanceLabel, _extendDist);
                } else {
                    JLabel label = null;
                    if (_targetCBX.getSelectedItem() == UPTOFACE) {
                        _targetBody = null;
                        label = _targetLabelFace;
                        // For Up To Face the accepted class is changed only when Face is not
                        // already accepted, which keeps the focus and title as they are on
                        // repeated selections.
                        Vector<Class<? extends Localizable>> oldClasses = _targetWidgetPanel.getClasses();
                        if (oldClasses.indexOf(Face.class) < 0) {
                            _targetWidgetPanel.setClass(Face.class);
                            _targetWidgetPanel.setPanelTitle(TARGETFACE_TITLE);
                        }
                        _targetWidgetPanel.setFocus();
                    } else if (_targetCBX.getSelectedItem() == UPTOBODY) {
                        _targetFace = null;
                        label = _targetLabelBody;
                        _targetWidgetPanel.setClass(Body.class);
                        _targetWidgetPanel.setPanelTitle(TARGETBODY_TITLE);
                        Vector<Class<? extends Localizable>> oldClasses = _targetWidgetPanel.getClasses();
                        if (oldClasses.indexOf(Body.class) < 0) {
                            _targetWidgetPanel.setClass(Body.class);
                            _targetWidgetPanel.setPanelTitle(TARGETBODY_TITLE);
                        }
                        _targetWidgetPanel.setFocus();
                    }

                    _groupLayout.set(5, label, _targetWidgetPanel);
                    // The accept control follows whether a target is already set. Just after
                    // switching to Up To Face or Up To Body, the opposite target has been nulled,
                    // so accept stays off until the user picks a target.
                    getScene().getSceneWidgetControl()
                            .setAcceptEnabled(null != _targetFace || null != _targetBody);
                }

                _isPreviewReady = wasPreviewReady;
                updatePreview();
            }
        });

        _targetLabel = new JLabel(EXTNDMETHOD);
        _nonAirFoilComponents.add(_targetLabel);
        _nonAirFoilComponents.add(_targetCBX);
        _groupLayout.add(_targetLabel, _targetCBX);
    }

    /**
     * For a new feature the distance is first set to the feature's default extension for the
     * current tool selection. The field panel then edits the feature's distance quantity directly.
     */
    private void setupExtendDistance() {
        if (_setDefaultValue) {
            _extndSurface.getDistance()
                    .setInternalValue(_extndSurface.getDefaultExtension(_toolBodies, _toolFaces, _toolEdges));
        }

        _distanceLabel = new JLabel(DISTANCETO);
        _extendDist = new CadModelScalarQuantityFieldPanel(_extndSurface.getDistance(), _model);
        _extendDist.getValueChangedObservable().addObserver(new NeoObserver() {
            public void update(NeoSubject subject, Object changeEvent) {
                if (null == _extndSurface)
                    return;

                // Each edited value is run through the field validation, which also sets the
                // accept control, and the preview is rebuilt only when that check passes.
                if (validateDistanceInput()) {
                    updatePreview();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows an info message and
     * turns accept off. The order is: missing target face or body, distance sign, empty tool
     * selection, and finally the distance field itself. For example, Same Surface with Distance
     * and -2 fails with POSITIVE_DISTANCE, while Face Normal with -2 passes.
     */
    public boolean validateInput() {
        boolean ok = true;
        if (_extendTargetOption == ExtendTargetOption.TARGET_FACE) {
            ok = _targetFace != null;
            if (!ok) {
                setMessage(MISSING_TARGET_FACE, Level.INFO);
                setAcceptEnabled(ok);
                return ok;
            }
        }
        if (_extendTargetOption == ExtendTargetOption.TARGET_BODY) {
            ok = _targetBody != null;
            if (!ok) {
                setMessage(MISSING_TARGET_BODY, Level.INFO);
                setAcceptEnabled(ok);
                return ok;
            }
        }
        // Face Normal accepts either sign and rejects only 0. With Up To Face or Up To Body the
        // distance is not checked here at all.
        if (_typeCBX.getSelectedItem() == FACENORMAL) {
            ok = _extendDist.getDoubleValue() != 0;
            if (!ok) {
                setMessage(NON_ZERO_DISTANCE, Level.INFO);
                setAcceptEnabled(ok);
                return ok;
            }
        } else if (_targetCBX.getSelectedItem() == DISTANCE) {
            ok = _extendDist.getDoubleValue() > 0.;
            if (!ok) {
                setMessage(POSITIVE_DISTANCE, Level.INFO);
                setAcceptEnabled(ok);
                return ok;
            }
        }
        // Filters count as tool input even when they resolve to nothing, so a single CadFilter is
        // enough to pass this check.
        ok = !_toolBodies.isEmpty() || !_toolFaces.isEmpty() || !_toolEdges.isEmpty() || !_toolCadFilters.isEmpty();
        if (!ok) {
            setMessage(SELECT_OBJECTS, Level.INFO);
            setAcceptEnabled(ok);
            return ok;
        }

        if (_extendTargetOption == ExtendTargetOption.DISTANCE) {
            if (validateDistanceInput()) {
                // The Face Normal term keeps a negative distance valid here, matching the earlier
                // check.
                ok = _extendDist.getDoubleValue() > 0. || _typeCBX.getSelectedItem() == FACENORMAL;
                if (ok) {
                    setMessage(null, null);
                } else {
                    setMessage(POSITIVE_DISTANCE, Level.INFO);
                }
            } else {
                // validateDistanceInput has already passed the field's result to setAcceptEnabled,
                // so this path returns without setting the accept state again.
                return false;
            }
        } else {
            setMessage(null, null);
        }
        setAcceptEnabled(ok);
        return ok;
    }

    /**
     * Returns what setAcceptEnabled returns for the field check, so the field validation and the
     * accept state always change together.
     */
    private boolean validateDistanceInput() {
        return setAcceptEnabled(validateInputField(_extendDist));
    }

    protected boolean makeSceneTransparent() {
        return false;
    }

    /**
     * The triad is hidden and shown together with the preview. enablePreview moves the triad to
     * its current position before showing it.
     */
    protected void disablePreview() {
        super.disablePreview();
        _triadWidget.show(false);
    }

    protected void enablePreview() {
        super.enablePreview();
        _triadWidget.updatePosition();
        _triadWidget.show(true);
    }

    public void updateWidgets() {
        updateTriadDirection();
        updateTriad();
    }

    protected boolean updatePreview() {
        return updatePreview(true);
    }

    /**
     * Returns true whenever the base preview step succeeds, even if the preview is skipped because
     * the panel is still in create mode, not ready, or the process is exiting. Any exception while
     * building the preview is swallowed and gives false.
     */
    public boolean updatePreview(boolean updateTriad) {
        if (super.updatePreview()) {
            try {
                double dist = _extendDist.getDoubleValue();
                if (_extndSurface != null && !_panelCreateMode && _isPreviewReady
                        && !_scene.getRootObject().getRootProcessObject().isExiting()) {
                    if (updateTriad) {
                        updateTriadDirection();
                    }
                    ExtendSurfacePreview preview = (ExtendSurfacePreview) _extndSurface.getPreview();
                    if (preview != null) {
                        // The enum values go to the preview as ordinals, the same integers
                        // updateFeature stores, so the preview and the saved feature read them the
                        // same way.
                        preview.updatePreview(_toolEdges, _toolFaces, _toolBodies, _toolCadFilters,
                                _extendTargetOption.ordinal(), _extendShapeOption.ordinal(), _extendType.ordinal(),
                                dist, _targetFace, _targetBody);
                    }
                }

                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Copies the panel state into the feature. Options are stored as ordinals, and the distance is
     * copied from the field's input rather than its parsed double value.
     */
    protected void updateFeature() {
        if (_extndSurface == null)
            return;
        _extndSurface.setCadFilters(_toolCadFilters);
        _extndSurface.setEdges(_toolEdges);
        _extndSurface.setFaces(_toolFaces);
        _extndSurface.setBodies(_toolBodies);
        _extndSurface.setTargetBody(_targetBody);
        _extndSurface.setTargetFace(_targetFace);
        _extndSurface.setExtendMethod(_extendTargetOption.ordinal());
        _extndSurface.setExtendShape(_extendShapeOption.ordinal());
        _extndSurface.setExtendType(_extendType.ordinal());
        _extndSurface.getDistance().setInput(_extendDist.getInput());
    }

    /**
     * Only the tool panel's selection replaces the tool lists. Each entity is sorted into the list
     * of its class, and entities of other classes are dropped.
     */
    protected void updateInput(int panelId, Collection<Object> selection) {
        if (panelId == _toolWidgetPanel.getId()) {
            _toolBodies.clear();
            _toolEdges.clear();
            _toolFaces.clear();
            _toolCadFilters.clear();
            for (Object s : selection) {

                if (s instanceof Edge)
                    _toolEdges.addElement((Edge) s);
                if (s instanceof Body)
                    _toolBodies.addElement((Body) s);
                if (s instanceof Face)
                    _toolFaces.addElement((Face) s);
                if (s instanceof CadFilter)
                    _toolCadFilters.addElement((CadFilter) s);

            }
        }

        // enable or disable the accept button as needed
        int numInputs = _toolBodies.size() + _toolFaces.size() + _toolEdges.size() + _toolCadFilters.size();
        if (numInputs > 0)
            getScene().getSceneWidgetControl().setAcceptEnabled(true);
        else
            getScene().getSceneWidgetControl().setAcceptEnabled(false);

        if (null != _triadWidget) {
            _triadWidget.setSelectedEdge(getFirstSelectedEdge());
        }

        // The active-preview test is enabled only in Distance mode. In target modes the target
        // picker controls readiness instead.
        enableTestForActivePreview((_targetCBX.getSelectedItem() == DISTANCE));
        updatePreview();
    }

    /**
     * A panel id that does not belong to the tool panel is treated as the target panel. Only its
     * first selected entity is used, as a face or a body depending on its class.
     */
    protected void updateFromWidgetPanel(int panelId) {
        if (panelId == _toolWidgetPanel.getId()) {
            Collection<Object> selection = _toolWidgetPanel.getSelectedEntities();
            updateInput(panelId, selection);
        } else {
            Vector<Localizable> selection = _targetWidgetPanel.getSelectedEntities();
            _targetFace = null;
            _targetBody = null;
            if (!selection.isEmpty()) {
                Localizable s = selection.get(0);
                if (s instanceof Face)
                    _targetFace = (Face) s;
                if (s instanceof Body)
                    _targetBody = (Body) s;
            }
            // The ready flag is lowered while the triad anchor edge is recomputed, then raised so
            // the following updatePreview call can build the preview.
            _isPreviewReady = false;
            _triadWidget.setSelectedEdge(getFirstSelectedEdge());
            _isPreviewReady = true;
            updatePreview();
        }
    }

    /**
     * Runs when the panel is attached to a scene. It clears the scene selection, fills both widget
     * panels from the stored lists and targets, and leaves create mode so that previews are built
     * from now on.
     */
    public void setScene(Scene s) {
        super.setScene(s);
        if (s != null) {
            _toolWidgetPanel.setScene(s);
            _targetWidgetPanel.setScene(s);
            CadModelInteractor interactor = CadModelInteractor.get(s);
            interactor.clearSelectionAndTree();

            revalidate();

            _panelCreateMode = false;
            switch (_extendToolType) {
                // The default branch falls into FACEEDGE, so any unexpected tool type is shown as
                // edge/face input.
                default:
                case FACEEDGE: {
                    Vector<Localizable> objects = new Vector<>();
                    objects.addAll(_toolFaces);
                    objects.addAll(_toolEdges);
                    objects.addAll(_toolCadFilters);
                    _toolWidgetPanel.setObjects(objects);
                    break;
                }
                case SHEETBODY: {
                    Vector<Localizable> objects = new Vector<>();
                    objects.addAll(_toolBodies);
                    objects.addAll(_toolCadFilters);
                    _toolWidgetPanel.setObjects(objects);
                    break;
                }
            }
            Vector<Localizable> objects = new Vector<>();
            if (_extendTargetOption == ExtendTargetOption.TARGET_FACE) {
                objects.add(_targetFace);
            } else if (_extendTargetOption == ExtendTargetOption.TARGET_BODY) {
                objects.add(_targetBody);
            }
            _targetWidgetPanel.setObjects(objects);
            // On the first entry in edit mode the tool panel does not take focus; the flag is then
            // cleared so later calls behave like normal entry.
            if (!getEditModeOnEntry())
                _toolWidgetPanel.setFocus();
            setEditModeOnEntry(false);
            _isPreviewReady = true;
            updatePreview();
        }
    }

    /**
     * Widgets are closed before the base panel closes, and scene transparency is switched off
     * afterwards.
     */
    public void onClose() {
        closeWidgets();
        super.onClose();
        getScene().makeTransparent(false);
    }

    public final void closeWidgets() {
        if (_triadWidget != null) {
            _triadWidget.close(_scene);
        }
    }

    public SelectionWidgetPanel getToolPanel() {
        return _toolWidgetPanel;
    }

    public void updateTriadMessage(boolean ok) {
        _triadSuccess = ok;
    }

    private void updateTriad() {
        if (null != _triadWidget) {
            _triadWidget.reset(_showTriad);
        }
    }

    /**
     * Does nothing unless the triad exists and _showTriad is true. It passes the current method,
     * type and distance field to the triad, then resets it, which also honours _showTriad.
     */
    protected void updateTriadDirection() {
        if (null != _triadWidget && _showTriad) {
            _triadWidget.setIsNewLocation(true);
            _triadWidget.setExtendTargetOption(_extendTargetOption);
            _triadWidget.setExtendType(_extendType);
            _triadWidget.setDistanceControl(_extendDist);
            updateTriad();
        }
    }

    /**
     * Finds the edge used to anchor the triad. In edge/face mode it checks tool edges, then the
     * edges of tool faces, then filter results; in sheet-body mode it checks the faces of each
     * body, then filter results, including bodies. It returns the first laminar edge found, or
     * null when none exists.
     */
    private Edge getFirstSelectedEdge() {
        if (_extendToolType == ExtendToolType.FACEEDGE) {
            if (!_toolEdges.isEmpty()) {
                for (Edge e : _toolEdges) {
                    if (e == null)
                        continue;
                    if (e.isLaminarEdge())
                        return e;
                }
            }

            if (!_toolFaces.isEmpty()) {
                for (Face f : _toolFaces) {
                    if (f == null)
                        continue;
                    for (Edge e : f.getEdges()) {
                        if (e == null)
                            continue;
                        if (e.isLaminarEdge())
                            return e;
                    }
                }
            }
            for (CadFilter filter : _toolCadFilters) {
                Vector<TopologicalEntity> results = filter.getResults();
                for (TopologicalEntity res : results) {
                    if (res instanceof Edge) {
                        Edge e = (Edge) res;
                        if (e.isLaminarEdge())
                            return e;
                    } else if (res instanceof Face) {
                        Face f = (Face) res;
                        for (Edge e : f.getEdges()) {
                            if (e == null)
                                continue;
                            if (e.isLaminarEdge())
                                return e;
                        }
                    }
                }
            }

        } else {
            if (!_toolBodies.isEmpty()) {
                for (Body body : _toolBodies) {
                    if (body == null)
                        continue;
                    // Unlike the face loops above, this loop does not skip null edges, so it
                    // relies on a body's faces returning non-null edges.
                    Object[] faceList = body.getFaceManager().getFaces().toArray();

                    for (Object o : faceList) {
                        for (Edge e : ((Face) o).getEdges()) {
                            if (e.isLaminarEdge())
                                return e;
                        }
                    }
                }
            }
            for (CadFilter filter : _toolCadFilters) {
                Vector<TopologicalEntity> results = filter.getResults();
                for (TopologicalEntity res : results) {
                    if (res instanceof Edge) {
                        Edge e = (Edge) res;
                        if (e.isLaminarEdge())
                            return e;
                    } else if (res instanceof Face) {
                        Face f = (Face) res;
                        for (Edge e : f.getEdges()) {
                            if (e == null)
                                continue;
                            if (e.isLaminarEdge())
                                return e;
                        }
                    } else if (res instanceof Body) {
                        Body b = (Body) res;
                        Object[] faceList = b.getFaceManager().getFaces().toArray();

                        for (Object o : faceList) {
                            for (Edge e : ((Face) o).getEdges()) {
                                if (e == null)
                                    continue;
                                if (e.isLaminarEdge())
                                    return e;
                            }
                        }
                    }
                }
            }

        }

        return null;
    }
}
