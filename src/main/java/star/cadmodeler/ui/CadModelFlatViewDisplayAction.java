/*
 * Switches a CAD model to list (flat) view. It sets the flat-view flag on the model reached
 * through the current scene's CadModelInteractor. It then asks the CadModelNode above the
 * body-group manager node in the lookup to rebuild its children. The action is valid only when a
 * scene is open, that scene is not editing a part, and a BodyGroupManager is in the lookup.
 */
package star.cadmodeler.ui;

import star.cadmodeler.BodyGroupManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="List View") 
public class CadModelFlatViewDisplayAction extends CadModelAction
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/ListView.png";
  }
  
  protected boolean isSceneSelection()
  {
    return false;
  }
  
  public void performAction()
  {
    Scene scene = getCurrentScene();
    // part editing scene have model first
    if(scene != null && !scene.isEditingPart() ) 
    {
      // A scene with no CadModelInteractor yet leaves the flag as it is.
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      if(interactor != null && interactor.getModel() != null)
      {
        CadModel model = interactor.getModel();
        model.setFlatView(true);
      }
      
      // The node refresh runs even when no model was found, so the tree is rebuilt from whatever
      // flag the model already holds.
      CadModelNode modelNode =  getCadModelNode();
      if(null != modelNode)
      {
        modelNode.updateChildrenNodes();
      }
    }
  }
  
  private CadModelNode getCadModelNode() {
      CadModelNode modelNode = null;
      
      BodyGroupManagerNode bodyGroupManagerNode = lookupObject(BodyGroupManagerNode.class);
      if(null != bodyGroupManagerNode)
      {
        // The cast assumes the body-group manager node sits directly under a CadModelNode; any
        // other parent type throws ClassCastException.
        modelNode = (CadModelNode) bodyGroupManagerNode.getParentNode();
      }
      
      return modelNode;
    }
  
  public BodyGroupManager getBodyGroupManager()
  {
    return lookupObject(BodyGroupManager.class);
  }
  
  public boolean isValid()
  {
    boolean retVal = false;
    final Scene scene = getCurrentScene();
    // part editing scene have model first
    if(null != scene && !scene.isEditingPart())
    {
      BodyGroupManager bgm = getBodyGroupManager();
      if(null != bgm)
      {
        retVal = true;
      }
    }
    return retVal;
  }
}
