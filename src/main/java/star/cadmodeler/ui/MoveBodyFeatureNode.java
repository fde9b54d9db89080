/*
 * Tree node for a translate feature that keeps its property editability in step with the feature's
 * direction and copy options and refreshes design-variable captions for distance and translation.
 * The constructor registers listeners on the feature and its two parameter objects, sets the
 * initial write permissions, and records the field names that updateDesignVariablePropText
 * understands.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.MoveBodyFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class MoveBodyFeatureNode extends FeatureNode
{
    /**
     * The Constructor
     * @exception IntrospectionException
     */
    public MoveBodyFeatureNode(MoveBodyFeature aMoveBodyFeature) throws IntrospectionException
    {
        super(aMoveBodyFeature);
        
        // WeakListeners wraps the listener so the feature holds it weakly and does not keep this
        // node reachable; only DirectionOption and CopyOption changes are forwarded.
        aMoveBodyFeature.addPropertyChangeListener("DirectionOption", 
                                                   WeakListeners.propertyChange(_listener, "DirectionOption", aMoveBodyFeature));
        aMoveBodyFeature.addPropertyChangeListener("CopyOption", 
                                                   WeakListeners.propertyChange(_listener, "CopyOption", aMoveBodyFeature)); 
        // Applied once here so the initial editability matches the feature's current options
        // before any change event arrives.
        setPropertyWriteAllowedAppropriately();
        aMoveBodyFeature.getDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        aMoveBodyFeature.getTranslationVector().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        // These are the field values handled by updateDesignVariablePropText, where Translation
        // maps to the TranslationVector property.
        String[] fieldNameList = {"Distance", "Translation"};
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }
    
    public MoveBodyFeature getMoveBodyFeature()
    {
        return (MoveBodyFeature) getFeature();
    }
    
    /**
     * This method sets the write permissions for a pair of properties appropriately
     */
    protected void setPropertyWriteAllowedAppropriately()
    {
        // Direction option 0 makes the vector editable and the distance read-only; any other value
        // swaps them, so exactly one of the two is writable.
        if (0 == getMoveBodyFeature().getDirectionOption())
        {
            setPropertyWriteAllowed("TranslationVector", true);
            setPropertyWriteAllowed("Distance", false);
        }
        else
        {
            setPropertyWriteAllowed("TranslationVector", false);
            setPropertyWriteAllowed("Distance", true);
        }
        
        // The body group creation flag is editable only when the copy option is non-zero.
        if(0 == getMoveBodyFeature().getCopyOption())
        {
            setPropertyWriteAllowed("IsBodyGroupCreationFlag", false);
        }
        else
        {
            setPropertyWriteAllowed("IsBodyGroupCreationFlag", true);
        }
    }
    
    protected void updateDesignVariablePropText(String field)
    {                        
        MoveBodyFeature feature = getMoveBodyFeature();
        // The caption is refreshed only when the feature has a root object and is connected, the
        // application is not exiting, and its model is the manager's active model with a scene not
        // being killed.
        if(null != feature && null != RootObject.getInstance(feature) &&
           !getRootProcessObject().isExiting() && feature.isConnected())
        {
            CadModel model = feature.getModel();
            if(null != model)
            {
                SolidModelManager manager = model.getManager();
                if (null != manager)
                {
                    Scene scene = manager.getScene();
                    if(model == manager.getActiveModel() && scene != null && !scene.isInKill())
                    {
                        // Field names other than Distance and Translation fall through and change
                        // nothing.
                        if(field.equals("Distance"))
                            updateDesignVariableCaption("Distance", feature.getDistance());
                        else if(field.equals("Translation"))
                            updateDesignVariableCaption("TranslationVector", feature.getTranslationVector());
                    }
                }
            }
        }
    }
}
