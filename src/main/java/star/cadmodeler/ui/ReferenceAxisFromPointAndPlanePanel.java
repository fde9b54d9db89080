package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxisFromPointAndPlane;
import star.cadmodeler.ReferenceAxisPreview;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * class for Axis From Point and Plane panel.
 *
 */
public class ReferenceAxisFromPointAndPlanePanel extends CreateFeaturePanel {


    @StarField("Axis From Point and Plane")
    public static final String REFERENCE_AXIS_FROM_POINT_AND_PLANE_TITLE = Localizer.getField("REFERENCE_AXIS_FROM_POINT_AND_PLANE_TITLE");

    @StarField("Through Point")
    public static final String THRU_POINT = Localizer.getField("THRU_POINT");

    @StarField("Through Point:")
    public static final String THRU_POINT_LABEL = Localizer.getField("THRU_POINT_LABEL");

    @StarField("Specify either a point or a vertex through which the axis passes.")
    public static final String THRU_POINT_INFO = Localizer.getField("THRU_POINT_INFO");

    @StarField("Normal Plane:")
    public static final String NORMAL_PLANE_LABEL = Localizer.getField("NORMAL_PLANE_LABEL");

    @StarField("Normal Plane")
    public static final String NORMAL_PLANE = Localizer.getField("NORMAL_PLANE");

    @StarField("Specify either a plane or a planar face, the normal of which is used for direction of the axis.")
    public static final String NORMAL_PLANE_INFO = Localizer.getField("NORMAL_PLANE_INFO");

    @StarField("Current input is invalid.")
    public static final String INVALID_INPUT_ERROR = Localizer.getField("INVALID_INPUT_ERROR");

    @StarField("Selected face is not planar. Please specify a valid normal plane.")
    public static final String PLANAR_FACE_ERROR = Localizer.getField("PLANAR_FACE_ERROR");


    /**
     * Selecting through the widgets keeps at most one of _point/_vertex and at most one of
     * _plane/_face set. All four are handed to the feature together in updateFeature().
     */
    private ReferenceAxisFromPointAndPlane _specificFeature = null;

    private ReferencePoint _point = null;

    private Vertex _vertex = null;

    private SketchPlane _plane = null;

    private Face _face = null;

    private SelectionWidgetPanel _thruPointWidgetPanel = null;

    private SelectionWidgetPanel _normalPlaneWidgetPanel = null;


    /**
     * Constructor.
     *
     * @param fm feature manager
     */
    public ReferenceAxisFromPointAndPlanePanel(FeatureManager fm)
    {
        // create an Axis From ReferencePoint and SketchPlane object.
        _specificFeature = fm.createAxisFromPointAndPlane(null, null, null, null);

        // need to call the superclass setFeature method so that it sets the local
        // feature to the newly created AxisFromPointAndPlane feature.
        super.setFeature(_specificFeature);

        // The widgets and the preview panel are built only after the new feature has been
        // registered with the superclass. The other creating constructors use the same order.
        makePanel();
    }



    /**
     * Constructor.
     *
     * @param point the reference point
     * @param vertex the vertex
     * @param plane the sketch plane
     * @param face the face to select as direction
     * @param scene current scene
     */
    public ReferenceAxisFromPointAndPlanePanel(ReferencePoint point, Vertex vertex,
                                               SketchPlane plane, Face face, Scene scene)
    {
        // Any of these may be null. The feature is created with whatever the selection supplied,
        // and validateInput() reports what is still missing.
        _point = point;

        _vertex = vertex;

        _plane = plane;

        _face = face;

        // The feature manager is looked up from the scene here, while the first constructor
        // receives it directly.
        FeatureManager fm = getFeatureManager(scene);

        // create an Axis From ReferencePoint and SketchPlane object.
        _specificFeature = fm.createAxisFromPointAndPlane(_point, _vertex, _plane, _face);

        // need to call the superclass setFeature method so that it sets the local
        // feature to the newly created AxisFromPointAndPlane feature.
        super.setFeature(_specificFeature);

        makePanel();
    }



    /**
     * Constructor.
     *
     * @param axis the axis object
     */
    public ReferenceAxisFromPointAndPlanePanel(ReferenceAxisFromPointAndPlane axis)
    {
        // When editing an existing axis, the superclass gets the feature directly, so nothing is
        // created and no setFeature call is needed. The current inputs are read back from the
        // axis.
        super(axis);

        _specificFeature = axis;

        _point = _specificFeature.getReferencePoint();

        _vertex = _specificFeature.getVertex(); 

        _plane = _specificFeature.getSketchPlane();

        _face = _specificFeature.getFace();

        makePanel();
    }



    /**
     * makePanel() sets up the graphical user interface for the ReferenceAxisFromPointAndPlanePanel.
     */		
    private void makePanel()
    {
        // set the title
        setTitle(REFERENCE_AXIS_FROM_POINT_AND_PLANE_TITLE);

        // specify which classes to select.
        Vector<Class<? extends Localizable>> origClasses = new Vector<Class<? extends Localizable>>();

        // Either a ReferencePoint or a Vertex can give the through point. updateFromWidgetPanel()
        // stores whichever kind is picked in the matching field.
        origClasses.addElement(ReferencePoint.class);
        origClasses.addElement(Vertex.class);

        // create the through point widget.
        _thruPointWidgetPanel = new SelectionWidgetPanel<>(origClasses, this, Color.GREEN, THRU_POINT);
        // SINGLE mode matches updateFromWidgetPanel(), which only takes a selection of exactly one
        // entity.
        _thruPointWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

        // specify which classes to select.
        Vector<Class<? extends Localizable>> dirClasses = new Vector<Class<? extends Localizable>>();

        // Either a SketchPlane or a Face can give the direction. A Face must also be planar, which
        // validateInput() checks.
        dirClasses.addElement(SketchPlane.class);
        dirClasses.addElement(Face.class);

        // create the normal plane widget.
        _normalPlaneWidgetPanel = new SelectionWidgetPanel<>(dirClasses, this, Color.CYAN, NORMAL_PLANE);
        _normalPlaneWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

        // Labels and components are paired by index, so each label must be added in the same order
        // as its widget.
        List<JLabel> labels = new ArrayList<JLabel>();
        List<Component> components = new ArrayList<Component>();

        // add through point
        labels.add(new JLabel(THRU_POINT_LABEL));
        components.add(_thruPointWidgetPanel);

        // add Normal Plane widget panel.
        labels.add(new JLabel(NORMAL_PLANE_LABEL));
        components.add(_normalPlaneWidgetPanel);

        // add to this panel.
        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());

        // add the preview panel
        add(getPreviewPanel());

    }



    /**
     * Update the feature based on panel data.
     */
    @Override
    protected void updateFeature()
    {
        // set data
        _specificFeature.setReferencePoint(_point);

        _specificFeature.setVertex(_vertex);

        _specificFeature.setSketchPlane(_plane);

        _specificFeature.setFace(_face);
    }



    /**
     * Update the title and accept button.
     *
     * @return true meaning entered values are OK.
     */
    @Override
    public boolean validateInput()
    {
        // The checks run in a fixed order, and the first failure sets the message: through point,
        // then direction, then face planarity, then the feature's own check.
        boolean ok=false;

        // check input
        if(_point == null && _vertex == null) {

            setMessage(THRU_POINT_INFO, Level.INFO);

        } else if(_plane == null && _face == null) {

            setMessage(NORMAL_PLANE_INFO, Level.INFO);

        } else if(_face != null && (!_face.isPlanar())) {

            setMessage(PLANAR_FACE_ERROR, Level.SEVERE);

        } else if(_specificFeature.validateInput(_point,_vertex,_plane,_face)) {

            ok = true;

            // Once the input is complete, this clears any earlier info or error message.
            setMessage(null, null);

        } else {

            setMessage(INVALID_INPUT_ERROR, Level.SEVERE);
        }

        // enable the accept button based on computed ok value.
        if(ok) {

            setAcceptEnabled(true);

        } else {

            setAcceptEnabled(false);
        }

        return ok;
    }



    /**
     * Updates the Preview.
     */
    @Override
    protected boolean updatePreview()
    {
        // The preview is recomputed only when the superclass reports that its update went ahead.
        if(super.updatePreview()) {

            computePreview();
            return true;
        }
        return false;
    }

    /**
     * compute Preview
     */
    protected boolean computePreview()
    {
        Feature feature = getFeature();
        // Nothing is computed until the preview is ready, and nothing is computed while
        // isPreviewActive() reports true.
        if (feature != null && _isPreviewReady && !isPreviewActive()) {

            ReferenceAxisPreview preview =
                ((ReferenceAxisPreview) feature.getPreview());

            if (preview != null) {

                CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());

                // All four keys are put even when their values are null. The revolved-entity panel
                // instead leaves out a null face.
                args.put("ReferencePoint", _point); 
                args.put("Vertex", _vertex);
                args.put("SketchPlane", _plane);
                args.put("Face", _face);

                return preview.computePreview(args);
            }
        }
        return false;
    }


    /**
     * Set the scene in this panel and others. Used here to initialize the WidgetPanel's Scene.
     *
     * @param s the current scene
     */
    @Override
    public void setScene(Scene s)
    {
        // startPreview() below reads the scene back through getScene(), so the superclass must get
        // the scene first.
        super.setScene(s);

        if (s != null) {

            _thruPointWidgetPanel.setScene(s);
            _normalPlaneWidgetPanel.setScene(s);

            // The widget is preloaded with the input given at construction, and a point takes
            // precedence over a vertex if both are set. If neither is set, the widget is cleared
            // only in edit mode.
            if (_point != null) {

                // add the point to the through point selection panel.
                Vector<ReferencePoint> points = new Vector<ReferencePoint>();

                points.add(_point);
                _thruPointWidgetPanel.setObjects(points);

            } else if (_vertex != null) {

                // add the vertex to the through point selection panel.
                Vector<Vertex> vertices = new Vector<Vertex>();

                vertices.add(_vertex);
                _thruPointWidgetPanel.setObjects(vertices);

            } else if (getEditModeOnEntry()) {

                // if in edit mode, clear the widget selection
                _thruPointWidgetPanel.setNullObjects();
            }


            // A plane takes precedence over a face if both are set. If neither is set, the widget
            // is cleared only in edit mode.
            if (_plane != null) {

                // add the plane to the normal plane selection panel.
                Vector<SketchPlane> planes = new Vector<SketchPlane>();

                planes.add(_plane);
                _normalPlaneWidgetPanel.setObjects(planes);

            } else if(_face != null) {

                // add the face to the normal plane selection panel panel.
                Vector<Face> faces = new Vector<Face>();

                faces.add(_face);
                _normalPlaneWidgetPanel.setObjects(faces);

            } else if (getEditModeOnEntry()) {

                // if in edit mode, clear the widget selection
                _normalPlaneWidgetPanel.setNullObjects();
            }

            // A preview is started only once, and later setScene calls reuse the existing one.
            ReferenceAxisPreview preview = (ReferenceAxisPreview)_specificFeature.getPreview();

            if (preview == null) {

                // if the preview is null, then create a preview
                _specificFeature.startPreview(getScene());
            }

            // auto focuses the selection panel
            setAutoFocus();

            // update the preview
            updatePreview();            
        }
    }


    /**
     * Sets the focus to one of the selection panels in the event of a pre selection.
     */
    private void setAutoFocus()
    {
        // check input
        if(_point == null && _vertex == null) {

            // In edit mode the focus is not moved, but the info message still tells the user which
            // input is missing.
            if (!getEditModeOnEntry()) {

                _thruPointWidgetPanel.setFocus();
            }
            setMessage(THRU_POINT_INFO, Level.INFO);

        } else if(_plane == null && _face == null) {

            if (!getEditModeOnEntry()) {

                _normalPlaneWidgetPanel.setFocus();
            }

            setMessage(NORMAL_PLANE_INFO, Level.INFO);

        }
    }



    /**
     * Updates from the widget panel.
     * @param id the WidgetPanel's id.
     */
    @Override
    protected void updateFromWidgetPanel(int id)
    {
        // The id identifies which widget changed. Each branch sets both fields of its pair, so
        // only the kind that was picked stays set.
        if(id == _thruPointWidgetPanel.getId()) {

            // get the ReferencePoint/Vertex from the panel.
            if(_thruPointWidgetPanel.getSelectedEntities().size() == 1) {

                // Exactly one entity is selected at this point, so element 0 is the selection.
                Object obj = _thruPointWidgetPanel.getSelectedEntities().toArray()[0];

                if(obj instanceof ReferencePoint) {

                    _point = (ReferencePoint)obj;
                    _vertex = null;

                } else if(obj instanceof Vertex) {

                    _point = null;
                    _vertex = (Vertex)obj;
                }

            } else {

                // An empty or multi-entity selection clears both fields of the pair.
                _point = null;
                _vertex = null;
            }

        } else if(id == _normalPlaneWidgetPanel.getId()) {

            // get the sketchplane from the panel.
            if(_normalPlaneWidgetPanel.getSelectedEntities().size() == 1) {

                Object obj = _normalPlaneWidgetPanel.getSelectedEntities().toArray()[0];

                if(obj instanceof SketchPlane) {

                    _plane = (SketchPlane)obj;
                    _face = null;

                } else if(obj instanceof Face) {

                    _plane = null;
                    _face = (Face)obj;
                }

            } else {

                _plane = null;
                _face = null;
            }
        }

        // auto focuses the selection panel
        setAutoFocus();

        // update the preview
        updatePreview();
    }


};
