/*
 * Shared base for the Subtract actions. performAction copies the selected bodies, body groups and
 * CAD filters into vectors and opens a SubtractBodiesPanel for them in the current scene.
 * Subclasses decide when the action is enabled and whether the selection comes from the scene.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Subtract")
public abstract class CreateSubtractCommonActionBase extends CadModelAction implements FeatureToolbarAction {
  
  public void performAction() {
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
    Scene scene = getCurrentScene();
    
    // && binds tighter than ||, so isAlwaysValid() alone opens the panel, even with a null scene
    // and empty vectors.
    if (isAlwaysValid() || scene != null && (!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty())) 
    {
      createAndShowPanel(() -> new SubtractBodiesPanel(bodies, bodyGroups, cadFilters, scene), scene);
    }
  }
  
  protected String iconResource() {
    return "star/cadmodeler/icons/subtractBodiesFeatureIcon.png";
  }
}
