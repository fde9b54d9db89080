/*
 * Shared duplicate-bodies action: it collects the selected Body entities and opens a
 * CopyBodiesPanel on them for the current scene. It is enabled when isAlwaysValid holds, or when a
 * scene exists, no part is being edited and at least one body is selected.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Duplicate")
public abstract class CreateCopyBodiesActionBase extends CadModelAction
{
    @Override
    public void performAction() 
    {
        final Vector<Body> bodies=new Vector<Body>(getEntities(Body.class));
        final Scene scene=getCurrentScene();

        // The panel opens with an empty body list only when isAlwaysValid is true.
        if(scene!=null && (isAlwaysValid() || ! bodies.isEmpty()))
        { 
        createAndShowPanel(() -> new CopyBodiesPanel(bodies,scene), scene);
        }
    }

    @Override
    public void setEnabled(boolean v)
    {
        // Both the caller's flag and isValid must hold, so a false request always disables the
        // action.
        super.setEnabled(v && isValid());    
    }

    @Override
    public boolean isValid()
    {
        if(isAlwaysValid())
        {
            return true;
        }
        boolean retVal=false;
        Scene scene=getCurrentScene();
        if(null != scene && !scene.isEditingPart())
        {
            retVal=!getEntities(Body.class).isEmpty();
        }
        return retVal;    
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/copyBodyFeatureIcon.png";
    }
}
