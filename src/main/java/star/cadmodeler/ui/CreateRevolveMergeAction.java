/*
 * Context action that opens a revolve editor for a single selected curve feature. It enables only
 * when exactly one curve is selected, that curve is neither rolled back nor suppressed, and the
 * scene is not in part-editing mode. Unlike the revolve-cut action, it does not need an existing
 * body.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display ="Revolve")
public class CreateRevolveMergeAction extends CreateRevolveMergeActionBase implements FeatureToolbarAction {

  public CadModelAction getToolbarClass()
  {
    return (CadModelAction)SystemAction.get(CreateRevolveMergeToolbarAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public void setEnabled(boolean v) {
    if (!v) {
      // A false request disables the action without inspecting the selection.
      super.setEnabled(v);
    }
    else {
      Collection<CurveFeature> sps = getEntities(CurveFeature.class);
      CurveFeature sp = getEntity(CurveFeature.class);
      Scene scene = getCurrentScene();
      super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && sp != null && !sp.isRollBacked() && !sp.isSuppressed());
    }
  }

  public void performAction() {
    final CurveFeature sk = (CurveFeature) lookupObject(CurveFeature.class);
    if (sk == null) return;

    final Scene scene = getCurrentScene();
    if (scene != null && sk != null) {
      createAndShowPanel(
              () -> new CreateRevolveMergePanel(sk),scene
      );
    }
  }
}
