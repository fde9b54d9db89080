/*
 * Supplies the circular pattern action with the Body objects returned by lookupObjects, and
 * reports a non-scene selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

@StarAction(display="Circular Pattern")
public class CreateBodyCircularPatternMergeAction extends CreateBodyCircularPatternMergeActionBase
{
    public Collection getBodies()
    {
        return lookupObjects(Body.class);
    }

    public Body getBody()
    {
        // Casts the single object returned by lookupObject to Body.
        return (Body)lookupObject(Body.class);
    }

    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
}
