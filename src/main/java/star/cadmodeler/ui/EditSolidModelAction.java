/*
 * Reopens an existing CAD model for editing in the 3D-CAD View scene. setEnabled allows this for
 * one selected model whose manager is not editing, and only while no surface mesh or geometry
 * repair widget is present. performAction runs a lock operation that finds or creates the scene,
 * puts the model into edit in that scene with edit mode on, then opens the scene and attaches it
 * to the model's node.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.geometryrepair.GeometryRepairWidgetBase;
import star.vis.Scene;

@StarAction(display = "Edit...")
public class EditSolidModelAction extends ActiveSimulationAction {

  @Override
  public void setEnabled(boolean v) {
    if (v) {
      Collection cadmodels = lookupObjects(CadModel.class);
      CadModel cadmodel = (CadModel) lookupObject(CadModel.class);
      boolean editStatus = false;
      if (cadmodel != null) {
        // The model's parent is cast to SolidModelManager, and its edit flag blocks a second edit
        // session.
        SolidModelManager smm = (SolidModelManager)cadmodel.getParent();
        editStatus = smm.isEditing();
      }
      super.setEnabled(cadmodels.size() == 1 
          && cadmodel != null && !editStatus && 
          getSimulationProcessObject().getSimulation().has(SurfaceMeshWidgetBase.class) == null && 
          getSimulationProcessObject().getSimulation().has(GeometryRepairWidgetBase.class) == null);
    } else {
      super.setEnabled(v);
    }
  }

  @Override
  public void performAction() {
    new EditSolidModelOperation(getSimulationProcessObject()).execute();
  }

  @StarOperation(title="Initializing")
  private class EditSolidModelOperation extends SimulationLockOperation {

    /**
     * Both fields are looked up when the operation is constructed in performAction, so they
     * capture the selection at the moment the action runs.
     */
    final CadModelNode node = (CadModelNode) lookupObject(CadModelNode.class);
    final CadModel cadmodel = (CadModel) lookupObject(CadModel.class);
    Scene scene;

    public EditSolidModelOperation(SimulationProcessObject spo) {
      super(spo);
    }

    @Override
    protected void start() {
      super.start();
      scene = getSimulationProcessObject().getSimulation().getSceneManager().getSceneByName("3D-CAD View"); 
      if (scene == null) {
        scene = getSimulationProcessObject().getSimulation().getSceneManager().createScene("3D-CAD View");
        scene.initialize();
      }
      
    }

    @Override
    protected void performAction() {
      SolidModelManager smm = (SolidModelManager)cadmodel.getParent();
      smm.editCadModel(cadmodel, scene);
      smm.setEditMode(true);
    }

    @Override
    protected void finish() {
      // super.finish() runs in finally, so the operation completes even if attaching the scene
      // throws.
      try {
        CadModelUIUtilities.openAndAttachCadScene(cadmodel, node, scene);
      }
      finally {
        super.finish();
      }
    }
  }
}
