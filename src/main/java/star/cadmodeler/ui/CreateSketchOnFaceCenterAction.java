/*
 * Starts a new sketch placed at the center of a selected planar face. setEnabled combines the
 * request with isValid, which needs a current scene not editing a part, exactly one selected face,
 * and a planar face. performAction refuses to run while exploded view is on. Otherwise it builds
 * the sketch through createSketchAtFaceCenter inside the createAndShowPanel supplier and opens a
 * SketchEntitiesCreationPanel on it.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.base.neo.UserException;
import star.cadmodeler.Face;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Displays and allows the user to sketch at the center of a face.
 * 
 * 
 */

@StarAction(display="At Face Center")
public class CreateSketchOnFaceCenterAction extends CadModelAction {

  public CreateSketchOnFaceCenterAction() {
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/sketchIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  public void setEnabled(boolean v) {
    // Both must hold; for example, an enable request with two faces selected fails isValid and
    // gives false.
    super.setEnabled(v && isValid());
  }

  @Override
  public boolean isValid() {
    boolean retVal = false;
    Scene scene = getCurrentScene();
    if (null != scene && scene.isEditingPart() == false) {
      Collection<Face> faces = lookupCadObjects(Face.class);
      if (faces.size() == 1) {
        // The size check above guarantees exactly one element, so index 0 is that face.
        Face face = (Face) faces.toArray()[0];
        if (null != face) {
          retVal = face.isPlanar();
        }
      }
    }
    return retVal;
  }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();
    if (scene != null) {
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      if (interactor != null && interactor.getModel() != null) {
        // When exploded view is on this takes supportsExplodeModelView, which is false, so the
        // UserException is thrown.
        boolean enabled = interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn() ? supportsExplodeModelView() : true;
        if (!enabled)
          throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);

        final Face face = lookupCadObject(Face.class);
        if (face != null) {
          createAndShowPanel(() -> {
            // The sketch is created only when createAndShowPanel invokes this supplier.
            Sketch s = face.getBody().getModel().getFeatureManager().createSketchAtFaceCenter(face);
            return new SketchEntitiesCreationPanel(s, true, scene);
          }, scene);
        }
      }
    }
  }

  @Override
  protected boolean supportsExplodeModelView() {
    return false;
  }

}
