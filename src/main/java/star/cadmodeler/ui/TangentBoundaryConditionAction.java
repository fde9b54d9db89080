/*
 * Scene action that applies the tangent-with-current-face boundary condition, returning the Tanget
 * condition type.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.locale.annotation.StarAction;

@StarAction(display = "Tangent With Current Face")
public class TangentBoundaryConditionAction extends BoundaryConditionActionBase  {

	protected String iconResource() {
		return "star/cadmodeler/icons/TangentCurrentActionIcon.png";
	}

	protected boolean isSceneSelection() {
		return true;
	}

	@Override
	public boolean enableBoundaryConditionAction() {
		FreeFormSurface frfSurf = getFreeFormSurface();
		Collection<Edge> selectedEdges = getSelectedEdges();
		// Enabled when a free-form surface exists and at least one edge is selected, all of them
		// boundary edges; unlike the adjacent-face variant, laminar edges are allowed.
		if (!selectedEdges.isEmpty() && frfSurf != null && areAllBoundaryEdges()) {
			return true;
		} else
			return false;
	}

	@Override
	public BoundaryConditionActionBase.BoundaryConditionType getBoundaryCondition() {
		return BoundaryConditionActionBase.BoundaryConditionType.Tanget;
	}
	}
