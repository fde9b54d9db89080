/*
 * Supplies the defeature action with the Body objects returned by lookupCadObjects, and reports
 * that the selection comes from the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

@StarAction(display="Defeature")
public class CreateDefeatureBodyAction 
    extends CreateDefeatureBodyActionBase
{
    public Collection getBodies()
    {
        return lookupCadObjects(Body.class);
    }

    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }
}
