/*
 * Shows only the selected bodies and hides every other body held by the same manager.
 * performAction clears the solid modeler view's selection, then runs a locked operation. That
 * operation hides the other bodies silently, shows the selected ones and resumes the filter result
 * table. isValid requires at least one selected body and no visible filter result table on that
 * body's model.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyManager;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Show Only (Ctrl-Shift-W)")
public abstract class ShowOnlyBodiesActionBase
extends
  CadModelAction
{
  public void performAction()
  {
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    if (!bodies.isEmpty())
    {
      Scene scene = getCurrentScene();
      if (scene != null)
      {
        // Clear the current selection in the solid modeler view.
        SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
        // The view lookup may return null, in which case the deselect step is skipped.
        if (smv != null)
        {
          smv.deselectAll();
        }
      }
      new ShowOnlyBodiesOperation(getSimulationProcessObject(), bodies).execute();
    }
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/showOnlyBodyIcon.png";
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    if (!enabled)
    {
      super.setEnabled(false);
    }
    else
    {
      super.setEnabled(isValid());
    }
  }

  @Override
  public boolean isValid()
  {
    // If there is a live filter result table open that has bodies selected,
    // do not allow this action to occur.
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    if (bodies != null && !bodies.isEmpty())
    {
      // The first body's model stands for the whole selection when checking the filter result
      // table.
      CadModel model = bodies.firstElement().getModel();
      if (model.isFilterResultTableVisible())
      {
        // Disable if there are Bodies selected and the filter result table is open.
        return false;
      }
    }
    // With no bodies selected the result is false, so the action is disabled.
    return !bodies.isEmpty();
  }

  @StarOperation(title="Show Only Bodies")
  private class ShowOnlyBodiesOperation extends SimulationLockOperation
  {
    Vector<Body> _bodies = null;

    public ShowOnlyBodiesOperation(SimulationProcessObject spo,
                                   Vector<Body> bodies)
    {
      super(spo);
      _bodies = bodies;
    }

    protected void performAction()
    {
      // Precondition: at least one body is selected, which performAction checks before starting
      // this operation.
      BodyManager bm = _bodies.firstElement().getManager();
      // Removes the selected bodies from the manager's full list. For example, with bodies A, B
      // and C and only B selected, A and C are hidden and B is shown.
      Vector<Body> bodiesToHide = (Vector<Body>) bm.getBodies();
      bodiesToHide.removeAll(_bodies);

      // Other bodies are hidden before the selected ones are shown.
      bm.hideBodiesSilently(bodiesToHide);
      bm.showBodies(_bodies);

      resumeFilterResultTable(true, bm.getModel());
    }
  }
}
