/*
 * Shared base of the body Translate actions: it gathers the selected bodies, opens a MoveBodyPanel
 * on the current scene and decides validity, while subclasses only choose whether selection comes
 * from the scene.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction (display="Translate")
public abstract class MoveBodyActionBase extends CadModelAction
{
    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/moveBodyFeatureIcon.png";
    }
    
    @Override
    public void performAction()
    {    	
        Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
        Scene scene = getCurrentScene();
        if (scene != null) 
        {
        	// An empty body selection still opens the panel when isAlwaysValid() is true.
        	if (isAlwaysValid() || !bodies.isEmpty())
        	{
        		createAndShowPanel(()-> new MoveBodyPanel(bodies, scene), scene);
        	}
        }
    }
    
    @Override    
    public void setEnabled(boolean v)
    {
        if (!v)
            super.setEnabled(v);
        else            
            super.setEnabled(isValid());
    }
        
    @Override    
    public boolean isValid()
    {
    	Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    	// Any mesh body in the selection makes the action invalid, even when isAlwaysValid() would
    	// otherwise return true.
    	for (Body body : bodies)
    	{
    		if (body.isMeshBody())
    			return false;
    	}
    	
        if (isAlwaysValid())
            return true;
        
        boolean retVal = false;
        Scene scene = getCurrentScene();
        // Otherwise valid only with a current scene that is not editing a part and a non-empty
        // body selection.
        if (null != scene && !scene.isEditingPart())
            retVal = !getEntities(Body.class).isEmpty();
        
        return retVal;
    }
}
