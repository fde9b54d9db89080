/*
 * Enables the intersect action only when two or more bodies are selected, all of type 0, and there
 * is a scene that is not editing a part. isValid always answers true, so this check lives in
 * setEnabled.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Intersect")
public class CreateIntersectBodiesAction extends CreateIntersectBodiesActionBase
{
    public void setEnabled(final boolean v)
    {
        if (v)
        {
            Collection<Body> bodies = getBodies();
            Scene scene = getCurrentScene();
            boolean allSolids=true;

            // body type 0 is a solid body
            for (Body b : bodies)
            {
                if (b.getBodyType() != 0)
                    allSolids=false;
            }

            // For example, two type-0 bodies plus one of type 1 leave allSolids false, so the
            // action stays disabled; the null test short-circuits before isEditingPart is called.
            super.setEnabled( (bodies.size() > 1)  && allSolids && (null != scene) && !scene.isEditingPart());
        }
        else
            super.setEnabled(v);
    }

    public boolean isValid()
    {
        return true;
    }

    public Collection<Body> getBodies()
    {
        return lookupObjects(Body.class);
    }


    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
}
