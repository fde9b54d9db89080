/*
 * Opens the dialog that builds a new geometry part from the selected CAD models, body groups or
 * bodies. performAction passes the three looked-up selections to createDialog, which subclasses
 * may replace, and shows the dialog for the active simulation. setEnabled uses the same selections
 * to decide whether a part can be made.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

@StarAction(display="New Geometry Part...")
public class CreateSolidModelPartAction extends ActiveSimulationAction 
{  
  
  /**
   * The execution method.
   */
  public void performAction() 
  {  
    final Collection<CadModel> models = lookupObjects(CadModel.class);
    final Collection<Body> bodies = lookupObjects(Body.class);
    final Collection<BodyGroup> bodyGroups = lookupObjects(BodyGroup.class);
    createDialog(getSimulationProcessObject(), models, bodyGroups, bodies).show(getSimulationProcessObject());
  }

  /**
   * Create the dialog. Subclasses can override this method and
   * return a different dialog instance.
   *
   * @param simDataObj The active simulation data object. 
   * @return A valid dialog.
   */
  protected BasicDialog createDialog
    (final SimulationProcessObject simDataObj, 
     final Collection<CadModel> models,
     final Collection<BodyGroup> bodyGroups,
     final Collection<Body> bodies)
  {
    return new CreateSolidModelPartDialog(simDataObj, models, bodyGroups, bodies);
  }

  /**
   * Set if the action is currently enabled.
   *
   * @param v True or false.
   */
  public void setEnabled(boolean v) 
  {
    // Disabling passes straight through; only a request to enable checks the selection.
    if (!v) 
    {
      super.setEnabled(v);
    }
    else 
    {
      final Collection<Body> bodies = lookupObjects(Body.class);
      final Collection<CadModel> models = lookupObjects(CadModel.class);
      final Collection<BodyGroup> bodyGroups = lookupObjects(BodyGroup.class);
      boolean enabled = false;
      // Selecting models, bodies and body groups all together keeps the action disabled.
      if (!models.isEmpty() && !bodies.isEmpty() && !bodyGroups.isEmpty())
      {
        enabled = false;
      }        
      else if (!models.isEmpty())
      {
        // The action is enabled as soon as one selected model holds at least one body; for
        // example, models with 0 and 3 bodies enable it, while models with 0 and 0 do not.
        Vector<CadModel> cadModels = new Vector<>(models);
        for (int i=0; i<cadModels.size(); i++)
        {
          CadModel cadModel = cadModels.get(i);
          int numBodies = cadModel.getBodyManager().getBodies().size();
          if (numBodies > 0)
          {
            enabled = true;
            break;
          }
        }
      } 
      else if (!bodies.isEmpty())
      {
        // All selected bodies must share one model, compared by reference; two bodies from
        // different models disable the action.
        enabled = true;
        final CadModel model = bodies.iterator().next().getModel();
        for (Body b : bodies)
        {
          if (b.getModel() != model)
          {
            enabled = false;
            break;
          }
        }
      }
      else if (!bodyGroups.isEmpty())
      {
        // The action is enabled if any selected group has child bodies at any depth; groups that
        // are all empty keep it disabled.
        for (BodyGroup bg : bodyGroups)
        {
          final Collection<Body> bodiesInGroup = bg.getAllChildBodies();
          if (!bodiesInGroup.isEmpty())
          {
            enabled = true;
            break;
          }
        }
      }
      // Only one branch runs, checked in the order models, bodies, groups, so a selection of
      // bodies plus groups is judged by the bodies alone.
      super.setEnabled(enabled);
    }
  }
}
