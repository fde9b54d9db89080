/*
 * Defines the Movable boundary-condition action, which takes its selection from the scene and is
 * enabled only for selected boundary edges of a free-form surface that are all laminar.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.locale.annotation.StarAction;

/**
 * Boundary condition action for creating a Movable boundary.
 */
@StarAction(display="Movable")
public class MovableBoundaryConditionAction extends BoundaryConditionActionBase
{

    @Override
    protected boolean isSceneSelection() {
        return true;
    }
    
    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/MovableActionIcon.png";
    }
    
    /**
     * The result is true only when edges are selected, a free-form surface exists,
     * areAllBoundaryEdges() holds and every selected edge is laminar; three boundary edges with
     * one non-laminar edge return false from the loop.
     */
    @Override
    public boolean enableBoundaryConditionAction()
    {
        FreeFormSurface frfSurf = getFreeFormSurface();

        Collection<Edge> selectedEdges = getSelectedEdges();
        
        // An empty edge selection ends the check here.
        if (selectedEdges.isEmpty())
            return false;

        boolean validEdges = !selectedEdges.isEmpty() && frfSurf != null && areAllBoundaryEdges();

        if (validEdges)
        {
            for(Edge edge : getSelectedEdges())
            {
                // Only laminar edges can be set to Movable boundary condition
                if (!edge.isLaminarEdge())
                    return false;
            }
        }
                
        return validEdges;
    }
    
    /* (non-Javadoc)
     * @see star.cadmodeler.ui.BoundaryConditionActionBase#getBoundaryCondition()
     */
    @Override
    public BoundaryConditionType getBoundaryCondition()
    {
        return BoundaryConditionType.Movable;
    }
}
