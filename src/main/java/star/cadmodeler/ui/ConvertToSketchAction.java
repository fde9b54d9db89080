/*
 * Turns the edges of one selected planar face into a sketch and opens a panel to edit it.
 * setEnabled and isValid decide from the scene selection whether the action can run. performAction
 * then finds the scene's CAD model interactor and refuses to run while the exploded model view is
 * on. Last, it builds the sketch through the model's feature manager inside createAndShowPanel.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.base.neo.UserException;
import star.cadmodeler.Face;
import star.cadmodeler.FaceSketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action to create a sketch from the edges of a planar face
 *
 */
@StarAction (
    display = "From Face Edges"
)
public class ConvertToSketchAction extends CadModelAction
{
  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/convertFaceToSketchActionIcon.png";
  }
  
  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

  // Only the first face of the looked-up collection is tested for planarity. An empty selection
  // disables the action, and a request to disable passes through unchanged.
  @Override
  public void setEnabled(boolean status_)
  {
    // Enable only when the first selected face is planar
    if (status_)
    {
      Collection<Face> faces = lookupCadObjects(Face.class);  
      if (!faces.isEmpty())
      {
        Face selectedFace = faces.toArray(new Face[faces.size()])[0];
        if (null != selectedFace)
          status_ = selectedFace.isPlanar();
      }
      else
        status_ = false;
    }
    super.setEnabled(status_);
  }

  @Override
  public boolean isValid()
  {
    Collection<Face> faces = lookupCadObjects(Face.class);
    Scene scene = getCurrentScene();
    Face selection = lookupCadObject(Face.class);

    // The action needs exactly one face, a scene, and a scene that is not editing a part.
    // Planarity is checked only in setEnabled.
    return faces.size()==1 && scene != null && !scene.isEditingPart(); 
  }
  
  @Override
  public void performAction()
  {
    Scene scene = getCurrentScene();
   
    if (null != scene)
    {
      CadModelInteractor interactor =  (CadModelInteractor) scene.
        getGenericInteractor().getInteractor(CadModelInteractor.class, false);

      if (null != interactor && null != interactor.getModel())
      {
        // check whether this feature supports exploded model view
        boolean isSupportedInExplodeModelView = interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn() ?
            supportsExplodeModelView() : true;
        
        // supportsExplodeModelView returns false, so any run with the exploded view on ends in
        // this UserException.
        if(!isSupportedInExplodeModelView)
          throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);

        Face selection = lookupCadObject(Face.class);
    
        if (null != scene && null != selection)
        {
          // The sketch is converted inside the supplier handed to createAndShowPanel, so creating
          // the sketch and building its panel happen in one step.
          createAndShowPanel(() -> 
          {
            FaceSketch selectedSketch = (selection.getBody().getModel().getFeatureManager()).convertToSketch(selection);
            return new SketchEntitiesCreationPanel(selectedSketch, true, scene);
          }, scene);
        }
      }
    }
  }
  
  @Override
  protected boolean supportsExplodeModelView()
  {
    return false;
  }
}
