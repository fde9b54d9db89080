/*
 * Provides the dialog panel that creates or edits a coordinate system feature defined by an origin
 * (a reference point or a vertex), an orientation (a sketch plane or a face) and a placement
 * choice. Each constructor fills the selection fields and the feature, then builds the widgets.
 * setScene later pushes those selections into the widgets, starts the feature preview and turns
 * preview updates on. Widget changes flow through updateFromWidgetPanel into the fields, then to
 * setAutoFocus and updatePreview. validateInput asks the feature to check the inputs and gates the
 * accept button, and updateFeature copies the fields onto the feature.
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
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceCoordinateSystemFromPointAndPlane;
import star.cadmodeler.ReferenceCoordinateSystemPreview;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * This panel allows users to create a ReferenceCoordinateSystemFromPointAndPlane.
 *
 */
public class ReferenceCoordinateSystemFromPointAndPlanePanel extends CreateFeaturePanel {

   // Instance Variables
   private ReferenceCoordinateSystemFromPointAndPlane _specificFeature = null;
   /**
    * Origin input: after a widget update at most one of the point and the vertex is set, since
    * selecting one type clears the other.
    */
   private ReferencePoint _point = null;
   private Vertex _vertex = null;
   /**
    * Orientation input, kept exclusive the same way as the origin pair: after a widget update it
    * holds a sketch plane or a face, not both.
    */
   private SketchPlane _plane = null;
   private Face _face = null;
   private SelectionWidgetPanel _pointWidgetPanel = null;
   private SelectionWidgetPanel _planeWidgetPanel = null;
   private NeoComboBox _placementTypeOptions;
   /**
    * Stays false while setScene restores selections, so updatePreview skips computing a preview
    * until all inputs are in place; the combo box listener also calls updatePreview.
    */
   private boolean _previewReady = false;

   // Labels
   @StarField("Coordinate System From Point and Plane")
   public static final String REFERENCE_COORDINATE_SYSTEM_FROM_POINT_AND_PLANE_TITLE =
   Localizer.getField("REFERENCE_COORDINATE_SYSTEM_FROM_POINT_AND_PLANE_TITLE");
   @StarField("Point:")
   public static final String POINT_LABEL = Localizer.getField("POINT_LABEL");
   @StarField("Point")
   public static final String POINT = Localizer.getField("POINT");
   @StarField("Specify either a point or a vertex as origin's reference.")
   public static final String POINT_INFO = Localizer.getField("POINT_INFO");
   @StarField("Plane:")
   public static final String PLANE_LABEL = Localizer.getField("PLANE_LABEL");
   @StarField("Plane")
   public static final String PLANE = Localizer.getField("PLANE");
   @StarField("Select either a plane or a planar face to specify X,Y,Z axes.")
   public static final String PLANE_INFO = Localizer.getField("PLANE_INFO");
   @StarField("Placement:")
   private static final String PLACEMENT_TYPE_LABEL = Localizer.getField("PLACEMENT_TYPE_LABEL");
   @StarField("On Point")
   public static final String PLACEMENT_TYPE_ON_POINT = Localizer.getField("PLACEMENT_TYPE_ON_POINT");
   @StarField("On Plane")
   public static final String PLACEMENT_TYPE_ON_PLANE = Localizer.getField("PLACEMENT_TYPE_ON_PLANE");
   @StarField("Current input is invalid.")
   public static final String INVALID_INPUT_ERROR = Localizer.getField("INVALID_INPUT_ERROR");
   @StarField("Current input for plane is invalid. Face must be planar.")
   public static final String NON_PLANAR_FACE_ERROR = Localizer.getField("NON_PLANAR_FACE_ERROR");

   // Constructors
   public ReferenceCoordinateSystemFromPointAndPlanePanel(FeatureManager fm) {
      // Menu path: the feature starts with no inputs and the user picks everything in the panel.
      _specificFeature = fm.createCoordinateSystemFromPointAndPlane(null, null, null, null);
      super.setFeature(_specificFeature);
      makePanel();
   }

   public ReferenceCoordinateSystemFromPointAndPlanePanel(ReferencePoint point, Vertex vertex, SketchPlane plane,
   Face face, Scene scene) {
      this._point = point;
      this._vertex = vertex;
      this._plane = plane;
      this._face = face;

      // The scene's feature manager creates the new feature already holding whatever the action
      // found in the selection.
      FeatureManager fm = getFeatureManager(scene);

      this._specificFeature = fm.createCoordinateSystemFromPointAndPlane(_point, _vertex, _plane, _face);
      super.setFeature(_specificFeature);
      makePanel();
   }

   public ReferenceCoordinateSystemFromPointAndPlanePanel(ReferenceCoordinateSystemFromPointAndPlane csys) {
      // Edit path: the existing feature goes to the superclass, and its stored inputs seed the
      // fields.
      super(csys);
      this._specificFeature = csys;
      this._point = _specificFeature.getReferencePoint();
      this._vertex = _specificFeature.getVertex();
      this._plane = _specificFeature.getSketchPlane();
      this._face = _specificFeature.getFace();
      makePanel();
   }

   // Create the Panel
   private void makePanel() {
      setTitle(REFERENCE_COORDINATE_SYSTEM_FROM_POINT_AND_PLANE_TITLE);

      Class<? extends Localizable> c;
      Vector<Class<? extends Localizable>> origClasses = new Vector<Class<? extends Localizable>>();
      // The origin widget accepts reference points and vertices, one entity at a time.
      c = ReferencePoint.class;
      origClasses.addElement(c);
      c = Vertex.class;
      origClasses.addElement(c);
      _pointWidgetPanel = new SelectionWidgetPanel(origClasses, this, Color.GREEN, POINT);
      _pointWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

      Vector<Class<? extends Localizable>> dirClasses = new Vector<Class<? extends Localizable>>();
      // The orientation widget accepts sketch planes and faces and is also limited to a single
      // entity.
      c = SketchPlane.class;
      dirClasses.addElement(c);
      c = Face.class;
      dirClasses.addElement(c);
      _planeWidgetPanel = new SelectionWidgetPanel(dirClasses, this, Color.CYAN, PLANE);
      _planeWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

      _placementTypeOptions = new NeoComboBox();
      // Item order matters: updateFeature and computePreview send the selected index, so On Point
      // is index 0 and On Plane is index 1, and setScene selects by the feature's stored index.
      _placementTypeOptions.addItem(PLACEMENT_TYPE_ON_POINT);
      _placementTypeOptions.addItem(PLACEMENT_TYPE_ON_PLANE);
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

      labels.add(new JLabel(PLANE_LABEL));
      components.add(_planeWidgetPanel);

      labels.add(new JLabel(PLACEMENT_TYPE_LABEL));
      components.add(_placementTypeOptions);

      add(NeoGui.relatedVerticalStrut());
      add(NeoGui.createGroupLayoutPanel(labels, components));
      add(NeoGui.relatedVerticalStrut());
      add(getPreviewPanel());
   }

   // Update the Feature
   @Override
   protected void updateFeature() {
      // Copies the current inputs onto the feature, including the null member of each exclusive
      // pair, so a replaced selection clears the old one.
      _specificFeature.setReferencePoint(_point);
      _specificFeature.setVertex(_vertex);
      _specificFeature.setSketchPlane(_plane);
      _specificFeature.setFace(_face);
      _specificFeature.setPlacementType(this._placementTypeOptions.getSelectedIndex());
   }

   /**
    * Verify that the current inputs are valid and disable the accept button if not
    * @return true if solution is valid
    */
   @Override
   public boolean validateInput() {
      // re enable placement choice if it was previously set to On Point since that is valid
      _placementTypeOptions.setEnabled(true);
      boolean ok = false;
      // Origin is checked before orientation, so with nothing selected the point hint is shown.
      // The feature's validation runs only once both an origin and an orientation exist.
      if (_point == null && _vertex == null) {
         setMessage(POINT_INFO, Level.INFO);
      } else if (_plane == null && _face == null) {
         setMessage(PLANE_INFO, Level.INFO);
      } else {
         // The feature answers with two flags: InputValidationResult for overall validity, and
         // IsPointOnPlane.
         NeoProperty response = _specificFeature.validateInput(_point, _vertex, _plane, _face);
         if (response.getBoolean("InputValidationResult")) {
            ok = true;
            setMessage(null, null);
            // disable placement choice if the chosen point is on the chosen plane
            if (response.getBoolean("IsPointOnPlane")) {
               // Forcing On Point before disabling keeps the placement index that is sent on in
               // step with what the user sees. The enable at the top of this method lifts the lock
               // once the inputs change.
               if (!_placementTypeOptions.getSelectedItem().equals(PLACEMENT_TYPE_ON_POINT)) {
                  _placementTypeOptions.setSelectedItem(PLACEMENT_TYPE_ON_POINT);
               }
               _placementTypeOptions.setEnabled(false);
            }
         } else {
            // Any failed validation shows the non-planar face message at severe level.
            setMessage(NON_PLANAR_FACE_ERROR, Level.SEVERE);
         }
      }
      // Accept is enabled only for inputs the feature validated; the hint-message paths leave it
      // disabled.
      if (ok) {
         setAcceptEnabled(true);
      } else {
         setAcceptEnabled(false);
      }
      return ok;
   }

   @Override
   protected boolean updatePreview() {
      // Returns the superclass result, so true does not mean a preview was computed, because
      // computation waits for setScene to finish.
      if (super.updatePreview()) {
         if (_previewReady) {
            computePreview();
         }
         return true;
      } else {
         return false;
      }
   }

   protected boolean computePreview() {
      Feature feature = getFeature();
      // Nothing is computed without a feature, while the ready flag is off, or while a preview is
      // already active; the result is false in those cases.
      if (feature != null && _isPreviewReady) {
         if (!this.isPreviewActive()) {
            ReferenceCoordinateSystemPreview preview = (ReferenceCoordinateSystemPreview) feature.getPreview();
            if (preview != null) {
               // Passes the panel's current inputs rather than the feature's stored ones, so the
               // preview shows selections that have not been accepted yet.
               CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
               args.put("ReferencePoint", _point);
               args.put("Vertex", _vertex);
               args.put("SketchPlane", _plane);
               args.put("Face", _face);
               args.put("PlacementType", _placementTypeOptions.getSelectedIndex());
               return preview.computePreview(args);
            }
         }
      }
      return false;
   }

   /**
    * Set the scene for which the selection is allowed.
    *
    * @param s The Scene.
    */
   @Override
   public void setScene(Scene s) {
      super.setScene(s);
      if (s != null) {
         _pointWidgetPanel.setScene(s);
         _planeWidgetPanel.setScene(s);
         // Turned off while the widgets and the combo box are set, then back on before the final
         // updatePreview.
         _previewReady = false;
         _placementTypeOptions.setSelectedIndex(_specificFeature.getPlacementType());
         // When restoring, a reference point wins over a vertex and a plane wins over a face. In
         // edit mode with neither member set, the widget is explicitly emptied.
         if (_point != null) {
            Vector<ReferencePoint> points = new Vector<ReferencePoint>();
            points.add(_point);
            _pointWidgetPanel.setObjects(points);
         } else if (_vertex != null) {
            Vector<Vertex> vertices = new Vector<Vertex>();
            vertices.add(_vertex);
            _pointWidgetPanel.setObjects(vertices);
         } else if (getEditModeOnEntry()) {
            _pointWidgetPanel.setNullObjects();
         }
         if (_plane != null) {
            Vector<SketchPlane> planes = new Vector<SketchPlane>();
            planes.add(_plane);
            _planeWidgetPanel.setObjects(planes);
         } else if (_face != null) {
            Vector<Face> faces = new Vector<Face>();
            faces.add(_face);
            _planeWidgetPanel.setObjects(faces);
         } else if (getEditModeOnEntry()) {
            _planeWidgetPanel.setNullObjects();
         }

         // A preview is started only if the feature has none, so calling setScene again reuses the
         // running preview.
         ReferenceCoordinateSystemPreview preview = (ReferenceCoordinateSystemPreview) _specificFeature.getPreview();
         if (preview == null) {
            _specificFeature.startPreview(getScene());
         }
         setAutoFocus();
         _previewReady = true;
         updatePreview();
      }
   }

   private void setAutoFocus() {
      // Guides the user to the first missing input, origin before orientation. Focus moves only
      // when the panel was not entered in edit mode, but the hint is shown either way. When both
      // inputs are set, nothing changes here.
      if (_point == null && _vertex == null) {
         if (!getEditModeOnEntry()) {
            _pointWidgetPanel.setFocus();
         }
         setMessage(POINT_INFO, Level.INFO);
      } else if (_plane == null && _face == null) {
         if (!getEditModeOnEntry()) {
            _planeWidgetPanel.setFocus();
         }
         setMessage(PLANE_INFO, Level.INFO);
      }
   }

   /**
    * Updates the selected point or vertex and the selected plane or face from a widget panel.
    *
    * @param panelId id of the widget panel whose selection changed
    */
   @Override
   protected void updateFromWidgetPanel(int panelId) {
      if (panelId == _pointWidgetPanel.getId()) {
         // Exactly one selected entity updates the pair, while zero or several clear both. A
         // single entity of neither type leaves the fields unchanged.
         if (_pointWidgetPanel.getSelectedEntities().size() == 1) {
            Object obj = _pointWidgetPanel.getSelectedEntities().toArray()[0];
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
      } else if (panelId == _planeWidgetPanel.getId()) {
         if (_planeWidgetPanel.getSelectedEntities().size() == 1) {
            Object obj = _planeWidgetPanel.getSelectedEntities().toArray()[0];
            if (obj instanceof SketchPlane) {
               _plane = (SketchPlane)obj;
               _face = null;
            } else if (obj instanceof Face) {
               _plane = null;
               _face = (Face)obj;
            }
         } else {
            _plane = null;
            _face = null;
         }
      }
      // Runs for either widget, so the hint and the preview follow every selection change.
      setAutoFocus();
      updatePreview();
   }
}
