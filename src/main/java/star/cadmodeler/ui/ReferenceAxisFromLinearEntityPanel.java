/*
 * Provides the panel that creates or edits a ReferenceAxisFromLinearEntity feature from a single
 * edge. A constructor obtains the feature, either new from a feature manager or an existing one
 * for editing, and makePanel adds a single-edge selection widget plus the preview panel. The
 * widget callback stores the pick in _linearEdge, validateInput checks it with the feature to
 * enable Accept, and computePreview sends it to the ReferenceAxisPreview. Nothing works until
 * setScene gets a non-null scene: it connects the widget, starts the preview if needed and
 * triggers the first update.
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
import star.cadmodeler.ReferenceAxisFromLinearEntity;
import star.cadmodeler.ReferenceAxisPreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * User interface for creating and editing ReferenceAxisFromLinearEntity features.
 */
public class ReferenceAxisFromLinearEntityPanel extends CreateFeaturePanel
{
  /**
   * Localizer resolves each string by a key equal to the field name; the annotation text is the
   * default.
   */
  @StarField("Axis From Linear Entity")
  public static final String REFERENCE_AXIS_FROM_LINEAR_ENTITY_TITLE = Localizer.getField("REFERENCE_AXIS_FROM_LINEAR_ENTITY_TITLE");

  @StarField("Linear Entity:")
  public static final String LINEAR_ENTITY_LABEL = Localizer.getField("LINEAR_ENTITY_LABEL");

  @StarField("Current selection is invalid. Please specify a linear edge.")
  public static final String LINEAR_ENTITY_ERROR = Localizer.getField("LINEAR_ENTITY_ERROR");

  @StarField("Specify linear entity.")
  public static final String LINEAR_ENTITY_INFO = Localizer.getField("LINEAR_ENTITY_INFO");

  @StarField("Linear Entity")
  public static final String LINEAR_ENTITY_TITLE = Localizer.getField("LINEAR_ENTITY_TITLE");

  /**
   * _linearEdge holds the panel's current choice; within this panel it reaches _feature only
   * through updateFeature, so the feature keeps its previous edge until then.
   */
  private ReferenceAxisFromLinearEntity _feature = null;
  private Edge _linearEdge = null;
  private JLabel _linearEntityLabel = null;
  private SelectionWidgetPanel _linearEntityPanel = null;

  /**
   * Creates a ReferenceAxisFromLinearEntityPanel instance.
   *
   * @param edge The linear edge that will be used to create the feature.
   * @param scene The active scene.
   */
  public ReferenceAxisFromLinearEntityPanel(Edge edge, Scene scene)
  {
    _linearEdge = edge;
    if (edge != null)
    {
      // With a preselected edge the feature manager comes from that edge's body model rather than
      // from the scene.
      _feature = _linearEdge.getBody().getModel().getFeatureManager().createAxisFromLinearEntity(_linearEdge);
    }
    else
    {
      _feature  = getFeatureManager(scene).createAxisFromLinearEntity(null);
    }
    super.setFeature(_feature);
    makePanel();
  }

  /**
   * Creates a ReferenceAxisFromLinearEntityPanel instance.
   *
   * @param fm The active FeatureManager.
   */
  public ReferenceAxisFromLinearEntityPanel(FeatureManager fm)
  {
    // No edge is known yet, so the feature starts empty and the user picks one in the widget.
    _feature = fm.createAxisFromLinearEntity(null);
    super.setFeature(_feature);
    makePanel();
  }

  /**
   * Creates a ReferenceAxisFromLinearEntityPanel instance. Used for editing an 
   * existing ReferenceAxisFromLinearEntity feature.
   *
   * @param axis The ReferenceAxisFromLinearEntity to edit.
   */
  public ReferenceAxisFromLinearEntityPanel(ReferenceAxisFromLinearEntity axis)
  {
    // Editing: the existing feature goes to the base class, and its current edge becomes the
    // panel's starting selection.
    super(axis);
    _feature = axis;
    _linearEdge = _feature.getLinearEdge();
    makePanel();
  }

  /**
   * Creates and lays out components.
   */
  private void makePanel()
  {
    setTitle(REFERENCE_AXIS_FROM_LINEAR_ENTITY_TITLE);

    _linearEntityLabel = new JLabel(LINEAR_ENTITY_LABEL);
    Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
    classes.addElement(Edge.class);
    // Only Edge objects are selectable, and SINGLE mode limits the widget to one at a time;
    // selection changes arrive in updateFromWidgetPanel.
    _linearEntityPanel = new SelectionWidgetPanel<Localizable>(classes, this, Color.GREEN, LINEAR_ENTITY_TITLE);
    _linearEntityPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    //label_field
    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();
    labels.add(_linearEntityLabel);
    components.add(_linearEntityPanel);

    add(NeoGui.relatedVerticalStrut());
    add(NeoGui.createGroupLayoutPanel(labels, components));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }
  
  /**
   * Validates the panel. Checks that the linear entity is selected and valid.
   */
  public boolean validateInput()
  {
    boolean ok = false;
    
    // No edge yields the INFO prompt, a rejected edge the SEVERE error, and an accepted edge
    // clears the message.
    if (_linearEdge != null)
    {
      if (_feature.validateInput(_linearEdge))
      {
        ok = true;
        setMessage(null, null);
      }
      else
        setMessage(LINEAR_ENTITY_ERROR, Level.SEVERE);
    }
    else
      setMessage(LINEAR_ENTITY_INFO, Level.INFO);
    // Accept follows ok exactly, so it stays disabled until an edge the feature accepts is chosen.
    if (ok)
      setAcceptEnabled(true);
    else
      setAcceptEnabled(false);
    return ok;
  }
  
  protected boolean updatePreview()
  {
    // computePreview's own result is not returned; true only reflects that the base class
    // permitted an update.
    if (super.updatePreview())
    {
      computePreview();
      return true;
    }
    else
      return false;
  }

  /**
   * Updates the feature from the panel.
   */
  @Override
  protected void updateFeature()
  {
    _feature.setLinearEdge(_linearEdge);
  }

  protected boolean computePreview()
  {
    Feature feature = getFeature();
    // The guard skips work while the preview is not ready or already active, returning false.
    if (feature != null && _isPreviewReady && (!isPreviewActive()))
    {
      ReferenceAxisPreview preview = (ReferenceAxisPreview) feature.getPreview();
      if (preview != null)
      {
        CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
        // The "LinearEdge" key is added only for a chosen edge, so with no selection the preview
        // gets arguments without it.
        if (_linearEdge != null)
          args.put("LinearEdge", _linearEdge);
        return preview.computePreview(args);
      }
    }
    return false;
  }
  
  @Override
  public void setScene(Scene s)
  {
    super.setScene(s);
    if (s != null)
    {
      _linearEntityPanel.setScene(s);
      Vector<Edge> selectedEdges = new Vector<Edge>();
      // In edit mode the widget shows the stored edge on entry, so the user sees the current
      // choice.
      if ((_linearEdge != null) || getEditModeOnEntry())
      {
        selectedEdges.add(_linearEdge);
        _linearEntityPanel.setObjects(selectedEdges);
      }

      ReferenceAxisPreview preview = (ReferenceAxisPreview) _feature.getPreview();
      // The preview starts only when the feature has none yet, so a repeat setScene does not start
      // a second one.
      if (preview == null)
        _feature.startPreview(getScene());
      // Focus goes to the widget only for a new feature, ready for the first pick; edit mode
      // leaves focus alone.
      if (!getEditModeOnEntry())
        _linearEntityPanel.setFocus();
      updatePreview();
    }
  }

  /**
   * Callback from the selection method.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId)
  {
    if (panelId == _linearEntityPanel.getId())
    {
      // Exactly one selected Edge is kept; an empty selection, two or more entities, or a non-Edge
      // object reset _linearEdge to null.
      if (_linearEntityPanel.getSelectedEntities().size() == 1)
      {
        Object obj = _linearEntityPanel.getSelectedEntities().toArray()[0];
        if (obj instanceof Edge)
          _linearEdge = (Edge) obj;
        else
          _linearEdge = null;
      }
      else
        _linearEdge = null;
    }
    // Called for any panel id, so each callback refreshes the preview, which in turn reruns
    // validation through the base class if it does so.
    updatePreview();
  }
}
