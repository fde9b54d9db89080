/*
 * Enables a "Stiff" boundary condition for edges selected in the scene on a free-form surface. The
 * action is refused when no edges are selected or no surface is found. It is also refused when any
 * selected non-laminar edge lies among the surface's boundary edges; laminar edges are never
 * rejected.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.locale.annotation.StarAction;

@StarAction(display = "Stiff")
public class StiffEdgeConditionAction extends BoundaryConditionActionBase {

  protected String iconResource() {
    return "star/cadmodeler/icons/StiffEdgeConstraintIcon.png";
  }

  protected boolean isSceneSelection()
  {
    return true;
  }

  @Override
  public boolean enableBoundaryConditionAction() {
    FreeFormSurface frfSurf = getFreeFormSurface();
    Collection<Edge> selectedEdges = getSelectedEdges();

    if (selectedEdges.isEmpty() || frfSurf == null) {
      return false;
    }

    Collection<Edge> boundaryEdges = frfSurf.getBoundaryEdges();

    for (Edge edge : selectedEdges) {
      if (!edge.isLaminarEdge()) {
        if (boundaryEdges.contains(edge)) {
          return false;
        }
      }
    }

    return true;
  }

  @Override
  public BoundaryConditionType getBoundaryCondition() {
    return BoundaryConditionType.Stiff;
  }
}
