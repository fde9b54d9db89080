/*
 * Editing panel for a plane defined by an origin reference (a ReferencePoint or a Vertex) and a
 * normal reference (a ReferenceAxis or an Edge). Each pair holds at most one value at a time.
 * Those values and the placement choice feed validation, the live preview and finally the feature.
 * Selection widgets report changes through updateFromWidgetPanel, which refreshes the fields, the
 * prompt and the preview. setScene must be called with a non-null scene to load the current inputs
 * into the widgets and start the preview.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferencePlaneFromPointAndAxis;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlanePreview;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferencePlaneFromPointAndAxisPanel extends CreateFeaturePanel {

    @StarField("Plane From Point and Axis")
    public final static String REFERENCE_PLANE_FROM_POINT_AND_AXIS_TITLE = Localizer.getField("REFERENCE_PLANE_FROM_POINT_AND_AXIS_TITLE");
    @StarField("Point:")
    public final static String POINT_LABEL = Localizer.getField("POINT_LABEL");
    @StarField("Point")
    public final static String POINT = Localizer.getField("POINT");
    @StarField("Specify point/vertex as a reference to origin of the plane.")
    public final static String POINT_INFO = Localizer.getField("POINT_INFO");
    @StarField("Axis:")
    public final static String AXIS_LABEL = Localizer.getField("AXIS_LABEL");
    @StarField("Axis")
    public final static String AXIS = Localizer.getField("AXIS");
    @StarField("Specify axis/linear-edge as a reference to normal of the plane.")
    public final static String AXIS_INFO = Localizer.getField("AXIS_INFO");

    @StarField("Placement:")
    private final static String PLACEMENT_TYPE_LABEL = Localizer.getField("PLACEMENT_TYPE_LABEL");
    @StarField("On Point")
    public final static String PLACEMENT_TYPE_ON_POINT = Localizer.getField("PLACEMENT_TYPE_ON_POINT");
    @StarField("On Axis")
    public final static String PLACEMENT_TYPE_ON_AXIS = Localizer.getField("PLACEMENT_TYPE_ON_AXIS");

    @StarField("Current input is invalid.")
    public final static String INVALID_INPUT_ERROR = Localizer.getField("INVALID_INPUT_ERROR");
    @StarField("Current input for normal's reference is invalid. Edge must be linear.")
    public final static String NON_LINEAR_EDGE_ERROR = Localizer.getField("NON_LINEAR_EDGE_ERROR");
    @StarField("Current input is invalid. Point cannot lie on the specified axis (for plane to have unique orientation).")
    public final static String POINT_ON_AXIS_ERROR = Localizer.getField("POINT_ON_AXIS_ERROR");

    /**
     * The feature being built or edited: the two creation constructors make a new one, and the
     * edit constructor is handed an existing one.
     */
    private ReferencePlaneFromPointAndAxis _specificFeature = null;
    /**
     * Origin reference: updateFromWidgetPanel keeps at most one of _point and _vertex non-null.
     */
    private ReferencePoint _point = null;
    private Vertex _vertex = null;
    /**
     * Normal reference: the same one-of-two rule applies to _axis and _edge.
     */
    private ReferenceAxis _axis = null;
    private Edge _edge = null;
    private SelectionWidgetPanel _pointWidgetPanel = null;
    private SelectionWidgetPanel _axisWidgetPanel = null;
    /**
     * Its selected index is the placement type given to the feature and the preview: 0 for On
     * Point and 1 for On Axis, in the order makePanel adds the items.
     */
    private NeoComboBox _placementTypeOptions;

    /**
     * Creates a feature with no inputs. A null FeatureManager throws a NullPointerException here.
     */
    public ReferencePlaneFromPointAndAxisPanel(FeatureManager fm) {
        _specificFeature = fm.createPlaneFromPointAndAxis(null,null,null,null);
        super.setFeature(_specificFeature);
        makePanel();
    }

    /**
     * Any of the four inputs may be null. The manager comes from the scene, and the new feature
     * already holds the given inputs.
     */
    public ReferencePlaneFromPointAndAxisPanel(ReferencePoint point, Vertex vertex, ReferenceAxis axis, Edge edge, Scene scene) {
        _point = point;
        _vertex = vertex;
        _axis = axis;
        _edge = edge;
        FeatureManager fm = getFeatureManager(scene);
        _specificFeature = fm.createPlaneFromPointAndAxis(_point, _vertex, _axis, _edge);
        super.setFeature(_specificFeature);
        makePanel();
    }


    /**
     * Edit mode: the panel starts from the existing feature's stored inputs instead of creating a
     * new feature.
     */
    public ReferencePlaneFromPointAndAxisPanel(ReferencePlaneFromPointAndAxis plane) {
        super(plane);
        _specificFeature = plane;
        _point = _specificFeature.getReferencePoint();
        _vertex = _specificFeature.getVertex();
        _axis = _specificFeature.getReferenceAxis();
        _edge = _specificFeature.getEdge();
        makePanel();
    }


    /**
     * Each selection widget accepts only its two classes and a single entity. Changing the combo
     * re-runs the preview at once, without waiting for a widget change.
     */
    private void makePanel() {
        setTitle(REFERENCE_PLANE_FROM_POINT_AND_AXIS_TITLE);
        Vector<Class<? extends Localizable>> origClasses = new Vector<Class<? extends Localizable>>();
        origClasses.addElement(ReferencePoint.class);
        origClasses.addElement(Vertex.class);
        _pointWidgetPanel = new SelectionWidgetPanel(origClasses, this, Color.GREEN, POINT);
        _pointWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

        Vector<Class<? extends Localizable>> dirClasses = new Vector<Class<? extends Localizable>>();
        dirClasses.addElement(ReferenceAxis.class);
        dirClasses.addElement(Edge.class);
        _axisWidgetPanel = new SelectionWidgetPanel(dirClasses, this, Color.RED, AXIS);
        _axisWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

        _placementTypeOptions = new NeoComboBox();
        // Item order fixes the stored index, so swapping these lines would swap the meaning of
        // existing placement values.
        _placementTypeOptions.addItem(PLACEMENT_TYPE_ON_POINT);
        _placementTypeOptions.addItem(PLACEMENT_TYPE_ON_AXIS);
        _placementTypeOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updatePreview();
            }
        });

        List<JLabel> labels = new ArrayList<JLabel>();
        List<Component> components = new ArrayList<Component>();

        labels.add(new JLabel(POINT_LABEL));
        components.add(_pointWidgetPanel);

        labels.add(new JLabel(AXIS_LABEL));
        components.add(_axisWidgetPanel);

        labels.add(new JLabel(PLACEMENT_TYPE_LABEL));
        components.add(_placementTypeOptions);

        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());
        add(getPreviewPanel());
    }

    @Override
    protected void updateFeature() {
        // All four references are copied, nulls included, so clearing an alternative on the panel
        // also clears it on the feature.
        _specificFeature.setReferencePoint(_point);
        _specificFeature.setVertex(_vertex);
        _specificFeature.setReferenceAxis(_axis);
        _specificFeature.setEdge(_edge);
        _specificFeature.setPlacementType(_placementTypeOptions.getSelectedIndex());
    }

    @Override
    public boolean validateInput() {
        boolean ok = false;

        if(_point == null && _vertex == null) {
            setMessage(POINT_INFO, Level.INFO);
        } else if(_axis == null && _edge == null) {
            setMessage(AXIS_INFO, Level.INFO);
        } else {
            NeoProperty response = _specificFeature.validateInput(_point, _vertex, _axis, _edge);
            if (response.getBoolean("InputValidationResult")) {
                ok = true;
                setMessage(null,null);
            } else {
                switch(response.getInt("InputValidationErrorCode")) {
                    case 1:
                        setMessage(NON_LINEAR_EDGE_ERROR,Level.SEVERE);
                        break;
                    case 2:
                        setMessage(POINT_ON_AXIS_ERROR,Level.SEVERE);
                        break;
                    default:
                        setMessage(INVALID_INPUT_ERROR,Level.SEVERE);
                        break;
                }
            }
        }
        if(ok) {
            setAcceptEnabled(true);
        } else {
            setAcceptEnabled(false);
        }
        return ok;
    }

    @Override
    protected boolean updatePreview() {
        if(super.updatePreview()) {
            computePreview();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the panel's current fields, not the feature's stored values, so the preview reflects
     * edits that are not yet accepted. It returns false without computing unless there is a
     * feature, the preview is ready and not already active, and a preview object exists.
     */
    protected boolean computePreview() {
        Feature feature = getFeature();
        if (feature != null && _isPreviewReady && !isPreviewActive()) {
            SketchPlanePreview preview = (SketchPlanePreview) feature.getPreview();
            if (preview != null) {
                CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
                args.put("ReferencePoint",_point);
                args.put("Vertex",_vertex);
                args.put("ReferenceAxis",_axis);
                args.put("Edge",_edge);
                args.put("PlacementType",_placementTypeOptions.getSelectedIndex());
                return preview.computePreview(args);
            }
        }
        return false;
    }

    @Override
    public void setScene(Scene s) {
        super.setScene(s);
        if(s != null) {
            _pointWidgetPanel.setScene(s);
            _axisWidgetPanel.setScene(s);
            // Restores the placement stored on the feature before the widgets are seeded.
            _placementTypeOptions.setSelectedIndex(_specificFeature.getPlacementType());
            // Seeds the point widget with whichever origin reference is set. In edit mode with
            // neither set, the widget is explicitly cleared.
            if(_point != null) {
                Vector<ReferencePoint> points = new Vector<ReferencePoint>();
                points.add(_point);
                _pointWidgetPanel.setObjects(points);
            } else if(_vertex != null){
                Vector<Vertex> vertices = new Vector<Vertex>();
                vertices.add(_vertex);
                _pointWidgetPanel.setObjects(vertices);
            } else if(getEditModeOnEntry()) {
                _pointWidgetPanel.setNullObjects();
            }
            // Same seeding rule for the axis widget, with axis taking precedence over edge.
            if(_axis != null) {
                Vector<ReferenceAxis> axes = new Vector<ReferenceAxis>();
                axes.add(_axis);
                _axisWidgetPanel.setObjects(axes);
            } else if(_edge != null) {
                Vector<Edge> edges = new Vector<Edge>();
                edges.add(_edge);
                _axisWidgetPanel.setObjects(edges);
            } else if(getEditModeOnEntry()) {
                _axisWidgetPanel.setNullObjects();
            }
            // The preview is started only when missing, so one that already exists is reused.
            SketchPlanePreview preview = (SketchPlanePreview) _specificFeature.getPreview();
            if (preview == null) {
                // We need one for updatePreview()
                _specificFeature.startPreview(getScene());
            }
            setAutoFocus();
            updatePreview();
        }
    }

    /**
     * Guides the user to the first missing input, origin before normal. Focus moves only when
     * creating, not when editing, but the hint message appears in both cases. When both inputs are
     * set, the message is left unchanged.
     */
    private void setAutoFocus() {
        if(_point == null && _vertex == null) {
            if(!getEditModeOnEntry()) {
                _pointWidgetPanel.setFocus();
            }
            setMessage(POINT_INFO, Level.INFO);
        } else if(_axis == null && _edge == null) {
            if(!getEditModeOnEntry()) {
                _axisWidgetPanel.setFocus();
            }
            setMessage(AXIS_INFO, Level.INFO);
        }
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {
        Object obj;
        // Widgets are told apart by id; an id matching neither widget only refreshes the prompt
        // and the preview.
        if (panelId == _pointWidgetPanel.getId()) {
            if(_pointWidgetPanel.getSelectedEntities().size() == 1) {
                obj = _pointWidgetPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof ReferencePoint) {
                    _point = (ReferencePoint)obj;
                    _vertex = null;
                } else if (obj instanceof Vertex) {
                    _point = null;
                    _vertex = (Vertex)obj;
                }
            } else {
                _point = null;
                _vertex = null;
            }
        } else if (panelId == _axisWidgetPanel.getId()) {
            if(_axisWidgetPanel.getSelectedEntities().size() == 1) {
                obj = _axisWidgetPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof ReferenceAxis) {
                    _axis = (ReferenceAxis)obj;
                    _edge = null;
                } else if (obj instanceof Edge) {
                    _axis = null;
                    _edge = (Edge)obj;
                }
            } else {
                _axis = null;
                _edge = null;
            }
        }
        setAutoFocus();
        updatePreview();
    }

}
