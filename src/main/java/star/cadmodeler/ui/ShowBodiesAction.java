/*
 * Shows the selected bodies that are hidden. isValid requires a scene that is not editing a part
 * and at least one hidden body in the selection. setEnabled folds that check into the requested
 * enable state. performAction clears the solid modeler view's selection and then runs a
 * SimulationLockOperation. That operation asks the first body's manager to show all selected
 * bodies, then resumes the filter result table for that manager's model.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display="Show")
public class ShowBodiesAction extends CadModelAction {

  //========================================================================================== 
  // PUBLIC METHODS 
  //========================================================================================== 

  protected String iconResource() {
    return "star/cadmodeler/icons/bodyHiddenIcon.png";
  }

  @Override
  protected boolean isSceneSelection(){ return false; }

  @Override
  public void setEnabled(boolean enable) {
    // The requested state is ANDed with isValid, so the action cannot be enabled while no selected
    // body is hidden.
    super.setEnabled( enable && isValid() );
  }

  @Override
  public void performAction() {
    // The Vector constructor copies the current lookup result, so the operation holds its own list
    // of bodies.
    Vector<Body> bodies = new Vector<>(lookupObjects(Body.class));
    Scene scene = getCurrentScene();
    // Deselection is skipped when there is no scene or no view instance, but the operation still
    // runs.
    if (null != scene) {
      SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
      if (null != smv) {
        smv.deselectAll();
      }
    }

    new ShowBodiesOperation(getSimulationProcessObject(), bodies).execute();
  }

  @Override
  public boolean isValid() {

    Scene scene = getCurrentScene();
    if ((null != scene) && (scene.isEditingPart())) {
      return false;
    } 

    boolean showOption = false;
    // With no scene, showOption stays false and the action is invalid.
    if ((null != scene)) {
      Vector<Body> bodies = new Vector<>(lookupObjects(Body.class));
    
      for (Body body : bodies) {
        if (body.isHidden()) {
          showOption = true;
          break;
        }
      }
    }

    return showOption;
  }

  @StarOperation(title="Show Bodies")
  private class ShowBodiesOperation extends SimulationLockOperation {
    Vector<Body> _bodies = null;

    public ShowBodiesOperation(SimulationProcessObject spo, Vector<Body> bodies) {
      super(spo);
      _bodies = bodies;
    }

    @Override
    protected void performAction() {
      // One manager, taken from the first body, handles the whole list. firstElement throws on an
      // empty Vector, so the selection must hold at least one body.
      BodyManager bm = _bodies.firstElement().getManager();
      bm.showBodies(_bodies);
      // Resuming the filter result table happens after the bodies are shown, on the first body's
      // model.
      ShowBodiesAction.this.resumeFilterResultTable(true, bm.getModel());
    }
  }
}
