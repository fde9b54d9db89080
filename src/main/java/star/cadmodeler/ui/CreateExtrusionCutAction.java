package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Extrude Cut")
public class CreateExtrusionCutAction extends CreateExtrusionCutActionBase
  implements FeatureToolbarAction
{
  /**
   * Get the SystemAction class associated with the toolbar.
   * @return The SystemAction class.
   */
  @Override
  public CadModelAction getToolbarClass() {
    // The toolbar entry is a separate action class.
    return SystemAction.get(CreateExtrusionCutToolbarAction.class);
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/extrudeCutFeatureIcon.png";
  }

  /**
   * Indicates if this action's source is the xsi scene.
   * @return Boolean indicating if this action's source is the xsi scene.
   */
  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public void setEnabled(boolean newValue)
  {
    // Disabling is passed through without any checks.
    if (!newValue) {
      super.setEnabled(newValue);
      return;
    }

    // Enabled only for exactly one curve feature and a scene that is not editing a part. The model
    // needs at least one body to cut, and the feature must be neither rolled back nor suppressed.
    Collection curveFeatures = this.getEntities(CurveFeature.class);
    CurveFeature curveFeature = this.getEntity(CurveFeature.class);
    boolean hasBody = false;
    if (curveFeature != null) {
      Collection<Body> bodies = curveFeature.getModel().getBodyManager().getBodies();
      if (bodies.size() != 0) {
        hasBody = true;
      }
    }

    Scene scene = this.getCurrentScene();
    super.setEnabled((curveFeatures.size() == 1)
      && (scene != null)
      && (!scene.isEditingPart())
      && (hasBody)
      && (curveFeature != null) && (!curveFeature.isRollBacked())
      && (!curveFeature.isSuppressed()));
  }

  /**
   * Respond to the action by displaying the CreateExtrusionCutPanel dialog box.
   */
  @Override
  public void performAction(){

    // The sketch must be set before the base performAction, which builds the panel from _sp.
    _sp = getEntity(CurveFeature.class);

    super.performAction();
  }
}
