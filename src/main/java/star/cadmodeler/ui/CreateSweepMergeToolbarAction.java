/*
 * A toolbar action that opens the sweep-merge creation panel for the current scene. It is enabled
 * only when a scene exists and no part is being edited. If the scene's CAD interactor is in its
 * entity-selection state, the selected curve features are passed to the panel as its starting
 * input.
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

@StarAction(display="Create Sweep")
public final class CreateSweepMergeToolbarAction extends CadModelAction {

  @StarField("Create Sweep")
  public static final String CREATE_SWEEP_HINT= Localizer.getField("CREATE_SWEEP_HINT");

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public void setEnabled(boolean newValue) {
    // Ignores the requested value and enables the action purely from isValid.
    super.setEnabled(isValid());
  }

  @Override
  public boolean isValid() {
    Scene scene = getCurrentScene();
    return (scene!=null && !scene.isEditingPart());
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(CreateSweepMergeToolbarAction.class);
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/sweepFeatureIcon.png";
  }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();

    if (scene != null && !scene.isEditingPart()) {
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);

      CadModelState state = interactor.getCurrentState();

      Vector<CurveFeature> curveFeatures = new Vector<>();
      // In any other interactor state, the panel starts with an empty curve vector.
      if(state instanceof SelectTopologicalEntityState) {

        SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
        curveFeatures.addAll(stes.getSelectedCurveFeatures());
      } 

      // The panel is built lazily through the supplier. The last argument is a callback applied to
      // the panel object that is shown.
      createAndShowPanel(()-> new CreateSweepMergePanel(interactor.getModel(), curveFeatures), 
          scene, sep -> sep.setSceneWidgetControlAccepted());
    }
  }

}
