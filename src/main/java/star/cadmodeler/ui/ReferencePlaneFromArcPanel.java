/*
 * Dialog panel that builds or edits a reference plane from one circular or elliptical edge. The
 * chosen edge lives in _edge, which a single-select widget updates through updateFromWidgetPanel.
 * computePreview passes it to the feature's preview, validateInput asks the feature to accept it,
 * and updateFeature writes it back.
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
import star.cadmodeler.ReferencePlaneFromArc;
import star.cadmodeler.SketchPlanePreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferencePlaneFromArcPanel extends CreateFeaturePanel
{
  @StarField("Plane From Arc")
  public static final String REFERENCE_PLANE_FROM_ARC_TITLE =
    Localizer.getField("REFERENCE_PLANE_FROM_ARC_TITLE");
  
  @StarField("Edge:")
  public static final String EDGE_LABEL = Localizer.getField("EDGE_LABEL");

  @StarField("Current selection is invalid. Please specify a circular/elliptical edge.")
  public static final String EDGE_ERROR = Localizer.getField("EDGE_ERROR");

  @StarField("Specify circular/elliptical edge.")
  public static final String EDGE_INFO = Localizer.getField("EDGE_INFO");

  @StarField("Edge")
  public static final String EDGE_TITLE = Localizer.getField("EDGE_TITLE");

  private ReferencePlaneFromArc _specificFeature = null;

  private Edge _edge = null;

  private JLabel _edgeLabel = null;
  private SelectionWidgetPanel _edgePanel = null;

  public ReferencePlaneFromArcPanel(Edge edge, Scene scene)
  {
    _edge = edge;

    // With a preselected edge, the manager is reached through the edge's body and model, so the
    // scene is not consulted. Without one, the manager comes from the scene.
    if (_edge != null)
    {
      _specificFeature = (_edge.getBody().getModel().getFeatureManager().createPlaneFromArc(_edge));
    }
    else
    {
      FeatureManager fm = getFeatureManager(scene);
      _specificFeature = fm.createPlaneFromArc(null);
    }
    super.setFeature(_specificFeature);

    makePanel();
  }

  public ReferencePlaneFromArcPanel(FeatureManager fm)
  {
    _specificFeature = fm.createPlaneFromArc(null);
    super.setFeature(_specificFeature);

    makePanel();
  }

  /**
   * Editing an existing plane starts from the edge the feature already holds.
   */
  public ReferencePlaneFromArcPanel(ReferencePlaneFromArc plane)
  {
    super(plane);
    _specificFeature = plane;

    _edge = _specificFeature.getEdge();

    makePanel();
  }

  private void makePanel()
  {
    setTitle(REFERENCE_PLANE_FROM_ARC_TITLE);

    _edgeLabel = new JLabel(EDGE_LABEL);

    Vector<Class<? extends Localizable>> classes = new Vector<>();
    classes.addElement(Edge.class);
    _edgePanel = new SelectionWidgetPanel<>(classes, this, Color.GREEN, EDGE_TITLE);
    _edgePanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    List<JLabel> labels = new ArrayList<>();
    List<Component> components = new ArrayList<>();

    labels.add(_edgeLabel);
    components.add(_edgePanel);

    add(NeoGui.relatedVerticalStrut());
    add(NeoGui.createGroupLayoutPanel(labels, components));
    add(NeoGui.relatedVerticalStrut());

    add(getPreviewPanel());
  }

  public boolean validateInput()
  {
    boolean ok = false;

    // There are three outcomes. No edge shows the info prompt, an edge the feature rejects shows
    // the error, and an accepted edge clears the message; Accept is enabled only in that last
    // case.
    if (_edge != null)
    {
      if (_specificFeature.validateInput(_edge))
      {
        ok = true;
        setMessage(null, null);
      }
      else
      {
        setMessage(EDGE_ERROR, Level.SEVERE);
      }
    }
    else
    {
      setMessage(EDGE_INFO, Level.INFO);
    }

    this.setAcceptEnabled(ok);

    return ok;
  }

  protected boolean updatePreview()
  {
    if (super.updatePreview())
    {
      computePreview();
      return true;
    }
    return false;
  }

  protected void updateFeature()
  {
    _specificFeature.setEdge(_edge);
  }

  protected boolean computePreview()
  {
    Feature feature = getFeature();
    if ((feature != null) && _isPreviewReady && !isPreviewActive())
    {
      SketchPlanePreview preview = (SketchPlanePreview)feature.getPreview();
      if (preview != null)
      {
        CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());

        // The preview receives the edge under the key Edge, even when _edge is null.
        args.put("Edge", _edge);
        return preview.computePreview(args);
      }
    }

    return false;
  }

  public void setScene(Scene s)
  {
    super.setScene(s);
    if (s != null)
    {
      _edgePanel.setScene(s);

      Vector<Edge> selectedEdges = new Vector<>();
      // In edit-on-entry mode the widget is loaded even when _edge is null, which passes a
      // one-element vector holding null.
      if (_edge != null || getEditModeOnEntry())
      {
        selectedEdges.add(_edge);
        _edgePanel.setObjects(selectedEdges);
      }

      SketchPlanePreview preview = (SketchPlanePreview)_specificFeature.getPreview();
      // A preview is started only when the feature's getPreview returns null.
      if (preview == null)
      {
        _specificFeature.startPreview(getScene());
      }

      // Focus goes to the edge widget only outside edit-on-entry mode.
      if (!getEditModeOnEntry()) { _edgePanel.setFocus(); }

      updatePreview();
    }
  }

  protected void updateFromWidgetPanel(int panelId)
  {
    // Events from any other widget leave _edge as it was but still refresh the preview. A single
    // Edge is kept, while a non-Edge entity or any other selection size clears it.
    if (panelId == _edgePanel.getId())
    {
      if (_edgePanel.getSelectedEntities().size() == 1)
      {
        Object obj = _edgePanel.getSelectedEntities().toArray()[0];

        if (obj instanceof Edge)
        {
          _edge = (Edge)obj;
        }
        else
        {
          _edge = null;
        }
      }
      else
      {
        _edge = null;
      }
    }

    updatePreview();
  }
}
