/*
 * "Optimize Edges" action on common nodes. performAction gathers the selected bodies, body groups
 * and CAD filters into three vectors and opens the panel through the base class's multi-collection
 * path. Enablement is left to supportsEdgeRepair, and the toolbar button maps to the scene variant
 * of the action.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * 'Optimize Edges' Common Node action dialog.
 */
@StarAction(display = "Optimize Edges")
public class OptimizeEdgesCommonNodeAction extends OptimizeEdgesBaseAction implements FeatureToolbarAction {
  @Override
  public CadModelAction getToolbarClass() {
    // The toolbar uses the shared OptimizeEdgesSceneAction instance obtained from
    // SystemAction.get.
    return SystemAction.get(OptimizeEdgesSceneAction.class);
  }

  @Override
  public void performAction() {
    // All three vectors are passed, even the empty ones, so the panel receives whatever mix of
    // kinds was selected.
    Vector<Body> bodies = new Vector<Body>();
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>();
    Vector<CadFilter> cadFilters = new Vector<CadFilter>();
    bodies.addAll(lookupObjects(Body.class));
    bodyGroups.addAll(lookupObjects(BodyGroup.class));
    cadFilters.addAll(lookupObjects(CadFilter.class));
    super.performAction(bodies, bodyGroups, cadFilters);
  }

  @Override
  public boolean enableAction() {
    // Enablement looks at a single body and a single group, each found by one lookup, rather than
    // at every selected entity.
    Body body = lookupObject(Body.class);
    BodyGroup bodyGroup = lookupObject(BodyGroup.class);
    return supportsEdgeRepair(body, bodyGroup);
  }

  @Override
  public <X> SourceEditorPanel createPanel(Vector<X> entities, Class<X> entityClass, Scene scene) {
    return new OptimizeEdgesFeaturePanel(entities, entityClass, scene);
  }

  @Override
  public SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters,
      Scene scene) {
    return new OptimizeEdgesFeaturePanel(bodies, bodyGroups, cadFilters, scene);
  }
}
