/*
 * Scene-selection action that applies the interior-movable boundary condition to selected edges of
 * a free-form surface.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.locale.annotation.StarAction;

@StarAction(display="Movable")
public class InteriorMovableConditionAction extends BoundaryConditionActionBase {

  protected String iconResource() {
    return "star/cadmodeler/icons/MovableActionIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public boolean enableBoundaryConditionAction() {

    FreeFormSurface frfSurf = getFreeFormSurface();
    Collection<Edge> selectedEdges = getSelectedEdges();

    if (!selectedEdges.isEmpty() && frfSurf != null && areAllInteriorEdges()) {
      return true;
    }

    return false;
  }

  @Override
  public BoundaryConditionType getBoundaryCondition() {
    return BoundaryConditionType.InteriorMovable;
  }
}
