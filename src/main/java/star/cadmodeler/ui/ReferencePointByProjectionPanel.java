/*
 * Edits a projection-based reference point feature, keeping one source (reference point or vertex)
 * and one target (sketch plane, face or edge) in five fields that mirror the feature's inputs. Two
 * single-selection widget panels report picks to updateFromWidgetPanel, which rewrites those
 * fields, then setAutoFocus prompts for whichever side is missing and updatePreview recomputes the
 * preview. validateInput asks the feature whether the pair can be projected and enables Accept
 * only then, while updateFeature copies the fields onto the feature. setScene with a non-null
 * scene is what loads the initial selection into the widgets and starts the preview.
 */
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
import star.base.neo.NeoProperty;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.ReferencePointByProjection;
import star.cadmodeler.ReferencePointPreview;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferencePointByProjectionPanel extends CreateFeaturePanel
{
  @StarField("Point by Projection")
  public final static String REFERENCE_POINT_BY_PROJECTION_TITLE = Localizer.getField("REFERENCE_POINT_BY_PROJECTION_TITLE");
  
  @StarField("Source Point:")
  public final static String SOURCE_LABEL = Localizer.getField("SOURCE_LABEL");

  @StarField("Source Point")
  public final static String SOURCE_TITLE = Localizer.getField("SOURCE_TITLE");

  @StarField("Specify either a point or a vertex as source of projection.")
  public final static String SOURCE_INFO = Localizer.getField("SOURCE_INFO");
  
  @StarField("Target Entity:")
  public final static String TARGET_LABEL = Localizer.getField("TARGET_LABEL");
  
  @StarField("Target Entity")
  public final static String TARGET_TITLE = Localizer.getField("TARGET_TITLE");

  @StarField("Specify an entity of type plane/face/edge as target for projection.")
  public final static String TARGET_INFO = Localizer.getField("TARGET_INFO");
  
  @StarField("Current input is invalid. Cannot project outside of the boundary.")
  public final static String OUT_OF_BOUNDS_ERROR = Localizer.getField("OUT_OF_BOUNDS_ERROR");
  
  /**
   * The feature being created or edited; every constructor also hands it to the superclass, so
   * getFeature and this field name the same object.
   */
  private ReferencePointByProjection _specificFeature = null;
  
  /**
   * Source candidates: after a widget pick at most one of these two is non-null, but a constructor
   * may set both.
   */
  private ReferencePoint _point;
  private Vertex _vertex;
  /**
   * Target candidates: after a widget pick at most one of these three is non-null.
   */
  private SketchPlane _plane;
  private Face _face;
  private Edge _edge;
  
  private SelectionWidgetPanel _sourceWidgetPanel = null;
  private SelectionWidgetPanel _targetWidgetPanel = null;
  
  public ReferencePointByProjectionPanel(FeatureManager fm)
  {
    this._point = null;
    this._vertex = null;
    this._plane = null;
    this._face = null;
    this._edge = null;
    
    // Builds a feature with no inputs at all, matching the fields just set to null.
    this._specificFeature = fm.createPointByProjection(null, null, null, null, null);
    super.setFeature(this._specificFeature);
   
    makePanel();
  }

  public ReferencePointByProjectionPanel(ReferencePoint point, Vertex vertex, SketchPlane plane, Face face,
    Edge edge, Scene scene)
  {
    this._point = point;
    this._vertex = vertex;
    this._plane = plane;
    this._face = face;
    this._edge = edge;
    // The selection passed in seeds both the fields and the new feature, so setScene later
    // preselects it in the widgets.
    FeatureManager fm = getFeatureManager(scene);
    this._specificFeature = fm.createPointByProjection(this._point, this._vertex, this._plane, this._face, this._edge);
    super.setFeature(this._specificFeature);
   
    makePanel();
  }
    
  /**
   * Relies on the fields' default null values, so the feature starts with no inputs, the same as
   * the FeatureManager constructor but with the manager taken from the scene.
   */
  public ReferencePointByProjectionPanel(Scene scene)
  {
    FeatureManager fm = getFeatureManager(scene);
    this._specificFeature = fm.createPointByProjection(this._point, this._vertex, this._plane, this._face, this._edge);
    super.setFeature(this._specificFeature);
   
    makePanel();
  }

  /**
   * Edit path: the fields are read back from the existing feature so the widgets open showing its
   * current source and target.
   */
  public ReferencePointByProjectionPanel(ReferencePointByProjection feature)
  {
    super(feature);
    this._specificFeature = feature;
    this._point = this._specificFeature.getReferencePoint();
    this._vertex = this._specificFeature.getVertex();
    this._plane = this._specificFeature.getSketchPlane();
    this._face = this._specificFeature.getFace();
    this._edge = this._specificFeature.getEdge();
    
    makePanel();
  }

  private void makePanel()
  {
    setTitle(REFERENCE_POINT_BY_PROJECTION_TITLE);
    
    // The source widget accepts only reference points and vertices, and SINGLE mode limits it to
    // one entity at a time.
    Vector<Class<? extends Localizable>> sourceClasses = new Vector<Class<? extends Localizable>>();
    sourceClasses.addElement(ReferencePoint.class);
    sourceClasses.addElement(Vertex.class);
    this._sourceWidgetPanel = new SelectionWidgetPanel(sourceClasses, this, Color.GREEN, SOURCE_TITLE);
    this._sourceWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    
    Vector<Class<? extends Localizable>> targetClasses = new Vector<Class<? extends Localizable>>();
    targetClasses.addElement(SketchPlane.class);
    targetClasses.addElement(Face.class);
    targetClasses.addElement(Edge.class);
    this._targetWidgetPanel = new SelectionWidgetPanel(targetClasses, this, Color.CYAN, TARGET_TITLE);
    this._targetWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    
    // Labels and components are paired by list index in the group layout, so adding them in the
    // same order keeps each label beside its widget.
    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();
    
    labels.add(new JLabel(SOURCE_LABEL));    
    components.add(this._sourceWidgetPanel);
    
    labels.add(new JLabel(TARGET_LABEL));
    components.add(this._targetWidgetPanel);
   
    add(NeoGui.relatedVerticalStrut());
    add(NeoGui.createGroupLayoutPanel(labels, components));

    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }

  /**
   * All five fields are written, nulls included, so a side cleared in the widgets is cleared on
   * the feature too.
   */
  protected void updateFeature()
  {
    this._specificFeature.setReferencePoint(this._point);
    this._specificFeature.setVertex(this._vertex);
    this._specificFeature.setSketchPlane(this._plane);
    this._specificFeature.setFace(this._face);
    this._specificFeature.setEdge(this._edge);
  }

  public boolean validateInput()
  {
    boolean ok = false;
    
    // Checks run in order (source missing, then target missing, then the feature's own geometric
    // test), and only the first failure sets the message.
    if ((this._point == null) && (this._vertex == null))
    {
      setMessage(SOURCE_INFO, Level.INFO);
    }
    else if ((this._plane == null) && (this._face == null) && (this._edge == null))
    {
      setMessage(TARGET_INFO, Level.INFO);
    }
    else
    {
      // Example: with a vertex and a face chosen, a false "InputValidationResult" from the feature
      // shows the out-of-bounds error at SEVERE level.
      NeoProperty response = this._specificFeature.validateInput(this._point, this._vertex, this._plane,
        this._face, this._edge);
      if (response.getBoolean("InputValidationResult"))
      {
        ok = true;
        setMessage(null, null);
      }
      else
      {
        setMessage(OUT_OF_BOUNDS_ERROR, Level.SEVERE);
      }
    }
    setAcceptEnabled(ok);
    return ok;
  }

  protected boolean updatePreview()
  {
    // The preview is recomputed only when the base class reports success, and true is returned
    // even if computePreview itself fails.
    if (super.updatePreview())
    {
      computePreview();
      return true;
    }
    return false;
  }

  protected boolean computePreview()
  {
    Feature feature = getFeature();
    // Skips computing when there is no feature, the preview is not ready, or a preview is already
    // active.
    if ((feature != null) && (this._isPreviewReady) && (!isPreviewActive()))
    {
      ReferencePointPreview preview = (ReferencePointPreview)feature.getPreview();
      if (preview != null)
      {
        // All five fields are passed by name, null ones included, so the preview sees exactly the
        // current source and target.
        CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
        args.put("ReferencePoint", this._point);
        args.put("Vertex", this._vertex);
        args.put("SketchPlane", this._plane);
        args.put("Face", this._face);
        args.put("Edge", this._edge);
        return preview.computePreview(args);
      }
    }
    return false;
  }

  public void setScene(Scene scene)
  {
    super.setScene(scene);
    if (scene != null)
    {
      this._sourceWidgetPanel.setScene(scene);
      this._targetWidgetPanel.setScene(scene);
      
      // The point wins over the vertex when both are set; with neither set, the widget is cleared
      // only in edit-mode-on-entry.
      if (this._point != null)
      {
        Vector<ReferencePoint> points = new Vector<ReferencePoint>();
        points.add(this._point);
        this._sourceWidgetPanel.setObjects(points);
      }
      else if (this._vertex != null)
      {
        Vector<Vertex> vertices = new Vector<Vertex>();
        vertices.add(this._vertex);
        this._sourceWidgetPanel.setObjects(vertices);
      }
      else if (getEditModeOnEntry())
      {
        this._sourceWidgetPanel.setNullObjects();
      }
      
      // Same precedence for the target: plane, then face, then edge.
      if (this._plane != null)
      {
        Vector<SketchPlane> planes = new Vector<SketchPlane>();
        planes.add(this._plane);
        this._targetWidgetPanel.setObjects(planes);
      }
      else if (this._face != null)
      {
        Vector<Face> faces = new Vector<Face>();
        faces.add(this._face);
        this._targetWidgetPanel.setObjects(faces);
      }
      else if (this._edge != null)
      {
        Vector<Edge> edges = new Vector<Edge>();
        edges.add(this._edge);
        this._targetWidgetPanel.setObjects(edges);
      }
      else if (getEditModeOnEntry())
      {
        this._targetWidgetPanel.setNullObjects();
      }
      
      // A preview is started only if the feature has none, so repeated setScene calls reuse the
      // existing one.
      ReferencePointPreview preview = (ReferencePointPreview)this._specificFeature.getPreview();
      if (preview == null)
      {
        this._specificFeature.startPreview(getScene());
      }
      
      // The prompt message and focus are set before the preview refresh.
      setAutoFocus();
      updatePreview();
    }
  }

  /**
   * Prompts for the first missing side, source before target; focus moves only outside
   * edit-mode-on-entry, and when both sides are present the message is left to validateInput.
   */
  private void setAutoFocus()
  {
    if ((this._point == null) && (this._vertex == null))
    {
      if (!getEditModeOnEntry())
      {
        this._sourceWidgetPanel.setFocus();
      }
      setMessage(SOURCE_INFO, Level.INFO);
    }
    else if ((this._plane == null) && (this._face == null) && (this._edge == null))
    {
      if (!getEditModeOnEntry())
      {
        this._targetWidgetPanel.setFocus();
      }
      setMessage(TARGET_INFO, Level.INFO);
    }
  }

  /**
   * Events from an id matching neither widget change no field but still refresh focus and preview.
   */
  protected void updateFromWidgetPanel(int panelId)
  {
    if (panelId == this._sourceWidgetPanel.getId())
    {
      // Exactly one pick sets the matching field and clears the other; an entity of neither type
      // leaves both unchanged, and zero or several picks clear both.
      if (this._sourceWidgetPanel.getSelectedEntities().size() == 1)
      {
        Object obj = this._sourceWidgetPanel.getSelectedEntities().toArray()[0];
        if (obj instanceof ReferencePoint)
        {
          this._point = ((ReferencePoint)obj);
          this._vertex = null;
        }
        else if (obj instanceof Vertex)
        {
          this._point = null;
          this._vertex = ((Vertex)obj);
        }
      }
      else
      {
        this._point = null;
        this._vertex = null;
      }
    }
    else if (panelId == this._targetWidgetPanel.getId())
    {
      // Choosing one target type clears the other two, so the feature never receives two targets
      // from a widget pick.
      if (this._targetWidgetPanel.getSelectedEntities().size() == 1)
      {
        Object obj = this._targetWidgetPanel.getSelectedEntities().toArray()[0];
        if (obj instanceof SketchPlane)
        {
          this._plane = ((SketchPlane)obj);
          this._face = null;
          this._edge = null;
        }
        else if (obj instanceof Face)
        {
          this._plane = null;
          this._face = ((Face)obj);
          this._edge = null;
        }
        else if (obj instanceof Edge)
        {
          this._plane = null;
          this._face = null;
          this._edge = ((Edge)obj);
        }
      }
      else
      {
        this._plane = null;
        this._face = null;
        this._edge = null;
      }
    }
    setAutoFocus();
    updatePreview();
  }
}
