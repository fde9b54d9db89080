/*
 * Opens the 3D-CAD editor for the selected solid-model parts. setEnabled requires all selected
 * parts to share one CadModel, and performAction passes that model, possibly null, to a lock
 * operation. The operation finds or creates the 3D-CAD View scene. It then either edits the
 * existing model through its parent manager or, when the parts have no model, builds a new solid
 * model from the selected CadParts. Finally it turns on edit mode and opens the scene on the
 * model's node.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.SolidModelPart;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.CadPart;
import star.vis.Scene;
import star.vis.VisRegistry;

@StarAction(display = "Edit in 3D-CAD...")
public class EditSolidModelPartAction extends ActiveSimulationAction {

  protected boolean isEditingAnyScene() {
    for (Scene sc: VisRegistry.getDefault().getAllOpenScenes()) {
      if (sc.isEditingPart()) {
        return true;
      }
    }
    return false;
  }
  
  public void setEnabled(boolean v) {
    if (isEditingAnyScene()) {
      super.setEnabled(false);
      return;
    }
    if (!v) {
      super.setEnabled(v);
    } else {
      // Each part's model is compared by identity with the first part's model, and any mismatch
      // disables the action and ends the loop. For example, two parts with no model both yield
      // null and stay enabled, while parts of two different models disable it.
      Collection<SolidModelPart> parts = lookupObjects(SolidModelPart.class);
      boolean enabled = false;
      boolean noPartsHaveCadModel = true;
      CadModel model = null;
      boolean first = true;
      if (!parts.isEmpty()) {
        enabled = true;
        for (SolidModelPart p : parts) {
          CadModel thisModel = p.getCadModel();
          if (first) {
            model = thisModel;
            first = false;
          } else {
            noPartsHaveCadModel = false;
          } 
          if (thisModel != model) {
            enabled = false;
            break;
          }
        }
      }
      // When the parts share a model, a manager that is already editing also disables the action.
      if (model != null) {
        enabled = enabled && !model.getManager().isEditing();
      }
      if (noPartsHaveCadModel) {
        super.setEnabled(true);
      }
      super.setEnabled(enabled);
    }
  }

  @Override
  public void performAction() {
    final Collection<SolidModelPart> parts = lookupObjects(SolidModelPart.class);
    // The first part stands for all the selected parts, because enabling requires a single shared
    // model.
    final CadModel model = parts.iterator().next().getCadModel();
    new EditSolidModelPartOperation(getSimulationProcessObject(), model).execute();
  }
  
  
  SolidModelManager hasSolidModelManager() {
    Simulation sim = getSimulationProcessObject().getSimulation();
    if (sim != null) {
      return sim.has(SolidModelManager.class);
    }
    return null;
  }

  @StarOperation(title="Initializing")
  private class EditSolidModelPartOperation extends SimulationLockOperation {

    CadModel cadmodel = null;
    SolidModelManager smm = null;
    Scene scene;

    public EditSolidModelPartOperation(SimulationProcessObject spo, CadModel model) {
      super(spo);
      cadmodel = model;
      // With no model, smm stays null here and is looked up from the simulation in performAction.
      if (cadmodel != null) {
        smm = (SolidModelManager)cadmodel.getParent();
      }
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
      // A null model means a new solid model is created from the selected CadParts and becomes
      // cadmodel for finish; otherwise the existing model is edited in the scene.
      if (cadmodel == null) {
        smm = hasSolidModelManager();
        if (smm != null) {
          Collection<CadPart> parts = lookupObjects(CadPart.class);
          cadmodel = smm.createSolidModelForCadParts(scene, parts);
        }
      } else {
        smm.editCadModel(cadmodel, scene);
        smm.setEditMode(true);
      }
    }

    @Override
    protected void finish() {
      try {
        final CadModelNode cadnode = CadModelUIUtilities.getModelNode(scene, cadmodel);
        // This local takes the simulation's manager, not the field, and switches edit mode on in
        // both cases. super.finish() is kept in finally so the operation completes even if opening
        // the scene throws.
        SolidModelManager smm = hasSolidModelManager();
        if (smm != null) {
          smm.setEditMode(true);
        }
        CadModelUIUtilities.openAndAttachCadScene(cadmodel, cadnode, scene);

      }
      finally {
        super.finish();
      }
    }
  }
}
