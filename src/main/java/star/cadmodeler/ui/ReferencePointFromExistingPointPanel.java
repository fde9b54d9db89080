/*
 * Builds the editor panel that creates or edits a point-by-offset feature, where the new point
 * sits at a vector offset from a chosen reference point or vertex. Each constructor obtains or
 * receives the feature, records whichever base the caller supplied, and then calls makePanel to
 * build the selection widget and the offset field. The base is held in two fields, and at most one
 * of them is non-null. Widget selection, setScene, updateFeature and computePreview all read these
 * fields in the same order, reference point before vertex. Changes to the offset field or to the
 * selection re-run updatePreview, which computes the preview only after the parent's update
 * succeeds.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JLabel;

import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModelVectorQuantity;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.ReferencePointFromExistingPoint;
import star.cadmodeler.ReferencePointPreview;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel for creating a new point by offset from a Reference Point or Vertex
 */
public class ReferencePointFromExistingPointPanel extends CreateFeaturePanel
{
  @StarField("Point By Offset")
  public static final String REFERENCE_POINT_FROM_EXISTING_POINT_TITLE = Localizer.getField("REFERENCE_POINT_FROM_EXISTING_POINT_TITLE");

  @StarField("Offset From:")
  public static final String POINT_LABEL       = Localizer.getField("POINT_LABEL");  
  
  @StarField("Offset From")
  public static final String POINT_TITLE       = Localizer.getField("POINT_TITLE");
  
  @StarField("Specify a valid reference point or vertex to offset from.")
  public static final String POINT_INFO        = Localizer.getField("POINT_INFO");  

  @StarField("Offset:")
  private static final String OFFSET_LABEL     = Localizer.getField("OFFSET_LABEL");

  /**
   * The feature being created or edited. Every constructor sets it before makePanel, which
   * dereferences it.
   */
  private ReferencePointFromExistingPoint  _specificFeature = null;
  /**
   * Base reference point. Whenever the base is read, this field takes priority over _baseVertPnt.
   */
  private ReferencePoint                   _baseRefPnt      = null;
  /**
   * Base vertex. It is used only while _baseRefPnt is null.
   */
  private Vertex                           _baseVertPnt     = null;
  private JLabel                           _pointLabel      = null;
  /**
   * Selection widget for the base. updateFromWidgetPanel turns its selection into the two base
   * fields.
   */
  private SelectionWidgetPanel             _pointPanel      = null;
  private JLabel                           _offsetLabel     = null;
  /**
   * Offset vector editor. Each value change in it triggers a preview refresh.
   */
  private CadModelVectorQuantityFieldPanel _offsetField     = null;

  /**
   * Constructs an ReferencePointFromExistingPointPanel
   *
   * @param rp a ReferencePoint feature on which the new feature will be created
   * @param scene the scene used to find the feature manager when no reference point is given
   */
  public ReferencePointFromExistingPointPanel(ReferencePoint rp, Scene scene)
  {
    _baseRefPnt = rp;
    // With a point given, the feature manager comes from that point. Otherwise it comes from the
    // scene, and because _baseRefPnt is null there, the feature starts with no base.
    if (rp != null)
      _specificFeature = _baseRefPnt.getFeatureManager().createPointByOffset(_baseRefPnt, null);
    else
    {
      FeatureManager fm = getFeatureManager(scene);
      _specificFeature = fm.createPointByOffset(_baseRefPnt, null);
    }
    // The feature is handed to the parent before makePanel, which reads it.
    super.setFeature(_specificFeature);
    makePanel();
  }

  /**
   * Constructs an ReferencePointFromExistingPointPanel
   *
   * @param vert a Vertex on which the new feature will be created
   * @param scene the scene used to find the feature manager when no vertex is given
   */
  public ReferencePointFromExistingPointPanel(Vertex vert, Scene scene)
  {
    _baseVertPnt = vert;
    // A vertex reaches its feature manager through its body and model. With no vertex, the scene's
    // manager creates a feature with no base.
    if (vert != null)
      _specificFeature = _baseVertPnt.getBody().getModel().getFeatureManager().createPointByOffset(null, _baseVertPnt);
    else
    {
      FeatureManager fm = getFeatureManager(scene);
      _specificFeature = fm.createPointByOffset(null, _baseVertPnt);
    }
    super.setFeature(_specificFeature);
    makePanel();
  }

  /**
   * Constructs an ReferencePointFromExistingPointPanel
   *
   * @param fm a FeatureManager
   */
  public ReferencePointFromExistingPointPanel(FeatureManager fm)
  {
    // The feature starts with no base, so accept stays disabled until the user picks one.
    _specificFeature = fm.createPointByOffset(null, null);
    super.setFeature(_specificFeature);
    makePanel();
  }

  /**
   * Constructs an ReferencePointFromExistingPointPanel
   *
   * @param rp a ReferencePointFromExistingPoint feature to edit
   */
  public ReferencePointFromExistingPointPanel(ReferencePointFromExistingPoint rp)
  {
    // Edit mode: the parent constructor receives the existing feature directly, so no setFeature
    // call is needed.
    super(rp);
    _specificFeature = rp;
    _baseRefPnt = _specificFeature.getBaseReferencePoint();
    // The vertex is looked up only when there is no reference point base, which keeps at most one
    // base set.
    if (_baseRefPnt == null)
      _baseVertPnt = _specificFeature.getBaseVertexPoint();
    makePanel();
  }

  private void makePanel()
  {
    this.setTitle(REFERENCE_POINT_FROM_EXISTING_POINT_TITLE);

    _pointLabel = new JLabel(POINT_LABEL);
    _offsetLabel = new JLabel(OFFSET_LABEL);

    // Only reference points and vertices can be picked, and the widget is put in single selection
    // mode.
    Vector<Class<? extends Localizable>> classes = new Vector<>();
    classes.addElement(ReferencePoint.class);
    classes.addElement(Vertex.class);
    _pointPanel = new SelectionWidgetPanel<>(classes, this, Color.GREEN, POINT_TITLE);
    _pointPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    _specificFeature.getModel().getSimulation();
    CadModelVectorQuantity offset = _specificFeature.getOffset();
    // If building the field from the stored offset throws, the invalid design parameter is deleted
    // and the field is built again. A second failure propagates out of the constructor.
    try
    {
      _offsetField = new CadModelVectorQuantityFieldPanel(offset, _specificFeature.getModel());
    }
    catch (Exception e)
    {
      offset.deleteInvalidDesignParameter();
      _offsetField = new CadModelVectorQuantityFieldPanel(offset, _specificFeature.getModel());
    }
    _offsetField.getValueChangedObservable().addObserver(new Observer()
    {
      public void update(Observable arg0, Object arg1)
      {
        updatePreview();
      }
    });

    // Labels and components are paired by index in the group layout, so the two lists must grow in
    // step.
    List<JLabel> labels = new ArrayList<>();
    List<Component> components = new ArrayList<>();
    labels.add(_pointLabel); components.add(_pointPanel);
    labels.add(_offsetLabel); components.add(_offsetField);

    add(NeoGui.relatedVerticalStrut());
    add(NeoGui.createGroupLayoutPanel(labels, components));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }

  /**
   * Validates the input field(s) for this panel.
   */
  public boolean validateInput()
  {
    // Offset validity decides the return value. A missing base only shows POINT_INFO at INFO level
    // and disables accept, yet the method still returns true. Example: a valid offset with no base
    // gives the info message, accept off, and true.
    if (validateOffsetInput())
    {
      boolean ok = (_baseRefPnt != null || _baseVertPnt != null);
      if (ok)
        setMessage(null, null);
      else
        setMessage(POINT_INFO, Level.INFO);
      setAcceptEnabled(ok);
      return true;
    }
    return false;
  }

  /**
   * Validates the offset value from the field
   *
   * @return true if the offset field is valid
   */
  public boolean validateOffsetInput()
  {
    // The accept state follows the offset field's validity, and the method returns whatever
    // setAcceptEnabled reports.
    return setAcceptEnabled(validateInputField(_offsetField));
  }

  /**
   * Forces an update for the feature preview
   *
   * @return success or failure
   */
  protected boolean updatePreview()
  {
    // The preview is computed only when the parent's update succeeds. The method returns true even
    // if computePreview itself returns false.
    if (super.updatePreview())
    {
      computePreview();
      return true;
    }
    return false;
  }

  /**
   * Updates the associated feature with the information in the current panel.
   */
  protected void updateFeature()
  {
    // Copies the offset's units and vector from the field, then the base, then the field's raw
    // input.
    CadModelVectorQuantity offset = _specificFeature.getOffset();
    offset.setUnits(_offsetField.getValue().getUnits());
    offset.setVector(new DoubleVector(_offsetField.getDoubleVector()));

    // If neither base is set, the feature's existing base is left untouched.
    if (_baseRefPnt != null)
    {
      _specificFeature.setBaseReferencePoint(_baseRefPnt);
    }
    else if (_baseVertPnt != null)
    {
      _specificFeature.setBaseVertexPoint(_baseVertPnt);
    }
    _specificFeature.getOffset().setInput(_offsetField.getInput());
  }

  /**
   * Creates the point preview
   * @return true if the preview was computed
   */
  protected boolean computePreview()
  {
    Feature feature = getFeature();
    try
    {
      // Returns false without computing while there is no feature, the preview is not ready, or a
      // preview is already active.
      if (feature == null || !_isPreviewReady || isPreviewActive())
        return false;

      ReferencePointPreview preview = (ReferencePointPreview) feature.getPreview();
      if (preview == null)
        return false;

      // Arguments go to the preview under string keys. At most one base key is added, and with no
      // base only Offset is passed.
      CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
      if (_baseRefPnt != null)
      {
        args.put("BaseReferencePoint", _baseRefPnt);
      }
      else if (_baseVertPnt != null)
      {
        args.put("BaseVertexPoint", _baseVertPnt);
      }
      args.put("Offset", _offsetField.getDoubleVector());
      return preview.computePreview(args);
    }
    catch (Exception e)
    {
      // Any exception during preview computation yields false instead of propagating.
      return false;
    }
  }

  /**
   * Sets the active scene for the panel
   *
   * @param s the scene where the panel will be used
   */
  public void setScene(Scene s)
  {
    // With a null scene only the parent call runs. Otherwise the widget is bound to the scene,
    // seeded with the current base, a preview is started if needed, and the preview is refreshed.
    super.setScene(s);
    if (s != null)
    {
      _pointPanel.setScene(s);

      if (_baseRefPnt != null)
      {
        Vector<ReferenceGeometry> refGeoms = new Vector<>();
        refGeoms.add(_baseRefPnt);
        _pointPanel.setObjects(refGeoms);
      }
      else if (_baseVertPnt != null)
      {
        Vector<Vertex> vertices = new Vector<>();
        vertices.add(_baseVertPnt);
        _pointPanel.setObjects(vertices);
      }
      else
      {
        // With no base, the widget is cleared only when the panel was entered in edit mode.
        if (getEditModeOnEntry())
          _pointPanel.setNullObjects();
      }

      // A preview is started only if the feature has none, so repeated setScene calls reuse the
      // existing one.
      ReferencePointPreview preview = (ReferencePointPreview) _specificFeature.getPreview();
      if (preview == null)
        _specificFeature.startPreview(s);
      // Focus moves to the selection widget only when the panel was not entered in edit mode.
      if (!getEditModeOnEntry())
        _pointPanel.setFocus();
      updatePreview();
    }
  }

  /**
   * update the input from the widget panel
   */
  protected void updateFromWidgetPanel(int panelId)
  {
    // Events from other widget panels skip the base update but still refresh the preview.
    if (panelId == _pointPanel.getId())
    {
      // Exactly one selected entity sets the base and clears the other field. Zero or several
      // selected entities clear both. A selected entity of any other type leaves both fields
      // unchanged.
      if (_pointPanel.getSelectedEntities().size() == 1)
      {
        Object obj = _pointPanel.getSelectedEntities().toArray()[0];
        if (obj instanceof ReferencePoint)
        {
          ReferencePoint refPnt = (ReferencePoint) obj;
          // Picking the feature being edited as its own base is ignored, and the previous base is
          // kept.
          if (_specificFeature != refPnt)
          {
            _baseRefPnt = (ReferencePoint) obj;
            _baseVertPnt = null;
          }
        }
        else if (obj instanceof Vertex)
        {
          _baseRefPnt = null;
          _baseVertPnt = (Vertex) obj;
        }
      }
      else
      {
        _baseRefPnt = null;
        _baseVertPnt = null;
      }
    }
    updatePreview();
  }

}
