/*
 * Node-menu action for splitting faces by edge points, with SplitFacesByBoundaryPointsSceneAction
 * as its toolbar counterpart. It is enabled when a FeatureManager is found in the lookup and,
 * unless isAlwaysValid holds, its model has at least one body. It opens SplitFacesByPointsPanel on
 * the current scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

/**
 * Node action for showing the Split Faces By Edge Points dialog via node menu.
 */
@StarAction(display = "Split Faces By Edge Points")
public class SplitFacesByBoundaryPointsMenuAction extends SplitFacesBaseAction
    implements FeatureToolbarAction {
  private FeatureManager _fm = null;

  @Override
  public CadModelAction getToolbarClass() {
    return SystemAction.get(SplitFacesByBoundaryPointsSceneAction.class);
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/SplitFacesIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public boolean enableSplitFaceAction() {

    // Get the feature manager
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    // Example: a manager whose model has zero bodies gives false unless isAlwaysValid is true; a
    // missing manager always gives false.
    if (_fm != null) {
      CadModel model = _fm.getModel();
      Collection<Body> bodies = model.getBodyManager().getBodies();
      if (!isAlwaysValid()) {
        if (bodies.isEmpty()) {
          return false;
        }
      }
    } else {
      return false;
    }
    return true;
  }

  @Override
  public SourceEditorPanel createPanel() {
    return new SplitFacesByPointsPanel(getCurrentScene());
  }
}
