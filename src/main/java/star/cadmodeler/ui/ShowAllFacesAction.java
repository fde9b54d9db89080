/*
 * Offers an action that shows all faces of the selected CAD model. performAction creates a
 * ShowFacesOperation, which is a SimulationLockOperation whose performAction calls showAllFaces on
 * the model captured at construction.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display="Hidden Faces")
public class ShowAllFacesAction extends CadModelAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/restoreHiddenFacesActionIcon.png";
  }

  @Override
  protected boolean isSceneSelection() { return true; }

  @Override
  public void performAction() {
    CadModel model = lookupCadObject(CadModel.class);
    Scene scene = getCurrentScene();
    // If the scene or the model is missing, the click does nothing.
    if (scene != null && (model != null)) { 
      new ShowFacesOperation(getSimulationProcessObject(),model).execute();
    }
  }

  @Override
  public boolean isValid() {
    Scene scene = getCurrentScene();
    CadModel model = lookupCadObject(CadModel.class);
    // Validity only checks that the model has bodies. It never looks for hidden faces, so the
    // action stays enabled even when no face is hidden.
    return (model != null && scene != null && !model.getBodyManager().getBodies().isEmpty());
  }
  
  @StarOperation(title = "Show Faces")
  private class ShowFacesOperation extends SimulationLockOperation {

    CadModel _model = null;

    public ShowFacesOperation(SimulationProcessObject spo, CadModel model) {
      super(spo);
      _model = model;
    }

    @Override
    protected void performAction() {
      _model.showAllFaces();
    }
  }

}
