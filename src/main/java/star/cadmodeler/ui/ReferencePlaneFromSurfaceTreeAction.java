package star.cadmodeler.ui;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;

/**
 * UI context tree menu action for the Reference Plane From Surface feature.
 */
@StarAction(display = "Plane from Surface")
public class ReferencePlaneFromSurfaceTreeAction extends ReferencePlaneFromSurfaceActionBase
{
    /**
     * Retrieve a flag which indicates the menu action is associated with a scene selection.
     * @return Flag indicating action from scene selection.
     */
    protected boolean isSceneSelection()
    {
        return false;
    }

    /**
     * Based on the current tree selection see if a face is selected.
     * @return The selected face, otherwise null.
     */
    protected Face getFace()
    {
        // As in the scene action, only a tree selection of exactly one face gives a face; any
        // other selection gives null.
        if (lookupObjects(Face.class).size() == 1)
        {
            return (Face)lookupObject(Face.class);
        }
        return null;
    }
}
