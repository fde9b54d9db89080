/*
 * Starts a 3D-CAD editing session on the selected CAD parts. setEnabled decides when the action is
 * offered, and performAction runs a lock operation. The operation's start finds or creates the
 * 3D-CAD View scene, its performAction builds a solid model from the selected CadParts, and its
 * finish opens the model's view, turns on edit mode and hands the model to the scene's
 * CadModelInteractor.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectCadModelState;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.CadPart;
import star.vis.Scene;
import star.vis.VisRegistry;

@StarAction(display = "Edit in 3D-CAD")
public class EditIn3DCADAction extends ActiveSimulationAction {

  protected boolean isEditingAnyScene() {
    for (Scene sc: VisRegistry.getDefault().getAllOpenScenes()) {
      if (sc.isEditingPart()) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * An editing scene forces the action off whatever v says. Otherwise enabling needs at least one
   * selected CadPart and a SolidModelManager that is not already editing.
   */
  public void setEnabled(boolean v) {
    if (isEditingAnyScene()) {
      super.setEnabled(false);
      return;
    }
    if (!v) {
      super.setEnabled(v);
    } else {
      SolidModelManager smm = hasSolidModelManager();
      super.setEnabled(lookupObjects(CadPart.class).size() > 0 && smm != null && !smm.isEditing());
    }
  }

  @Override
  public void performAction() {
    new EditCadPartIn3DCADOperation(getSimulationProcessObject()).execute();
  }

  
  
  /**
   * Returns null when there is no simulation or it holds no SolidModelManager, so callers check
   * the result before using it.
   */
  SolidModelManager hasSolidModelManager() {
    Simulation sim = getSimulationProcessObject().getSimulation();
    if (sim != null) {
      return sim.has(SolidModelManager.class);
    }
    return null;
  }
  
  

  @StarOperation(title="Initializing")
  private class EditCadPartIn3DCADOperation extends SimulationLockOperation {

    /**
     * scene is set in start and model in performAction, and finish reads both, so the three steps
     * rely on running in that order.
     */
    Scene scene;
    CadModel model;
    public EditCadPartIn3DCADOperation(SimulationProcessObject spo) {
      super(spo);
    }

    @Override
    protected void start() {
      super.start();

      scene = getSimulationProcessObject().getSimulation().getSceneManager().getSceneByName("3D-CAD View");
      // Only a newly created scene is initialized; an existing scene of that name is reused as it
      // is.
      if (scene == null) {

        scene = getSimulationProcessObject().getSimulation().getSceneManager().createScene("3D-CAD View");
        scene.initialize();
      }        
    }

    @Override
    protected void performAction() {
      Collection<CadPart> cadParts = lookupObjects(CadPart.class);
      SolidModelManager smm = hasSolidModelManager();
      if (smm != null) {
        model = smm.createSolidModelForCadParts(scene, cadParts);
      }

    }

    @Override
    protected void finish() {
      try {
        final CadModelNode cadnode = CadModelUIUtilities.getModelNode(scene, model);
        cadnode.notifyOpenView(scene);
        SolidModelManager smm = hasSolidModelManager();
        if (smm != null) {
          smm.setEditMode(true);
        }
        scene.activate(() -> cadnode.getSolidModelerView().getLookup());

        CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().toolbarAction(CadModelInteractor.class, false);
        interactor.setRetained(true);
        interactor.setModel(model);
        interactor.pushState(new SelectCadModelState(interactor));
      }
      finally {
        super.finish();
      }
    }
  }
}
