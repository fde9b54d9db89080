/*
 * Menu entry point for the merge-edges tool, used without a scene selection. enableAction looks up
 * a FeatureManager and caches it in a field. createPanel reads that cached value to choose between
 * building the panel from the given edges or from CAD filters in the current lookup, so
 * enableAction must run first.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Merge Edges")
public class MergeEdgesMenuAction extends MergeEdgesBaseAction implements FeatureToolbarAction {
  private FeatureManager _fm = null;

  public MergeEdgesMenuAction() {
  }

  public CadModelAction getToolbarClass() {
    return (CadModelAction) SystemAction.get(MergeEdgesSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
      return false;
    }

  @Override
  public boolean enableAction() {
    // Cached for createPanel; with a manager in scope, the action is enabled whenever the model
    // holds any body.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    if (_fm != null) {
      CadModel model = _fm.getModel();
      Collection<Body> bodies = model.getBodyManager().getBodies();
      return !bodies.isEmpty();
    }

    // Without a manager, enablement rests on the looked-up bodies, body groups and CAD filters.
    Vector<Body> bodies = new Vector(lookupObjects(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector(lookupObjects(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector(lookupObjects(CadFilter.class));
    return supportsEdgeFeature(bodies, bodyGroups, cadFilters);
  }
  
  @Override
  public void performAction() {
    super.performAction(null);
  }

  public SourceEditorPanel createPanel(Vector<Edge> edges) {
    Scene scene = getCurrentScene();
    if (null != _fm) {
        return new MergeEdgesFeaturePanel(edges, scene);
    } else {
        // Filter path ignores the edges argument and returns null when no CAD filter is found.
        Vector<CadFilter> cadFilters = new Vector(lookupObjects(CadFilter.class));

        if (!cadFilters.isEmpty()) {
            return new MergeEdgesFeaturePanel(null, cadFilters, scene);
        }
    }
    
    return null;
  }
}
