/*
 * Menu version of the merge faces action, which works in two modes. When a feature manager can be
 * looked up, the action is enabled once the model has any body and opens the panel with no faces
 * or filters; otherwise it judges the selected bodies, body groups and filters with
 * supportsFaceFeature and passes the selected filters on. The mode is kept in _fm by
 * enableMergeFacesAction, and performAction reads that stored value, so it reflects the most
 * recent validity check.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Merge Faces")
public class CreateMergeFacesFeatureMenuAction extends
    CreateMergeFacesFeatureAction implements FeatureToolbarAction {
  /**
   * Set as a side effect of each enableMergeFacesAction call; null selects the mesh branch in
   * performAction and createPanel.
   */
  private FeatureManager _fm = null;

  @Override
  public CadModelAction getToolbarClass() {
    // Returns the shared instance of the scene version of this action.
    return (CadModelAction) SystemAction
        .get(CreateMergeFacesFeatureSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public boolean enableMergeFacesAction() {
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    if (_fm != null) {
      CadModel model = _fm.getModel();
      Collection<Body> bodies = model.getBodyManager().getBodies();
      return !bodies.isEmpty();
    } else {
      // Check whether mesh planar faces selected meet the requirement for face
      // feature.
      Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
      Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(
          BodyGroup.class));
      Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(
          CadFilter.class));
      return supportsFaceFeature(bodies, bodyGroups, cadFilters);
    }
  }

  @Override
  public void performAction() {
    // Faces are always passed as null; the feature-manager branch passes no filters either.
    if (null != _fm) {
      super.performAction(null, null);
    } else {
      Vector<CadFilter> cadFilters = new Vector<CadFilter>(
          getEntities(CadFilter.class));
      super.performAction(null, cadFilters);
    }
  }

  @Override
  public SourceEditorPanel createPanel(Vector<Face> faces) {
    // Unless the action is always valid, a null or empty face list yields no panel.
    if (!this.isAlwaysValid() && (null == faces || faces.isEmpty())) {
      return null;
    }
    Scene scene = getCurrentScene();
    return new CreateMergeFacesFeaturePanel(faces, scene);
  }

  @Override
  public SourceEditorPanel createPanel(Vector<Face> faces,
      Vector<CadFilter> filters) {
    // A null result needs all of these: not always valid, no feature manager, and neither faces
    // nor filters given. With a feature manager the panel is built even for the null faces and
    // filters that performAction passes.
    if (!this.isAlwaysValid() && _fm == null && (null == faces ||
        faces.isEmpty()) && (null == filters || filters.isEmpty())) {
      return null;
    }
    Scene scene = getCurrentScene();
    // Create panel for either mesh and solid modeler features.
    return new CreateMergeFacesFeaturePanel(faces, filters, scene);
  }
}
