package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Class that implements a reference axis from a revolved entity Menu Action.
 *
 */
@StarAction(display = "From Revolved Entity")

public class ReferenceAxisFromRevolvedEntityMenuAction extends ReferenceAxisFromRevolvedEntityActionBase implements FeatureToolbarAction
{
    private FeatureManager _fm = null;


    /**
     * Constructor.
     */
    public ReferenceAxisFromRevolvedEntityMenuAction()
    {
    }


    /**
     * Indicate which class is used for the toolbar action.
     *
     * @return the Action class for the SceneAction version
     */
    @Override
    public CadModelAction getToolbarClass()
    {
        return (CadModelAction) SystemAction.get(ReferenceAxisFromRevolvedEntitySceneAction.class);
    }


    /**
     * Is this action initiated from a scene selection.
     *
     * @return false - does not come from the scene
     */
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }


    /**
     * Determine the action enabled/disabled state. If it returns true, the action is
     * enabled when the Tree Selector has been selected.
     *
     * @return true if valid to enable action
     */
    @Override
    public boolean enableReferenceGeometryAction()
    {
        // A FeatureManager selected in the tree is enough to enable the action. It is kept for
        // createPanel().
        _fm = (FeatureManager)lookupObject(FeatureManager.class);

        if(_fm != null) {

            return true;
        }

        // check for alwaysValid()
        if(isAlwaysValid()) {

            return true;
        }

        return false;
    }


    /**
     * Create a panel of actions.
     *
     * @return Panel used for action
     */
    @Override
    public SourceEditorPanel createPanel()
    {
        // The panel is built from the stored feature manager with no face, so it starts with
        // nothing selected.
        return new ReferenceAxisFromRevolvedEntityPanel(_fm);
    }


    /**
     * Create a panel of actions.
     *
     * @param scene the current scene
     * @return Panel used for action
     */
    @Override
    public SourceEditorPanel createPanel(Scene scene)
    {
        // look for Face in the Scene
        Face face = lookupCadObject(Face.class);

        // only a non-planar face is passed along
        if(face != null && face.isPlanar()) {

            // Only a non-planar face is passed on. A planar face is dropped, and the panel opens
            // without a face.
            face = null;
        }

        return new ReferenceAxisFromRevolvedEntityPanel(face, scene);
    }
}
