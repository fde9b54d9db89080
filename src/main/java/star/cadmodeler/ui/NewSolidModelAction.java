/*
 * Action that creates a new solid CAD model and opens it in a CAD scene. It is enabled only when a
 * solid model manager is in the lookup, that manager is not editing, and the simulation has
 * neither a surface-mesh widget nor a geometry-repair widget. Running it executes a
 * simulation-locked operation: start finds or creates the scene, performAction creates the model
 * and turns on edit mode, and finish attaches the scene to the model's tree node.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.geometryrepair.GeometryRepairWidgetBase;
import star.vis.Scene;

@StarAction(display="New")
public class NewSolidModelAction extends ActiveSimulationAction {

  /**
  @inheritDoc
   */
  @Override
  public void setEnabled(boolean enabled) {
    // Disabling passes straight through; only a request to enable checks the manager and widget
    // state.
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      final SolidModelManager smm = (SolidModelManager) lookupObject(SolidModelManager.class);
      super.setEnabled(null != smm && !smm.isEditing() && null == getSimulationProcessObject().getSimulation().has(SurfaceMeshWidgetBase.class)
              && null == getSimulationProcessObject().getSimulation().has(GeometryRepairWidgetBase.class));
    }
  }

  /**
  @inheritDoc
   */
  @Override
  public void performAction() {
    new CreateSolidModelOperation(getSimulationProcessObject()).execute();
  }
  
  @StarOperation(title="Initializing")
  private class CreateSolidModelOperation extends SimulationLockOperation {

    /**
     * Manager and node are looked up when the operation object is built in performAction, before
     * execute runs.
     */
    final SolidModelManager manager = (SolidModelManager) NewSolidModelAction.this.lookupObject(SolidModelManager.class);
    final StarBeanNode node = (StarBeanNode) NewSolidModelAction.this.lookupObject(StarBeanNode.class);
    Scene scene;
    CadModel model;

    public CreateSolidModelOperation(SimulationProcessObject spo) {
      super(spo);
    }

    @Override
    protected void start() {
      super.start();
      // Reuses the scene named 3D-CAD View if one exists; otherwise it creates and initializes a
      // scene under that name.
      scene = getSimulationProcessObject().getSimulation().getSceneManager().getSceneByName("3D-CAD View");
      if (null == scene) {
        scene = getSimulationProcessObject().getSimulation().getSceneManager().createScene("3D-CAD View");
        scene.initialize();
      }
    }

    @Override
    protected void performAction() {
      // The scene set in start and the model set here are fields read later in finish, so the
      // steps depend on running in this order.
      model = manager.createSolidModel(scene);
      manager.setEditMode(true);
    }

    @Override
    protected void finish() {
      try {
        // Finds the tree node built for the new model among the children of the node taken from
        // the lookup.
        final CadModelNode pn = (CadModelNode) node.getChildrenNodes().getNode(model);
        CadModelUIUtilities.openAndAttachCadScene(model, pn, scene);
      } finally {
        // The base finish step runs even if locating the node or attaching the scene throws.
        super.finish();
      }
    }
  }
}
