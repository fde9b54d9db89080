package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action handler for displaying the icon, enabling and
 * initiating the processing for the imprint feature.
 */
@StarAction(display="Imprint")
public abstract class CreateImprintActionBase extends CadModelAction {

  /**
   * Constructor
   */
  public CreateImprintActionBase() {
    super();
  }

  /**
   * Overload to provide action handling code. Instantiates
   * the panel and display it.
   */
  @Override
  public void performAction() {

    // The bodies and scene are captured by the panel factory below.
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));

    Scene scene = getCurrentScene();
    // Without a scene nothing is shown, even when isAlwaysValid holds. With a scene, an empty body
    // selection is accepted only under isAlwaysValid.
    if (scene != null && (isAlwaysValid() || !bodies.isEmpty())) {
      createAndShowPanel(() -> {
          return new ImprintBodiesPanel(bodies,scene);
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

    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    // mesh bodies - cant be imprinted
    for (Body body : bodies) {
     if (body.isMeshBody())
       return false;
    }
    if (isAlwaysValid()) {
      return true;
    }
    boolean retVal = false;
    Scene scene = getCurrentScene();
    // A scene that is editing a part disables the action.
    if (null != scene && !scene.isEditingPart()) {
      retVal = bodies.size()>0;
    }
    return retVal;
  }

 @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/imprintBodyFeatureIcon.png";
  }

}
