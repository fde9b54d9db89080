/*
 * Switches the CAD model shown in the current scene back to the tree (non-flat) view, then
 * rebuilds the model node's children so the tree matches. The action counts as valid only when
 * there is a scene, that scene is not editing a part, and a BodyManager can be found through the
 * action's lookup. performAction repeats the same scene check before it changes anything.
 */
package star.cadmodeler.ui;

import star.cadmodeler.BodyManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Tree View")

public class CadModelAssemblyViewDisplayAction extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/TreeView.png";
    }

    protected boolean isSceneSelection()
    {
        return false;
    }

    public void performAction()
    {
        Scene scene = getCurrentScene();

        if( null != scene && !scene.isEditingPart() )
        {
            // When no CadModelInteractor is present, the model is left unchanged, but the model
            // node's children are still refreshed below.
            CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false); 
            if (interactor != null && interactor.getModel() != null)
            {
                CadModel model = interactor.getModel();
                model.setFlatView(false);
            }

            CadModelNode modelNode = getCadModelNode();
            if (null != modelNode)
            {
                modelNode.updateChildrenNodes();
            }
        }
    }

    private CadModelNode getCadModelNode()
    {
        CadModelNode modelNode = null;
        // The CadModelNode is found as the parent of the BodyManagerNode in the lookup. The cast
        // assumes that this parent is always a CadModelNode.
        BodyManagerNode bodyManagerNode = (BodyManagerNode)lookupObject(BodyManagerNode.class);
        if (null != bodyManagerNode)
	    modelNode = (CadModelNode)bodyManagerNode.getParentNode();

        return modelNode;
    }

    public BodyManager getBodyManager()
    {
	return (BodyManager)lookupObject(BodyManager.class);
    }

    /**
     * This uses the same scene test as performAction, plus the requirement that a BodyManager is
     * present, so the action is not offered when performAction would do nothing.
     */
    public boolean isValid()
    {
        boolean retVal = false;
        Scene scene = getCurrentScene();
        if( null != scene && !scene.isEditingPart() )
        {
            BodyManager bm = getBodyManager();
	    if (null != bm)
		retVal = true;
        }
        return retVal;
    }
}
