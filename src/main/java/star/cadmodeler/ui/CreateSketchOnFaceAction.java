/*
 * Starts a new sketch on a selected planar face in the scene. The action can be enabled only for a
 * planar face, and it is valid only with exactly one face and a current scene that is not editing
 * a part. performAction refuses to run while the model's exploded view is on. Otherwise it creates
 * the sketch inside the createAndShowPanel supplier and opens a SketchEntitiesCreationPanel on it.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.base.neo.UserException;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Displays and allows the user to sketch on faces.
 * 
 *
 */

@StarAction(display="On Face")
public class CreateSketchOnFaceAction extends CadModelAction {

  public CreateSketchOnFaceAction() {
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/sketchIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  
  @Override
  public void setEnabled(boolean status) {
    // Only an enable request is checked again. An empty lookup gives false; otherwise the first
    // face's planarity decides, and the face count is left to isValid.
    if (status) {
      Collection<Face> faces = lookupCadObjects(Face.class);
      if (faces.isEmpty() == false) {
        Face face = (Face)faces.toArray()[0];
        if (null != face) {
          status = face.isPlanar();
        }
      }
      else {
        status = false;
      }
    }
    super.setEnabled(status);
  }
  
  @Override
  public boolean isValid() {
    Collection<Face> faces = lookupCadObjects(Face.class);
    Scene scene = getCurrentScene();
    return faces.size() == 1 && scene != null && scene.isEditingPart()==false;
  }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();

    if (scene!= null) {
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      if(interactor != null && interactor.getModel() != null) {
        // With exploded view off this is true. With it on, the result follows
        // supportsExplodeModelView, which returns false here, so the UserException is thrown.
        boolean enabled = interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn() ? supportsExplodeModelView() : true;
        if(!enabled)
          throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
        final Face face = lookupCadObject(Face.class);
        if (face != null) {
          // The sketch is created inside the supplier, so the feature exists only once
          // createAndShowPanel calls it.
          createAndShowPanel(() -> { 
            CadModel model = face.getBody().getModel();
            Sketch s = model.getFeatureManager().createSketch(face);
            return new SketchEntitiesCreationPanel(s, true, scene); 
          }, scene);
        }
      }
    }
  }
  
  /**
   * Returning false makes performAction throw while the model is shown exploded.
   */
  @Override
  protected boolean supportsExplodeModelView() {
    return false;
  }
  
  
  
}
