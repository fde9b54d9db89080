/*
 * Tree node for a sphere primitive feature that keeps the captions of its Radius and Center design
 * variables current. The constructor hooks the inherited listener to both parameters and records
 * their field names. updateDesignVariablePropText refreshes a caption only when the sphere, its
 * model, the model's manager and the scene are all live and the model is the manager's active one.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.SpherePrimitiveFeature;
import star.common.RootObject;
import star.vis.Scene;

public class SpherePrimitiveFeatureNode extends FeatureNode
{
    private SpherePrimitiveFeature _spherePrimitive = null;

    public SpherePrimitiveFeatureNode(SpherePrimitiveFeature sphere) throws IntrospectionException
    {
        super(sphere);

        _spherePrimitive = sphere;

        // Registering on both parameters lets a change to either one reach the same inherited
        // listener.
        _spherePrimitive.getRadius().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        _spherePrimitive.getCenter().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

        // These names must match the strings compared in updateDesignVariablePropText, or that
        // property's caption is never refreshed.
        String[] fieldNames = {"Radius", "Center"};
        _fieldNameList = new Vector<String>();

        Collections.addAll(_fieldNameList, fieldNames);
    }

    public SpherePrimitiveFeature getSpherePrimitive()
    {
        return _spherePrimitive;
    }

    @Override
    protected void updateDesignVariablePropText(String property)
    {
        final SpherePrimitiveFeature sphere = getSpherePrimitive();
        // Nothing is updated for a missing or unregistered sphere, or while the process is
        // exiting.
        if ((sphere == null) || (RootObject.getInstance(sphere) == null) || getRootProcessObject().isExiting()) return;

        if (!sphere.isConnected()) return;

        CadModel model = sphere.getModel();

        if (model == null) return;

        SolidModelManager manager = model.getManager();

        if (manager == null) return;

        Scene scene = manager.getScene();
        //also verify that we are operating on the scene that this is part of...
        if ((model != manager.getActiveModel()) || (scene == null) || scene.isInKill()) return;

        // Any property name other than these two is ignored.
        if (property.equals("Radius"))
            updateDesignVariableCaption("Radius", sphere.getRadius());

        else if (property.equals("Center"))
            updateDesignVariableCaption("Center", sphere.getCenter());
    }
}
