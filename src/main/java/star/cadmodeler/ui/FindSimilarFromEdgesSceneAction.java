/*
 * Scene-selection Find Similar for edges: valid only when edges are selected and the first edge's
 * model is not showing the filter result table; opens the panel with selection type 1.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;

@StarAction(display = "Find Similar")
public class FindSimilarFromEdgesSceneAction extends FindSimilarFromSelectionSceneAction
{
  @Override
  public boolean isValid()
  {
    Vector<Edge> edges = new Vector<Edge>(getEntities(Edge.class));

    return super.isValid() && !edges.isEmpty() && !edges.get(0).getModel().isFilterResultTableVisible();
  }

  @Override
  public void performAction()
  {
    super.showFindSimilarPanel(1, getEntities(Edge.class));
  }
}
