/*
 * Wraps a scale body feature as a tree node that keeps its property sheet in step with the
 * feature. The constructor registers weak listeners for the ScaleAll and copy options, sets which
 * properties may be edited from those options, and observes the X, Y and Z scale factor design
 * variables. When one of those changes, updateDesignVariablePropText refreshes its caption. It
 * does so only while the feature is live and its model is the active one in a scene that is not
 * being torn down.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.ScaleBodyFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/**
 * The node representation of the scale body feature.  This node controls
 * the visual properties and manipulation of the scale body property.
 */
public class ScaleBodyFeatureNode extends FeatureNode
{
    /**
     * Constructor
     *
     * @param aScaleBodyFeature the underlying PERSENT instance.
     * @throws IntrospectionException Throws an introspection exception if the object instance
     * is not found in the database.
     */
    public ScaleBodyFeatureNode(ScaleBodyFeature aScaleBodyFeature)
        throws IntrospectionException
    {
        super(aScaleBodyFeature);

        // WeakListeners wraps _listener so that the feature holds it only weakly, and the
        // registration does not keep this node alive once it is discarded; only ScaleAll and
        // CopyOption are watched.
        aScaleBodyFeature.addPropertyChangeListener("ScaleAll",
             WeakListeners.propertyChange(_listener, "ScaleAll", aScaleBodyFeature));
        aScaleBodyFeature.addPropertyChangeListener("CopyOption",
           WeakListeners.propertyChange(_listener, "CopyOption", aScaleBodyFeature));

        // Runs once here so that the editable state of the Y and Z factors and
        // IsBodyGroupCreationFlag matches the options the feature already holds.
        setPropertyWriteAllowedAppropriately();

        aScaleBodyFeature.getXScaleFactor().getPropertyChangeObservable()
                                    .addObserver(_designVariablePropNameListener);
        aScaleBodyFeature.getYScaleFactor().getPropertyChangeObservable()
                                    .addObserver(_designVariablePropNameListener);
        aScaleBodyFeature.getZScaleFactor().getPropertyChangeObservable()
                                    .addObserver(_designVariablePropNameListener);
        String fieldNameList[] =
                  new String[] {"XScaleFactor", "YScaleFactor", "ZScaleFactor"};
        // Stores the three scale factor names that updateDesignVariablePropText handles.
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);

    }

    /**
     * Returns the geometry feature property node underlying object.
     *
     * @return the geometry feature property node underlying object.
     */
    public ScaleBodyFeature getScaleBodyFeature()
    {
        // The cast holds because the constructor passes a ScaleBodyFeature to the superclass.
        return (ScaleBodyFeature)getFeature();
    }

    @Override
    protected void setPropertyWriteAllowedAppropriately()
    {
        // With ScaleAll set, the Y and Z factors become read-only; XScaleFactor is never locked or
        // unlocked here.
        if (getScaleBodyFeature().getScaleAll())
        {
            setPropertyWriteAllowed("YScaleFactor", false);
            setPropertyWriteAllowed("ZScaleFactor", false);
        }
        else
        {
            setPropertyWriteAllowed("YScaleFactor", true);
            setPropertyWriteAllowed("ZScaleFactor", true);
        }

        // IsBodyGroupCreationFlag is editable only when the copy option is nonzero; for example, 0
        // locks it and 1 unlocks it.
        if (0 == getScaleBodyFeature().getCopyOption())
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
        ScaleBodyFeature scaleBodyFeature = getScaleBodyFeature();

        // Skips the update when the feature is gone, is not registered with a root object, is not
        // connected, or the process is exiting, so that no caption is built from a dead object.
        if (   null != scaleBodyFeature
            && null != RootObject.getInstance(scaleBodyFeature)
            && !getRootProcessObject().isExiting()
            && scaleBodyFeature.isConnected()
            )
        {
            CadModel model = scaleBodyFeature.getModel();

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
                        // aName must not be null; any name other than the three scale factors
                        // falls through and changes nothing.
                        if (aName.equals("XScaleFactor"))
                        {
                            updateDesignVariableCaption("XScaleFactor",
                                    scaleBodyFeature.getXScaleFactor());
                        }
                        else if (aName.equals("YScaleFactor"))
                        {
                            updateDesignVariableCaption("YScaleFactor",
                                    scaleBodyFeature.getYScaleFactor());
                        }
                        else if (aName.equals("ZScaleFactor"))
                        {
                            updateDesignVariableCaption("ZScaleFactor",
                                    scaleBodyFeature.getZScaleFactor());
                        }
                    }
                }
            }
        }
    }
}
