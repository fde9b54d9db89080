/*
 * Offers the "Planar" (EdgeOnPlane) boundary condition for edges picked in the scene. It is
 * enabled only when a free-form surface exists and every selected edge is a boundary edge that is
 * also laminar and planar.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.locale.annotation.StarAction;

@StarAction(display = "Planar")
public class PlanarBoundaryConditionAction extends BoundaryConditionActionBase {
    /**
    *  {@inheritDoc}
    */
    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/PlanarBoundaryActionIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public boolean enableBoundaryConditionAction() {
        FreeFormSurface frfSurf = getFreeFormSurface();
        Collection<Edge> selectedEdges = getSelectedEdges();
        // An empty selection or a missing surface disables the action before any edge is checked.
        if(selectedEdges.isEmpty() || frfSurf == null || !areAllBoundaryEdges())
            return false;
        for( Edge edge: selectedEdges)
        {
          // A single non-laminar or non-planar edge disables the whole action.
          if(!edge.isLaminarEdge() || !edge.IsPlanar())
            return false;
        }
        return true;
    }

    @Override
    public BoundaryConditionType getBoundaryCondition() {
        return BoundaryConditionType.EdgeOnPlane;
    }
}
