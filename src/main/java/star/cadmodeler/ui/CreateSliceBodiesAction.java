/*
 * Enables the slice action when at least one body is selected and there is a scene that is not
 * editing a part. isValid always answers true, so the check lives in setEnabled.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Slice")
public class CreateSliceBodiesAction extends CreateSliceBodiesActionBase
{
    public void setEnabled(final boolean v)
    {
        if (v)
        {
            Collection bodies = getBodies();
            Scene scene = getCurrentScene();
            // One body is enough here, and the body type is not checked.
            super.setEnabled((bodies.size() > 0) && (null != scene) && !scene.isEditingPart());
        }
        else
            super.setEnabled(v);
    }

    public boolean isValid()
    {
        return true;
    }

    public java.util.Collection getBodies()
    {
        return lookupObjects(Body.class);
    }

    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
}
