/*
 * Tree-selection counterpart of the body Find Similar action: isSceneSelection returns false, so
 * getEntities reads selected tree objects instead of scene objects; validity rules and selection
 * type 3 are the same.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

@StarAction(display = "Find Similar")
public class FindSimilarFromBodiesTreeAction extends FindSimilarFromSelectionAction
{
  @Override
  public boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public boolean isValid()
  {
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));

    return super.isValid() && !bodies.isEmpty() && !bodies.get(0).getModel().isFilterResultTableVisible();
  }

  @Override
  public void performAction()
  {
    super.showFindSimilarPanel(3, getEntities(Body.class));
  }
}
