/*
 * Abstract base for sketch-creation actions that start from a selected sketch plane. performAction
 * finds the scene's CAD model interactor, refuses exploded model view, and, when a SketchPlane
 * entity is available, opens a SketchEntitiesCreationPanel on a new sketch made by the plane's
 * parent.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Sketch")
public abstract class CreateSketchBaseAction extends CadModelAction {

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();

    if (scene != null) {
      CadModelInteractor interactor
              = (CadModelInteractor) scene.getGenericInteractor().
              getInteractor(CadModelInteractor.class, false);
      if (interactor != null && interactor.getModel() != null) {
          boolean enabled
                  = (interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn()) ? supportsExplodeModelView() : true;
          if (!enabled) {
            throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
          }
          // Without a sketch plane the action silently does nothing.
          SketchPlane sp = getEntity(SketchPlane.class);

          if (sp != null) {
            createAndShowPanel(() -> {
              // The plane's parent is cast to FeatureManager; a parent of another type throws
              // ClassCastException inside the supplier.
              Sketch sketch = ((FeatureManager) sp.getParent()).createSketch(sp);

              return new SketchEntitiesCreationPanel(sketch, true, scene);
            }, scene);
          }

      }
    }
  }

  @Override
  public boolean isValid() {
    return true;
  }

   /**
   * Returns whether the action can be invoked in an exploded model view.
   *
   * @return Whether the action can be invoked in an exploded model view
   */
    @Override
  protected boolean supportsExplodeModelView() {
    return false;
  }
}
