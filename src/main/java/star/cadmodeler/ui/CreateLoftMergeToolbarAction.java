/*
 * Toolbar action that opens the loft creation panel for the current scene, seeded with curves
 * already selected there. It is enabled only while a scene exists and is not editing a part;
 * setEnabled ignores its argument and recomputes that check.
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

/**
 * "Create Loft Feature" Sketch SceneAction.
 */
@StarAction(display="Create Loft")
public final class CreateLoftMergeToolbarAction extends CadModelAction {

  @StarField("Create Loft")
  public static final String CREATE_LOFT_HINT = Localizer.getField("CREATE_LOFT_HINT");

  @Override
  public void setEnabled(boolean status) {
    super.setEnabled(isValid());
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public boolean isValid() {
    Scene scene = getCurrentScene();
    return scene != null && !scene.isEditingPart();
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(CreateLoftMergeToolbarAction.class);
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/loftFeatureIcon.png";
  }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();
    if (scene != null && !scene.isEditingPart()) {
      // The interactor's current state decides what is passed on: only a topological selection
      // state contributes its selected curve features, otherwise the panel starts with an empty
      // list.
      CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class,false);
      CadModelState state = interactor.getCurrentState();
      Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>();
      if (state instanceof SelectTopologicalEntityState) {
        SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;
        curveFeatures.addAll(stes.getSelectedCurveFeatures());
      }
      // The panel is built through a supplier, and the last argument calls
      // setSceneWidgetControlAccepted on the editor panel passed to it.
      createAndShowPanel((() -> new CreateLoftMergePanel(interactor.getModel(),curveFeatures)),scene,(sep -> sep.setSceneWidgetControlAccepted()));
    }
  }
}
