/*
 * Wraps a rotate body feature as a tree node that keeps its property sheet in step with the
 * feature. The constructor registers weak listeners for the rotation axis and copy options, sets
 * which properties may be edited from those options, and observes the angle, position and axis
 * design variables. When a design variable changes, updateDesignVariablePropText refreshes the
 * matching caption. It does so only while the feature is live and its model is the active one in a
 * scene that is not being torn down.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.RotateBodyFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/**
 * The node representation of the rotate body feature.  This node controls
 * the visual properties and manipulation of the rotate body property.
 */
public class RotateBodyFeatureNode extends FeatureNode
{
    /**
     * Constructor
     *
     * @param rotateBodyFeature the underlying PERSENT instance.
     * @throws IntrospectionException Throws an introspection exception if the object instance
     * is not found in the database.
     */
    public RotateBodyFeatureNode(RotateBodyFeature rotateBodyFeature)
        throws IntrospectionException
    {
        super(rotateBodyFeature);

        // WeakListeners wraps _listener so that the feature holds it only weakly, and the
        // registration does not keep this node alive once it is discarded; only the two option
        // properties are watched.
        rotateBodyFeature.addPropertyChangeListener("RotationAxisOption",
             WeakListeners.propertyChange(_listener, "RotationAxisOption", rotateBodyFeature));
        rotateBodyFeature.addPropertyChangeListener("CopyOption",
           WeakListeners.propertyChange(_listener, "CopyOption", rotateBodyFeature));

        // Runs once here so that the editable state of Axis, Position and IsBodyGroupCreationFlag
        // matches the option values the feature already holds.
        setPropertyWriteAllowedAppropriately();

        rotateBodyFeature.getAngle().getPropertyChangeObservable().addObserver(
                        _designVariablePropNameListener);
        rotateBodyFeature.getPosition().getPropertyChangeObservable().addObserver(
                        _designVariablePropNameListener);
        rotateBodyFeature.getAxis().getPropertyChangeObservable().addObserver(
                    _designVariablePropNameListener);
        // Stores the three design-variable names that updateDesignVariablePropText handles.
        String fieldNameList[] = new String[] {"Angle", "Axis", "Position"};
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);

    }

    /**
     * Returns the geometry feature property node underlying object.
     *
     * @return the geometry feature property node underlying object.
     */
    public RotateBodyFeature getRotateBodyFeature()
    {
        // The cast holds because the constructor passes a RotateBodyFeature to the superclass.
        return (RotateBodyFeature)getFeature();
    }

    @Override
    protected void setPropertyWriteAllowedAppropriately()
    {
        // Axis and Position are editable only when the rotation axis option is 0; any other value
        // locks both.
        if (0 == getRotateBodyFeature().getRotationAxisOption())
        {
            setPropertyWriteAllowed("Axis", true);
            setPropertyWriteAllowed("Position", true);
        }
        else
        {
            setPropertyWriteAllowed("Axis", false);
            setPropertyWriteAllowed("Position", false);
        }

        // IsBodyGroupCreationFlag is editable only when the copy option is nonzero; for example, 0
        // locks it and 1 unlocks it.
        if (0 == getRotateBodyFeature().getCopyOption())
        {
            setPropertyWriteAllowed("IsBodyGroupCreationFlag", false);
        }
        else
        {
            setPropertyWriteAllowed("IsBodyGroupCreationFlag", true);
        }
    }

    @Override
    protected void updateDesignVariablePropText(String aName)
    {
        RotateBodyFeature rotateBodyFeature = getRotateBodyFeature();

        // Skips the update when the feature is gone, is not registered with a root object, is not
        // connected, or the process is exiting, so that no caption is built from a dead object.
        if (   null != rotateBodyFeature
            && null != RootObject.getInstance(rotateBodyFeature)
            && !getRootProcessObject().isExiting()
            && rotateBodyFeature.isConnected()
            )
        {
            CadModel model = rotateBodyFeature.getModel();

            if (null != model)
            {
                SolidModelManager modelMgr = model.getManager();

                if (null != modelMgr)
                {
                    Scene aScene = modelMgr.getScene();

                    // Captions are refreshed only for the manager's active model, and only while
                    // its scene exists and is not being killed.
                    if (model == modelMgr.getActiveModel()
                      && aScene != null && !aScene.isInKill())
                    {
                        // aName must not be null; any name other than the three below falls
                        // through and changes nothing.
                        if (aName.equals("Angle"))
                        {
                            updateDesignVariableCaption("Angle",
                                    rotateBodyFeature.getAngle());
                        }
                        else if (aName.equals("Position"))
                        {
                            updateDesignVariableCaption("Position",
                                    rotateBodyFeature.getPosition());
                        }
                        else if (aName.equals("Axis"))
                        {
                            updateDesignVariableCaption("Axis",
                                    rotateBodyFeature.getAxis());
                        }
                    }
                }
            }
        }
    }
}
