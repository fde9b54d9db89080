/*
 * Menu entry for optimize edges. It is enabled only when the model holds at least one body. It
 * opens the feature panel with no preselected entities, and its toolbar button maps to the scene
 * action. Both createPanel overloads build an OptimizeEdgesFeaturePanel, one from an entity list
 * and one from bodies, groups and filters.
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

@StarAction(display = "Optimize Edges")
public class OptimizeEdgesMenuAction extends OptimizeEdgesBaseAction implements FeatureToolbarAction {

  /**
   * Overwritten on each enableAction call; null when no feature manager is found.
   */
  private FeatureManager _fm = null;

  @Override
  public CadModelAction getToolbarClass() {
    return SystemAction.get(OptimizeEdgesSceneAction.class);
  }

  @Override
  protected boolean enableAction() {
    // The manager is looked up again on every call, so enablement follows the current context.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    if (_fm != null) {
      CadModel model = _fm.getModel();
      Collection<Body> bodies = model.getBodyManager().getBodies();
      if (bodies.isEmpty()) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  @Override
  protected <X> SourceEditorPanel createPanel(Vector<X> entities, Class<X> cls, Scene scene) {
    return new OptimizeEdgesFeaturePanel(entities, cls, scene);
  }

  @Override
  protected SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene) {
    return new OptimizeEdgesFeaturePanel(bodies, bodyGroups, cadFilters, scene);
  }

  @Override
  public void performAction() {
    // No entities are passed, so the panel starts empty with Edge as its class.
    super.performAction(null, Edge.class);
  }
}
