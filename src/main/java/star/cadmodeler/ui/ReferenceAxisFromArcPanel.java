/*
 * Builds the panel that creates or edits an axis feature from one edge. One of three constructors
 * obtains the ReferenceAxisFromArc feature and registers it with the base class, then makePanel
 * lays out an edge selection widget and the preview panel. The chosen edge lives in _edge: the
 * widget callback sets it, validateInput checks it against the feature, computePreview passes it
 * to the preview, and updateFeature writes it into the feature. Selection and preview only start
 * once setScene receives a non-null scene, which attaches the widget, starts the feature's preview
 * and runs the first preview update.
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
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxisFromArc;
import star.cadmodeler.ReferenceAxisPreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * User interface for creating a reference axis from an arc.
 */
public class ReferenceAxisFromArcPanel extends CreateFeaturePanel
{

  /**
   * Each display string is fetched by Localizer under a key equal to the field name; the
   * annotation holds the default text.
   */
  @StarField("Axis From Arc")
  public static final String REFERENCE_AXIS_FROM_ARC_TITLE = Localizer.getField("REFERENCE_AXIS_FROM_ARC_TITLE");
  @StarField("Edge:")
  public static final String EDGE_LABEL = Localizer.getField("EDGE_LABEL");
  @StarField("Current selection is invalid. Please specify a circular/elliptical edge.")
  public static final String EDGE_ERROR = Localizer.getField("EDGE_ERROR");
  @StarField("Specify circular/elliptical edge.")
  public static final String EDGE_INFO = Localizer.getField("EDGE_INFO");
  @StarField("Edge")
  public static final String EDGE_TITLE = Localizer.getField("EDGE_TITLE");

  /**
   * _specificFeature is the same object handed to the base class through setFeature or super, kept
   * here with its concrete type.
   */
  private ReferenceAxisFromArc _specificFeature = null;
  private Edge _edge = null;
  private JLabel _edgeLabel = null;
  private SelectionWidgetPanel _edgePanel = null;
  
  /**
   * Creates a ReferenceAxisFromArcPanel instance.
   *
   * @param edge  The edge that will be used to create the feature.
   * @param scene scene to start the preview in.
   */
  public ReferenceAxisFromArcPanel(Edge edge, Scene scene)
  {
    _edge = edge;
    if (edge != null)
    {
      // A preselected edge supplies the feature manager of its own body's model, so the scene is
      // not consulted; without an edge the scene's feature manager creates a feature with no edge
      // set.
      _specificFeature = _edge.getBody().getModel().getFeatureManager().createAxisFromArc(_edge);
    }
    else
    {
      _specificFeature  = getFeatureManager(scene).createAxisFromArc(null);
    }
    super.setFeature(_specificFeature);
    makePanel();
  }
  
  public ReferenceAxisFromArcPanel(FeatureManager fm)
  {
    _specificFeature = fm.createAxisFromArc(null);
    super.setFeature(_specificFeature);
    makePanel();
  }
  
  /**
   * Creates a ReferenceAxisFromArcPanel instance.
   * used to edit the feature.
   *
   * @param csys The ReferenceAxisFromArc feature to be edited.
   */
  public ReferenceAxisFromArcPanel(ReferenceAxisFromArc csys)
  {
    // Edit mode: the base class receives the existing feature and the panel starts from the edge
    // already stored in it.
    super(csys);
    _specificFeature = csys;
    _edge = _specificFeature.getEdge();
    makePanel();
  }
  
  /**
   * Creates and lays out components.
   */
  private void makePanel()
  {
    setTitle(REFERENCE_AXIS_FROM_ARC_TITLE);
        
    
    _edgeLabel = new JLabel(EDGE_LABEL);
    Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
    classes.addElement(Edge.class);
    // The widget accepts only Edge objects, one at a time in SINGLE mode; changes come back
    // through updateFromWidgetPanel, matched by the widget's id.
    _edgePanel = new SelectionWidgetPanel<Localizable>(classes, this, Color.GREEN, EDGE_TITLE);
    _edgePanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    
    //label_field
    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();
    labels.add(_edgeLabel);
    components.add(_edgePanel);
    
    add(NeoGui.relatedVerticalStrut());
    add(NeoGui.createGroupLayoutPanel(labels, components));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }
  
  /**
   * Internal method validates the interface.
   */
  public boolean validateInput() 
  {
    boolean ok = false;

    // Three outcomes: no edge gives an INFO prompt, an edge the feature rejects gives a SEVERE
    // error, and an accepted edge clears the message; Accept is enabled only in that last case.
    if (_edge != null)
    {
      if (_specificFeature.validateInput(_edge))
      {
        ok = true;
        setMessage(null, null);
      }
      else
        setMessage(EDGE_ERROR, Level.SEVERE);
    }
    else
    {
      setMessage(EDGE_INFO, Level.INFO);
    }

    setAcceptEnabled(ok);
    return ok;
  }
  
  protected boolean updatePreview()
  {
    if (super.updatePreview())
    {
      // The result of computePreview is dropped; true here only means the base class allowed a
      // preview update.
      computePreview();
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Updates feature from the fields in the interface.
   */
  @Override
  protected void updateFeature()
  {
    _specificFeature.setEdge(_edge);
  }
  
  protected boolean computePreview()
  {
    Feature feature = getFeature();
    // Nothing is computed while the preview is not ready or is already active; false is returned
    // instead.
    if (feature != null && _isPreviewReady && !isPreviewActive())
    {  
      ReferenceAxisPreview preview = (ReferenceAxisPreview) feature.getPreview();
      if (preview != null)
      {
        CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
        // The edge is put in under the "Edge" key even when _edge is null.
        args.put("Edge", _edge);
        return preview.computePreview(args);
      }
    }
    return false;
  }
  
  /**
   * set the cad scene in the selection widget panel.
   * also reset the selection widget contents with an instantiated feature.
   * @param s Cad scene to start edge selection in.
   */
  @Override
  public void setScene(Scene s)
  {
    super.setScene(s);
    if (s != null)
    {
      _edgePanel.setScene(s);
      Vector<Edge> selectedEdges = new Vector<Edge>();
      // In edit mode the widget is seeded with the stored edge so the existing choice shows on
      // entry.
      if ((_edge != null) || getEditModeOnEntry())
      {
        selectedEdges.add(_edge);
        _edgePanel.setObjects(selectedEdges);
      }

      ReferenceAxisPreview preview = (ReferenceAxisPreview) _specificFeature.getPreview();
      // A preview is started only if the feature has none, so a later scene change reuses the
      // existing one.
      if (preview == null)
        _specificFeature.startPreview(getScene());
      if (!getEditModeOnEntry())
        _edgePanel.setFocus();
      updatePreview();
    }
  }
  
  /**
   * Callback from the widget panel.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId)
  {
    if (panelId == _edgePanel.getId())
    {
      // No selection, several selections or a non-Edge object all clear _edge, which validateInput
      // then reports with the INFO prompt.
      if (_edgePanel.getSelectedEntities().size() == 1)
      {
        Object obj = _edgePanel.getSelectedEntities().toArray()[0];
        if (obj instanceof Edge)
        {
          _edge = (Edge) obj;
        }
        else
          _edge = null;
      }
      else
        _edge = null;
    }
    // Runs whatever the panel id, so every widget callback refreshes the preview.
    updatePreview();
  }
}
