/*
 * Offers an action that shows every body of the selected CAD model. performAction needs both a
 * current scene and a model. It runs a ShowBodiesOperation, which is a SimulationLockOperation
 * whose own performAction calls showAllBodies on the model it captured.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display="Hidden Bodies")
public class ShowAllBodiesAction extends CadModelAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/bodyIcon.png";
  }

  @Override
  public void performAction() {
    CadModel model = lookupCadObject(CadModel.class);
    Scene scene = getCurrentScene();
    // If either the scene or the model is missing, the click does nothing and no operation is
    // created.
    if (scene != null && (model != null)) { 
      new ShowBodiesOperation(getSimulationProcessObject(),model).execute();
    }
  }

  @Override
  protected boolean isSceneSelection(){ return true; }


  @Override
  public boolean isValid() {
    Scene scene = getCurrentScene();
    CadModel model = lookupCadObject(CadModel.class);
    // The action is enabled whenever the model has at least one body, even when none of them is
    // hidden.
    return (model != null && scene != null && !model.getBodyManager().getBodies().isEmpty());
  }
  
  @StarOperation(title = "Show Bodies")
  private class ShowBodiesOperation extends SimulationLockOperation {

    CadModel _model = null;

    public ShowBodiesOperation(SimulationProcessObject spo, CadModel model) {
      super(spo);
      _model = model;
    }

    @Override
    protected void performAction() {
      _model.showAllBodies();
    }

  }

}
