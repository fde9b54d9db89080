/*
 * Abstract base for slice actions: performAction gathers the selected bodies and opens a
 * SliceBodiesPanel for them in the current scene.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action that creates a SliceBodiesFeature.
 */
@StarAction(display="Slice")
public abstract class CreateSliceBodiesActionBase extends CadModelAction 
{
  /**
   * The execution method.
   */
  public void performAction() 
  {
    final Vector<Body> bodies = new Vector<>(getEntities(Body.class));
    final Scene scene = getCurrentScene();
    // The panel opens with an empty body list only when isAlwaysValid() holds; without a scene
    // nothing happens.
    if (scene != null && (isAlwaysValid() || !bodies.isEmpty())) 
    {
      createAndShowPanel(() -> new SliceBodiesPanel(bodies, scene), scene);
    }
  }

  /**
   * Always returns true.
   */
  @Override
  public boolean isValid()
  {
    return true;
  }
  
  @Override
  protected String iconResource() 
  {
    return "star/cadmodeler/icons/sliceBodiesFeatureIcon.png";
  }
}
