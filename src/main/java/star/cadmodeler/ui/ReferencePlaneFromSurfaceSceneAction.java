package star.cadmodeler.ui;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;

/**
 * UI context scene menu action for the Reference Plane From Surface feature.
 */
@StarAction(display = "Plane from Surface")
public class ReferencePlaneFromSurfaceSceneAction extends ReferencePlaneFromSurfaceActionBase
{
    /**
     * Retrieve a flag which indicates the menu action is associated with a scene selection.
     * @return Flag indicating action from scene selection.
     */
    protected boolean isSceneSelection()
    {
        return true;
    }

    /**
     * Based on the current scene selection see if a face is selected.
     * @return The selected face, otherwise null.
     */
    protected Face getFace()
    {
        // A selection with several faces gives null, so the panel starts with no face chosen.
        if (lookupCadObjects(Face.class).size() == 1)
        {
            return lookupCadObject(Face.class);
        }
        return null;
    }
}
