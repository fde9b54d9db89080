/*
 * Applies the rigid boundary condition to the selected edges of a free-form surface. The action is
 * enabled only when edges are selected, a surface is present, and no selected edge is a
 * non-laminar boundary edge.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.locale.annotation.StarAction;

/*
  An action for applying the "Rigid Edge Condition" on the selected Edges.
*/
@StarAction(display = "Rigid")
public class RigidEdgeConditionAction extends BoundaryConditionActionBase {

    protected String iconResource() {
		return "star/cadmodeler/icons/RigidEdgeConstraintIcon.png";
	}

    @Override
    protected boolean isSceneSelection() {
      return true;
    }
    
    @Override
    public boolean enableBoundaryConditionAction() {
        FreeFormSurface frfSurf = getFreeFormSurface();
        Collection<Edge> selectedEdges = getSelectedEdges();
        Collection<Edge> boundaryEdges = frfSurf != null ? frfSurf.getBoundaryEdges() : null;
        
        boolean valid = false;
        // Any selected edge that lies on the surface boundary without being laminar disables the
        // action. For example, one such edge among three selected edges makes the method return
        // false at once.
        if (!selectedEdges.isEmpty() && frfSurf != null) {
            for (Edge edge : selectedEdges) {
                if(!edge.isLaminarEdge() && boundaryEdges.contains(edge)) return false;
            } valid = true;
        }
        
        return valid;
    }

	@Override
	public BoundaryConditionType getBoundaryCondition() {
		return BoundaryConditionType.Rigid;
	}
	
}
