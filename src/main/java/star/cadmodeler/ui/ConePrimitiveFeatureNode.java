/*
 * Keeps the tree node of a cone primitive feature showing current captions for its four design
 * quantities: height, top radius, bottom radius and bottom center. The constructor registers the
 * inherited design-variable listener on each quantity and puts the same four names in the
 * inherited field list. updateDesignVariablePropText takes one of those names and refreshes the
 * matching caption through the inherited updateDesignVariableCaption. It does so only while the
 * feature is live and its model is the active model of a scene that is not being killed.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.ConePrimitiveFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class ConePrimitiveFeatureNode extends FeatureNode 
{
	private ConePrimitiveFeature _conePrimitive = null;

	public ConePrimitiveFeatureNode(ConePrimitiveFeature aConePrimitive)
	throws IntrospectionException 
	{
		super(aConePrimitive);
		_conePrimitive = aConePrimitive;
		// All four quantities share one listener, so a property change on any of them can lead to
		// a caption refresh.
		_conePrimitive.getHeight().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
		_conePrimitive.getTopRadius().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
		_conePrimitive.getBottomRadius().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
		_conePrimitive.getBottomCenter().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
		
		// These names are the same strings that updateDesignVariablePropText compares against
		// below.
		_fieldNameList = new Vector<String>(Arrays.asList("Height", "TopRadius", "BottomRadius", "BottomCenter"));
	}

	//=====================================================================================
	/** Returns the cone primitive feature being represented by this node.
	 * 
	 * @return the cone primitive feature being represented by this node.
	 */
	public ConePrimitiveFeature getConePrimitive() 
	{
		return _conePrimitive;
	}
	@Override
	protected void updateDesignVariablePropText(String field)
	{
    	ConePrimitiveFeature feature = getConePrimitive();
    	// If any guard fails (feature gone, no root object, root process exiting, feature
    	// disconnected), the refresh is skipped without notice.
    	if ((null != feature) 
    		&& (null != RootObject.getInstance(feature)) 
    		&& !getRootProcessObject().isExiting()
    		&& feature.isConnected())
    	{
            CadModel model = feature.getModel();
            if (null != model)
            {
                SolidModelManager manager = model.getManager();
                if (null != manager)
                {  
                    Scene scene = manager.getScene(); 
                    // Only the node whose model is the manager's active model is refreshed, and
                    // never while the scene is being killed.
                    if (model == manager.getActiveModel() && scene != null && !scene.isInKill())
                    {
                    // The name must match one of the four strings exactly; any other value changes
                    // nothing.
                    if (field.equals("Height"))
                    	updateDesignVariableCaption("Height",feature.getHeight());
                    else if (field.equals("TopRadius"))
                    	updateDesignVariableCaption("TopRadius",feature.getTopRadius());
                    else if (field.equals("BottomRadius"))
                    	updateDesignVariableCaption("BottomRadius",feature.getBottomRadius());
                    else if (field.equals("BottomCenter"))
                    	updateDesignVariableCaption("BottomCenter",feature.getBottomCenter());
                    }
                }
            } 	
    	}
	}
}
