/*
 * Scene-selection Find Similar for faces: valid only when faces are selected and the first face's
 * model is not showing the filter result table; opens the panel with selection type 2.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;

@StarAction(display = "Find Similar")
public class FindSimilarFromFacesSceneAction extends FindSimilarFromSelectionSceneAction
{

  @Override
  public boolean isValid()
  {
    Vector<Face> faces = new Vector<Face>(getEntities(Face.class));

    return super.isValid() && !faces.isEmpty() && !faces.get(0).getModel().isFilterResultTableVisible();
  }

  @Override
  public void performAction()
  {
    super.showFindSimilarPanel(2, getEntities(Face.class));
  }

}
