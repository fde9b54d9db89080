/*
 * Opens the turbo slicing surface panel for the faces picked through the scene's
 * CadModelInteractor. performAction reads those faces only when the interactor's current state is
 * a SelectTopologicalEntityState; in any other state the panel gets an empty face list. A scene
 * that is editing a part makes performAction throw a UserException, while a missing scene does
 * nothing. isValid rejects edge or face selections on mesh bodies before it checks the
 * always-valid mode and the scene.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.HelpCtx;

import star.base.neo.UserException;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display = "Create Turbo Slicing Surface")
public final class CreateTurboSlicingSurfaceSceneFaceAction  extends CadModelAction {
  @StarField("Create Turbo Slicing Surface")
  public static final String CREATE_TURBO_SLICING_SURFACE = Localizer.getField("CREATE_TURBO_SLICING_SURFACE");
  
  @StarField("Scene is currently editing a part. This action cannot be performed")
  public static final String SCENE_EDIT_ERROR = Localizer.getField("SCENE_EDIT_ERROR");
  
  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(CreateTurboSlicingSurfaceSceneFaceAction.class);
  }
  
  @Override
  protected String iconResource()
  {
     return "star/cadmodeler/icons/turboSlicingSurfaceIcon.png";
  }

  
  @Override
  protected boolean isSceneSelection () { return true; }  
  
  @Override
  public void performAction()
  {
    final Scene scene = getCurrentScene();
    if(scene != null && ! scene.isEditingPart()) {
      CadModelInteractor planeCreationInteractor = (CadModelInteractor) (scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false));
      CadModelState currentState = planeCreationInteractor.getCurrentState();
      
      // The list stays empty unless the interactor is in the face selection state, so the panel
      // can open with nothing preselected.
      final Vector<Face> faces = new Vector<Face>();
      if (currentState instanceof SelectTopologicalEntityState)
      {
        SelectTopologicalEntityState stes = (SelectTopologicalEntityState)currentState;
        faces.addAll(stes.getSelectedFaces());
      }
      
    createAndShowPanel(
          () -> new CreateTurboSlicingSurfacePanel(planeCreationInteractor.getModel(), faces ),
          scene);
    }
    else if (scene != null) {
      throw new UserException (SCENE_EDIT_ERROR);
    }
  }
  
  @Override
  public void setEnabled(boolean b)
  {
    // Because of short-circuit evaluation, isValid runs only when enabling, not when disabling.
    super.setEnabled(b && isValid());
  }
  
   @Override
   public boolean isValid()
   {
     Edge edge = super.lookupCadObject(Edge.class);
     if (edge != null && edge.getBody().isMeshBody()) {
       return false;
     }
     
     Face face = super.lookupCadObject(Face.class);
     if (face != null && face.getBody().isMeshBody()) {
       return false;
     }
     
     // The mesh-body checks run first, so even the always-valid mode cannot enable the action for
     // a mesh-body edge or face.
     if (isAlwaysValid())
     {
       return true;
     }
     
     final Scene scene = getCurrentScene();
     
     if (scene != null && ! scene.isEditingPart())
     {
       return true;
     }
     
     return false;
   }
}
