/*
 * Flips the model-wide attribute feature visibility flag, copies the new value onto every
 * attribute feature's tree visibility, then refreshes the tree. It first refreshes the nearest
 * StarBeanNode at or above the looked-up node, then walks every feature group recursively so
 * nested group nodes rebuild their children too.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.nodes.Node;

import star.cadmodeler.AttributeFeature;
import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction (display="Toggle Visibility of Attribute Features")
public class ToggleAttributeFeaturesDisplayAction extends CadModelAction
{   
    public boolean useIcon ()
    {
        return true;
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/setNameActionIcon.png";
    }

    protected boolean isSceneSelection()
    {
        return false;
    }

    public void performAction ()
    {
        
        Scene scene = getCurrentScene();
        // Nothing is toggled without a scene or while a part is being edited.
        if (scene == null || scene.isEditingPart()) {
            return;
        }

        CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);


        // The interactor or its model may be absent; the toggle is skipped, but the active node is
        // still refreshed below.
        if (interactor != null && interactor.getModel() != null) {
            CadModel model = interactor.getModel();
            model.toggleAttributeFeatureVisibility();
            FeatureManager fm = model.getFeatureManager();
            for (Feature f: fm.getFeatures()) {

                if (f.isAttributeFeature()) {

                    // Read after the toggle, so each attribute feature takes the new value, not
                    // the old one.
                    f._visibleOnTree = model.getAttributeFeatureVisibility();

                }

            }


        }   

        Node activeNode = (Node) lookupObject(Node.class);
        // Climbs parents until a StarBeanNode is found; if none exists the loop ends with null and
        // that refresh is skipped.
        while (activeNode != null && !(activeNode instanceof StarBeanNode)) {

            activeNode = activeNode.getParentNode();
        }

        if (activeNode != null) {

            StarBeanNode featureGroupNode = (StarBeanNode) activeNode;
            featureGroupNode.updateChildrenNodes();            
        }


        
        CadModel model = interactor != null ? interactor.getModel() : null;
        if(model != null) {
            // Recursively refresh the tree nodes of all feature groups
            class Updater {

                /**
                 * Depth-first: each group's node is refreshed before its subgroups, and an empty
                 * vector ends the recursion.
                 */
                public void updateChildrenNodes (Vector<FeatureGroup> featureGroups) { 

                    for (FeatureGroup fg: featureGroups) {
                        
                        fg.getfeatureGroupNode().updateChildrenNodes();

                        updateChildrenNodes (fg.getFeatureGroups());
                    }

                }
            }

            Updater u = new Updater();
            u.updateChildrenNodes (model.getFeatureManager().getFeatureGroups());
        }

    }



    /** 
     *  Return true if this action is valid and ready to run, false otherwise.
     *  This action is valid if there is at least one attribute feature.
     *
     *      @return true if the action is valid
     */
    
    public boolean isValid ()
    {
        CadModel model = lookupCadObject (CadModel.class);
        FeatureManager fm = model.getFeatureManager();

        // Returns true at the first AttributeFeature found; an empty feature list yields false.
        for (Feature f: fm.getFeatures()) {
            if (f instanceof AttributeFeature) {
                
                return true;
            }
        }

        return false;

    }

    
}
