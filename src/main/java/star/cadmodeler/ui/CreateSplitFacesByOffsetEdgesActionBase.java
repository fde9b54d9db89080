package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Shows a top level dialog for creating a new offset split face feature.
 *
 */
@StarAction(display = "Offset Edges")
public abstract class CreateSplitFacesByOffsetEdgesActionBase extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/OffsetEdgesIcon.png";
    }

    /*
     * (non-Javadoc)
     *
     * @see org.openide.util.actions.CallableSystemAction#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean b)
    {
        // First check - if we're turning off the action, just turn it off, no
        // questions asked
        if (!b)
            super.setEnabled(b);
        // Without a current scene, or while its part is being edited, keep the
        // action disabled
        else if (getCurrentScene() == null || getCurrentScene().isEditingPart())
            super.setEnabled(false);
        // Otherwise work out if this feature is valid
        else
            super.setEnabled(isValid());
    }

    /**
     * Does nothing without a current scene. The supplier builds the panel only when it is needed,
     * and accepting the panel sets the scene widget control as accepted.
     */
    public void performAction(Vector<Face> faces, Vector<Edge> edges)
    {
        final Scene scene = getCurrentScene();
        if (scene != null)
        {
            createAndShowPanel(() -> new CreateSplitFacesByOffsetEdgesPanel(faces, edges, scene), scene, sep -> sep.setSceneWidgetControlAccepted());
        }
    }
}
