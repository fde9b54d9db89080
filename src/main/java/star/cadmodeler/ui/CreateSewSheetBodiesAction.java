/*
 * Supplies the sew sheet bodies action with the Body objects returned by lookupObjects, and
 * reports that the selection does not come from the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

@StarAction(display="Sew Sheet Bodies")
public class CreateSewSheetBodiesAction extends CreateSewSheetBodiesActionBase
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
