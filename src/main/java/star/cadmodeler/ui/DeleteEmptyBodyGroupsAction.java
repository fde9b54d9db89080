/*
 * Removes all empty body groups of a CAD model through a feature. isValid, which setEnabled also
 * applies, requires a scene that is not editing a part, a body-group manager in the lookup, an
 * unlocked model interface and at least one empty group. performAction repeats the scene check and
 * runs an operation under the simulation lock that creates a delete-empty-body-groups feature,
 * marks it for edit and executes it through the model's feature manager.
 */
package star.cadmodeler.ui;

import star.cadmodeler.BodyGroupManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.DeleteEmptyBodyGroupsFeature;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Delete Empty Body Groups")
public class DeleteEmptyBodyGroupsAction extends CadModelAction
{
  
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
  
  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled && isValid());
  }
  
  @Override
  public boolean isValid()
  {
    boolean retVal = false;
    Scene scene = getCurrentScene();
    if((null != scene) &&
       !scene.isEditingPart())
    {
      BodyGroupManager bgm = getBodyGroupManager();
      if(null != bgm)
      {
        // The manager's parent is cast to CadModel so that its display options can be read.
        CadModel model = (CadModel) bgm.getParent();
        if(!model.getDisplayOptions().isUserInterfaceLocked())
        {
          retVal = bgm.hasEmptyBodyGroup();
        }
      }
    }
    return retVal;
  }
  
  public BodyGroupManager getBodyGroupManager()
  {
    return (BodyGroupManager) lookupObject(BodyGroupManager.class);
  }
  
  @Override
  public void performAction()
  {
    Scene scene = getCurrentScene();
    
    if((null != scene) &&
       !scene.isEditingPart())
    {
      // The manager is looked up at click time and held by the operation, which derives the model
      // from it.
      new DeleteEmptyBodyGroupOperation(getSimulationProcessObject(), getBodyGroupManager()).execute();
    }
  }
  
  protected String iconResource()
  {
      return "star/cadmodeler/icons/DeleteBodyGroupIcon.png";
  }
  
  @StarOperation(title="Delete Empty Body Group Operation")
  private class DeleteEmptyBodyGroupOperation extends SimulationLockOperation
  {

    private BodyGroupManager _targetBodyGroupManager = null;

    public DeleteEmptyBodyGroupOperation(SimulationProcessObject spo, BodyGroupManager targetBodyGroupManager)
    {
      super(spo);

      _targetBodyGroupManager = targetBodyGroupManager;
    }

    private CadModel getModel()
    {
      return (CadModel) _targetBodyGroupManager.getParent();
    }

    @Override
    protected void performAction()
    {
      CadModel model = getModel();
      if(null != model)
      {
        // A new feature is created on each run; it is marked for edit and then applied by the same
        // feature manager's execute.
        DeleteEmptyBodyGroupsFeature deleteEmptyBodyGroupsFeature = 
          model.getFeatureManager().createDeleteEmptyBodyGroupsFeature();
        
        deleteEmptyBodyGroupsFeature.markFeatureForEdit();      

        model.getFeatureManager().execute(deleteEmptyBodyGroupsFeature);
      }
    }
  } 
}
