/*
 * Context action that opens the extrude (merge) panel for a single selected curve feature,
 * offering the matching toolbar action through getToolbarClass.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(
  display = "Extrude"
)
public class CreateExtrusionMergeAction extends CreateExtrusionMergeActionBase
implements FeatureToolbarAction {

  public CreateExtrusionMergeAction() {
  }

  @Override
  public CadModelAction getToolbarClass() {
    return SystemAction.get(CreateExtrusionMergeToolbarAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public void setEnabled(boolean v) {
    // Disabling passes straight through without inspecting the selection.
    if( !v) {
      super.setEnabled(v);
      return;
    }
    Collection<CurveFeature> sps = getEntities( CurveFeature.class);
    CurveFeature sp = getEntity( CurveFeature.class);
    Scene scene = getCurrentScene();
    // Enabled only for exactly one curve feature, in a scene not editing a part, that is neither
    // rolled back nor suppressed.
    super.setEnabled( sps.size() == 1 && scene != null && !scene.isEditingPart() &&
        sp != null && !sp.isRollBacked() && !sp.isSuppressed());
  }

  @Override
  public void performAction()
  {
    CurveFeature sp = getEntity( CurveFeature.class);
    if (sp == null)
      return;

    Scene scene = getCurrentScene();
    if (scene != null && sp != null) {
      createAndShowPanel( () -> new CreateExtrusionMergePanel( sp), scene);
    }
  }

}
