/*
 * Toolbar action that opens a panel on a new 3D sketch in the lab coordinate system of the
 * simulation. Unlike the menu variant, its enabled state ignores the requested value and is always
 * recomputed from isValid, which needs only a current scene that is not editing a part.
 * performAction refuses exploded model view and takes the feature manager from the interactor's
 * model before deferring sketch creation to createAndShowPanel.
 */
package star.cadmodeler.ui;

import org.openide.util.HelpCtx;

import star.base.neo.UserException;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.CoordinateSystem;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display = "Create 3D Sketch")
public class CreateSketch3DToolbarAction extends CadModelAction {

  @StarField("Create 3D Sketch")
  public static final String CREATE_SKETCH_HINT = Localizer.getField(
          "CREATE_SKETCH_HINT");

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public void setEnabled(boolean status) {
    // The status argument is ignored: even a request to disable turns the action on whenever a
    // scene exists and no part is being edited.
    super.setEnabled(isValid());
  }

  @Override
  public boolean isValid() {
    Scene scene = getCurrentScene();
    return (scene != null && !scene.isEditingPart());
  }

  /**
   * The help context is keyed by this class.
   */
  public HelpCtx getHelpCtx() {
    return new HelpCtx(CreateSketch3DToolbarAction.class);
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/nonPlanarSketchFeatureIcon.png";
  }

    @Override
    protected boolean supportsExplodeModelView() {
        return false;
    }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();

    if (scene != null) {
      CadModelInteractor interactor
              = (CadModelInteractor) scene.getGenericInteractor().
              getInteractor(CadModelInteractor.class, false);
      if (interactor != null && interactor.getModel() != null) {
          // Exploded view always blocks this action, since supportsExplodeModelView returns false.
          boolean enabled
                  = (interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn()) ? 
                  supportsExplodeModelView() : true;
          if (!enabled) {
            throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
          }
      FeatureManager fm = interactor.getModel().getFeatureManager();
      if (fm != null) {
        // The sketch and its panel are built only when createAndShowPanel invokes this supplier.
        createAndShowPanel(() -> {
                final CoordinateSystem csys = getSimulationProcessObject().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
                Sketch3D sketch3D = fm.createSketch3D_2(csys);
                
                return new Sketch3DPanel(sketch3D, true, scene);
             }, scene);
      }
      }
    }
  }
}
