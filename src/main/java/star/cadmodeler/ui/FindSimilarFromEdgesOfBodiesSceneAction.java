/*
 * Find Similar Within Bodies for edges picked in the scene: same validity check as the plain edge
 * action and selection type 1, but with its own icon.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;

@StarAction(display = "Find Similar Within Bodies")
public class FindSimilarFromEdgesOfBodiesSceneAction extends FindSimilarFromSelectionSceneAction
{
  @Override
  public boolean isValid()
  {
    Vector<Edge> edges = new Vector<Edge>(getEntities(Edge.class));

    return (super.isValid() && !edges.isEmpty() && !edges.get(0).getModel().isFilterResultTableVisible());
  }

  @Override
  public void performAction()
  {
    super.showFindSimilarPanel(1, getEntities(Edge.class));
  }

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/FindSimilarWithinBodiesIcon.png";
  }

  /**
   * showFindSimilarPanel passes this true value to the browser panel's findSimilarToologies call,
   * where the plain edge action passes false.
   */
  @Override
  protected boolean searchWithinBodiesOfSelectedTopologies()
  {
    return true;
  }
}
