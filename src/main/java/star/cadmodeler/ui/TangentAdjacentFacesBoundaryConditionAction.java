/*
 * Scene action that applies the tangent-with-adjacent-face boundary condition to selected
 * free-form surface edges, reporting TangentAdjacentFaces as its condition type.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.locale.annotation.StarAction;

@StarAction(display = "Tangent With Adjacent Face")
public class TangentAdjacentFacesBoundaryConditionAction  extends
		BoundaryConditionActionBase {

	protected String iconResource() {
		return "star/cadmodeler/icons/TangentAdjacentActionIcon.png";
	}

	protected boolean isSceneSelection() {
		return true;
	}

	@Override
	public boolean enableBoundaryConditionAction() {
		FreeFormSurface frfSurf = getFreeFormSurface();
		Collection<Edge> selectedEdges = getSelectedEdges();
		// Enabled only with a free-form surface and at least one selected edge, where all selected
		// edges are boundary edges and none is laminar; a single laminar edge disables it.
		if (!selectedEdges.isEmpty() && frfSurf != null && areAllBoundaryEdges()) {

			for (Edge edge : selectedEdges) {
				if (edge.isLaminarEdge())
					return false;
			}
			return true;
		} else
			return false;
	}

	@Override
	public BoundaryConditionActionBase.BoundaryConditionType getBoundaryCondition() {
		return BoundaryConditionActionBase.BoundaryConditionType.TangentAdjacentFaces;
	}

	}
