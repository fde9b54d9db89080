/*
 * Unsuppress action for selected features and feature groups. When asked to enable, setEnabled
 * checks the selection with the two-argument canFeaturesUnSuppressed. performAction locks the
 * model's user interface and runs an UnSupressOperation under a simulation lock. That operation
 * checks the rule again, asks the feature manager to unsuppress, and unlocks the interface in
 * finish.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Unsuppress")
public class UnSuppressFeatureAction extends FeatureAction
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/unsuppress.png";
  }
  
  @Override
  public void setEnabled(boolean v) {
    // Disabling is passed straight through; only enabling is checked against the selection.
    if(v)  {
      Collection feature = lookupObjects(Feature.class);
      Collection featureGroups = lookupObjects(FeatureGroup.class);
      super.setEnabled(canFeaturesUnSuppressed(new Vector<Feature>(feature), new Vector<FeatureGroup>(featureGroups)));
    }
    else
      super.setEnabled(v);
}
  
  @Override
  public void performAction() 
  {
    Feature feature = (Feature) lookupObject(Feature.class);
    SimulationProcessObject spo = getSimulationProcessObject();
    // The selection is read before super.performAction runs.
    Collection<FeatureGroup>  featureGroups = lookupObjects(FeatureGroup.class);
    Collection<Feature> features = lookupObjects(Feature.class);
    super.performAction();

    // The lock is applied through the model of the feature from lookupObject, or else through the
    // first group's model. finish later unlocks it through the feature manager's model.
    if(null != feature)
      feature.getModel().getDisplayOptions().lockUserInterface(true);
    else if (!featureGroups.isEmpty())
      featureGroups.iterator().next().getModel().getDisplayOptions().lockUserInterface(true);
       
    UnSupressOperation operation = new UnSupressOperation(spo, new Vector<Feature>(features),
    new Vector<FeatureGroup>(featureGroups));  
    operation.execute(); 
    
  }  
  
  /**
   * Stricter single-list rule: an empty list fails, and every entry must be non-null, not rolled
   * back and suppressed.
   */
  public boolean canFeaturesUnSuppressed(Vector features) {
    if (features.isEmpty()) {
      return false;
    }
    
    for (int index = 0; index < features.size(); index++) {
      Feature feature = ((Feature) features.elementAt(index));
      if ((feature == null) || feature.isRollBacked() || (!feature.isSuppressed())) {
        return false;
      }
    }
    return true;
  }
  
  public boolean canFeaturesUnSuppressed(Vector<Feature> features, Vector<FeatureGroup> featureGroups) {
      
    // Each explicitly selected feature must itself be non-null, suppressed and not rolled back.
    for (Feature feature : features) {
      if ((feature == null) || feature.isRollBacked() || (!feature.isSuppressed())) {
        return false;
      }
    }
    
    // The features inside the selected groups must not be rolled back, and at least one must be suppressed.
    Vector<Feature> childFeatures = new Vector<Feature>();
    for(FeatureGroup fg : featureGroups) { 
      childFeatures.addAll(fg.getAllFeatures());
    }
    
    boolean isAnySuppressed = false;
     for (Feature f : childFeatures) {
      if ((f == null) || f.isRollBacked()) {
        return false;
      } else if(f.isSuppressed()) {
        isAnySuppressed = true;
      }
    }
    // With no explicit features, some group child must be suppressed. For example, one group
    // holding a suppressed A and an active B passes, while a group with only active children
    // fails.
    if(!isAnySuppressed && features.isEmpty()) {
        return false;
    }
    if(features.isEmpty() && childFeatures.isEmpty()) {
        return false;
    }
    return true;
  }
  
  @StarOperation(title = "Unsuppress")
  private class UnSupressOperation extends SimulationLockOperation
  {
    private Vector<Feature> _features = null;
    private Vector<FeatureGroup> _featureGroups = null;
    FeatureManager _featureManager = null;
    
    public UnSupressOperation(SimulationProcessObject spo, Vector<Feature> features,
            Vector<FeatureGroup> featureGroups)
    {
      super(spo);
      _features = features;
      _featureGroups = featureGroups;
      // The manager comes from the first feature's parent, or else from the first group's model.
      // With both lists empty it stays null, and the operation does nothing.
      if(!_features.isEmpty())
        _featureManager = (FeatureManager) _features.elementAt(0).getParent();
      else if(!_featureGroups.isEmpty())
        _featureManager = _featureGroups.elementAt(0).getModel().getFeatureManager();
    }
    
    protected void performAction() 
    {
      // The rule is checked again when the operation runs, on the same lists captured from the
      // selection.
      if(_featureManager != null && canFeaturesUnSuppressed(_features, _featureGroups))
      {  
        _featureManager.unSuppress(_features,_featureGroups);        
      }
    }
    
    @Override
    protected void finish() {
      // Unlocking happens here even when the check failed and nothing was unsuppressed.
      super.finish();
      if(_featureManager != null) {
       _featureManager.getModel().getDisplayOptions().lockUserInterface(false); 
      }
    }
  }
}
