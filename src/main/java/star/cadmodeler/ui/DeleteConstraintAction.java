/*
 * Scene action that deletes the selected sketch constraints and is valid whenever the lookup holds
 * at least one constraint. performAction runs an operation under the simulation lock. When the CAD
 * interactor is in sketch-primitive selection, the operation first clears the primitive, dimension
 * and constraint selections, then deletes each constraint through a sketch.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Delete")
public class DeleteConstraintAction extends CadModelAction
{  

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/deleteActionIcon.png";
  }

  /**
   * @see star.cadmodeler.ui.CadModelAction#isSceneSelection()
   */
  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

  @Override
  public boolean isValid()
  {
    Collection<Constraint> constraints = lookupCadObjects(Constraint.class);
    
    return !constraints.isEmpty();
  }

	@Override
	public void performAction()
	{
    new DeleteOperation(getSimulationProcessObject()).execute();
	}

  @StarOperation(title="Deleting Constraint")
  private class DeleteOperation extends SimulationLockOperation
  {

    public DeleteOperation(SimulationProcessObject spo)
    {
      super(spo);
    }

    @Override
    protected void performAction()
    {
      // reset selection list and selected item list in CadModelState TC
      Scene scene = getCurrentScene();
      // Requires a current scene with a CadModelInteractor registered on its generic interactor.
      CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class,false);
      CadModelState state = interactor.getCurrentState();
      if (state instanceof SelectSketchPrimitiveState)
      {
        @SuppressWarnings("unused")
        Vector<Object> selectionList;
        SelectSketchPrimitiveState selectState = (SelectSketchPrimitiveState)state;
        selectionList = new Vector<Object>();
        selectState.getSketchSelectionManager().clearSelectedPrimitives();
        selectState.getSketchSelectionManager().clearSelectedDimensions();
        selectState.getSketchSelectionManager().clearSelectedConstraints();
      }
      
      // The constraints are looked up again inside the operation, after the sketch selection
      // managers have been cleared.
      Collection<Constraint> constraints = lookupCadObjects(Constraint.class);
      Sketch sketch = null;
      // The sketch is taken from the first constraint and reused for every later one, so all
      // selected constraints are deleted through that one sketch; an empty collection deletes
      // nothing.
      for (Constraint c : constraints)
      {
        if (sketch == null)
          sketch = c.getSketch();
        
        sketch.deleteConstraint(c);
      }
    }
  } 

}
