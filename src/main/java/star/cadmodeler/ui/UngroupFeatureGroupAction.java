/*
 * Ungroup action for selected feature groups. It is enabled for a non-empty selection and runs an
 * UngroupingAction under a simulation lock, which hands all the groups to a single feature
 * manager.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "UnGroup")
public class UngroupFeatureGroupAction extends FeatureAction
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/UnGroupAction.png";
  }

  @Override
  public void setEnabled(boolean v) {
    if(v) {
      Collection<FeatureGroup> featureGroups = lookupObjects(FeatureGroup.class);
      // Enabling needs at least one selected group; disabling is passed through unchanged.
      super.setEnabled(featureGroups.size() > 0);
    }
    else {
      super.setEnabled(v);
    }
}
 
  @Override
  public void performAction() 
  {
    Collection<FeatureGroup>  featureGroups = lookupObjects(FeatureGroup.class);
    UngroupingAction operation = new UngroupingAction(getSimulationProcessObject(), 
                        new Vector<FeatureGroup>(featureGroups));  
    // The operation executes before super.performAction runs.
    operation.execute();
     super.performAction();
  }
  
  @StarOperation(title = "Ungroup Feature groups")
  private class UngroupingAction extends SimulationLockOperation
  {
    private Vector<FeatureGroup> _featureGroups = null;
    
    public UngroupingAction(SimulationProcessObject spo, Vector<FeatureGroup> featureGroups)
    {
      super(spo);
      _featureGroups = featureGroups;
    }
    
    protected void performAction() 
    {
      // An empty list leaves the feature groups untouched.
      if(_featureGroups.size() > 0) {
        // The feature manager of the first group's model handles every selected group.
        FeatureManager fm = _featureGroups.elementAt(0).getModel().getFeatureManager();
        fm.ungroupFeatureGroups(_featureGroups);
      }
    }
  } 
  
}
