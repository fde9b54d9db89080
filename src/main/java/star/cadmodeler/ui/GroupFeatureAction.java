/*
 * Menu action that merges the selected CAD features and feature groups into a new feature group.
 * Enablement and execution both look up the current Feature and FeatureGroup selections and ask
 * the feature manager whether they can be grouped. The grouping itself runs inside a
 * simulation-lock operation, which re-checks the selection, creates the group, and then selects
 * the new group's tree node in the solid modeler view.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
* Action to invoke the GroupFeatures method on the selected CAD features and groups.<br/>
*/

@StarAction(display = "Group")
public class GroupFeatureAction extends FeatureAction 
{
    protected String iconResource() 
    {
        return "star/cadmodeler/icons/FeatureGroupIcon.png";
    }

    /** 
    * This method enables or disables the Group menu action,
    * depending on whether the selected features and groups
    * can be grouped.
    *
    * @param v boolean parameter to enable or disable action
    */
    @Override
    public void setEnabled(boolean v)
    {
        // Only an enable request is checked against the selection; a disable request is passed
        // straight through.
        if(v)
        {
            Collection<Feature> features = 
                lookupObjects(Feature.class);
            
            Collection<FeatureGroup> featureGroups = 
                lookupObjects(FeatureGroup.class);
            
            super.setEnabled(canFeaturesBeGrouped(new Vector<Feature>(features),
                                                  new Vector<FeatureGroup>(featureGroups)));
        }
        else
            super.setEnabled(v);
    }
    
    public void performAction() 
    {
        Collection<Feature> features = 
            lookupObjects(Feature.class);
        
        Collection<FeatureGroup> featureGroups = 
            lookupObjects(FeatureGroup.class);
            
        // The selection is copied into new Vectors before the operation runs, so later selection
        // changes do not alter what gets grouped.
        new FeatureGroupingAction(getSimulationProcessObject(), new Vector<Feature>(features), new Vector<FeatureGroup>(featureGroups)).execute();
        super.performAction();
    }
    
    public boolean canFeaturesBeGrouped(Vector<Feature> features, Vector<FeatureGroup> featureGroups)
    {
        // An empty selection of both kinds returns false, which also guarantees a feature manager
        // is found below.
        if(featureGroups.isEmpty() && features.isEmpty())
        {
            return false;
        }
        
        FeatureManager fm = null;
        
        // The manager is taken from the first feature's model if any features are selected,
        // otherwise from the first group's model.
        if(!features.isEmpty())
            fm = features.elementAt(0).getModel().getFeatureManager();
        else if(!featureGroups.isEmpty())
            fm = featureGroups.elementAt(0).getModel().getFeatureManager();
            
        return fm.canGroupFeatures(features, featureGroups);
    }
    
    @StarOperation(title = "Group Features")
    private class FeatureGroupingAction extends SimulationLockOperation
    {
        private Vector<Feature> _features = null;
        private Vector<FeatureGroup> _featureGroups = null;
        private FeatureGroup _newFeatureGroup = null;
        
        public FeatureGroupingAction(SimulationProcessObject spo, Vector<Feature> features, Vector<FeatureGroup> featureGroups)
        {
            super(spo);
            _features = features;
            _featureGroups = featureGroups;
        }
        
        /**
         * Runs under the simulation lock; with features present the manager is the first feature's
         * parent, otherwise it comes from the first group's model.
         */
        protected void performAction()
        {
            FeatureManager fm = null;
            if(_features.size() > 0)
            {
                fm = (FeatureManager)_features.elementAt(0).getParent();
            }
            else if(_featureGroups.size() > 0)
            {
                fm = _featureGroups.elementAt(0).getModel().getFeatureManager();
            }
            
            if(fm != null)
            {
                // The grouping rule is checked again here, so if it no longer holds no group is
                // created and finish selects nothing.
                if(canFeaturesBeGrouped(_features, _featureGroups))
                    _newFeatureGroup = fm.groupFeatures(_features, _featureGroups);
            }
        }
        
        protected void finish()
        {
            // Runs after performAction; a null group means nothing was grouped.
            if(_newFeatureGroup != null)
            {
                FeatureGroupNode fgn = _newFeatureGroup.getfeatureGroupNode();
                
                if(fgn != null)
                {
                    SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
                    // Selecting the new group's node puts it in the view's selection once grouping
                    // succeeds; a group without a node is skipped.
                    smv.addToSelectedNodes(new Node[]{fgn});
                }
            }
            
            super.finish();
        }
    }
}
