/*
 * A scene action that sets a fixed boundary condition on a free-form surface. It is enabled only
 * when edges are selected and a free-form surface is available. It reports
 * BoundaryConditionType.Fixed to its base class.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.locale.annotation.StarAction;

/**
 * An action to set a fixed boundary condition
 */
@StarAction(display = "Fixed")
public class FixedBoundaryConditionAction extends BoundaryConditionActionBase
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/FixedConstraintFreeformActionIcon.png";
  }

  /**
   * @see star.cadmodeler.ui.BoundaryConditionActionBase#isSceneSelection()
   */
  @Override
  protected boolean isSceneSelection()
  {
    // Selected edges are taken from the scene.
    return true;
  }

  /**
   * @see star.cadmodeler.ui.BoundaryConditionActionBase#enableBoundaryConditionAction()
   */
  @Override
  public boolean enableBoundaryConditionAction()
  {
    FreeFormSurface frfSurf = getFreeFormSurface();
    Collection<Edge> selectedEdges = getSelectedEdges();

    // Both are required: no selected edges or no free-form surface disables the action.
    return !selectedEdges.isEmpty() && (frfSurf != null);
  }

  /**
   * @see star.cadmodeler.ui.BoundaryConditionActionBase#getBoundaryCondition()
   */
  @Override
  public BoundaryConditionType getBoundaryCondition()
  {
    return BoundaryConditionType.Fixed;
  }

}
