/*
 * Opens the unite bodies panel for the selected bodies. isValid passes outright in the
 * always-valid mode; otherwise it needs a scene that is not editing a part and a non-empty
 * selection in which every body reports body type 0. performAction checks less: a scene, plus
 * either the always-valid mode or a non-empty selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Base action for uniting the selected bodies.
 */
@StarAction(display = "Unite")
public abstract class CreateUniteBodiesActionBase extends CadModelAction
{
  @Override
  public void performAction()
  {
    final Vector<Body> activeTopology = new Vector<Body>(getEntities(Body.class));
    final Scene scene = getCurrentScene();
    
    if (scene != null && (isAlwaysValid() || !activeTopology.isEmpty()))
    {
      createAndShowPanel(
          () -> new UniteBodiesPanel(activeTopology, scene),
          scene);
    }
  }
 
  @Override
  protected String iconResource()
  {
     return "star/cadmodeler/icons/uniteBodiesFeatureIcon.png";
  }

  @Override
  public void setEnabled(boolean b)
  {
    super.setEnabled(b && isValid());
  }
  
 @Override
  public boolean isValid() {
    if (isAlwaysValid()) return true;
    
    boolean retVal = false;
    final Scene scene = getCurrentScene();

    if (null != scene && !scene.isEditingPart()) {
      
      Collection<Body> lookup = this.getEntities(Body.class);
      boolean allSolids = true;
      // An empty selection leaves allSolids true, so the size test is what rejects it.
      for (Body b: lookup) {
        if (b.getBodyType() != 0) allSolids = false;
      }
      retVal = lookup.size() > 0 && allSolids;
    }
    
    return retVal;
  }

}
