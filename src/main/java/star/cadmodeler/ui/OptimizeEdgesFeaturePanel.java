/*
 * Builds the editing panel for an optimize-edges feature and keeps the feature's preview in step
 * with the current selection. The two creating constructors ask the scene's feature manager for a
 * new feature, register it with the parent panel, then lay the panel out for one entity class. The
 * third constructor wraps an existing feature and builds no layout here. updatePreview lets the
 * parent refresh first, then sends the selection that matches the current mode to the feature's
 * preview. A SwingWorker runs that refresh off the event thread and ends the panel's wait state
 * when it finishes.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.OptimizeEdgesFeature;
import star.cadmodeler.OptimizeEdgesFeaturePreview;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class OptimizeEdgesFeaturePanel extends RepairEdgesFeaturePanel {


  @StarField("Optimize Edges")
  public static final String OPTIMIZE_EDGES = Localizer.getField("OPTIMIZE_EDGES");
  /**
   * Kept as the concrete type so updatePreview can reach its preview; each constructor sets it.
   */
  private OptimizeEdgesFeature _optimizeFeature = null;


  public <X> OptimizeEdgesFeaturePanel(Vector<X> entities, Class<X> cls, Scene scene) {
    super(OPTIMIZE_EDGES, entities, cls);
    FeatureManager fm = getFeatureManager(scene);
    _optimizeFeature = fm.createOptimizeEdgesFeature();
    // The feature is registered with the parent before makePanel lays out the panel around it.
    super.setFeature(_optimizeFeature);
    super.makePanel(OPTIMIZE_EDGES, cls);
  }

  public OptimizeEdgesFeaturePanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene) {
    super(OPTIMIZE_EDGES, bodies, bodyGroups, cadFilters);
    FeatureManager fm = getFeatureManager(scene);
    _optimizeFeature = fm.createOptimizeEdgesFeature();
    super.setFeature(_optimizeFeature);
    boolean hasVertex = false;
    boolean hasEdge = false;
    boolean hasFace = false;
    // Directly picked bodies or body groups already select body mode, whatever the filters return.
    boolean hasBody = !bodies.isEmpty() || !bodyGroups.isEmpty();
    for (CadFilter filter : cadFilters) {
      // result types: 0 vertex, 1 edge, 2 face, 3 and above body
      int resultType = filter.getResultType();
      if (resultType == 0) {
        hasVertex = true;
      } else if (resultType == 1) {
        hasEdge = true;
      } else if (resultType == 2) {
        hasFace = true;
      }
      else if (resultType >= 3) {
        hasBody = true;
      }
    }
    // The broadest kind found wins, in the order body, face, edge, vertex; for example, one edge
    // filter plus one face filter gives Face.class.
    Class cls = null;
    if (hasBody) {
      cls = Body.class;
    } else if (hasFace) {
      cls = Face.class;
    } else if (hasEdge) {
      cls = Edge.class;
    } else if (hasVertex) {
      cls = Vertex.class;
    }

    // With no bodies, no groups and no filter whose result type is 0 or above, cls stays null and
    // no layout is built.
    if (null != cls) {
      super.makePanel(OPTIMIZE_EDGES, cls, bodies, bodyGroups, cadFilters);
    }
  }

  /**
   * Reuses the given feature, so no new feature is created and makePanel is not called here.
   */
  public OptimizeEdgesFeaturePanel(OptimizeEdgesFeature feature) {
    super(OPTIMIZE_EDGES, feature);
    _optimizeFeature = feature;
  }


  @Override
  protected boolean updatePreview() {
    // The preview is refreshed only when the parent's refresh succeeds, and the parent's result is
    // passed through.
    if (super.updatePreview()) {
      if (_optimizeFeature != null) {
        OptimizeEdgesFeaturePreview preview = (OptimizeEdgesFeaturePreview) _optimizeFeature.getPreview();
        // Only the list for the current mode is passed and the other entity lists are null, while
        // filters go in every mode; any other mode sends nothing.
        if (preview != null && getSelectionMode() == RepairEdgesFeaturePanel.SelectionMode.EdgeMode) {
          preview.updatePreview(_edges, null, null, null, _filters, null);
        } else if (preview != null && getSelectionMode() == RepairEdgesFeaturePanel.SelectionMode.FaceMode) {
          preview.updatePreview(null, _faces, null, null, _filters, null);
        } else if (preview != null && getSelectionMode() == RepairEdgesFeaturePanel.SelectionMode.BodyMode) {
          preview.updatePreview(null, null, _bodies, _bodyGroups, _filters, null);
        } else if (preview != null && getSelectionMode() == RepairEdgesFeaturePanel.SelectionMode.VertexMode) {
          preview.updatePreview(null, null, null, null, _filters, _vertices);
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Runs updatePreview in the background; done then runs on the event thread after doInBackground
   * ends, even if it threw.
   */
  private class UpdatePreviewOperation extends SwingWorker<Void, Void> {


    @Override
    public Void doInBackground() throws Exception {
      updatePreview();
      return null;
    }

    @Override
    public void done() {
      stopPanelWait();
    }


  }
}
