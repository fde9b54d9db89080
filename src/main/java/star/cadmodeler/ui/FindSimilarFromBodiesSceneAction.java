/*
 * Scene-selection Find Similar for bodies: valid only when bodies are selected and the first
 * body's model is not showing the filter result table, then opens the panel with selection type 3.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

@StarAction(display = "Find Similar")
public class FindSimilarFromBodiesSceneAction extends FindSimilarFromSelectionSceneAction
{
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
