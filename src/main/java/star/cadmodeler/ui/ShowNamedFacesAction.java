/*
 * Makes hidden selected faces visible again. isValid looks for at least one hidden face among the
 * selected faces, when a scene is current and no part is being edited. performAction passes all
 * selected faces, hidden or not, to a locked operation. That operation calls showFaces on the
 * first face's FaceManager, then clears the selected faces when the current state is a selection
 * or 3D sketch state.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Face;
import star.cadmodeler.FaceManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectCadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.cadmodeler.vis.Sketch3DStateGeneric;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display="Show")
public class ShowNamedFacesAction
  extends CadModelAction
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/restoreHiddenFacesActionIcon.png";
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Uses the one-argument setEnabled, so an invalid context or a disable request turns the
    // action off.
    super.setEnabled(enabled && isValid());
  }

  @Override
  public boolean isValid()
  {
    boolean showOption = false;
    Scene scene = this.getCurrentScene();
    if (scene != null && !scene.isEditingPart())
    {
      Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
      for (Face face : faces)
      {
        // One hidden face is enough. For example, with three selected faces of which one is
        // hidden, the action is offered.
        if (face.isHidden())
        {
          showOption = true;
          break;
        }
      }
    }
    return showOption;
  }

  @Override
  public void performAction()
  {
    Vector<Face> faces = new Vector<Face>(getEntities(Face.class));

    new ShowFacesOperation(getSimulationProcessObject(), faces, getCurrentScene())
      .execute();
  }

  @StarOperation(title="Show Named Faces")
  private class ShowFacesOperation extends SimulationLockOperation
  {
    Vector<Face> _faces = null;
    Scene _scene = null;

    public ShowFacesOperation(SimulationProcessObject spo,
                              Vector<Face> faces,
                              Scene scene)
    {
      super(spo);
      _faces = faces;
      _scene = scene;
    }

    protected void performAction()
    {
      // Precondition: the vector is not empty, which isValid ensures by requiring a hidden face.
      // All faces are shown through the first face's manager.
      FaceManager fm = _faces.firstElement().getManager();

      fm.showFaces(_faces);
      CadModelInteractor interactor = CadModelInteractor.get(_scene);
      CadModelState state = interactor.getCurrentState();
      // Both state types are handled as SelectTopologicalEntityState here. Any other state leaves
      // the selection untouched.
      if (state instanceof SelectCadModelState || state instanceof Sketch3DStateGeneric)
      {
        SelectTopologicalEntityState topoState = (SelectTopologicalEntityState) state;
        topoState.clearSelectedFaces();
      }
    }
  }
}
