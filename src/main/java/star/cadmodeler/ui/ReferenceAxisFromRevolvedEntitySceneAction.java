package star.cadmodeler.ui;

import star.cadmodeler.Face;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Class that implements a Define ReferenceAxis From Revolved Face Scene Action.
 *
 */
@StarAction(display = "Axis from Revolved Entity")

public class ReferenceAxisFromRevolvedEntitySceneAction extends ReferenceAxisFromRevolvedEntityActionBase
{
    private Face _face = null;

    /**
     * Constructor.
     */
    public ReferenceAxisFromRevolvedEntitySceneAction()
    {
    }


    /**
     * Determine the action enabled/disabled state. If it returns true, the action is
     * enabled when a single non-planar face is selected in the Scene.
     *
     * @return true if valid to enable action
     */
    @Override
    public boolean enableReferenceGeometryAction()
    {
        _face = lookupCadObject(Face.class);

        // check if a single non-planar face is selected, if so then pass it along to the create panel.
        if(_face != null && (!_face.isPlanar()) && lookupCadObjects(Face.class).size() == 1) {

            // With a face selected, the action is enabled only for exactly one non-planar face,
            // and that face then preloads the panel.
            return true;
        }

        // any other face selection disables the action.
        if(_face != null && (lookupCadObjects(Face.class).size() != 0 || !isAlwaysValid())) {

            return false;
        }

        // With no face selected, the action stays enabled and the panel opens with no face.
        return true;
    }


    /**
     * Is this action initiated from a scene selection.
     *
     * @return true -  comes from the scene selection
     */
    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }


    /**
     * Create a panel of actions.
     *
     * @return Panel used for action
     */
    @Override
    public SourceEditorPanel createPanel()
    {
        return new ReferenceAxisFromRevolvedEntityPanel(_face, getCurrentScene());
    }


    /**
     * Create a panel of actions and set the revolved face.
     *
     * @param scene the current scene
     * @return Panel used for action
     */
    @Override
    public SourceEditorPanel createPanel(Scene scene)
    {
        return new ReferenceAxisFromRevolvedEntityPanel(_face, scene);
    }
}
