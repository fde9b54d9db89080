/*
 * Toolbar action that starts a sketch in the CAD model of the current scene. performAction finds
 * the scene's CadModelInteractor and refuses to run while the model is in exploded view. It then
 * picks a sketch target in priority order: a single selected reference geometry, else the first
 * selected face, else a SketchPlaneNode selected in the solid modeler tree. With a plane or a face
 * it creates the sketch right away and opens the entity creation panel. Otherwise it opens the
 * panel that lets the user choose where to sketch.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;

import star.base.neo.UserException;
import star.cadmodeler.Face;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display="Create Sketch")
public final class CreateSketchToolbarAction extends CadModelAction
{
  @StarField("Create Sketch")
  public static final String CREATE_SKETCH_HINT = Localizer.getField("CREATE_SKETCH_HINT");

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

  @Override
  public void setEnabled(boolean status)
  {
    // The status passed in is ignored and enablement is recomputed from isValid(), so the button
    // is off whenever there is no scene or a part is being edited.
    super.setEnabled(isValid());
  }

  @Override
  public boolean isValid()
  {
    Scene scene = getCurrentScene();
    return (scene != null && !scene.isEditingPart());
  }

  @Override
  public HelpCtx getHelpCtx() 
  {
    return new HelpCtx(CreateSketchToolbarAction.class);
  }

  @Override
  protected String iconResource() 
  {
    return "star/cadmodeler/icons/sketchIcon.png";
  }

  @Override
  protected boolean supportsExplodeModelView()
  {
    // Returning false makes performAction throw the exploded view warning whenever the model's
    // explode view option is on.
    return false;
  }

  @Override
  public void performAction()
  {
    Scene scene = getCurrentScene();
    Simulation sim = scene != null ? scene.getSimulation() : null;
    boolean enabled = false;
    if (scene != null && !scene.isEditingPart()) 
    {
      final CadModelInteractor interactor = (CadModelInteractor)
        scene.getGenericInteractor().getInteractor(CadModelInteractor.class,
                                                   false);
      // Without an interactor or a loaded model there is nothing to sketch on, so the action
      // returns without doing anything.
      if (interactor == null || interactor.getModel() == null)
      {
        return;
      }
      // Blocks only when the model is in exploded view, since this action does not support it.
      enabled = interactor != null && interactor.getModel() != null?
                  (interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn()? 
                     supportsExplodeModelView() : true) : true;
      if (!enabled)
      {
        throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
      }
      
      // Only a SelectTopologicalEntityState carries a scene selection; any other state leaves
      // preSelection false and falls through to the tree selection.
      CadModelState currentState = interactor.getCurrentState();
      Face selectedFace = null;
      SketchPlane selectedPlane = null;
      boolean preSelection = false;
      if (currentState instanceof SelectTopologicalEntityState) 
      {
        SelectTopologicalEntityState state = (SelectTopologicalEntityState)currentState;
        Vector<ReferenceGeometry> refGeoms = 
          new Vector<>(state.getSelectedReferenceGeometries());

        // Exactly one reference geometry counts as a preselection even when it is not a
        // SketchPlane; in that case selectedPlane stays null, faces and tree are skipped, and the
        // generic CreateSketchPanel opens.
        if(refGeoms.size() == 1)
        {
          if(refGeoms.elementAt(0) instanceof SketchPlane)
            selectedPlane = (SketchPlane) refGeoms.elementAt(0);
          preSelection = true;
        }
      }

      if(!preSelection && currentState instanceof SelectTopologicalEntityState) 
      {
        SelectTopologicalEntityState state = (SelectTopologicalEntityState)currentState;
        Vector<Face> faces = new Vector<>(state.getSelectedFaces());
        // When several faces are selected, only the first one becomes the sketch target.
        if(faces.size() > 0)
        {
          selectedFace = faces.elementAt(0);
          preSelection = true;
        }
      }

      if(!preSelection)
      {
        SimulationProcessNode node =
          SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
        SolidModelerView smv = SolidModelerView.getInstance(
                                 node.getSimulationProcessObject());
        if(smv != null)
        {
          // If several sketch plane nodes are selected, the loop keeps the last one it sees.
          Node[] nodes = smv.getSelectedNodes();
          for(int i=0; i < nodes.length; i++)
          {
            if(nodes[i] instanceof SketchPlaneNode)
              selectedPlane = ((SketchPlaneNode)nodes[i]).getSketchPlane();
          }
        }
      }

      // These are effectively final copies for the panel lambda. At most one of them is non-null,
      // because each selection step runs only when no earlier step found a preselection.
      final SketchPlane selPlane = selectedPlane;
      final Face selFace = selectedFace;
      createAndShowPanel(
        () -> 
        {
          if (selPlane != null)
          {
             Sketch sketch = interactor.getModel().getFeatureManager()
                                       .createSketch(selPlane);
             return new SketchEntitiesCreationPanel(sketch, true, scene);
          }
          else if (selFace != null)
          {
             Sketch sketch = interactor.getModel().getFeatureManager()
                                       .createSketch(selFace);
             return new SketchEntitiesCreationPanel(sketch, true, scene);
          }
          else
          {
             return new CreateSketchPanel(interactor.getModel()
                                                    .getFeatureManager());
          }
        }, scene);
    }
  }
}
