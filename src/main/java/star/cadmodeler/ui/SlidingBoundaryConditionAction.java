/*
 * Menu action that applies the Sliding boundary condition to free-form surface edges picked in the
 * scene. It is enabled only when some edges are selected, a free-form surface exists, and none of
 * the selected edges is a non-laminar edge on that surface's boundary.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.locale.annotation.StarAction;

@StarAction(display = "Sliding")
public class SlidingBoundaryConditionAction extends BoundaryConditionActionBase {

    protected String iconResource() {
        return "star/cadmodeler/icons/SlidingActionIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public boolean enableBoundaryConditionAction() {
        final FreeFormSurface frfSurf = getFreeFormSurface();
        final Collection<Edge> selectedEdges = getSelectedEdges();
        // Boundary edges are fetched only when a surface exists. The early return below keeps the
        // loop from reading a null collection.
        final Collection<Edge> boundaryEdges = frfSurf != null ? frfSurf.getBoundaryEdges() : null;

        if (selectedEdges.isEmpty() || frfSurf == null) {
            return false;
        }

        // Example: a laminar boundary edge passes, and an interior edge that is not in
        // boundaryEdges passes. A non-laminar boundary edge disables the action.
        for (Edge edge : selectedEdges) {
            if (!edge.isLaminarEdge() && boundaryEdges.contains(edge)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public BoundaryConditionType getBoundaryCondition() {
        return BoundaryConditionType.Sliding;
    }
}
