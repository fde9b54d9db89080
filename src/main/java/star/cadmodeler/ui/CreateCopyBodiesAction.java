/*
 * Supplies the duplicate action with the Body objects returned by lookupObjects, and reports that
 * the selection does not come from the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

@StarAction(display="Duplicate")
public class CreateCopyBodiesAction extends CreateCopyBodiesActionBase
{
    public Collection getBodies()
    {
        return lookupObjects(Body.class);
    }

    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
}
