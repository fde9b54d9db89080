/*
 * Dialog panel that builds or edits a reference plane from three points: an origin, a point on the
 * X-axis and a point on the X-Y plane. Each slot holds either a ReferencePoint or a Vertex, kept
 * in the parallel arrays refPnts and vertPnts and picked through one single-select widget per
 * slot. Widget changes go through updateFromWidgetPanel into those arrays, after which
 * setAutoFocus prompts for the first empty slot and updatePreview redraws. validateInput checks
 * that the points are distinct and not collinear, and updateFeature copies the slots onto the
 * feature.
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
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ReferencePlaneByThreePoints;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlanePreview;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferencePlaneByThreePointsPanel extends CreateFeaturePanel
{
  @StarField("Plane By Three Points")
  public static final String REFERENCE_PLANE_BY_THREE_POINTS_TITLE =
    Localizer.getField("REFERENCE_PLANE_BY_THREE_POINTS_TITLE");

  @StarField("Origin:")
  public static final String POINT_1_LABEL = Localizer.getField("POINT_1_LABEL");
  
  @StarField("Point on X-axis:")
  public static final String POINT_2_LABEL = Localizer.getField("POINT_2_LABEL");

  @StarField("Point on X-Y plane:")
  public static final String POINT_3_LABEL = Localizer.getField("POINT_3_LABEL");

  @StarField("Origin")
  public static final String POINT_1 = Localizer.getField("POINT_1");

  @StarField("Point on X-Axis")
  public static final String POINT_2 = Localizer.getField("POINT_2");

  @StarField("Point on X-Y Plane")
  public static final String POINT_3 = Localizer.getField("POINT_3");

  @StarField("Current selection is invalid. Points must be distinct.")
  public static final String DISTINCT_POINT_ERROR =
    Localizer.getField("DISTINCT_POINT_ERROR");

  @StarField("Current selection is invalid. Points cannot be collinear.")
  public static final String COLLINEARITY_ERROR =
    Localizer.getField("COLLINEARITY_ERROR");

  @StarField("Specify origin.")
  public static final String POINT_1_INFO = Localizer.getField("POINT_1_INFO");

  @StarField("Specify point on X-axis.")
  public static final String POINT_2_INFO = Localizer.getField("POINT_2_INFO");

  @StarField("Specify point on X-Y plane.")
  public static final String POINT_3_INFO = Localizer.getField("POINT_3_INFO");

  private ReferencePlaneByThreePoints _specificFeature = null;

  /**
   * Index 0 is the origin, 1 the X-axis point and 2 the X-Y plane point. Where a slot has both a
   * reference point and a vertex, the reference point wins in validation, update and preview.
   * Selections made in the panel leave only one of the two non-null.
   */
  private JLabel[] pntLabels = { null, null, null };
  private ReferencePoint[] refPnts = { null, null, null};
  private Vertex[] vertPnts = { null, null, null};
  private SelectionWidgetPanel[] pntPanels = { null, null, null };

  public ReferencePlaneByThreePointsPanel(ReferencePoint refPnt1,
                                          ReferencePoint refPnt2,
                                          ReferencePoint refPnt3,
                                          Vertex vertPnt1,
                                          Vertex vertPnt2,
                                          Vertex vertPnt3,
                                          Scene scene)
  {
    refPnts[0] = refPnt1;
    refPnts[1] = refPnt2;
    refPnts[2] = refPnt3;

    vertPnts[0] = vertPnt1;
    vertPnts[1] = vertPnt2;
    vertPnts[2] = vertPnt3;

    // The feature is created here in the constructor, from whatever points were passed, before any
    // widget exists.
    FeatureManager fm = getFeatureManager(scene);
    _specificFeature =
      fm.createPlaneByThreePoints(refPnts[0], refPnts[1], refPnts[2],
                                  vertPnts[0], vertPnts[1], vertPnts[2]);
    super.setFeature(_specificFeature);

    makePanel();
  }

  public ReferencePlaneByThreePointsPanel(FeatureManager fm)
  {
    _specificFeature = fm.createPlaneByThreePoints(null, null, null, null, null, null);
    super.setFeature(_specificFeature);

    makePanel();
  }

  public ReferencePlaneByThreePointsPanel(ReferencePlaneByThreePoints refPlane)
  {
    super(refPlane);
    _specificFeature = refPlane;

    // The vertex list is read by slot position, so a vertex-based third point comes from element
    // 2. The vector must hold an entry at every vertex-based slot's index, or elementAt throws
    // ArrayIndexOutOfBoundsException.
    Vector<Vertex> vertices = _specificFeature.getVertexPoints();

    refPnts[0] = _specificFeature.getReferencePoint1();
    if (refPnts[0] == null)
    {
      vertPnts[0] = vertices.elementAt(0);
    }

    refPnts[1] = _specificFeature.getReferencePoint2();
    if (refPnts[1] == null)
    {
      vertPnts[1] = vertices.elementAt(1);
    }

    refPnts[2] = _specificFeature.getReferencePoint3();
    if (refPnts[2] == null)
    {
      vertPnts[2] = vertices.elementAt(2);
    }

    makePanel();
  }

  private void makePanel()
  {
    setTitle(REFERENCE_PLANE_BY_THREE_POINTS_TITLE);

    String[] lblMessages = { POINT_1_LABEL,
                             POINT_2_LABEL,
                             POINT_3_LABEL };
    // The color and title indexes match the slot indexes, so each point is highlighted in its own
    // color.
    Color[] panelColors = { Color.GREEN, Color.RED, Color.CYAN };
    String[] panelTitles = { POINT_1, POINT_2, POINT_3 };

    Vector<Class<? extends Localizable>> classes = new Vector<>();
    classes.addElement(ReferencePoint.class);
    classes.addElement(Vertex.class);

    List<JLabel> labels = new ArrayList<>();
    List<Component> components = new ArrayList<>();

    for (int i=0; i < 3; i++)
    {
      pntLabels[i] = new JLabel(lblMessages[i]);

      pntPanels[i] = new SelectionWidgetPanel<>(classes, this, panelColors[i], panelTitles[i]);
      // SINGLE mode matches updateFromWidgetPanel, which only takes a selection of exactly one
      // entity.
      pntPanels[i].getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

      labels.add(pntLabels[i]);
      components.add(pntPanels[i]);

      // One strut is added per slot, so three struts come before the grouped label and widget
      // layout.
      add(NeoGui.relatedVerticalStrut());
    }

    add(NeoGui.createGroupLayoutPanel(labels, components));
    add(NeoGui.relatedVerticalStrut());

    add(getPreviewPanel());
  }

  @Override
  public boolean validateInput()
  {
    Object[] objs = { null, null, null };
    boolean ok = true;

    // Resolves each slot to its chosen object. The first empty slot makes the input invalid
    // without setting a message, which leaves any prompt from setAutoFocus in place.
    for (int i=0; i < 3; i++)
    {
      if (refPnts[i] != null)
      {
        objs[i] = refPnts[i];
      }
      else if (vertPnts[i] != null)
      {
        objs[i] = vertPnts[i];
      }
      else
      {
        ok = false;
        break;  // There is no need to check this any further.
      }
    }

    if (ok)
    {
      // This compares object identity. Choosing the same vertex for both the origin and the X-axis
      // point fails here, before the feature is asked about geometry.
      if ((objs[0] == objs[1]) || (objs[1] == objs[2]) || (objs[2] == objs[0]))
      {
        ok = false;
        setMessage(DISTINCT_POINT_ERROR, Level.SEVERE);
      }
      else
      {
        // The feature itself decides collinearity from all six arguments.
        if (!_specificFeature.validateInput(refPnts[0], refPnts[1], refPnts[2],
                                            vertPnts[0], vertPnts[1], vertPnts[2]))
        {
          ok = false;
          setMessage(COLLINEARITY_ERROR, Level.SEVERE);
        }
      }
    }

    if (ok)
    {
      setMessage(null, null);
    }
    // Accept follows the result, so it stays disabled until all three slots are filled, distinct
    // and accepted by the feature.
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

  /**
   * Only filled slots are written. A slot holding neither kind leaves the feature's current value
   * for that point unchanged.
   */
  protected void updateFeature()
  {
    if (refPnts[0] != null)
    {
      _specificFeature.setReferencePoint1(refPnts[0]);
    }
    else if (vertPnts[0] != null)
    {
      _specificFeature.setVertexPoint1(vertPnts[0]);
    }

    if (refPnts[1] != null)
    {
      _specificFeature.setReferencePoint2(refPnts[1]);
    }
    else if (vertPnts[1] != null)
    {
      _specificFeature.setVertexPoint2(vertPnts[1]);
    }

    if (refPnts[2] != null)
    {
      _specificFeature.setReferencePoint3(refPnts[2]);
    }
    else if (vertPnts[2] != null)
    {
      _specificFeature.setVertexPoint3(vertPnts[2]);
    }
  }

  protected boolean computePreview()
  {
    Feature feature = getFeature();
    // Skipped, returning false, when there is no feature, the preview is not ready, or a preview
    // is already active.
    if ((feature != null) && _isPreviewReady && !isPreviewActive())
    {
      SketchPlanePreview preview = (SketchPlanePreview)feature.getPreview();
      if (preview != null)
      {
        // Each filled slot adds one argument, keyed by slot number and by whether it holds a
        // reference point or a vertex. For example, an origin given as a vertex with the other two
        // as reference points yields VertexPoint1, ReferencePoint2 and ReferencePoint3.
        String[] refPntKeys = { "ReferencePoint1", "ReferencePoint2", "ReferencePoint3" };
        String[] vertPntKeys = { "VertexPoint1", "VertexPoint2", "VertexPoint3" };

        CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());

        for (int i=0; i < 3; i++)
        {
          if (refPnts[i] != null)
          {
            args.put(refPntKeys[i], refPnts[i]);
          }
          else if (vertPnts[i] != null)
          {
            args.put(vertPntKeys[i], vertPnts[i]);
          }
        }
        return preview.computePreview(args);
      }
    }

    return false;
  }

  /**
   * Runs when the panel is attached to a scene. It loads each slot's current object into its
   * widget, starts the feature's preview when getPreview returns null, prompts for the first empty
   * slot and refreshes the preview. A null scene is passed only to the superclass.
   */
  public void setScene(Scene s)
  {
    super.setScene(s);
    if (s != null)
    {
      for (int i=0; i < 3; i++)
      {
        pntPanels[i].setScene(s);

        if (refPnts[i] != null)
        {
          Vector<ReferenceGeometry> refGeoms = new Vector<>();
          refGeoms.add(refPnts[i]);
          pntPanels[i].setObjects(refGeoms);
        }
        else if (vertPnts[i] != null)
        {
          Vector<Vertex> vertices = new Vector<>();
          vertices.add(vertPnts[i]);
          pntPanels[i].setObjects(vertices);
        }
        else if (getEditModeOnEntry())
        {
          pntPanels[i].setNullObjects();
        }
      }

      SketchPlanePreview preview = (SketchPlanePreview)_specificFeature.getPreview();
      if (preview == null)
      {
        _specificFeature.startPreview(getScene());
      }

      setAutoFocus();

      updatePreview();
    }
  }

  /**
   * Stops at the first empty slot. With the origin set and the X-axis point empty, it shows the
   * X-axis prompt and, outside edit-on-entry mode, focuses that widget. With all slots filled it
   * sets no message.
   */
  private void setAutoFocus()
  {
    String[] infoMessages = { POINT_1_INFO, POINT_2_INFO, POINT_3_INFO };

    for (int i=0; i < 3; i++)
    {
      if ((refPnts[i] != null) || (vertPnts[i] != null)) { continue; }

      if (!getEditModeOnEntry()) { pntPanels[i].setFocus(); }
      setMessage(infoMessages[i], Level.INFO);

      // Exit the loop here. 
      break;
    }
  }

  protected void updateFromWidgetPanel(int panelId)
  {
    for (int i=0; i < 3; i++)
    {
      // Only the widget whose id matches is handled. Other ids change no slot but still trigger
      // the prompt and the preview below.
      if (panelId != pntPanels[i].getId()) { continue; }

      // A single ReferencePoint or Vertex replaces the slot and clears the other kind. Any other
      // selection size empties the slot, and one entity of neither type leaves the slot as it was.
      if (pntPanels[i].getSelectedEntities().size() == 1)
      {
        Object obj = pntPanels[i].getSelectedEntities().toArray()[0];

        if (obj instanceof ReferencePoint)
        {
          refPnts[i] = (ReferencePoint)obj;
          vertPnts[i] = null;
        }
        else if (obj instanceof Vertex)
        {
          refPnts[i] = null;
          vertPnts[i] = (Vertex)obj;
        }
      }
      else
      {
        refPnts[i] = null;
        vertPnts[i] = null;
      }

      // Exit the loop here.
      break;
    }

    setAutoFocus();

    updatePreview();
  }
}
