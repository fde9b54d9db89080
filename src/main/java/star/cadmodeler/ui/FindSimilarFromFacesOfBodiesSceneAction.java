/*
 * Find Similar Within Bodies for faces picked in the scene: valid only when faces are selected and
 * the first face's model hides the filter result table; uses selection type 2 and its own icon.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;

@StarAction(display = "Find Similar Within Bodies")
public class FindSimilarFromFacesOfBodiesSceneAction extends FindSimilarFromSelectionSceneAction
{

  public FindSimilarFromFacesOfBodiesSceneAction()
  {
  }

  @Override
  public boolean isValid()
  {
    Vector<Face> faces = new Vector<Face>(getEntities(Face.class));

    return (super.isValid() && !faces.isEmpty() && !faces.get(0).getModel().isFilterResultTableVisible());
  }

  @Override
  public void performAction()
  {
    super.showFindSimilarPanel(2, getEntities(Face.class));
  }

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/FindSimilarWithinBodiesIcon.png";
  }

  /**
   * This true value is forwarded by showFindSimilarPanel to the browser panel, where the plain
   * face action forwards false.
   */
  @Override
  protected boolean searchWithinBodiesOfSelectedTopologies()
  {
    return true;
  }
}
