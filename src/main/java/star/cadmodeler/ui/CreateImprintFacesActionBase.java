package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action handler for displaying the icon, enabling and
 * initiating the processing for the imprint feature.
 */
@StarAction(display="Imprint Faces")
abstract public class CreateImprintFacesActionBase extends CadModelAction {

  /**
   * Constructor
   */
  public CreateImprintFacesActionBase() {
    super();
  }

  /**
   *  Provide the action handling overload code
   */
  @Override
  public void performAction() {

    // The faces and scene are captured by the panel factory below.
    Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
    Scene scene = getCurrentScene();
    // Under isAlwaysValid the panel opens even with no scene or faces.
    if (isAlwaysValid() || ((scene != null) && !faces.isEmpty())) {
      createAndShowPanel(() -> {
          return new ImprintFacesPanel(faces,scene);
      }, scene);
    }
  }

  // --------------------------------------------------------------------------

  /**
   * Overload to force enable false when the validation fails.
   */
  @Override
  public void setEnabled(boolean v) {
    // A false flag always disables. A true flag enables only if isValid passes.
    super.setEnabled(v && isValid());
  }

  /**
   * Overload to return whether all necessary conditions are met.
   * So that setEnabled can get called with the correct flag.
   */
  @Override
  public boolean isValid() {

    Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
    // mesh bodies - cant be imprinted
    for (Face face : faces) {
     if (face.getBody().isMeshBody())
       return false;
    }

    if (isAlwaysValid()) {
      return true;
    }
    boolean retVal = false;

    Scene scene = getCurrentScene();
    // Needs a scene that is not editing a part and at least one face.
    if (null != scene && !scene.isEditingPart()) {
      retVal = !faces.isEmpty();
    }

    return retVal;
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/imprintFaceFeatureIcon.png";
  }
}
