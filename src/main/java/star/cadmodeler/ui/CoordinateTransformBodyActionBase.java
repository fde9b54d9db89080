/*
 * Opens a CoordinateTransformBodyPanel for the selected bodies in the current scene, and enables
 * itself only when that is possible.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Implementation for CoordinateTransformBodyActionBase class
 */
@StarAction(display = "Coordinate System")
public abstract class CoordinateTransformBodyActionBase extends CadModelAction
{

  @Override
  public void performAction()
  {
    // Copies the selected bodies, so the panel factory lambda captures a fixed list.
    final Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    final Scene scene = getCurrentScene();

    // When isAlwaysValid is true, the panel opens even with no bodies selected.
    if (scene != null && (isAlwaysValid() || !bodies.isEmpty()))
    {
      this.createAndShowPanel(() -> new CoordinateTransformBodyPanel(bodies, scene), scene);
    }
  }

  @Override
  public void setEnabled(boolean v)
  {
    // An enable request is refused unless isValid also holds.
    super.setEnabled(v && isValid());
  }

  @Override
  public boolean isValid()
  {
    if (isAlwaysValid())
    {
      return true;
    }
    boolean retVal = false;
    Scene scene = this.getCurrentScene();
    // Bodies count only when the scene is not editing a part.
    if (scene != null && !scene.isEditingPart())
      retVal = !this.getEntities(Body.class).isEmpty();
    return retVal;
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/coordTransformBodyFeatureIcon.png";
  }

}
