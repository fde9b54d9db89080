/*
 * Toolbar Sweep Cut action that is enabled whenever a scene is open and not editing a part,
 * whatever is selected. performAction collects any curve features already picked in the CAD
 * interactor's topological selection state and opens a CreateSweepCutPanel for the interactor's
 * model. It passes a callback that calls setSceneWidgetControlAccepted on the created panel.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.HelpCtx;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display="Create Sweep Cut")
public final class CreateSweepCutToolbarAction extends CadModelAction 
{
  @StarField("Create Sweep Cut")
  public static final String CREATE_SWEEP_CUT_HINT = Localizer.getField("CREATE_SWEEP_CUT_HINT");
  
  public void setEnabled(boolean status) {
    // The requested status is ignored and the state always follows isValid(), so a caller cannot
    // force this action on or off.
    super.setEnabled(isValid());
  }
  
  public boolean isValid() {
    Scene scene = getCurrentScene();
    return scene != null && !scene.isEditingPart();
  }
  
  protected boolean isSceneSelection() {
    return true;
  }
  
  public HelpCtx getHelpCtx() {
    return new HelpCtx(CreateSweepCutToolbarAction.class);
  }
  protected String iconResource() {
    return "star/cadmodeler/icons/sweepFeatureIcon.png";
  }
  
  public void performAction() {
    Scene scene = getCurrentScene();
    if (scene != null && !scene.isEditingPart())
    {
      // The result is used without a null check, so this path requires a CadModelInteractor on the
      // current scene.
      final CadModelInteractor interactor =
      (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);

      CadModelState state = interactor.getCurrentState();
      final Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>();
      // In any other interactor state the list stays empty, and the panel opens with no curve
      // features preselected.
      if (state instanceof SelectTopologicalEntityState)
      {
        SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
        curveFeatures.addAll(stes.getSelectedCurveFeatures());
      }
      createAndShowPanel(() -> new CreateSweepCutPanel(interactor.getModel(), curveFeatures), scene, sep -> sep.setSceneWidgetControlAccepted());
    }
  }
}
