/*
 * Tree node for a UserSketchPlane that keeps the design variable captions of the plane's local
 * origin, x axis and xy vector current. The constructor registers the inherited design-variable
 * listener on the property-change observable of each of the three vectors and sets the node's
 * field list to their names. updateDesignVariablePropText receives one of those names and does
 * nothing unless the plane is still live and connected, and its model is the manager's active
 * model with a scene that is not being killed. Otherwise it refreshes the matching caption.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.UserSketchPlane;
import star.common.RootObject;
import star.vis.Scene;

/**
 * Node for a user sketch plane, showing its origin, x axis and xy vector fields.
 */
public class UserSketchPlaneNode extends SketchPlaneNode
{
    /**
     * User sketch plane.
     */
    private UserSketchPlane _userSketchPlane = null;

    /**
     * @param aUserSketchPlane the user sketch plane that will be encapsulated in this node.
     * @throws IntrospectionException
     */
    public UserSketchPlaneNode(UserSketchPlane aUserSketchPlane) throws IntrospectionException
    {
        super(aUserSketchPlane);

        _userSketchPlane = aUserSketchPlane;

        // The same inherited listener observes all three vectors, so a change to any of them
        // reaches updateDesignVariablePropText.
        _userSketchPlane.getLocalOrigin().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        _userSketchPlane.getLocalXAxis().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        _userSketchPlane.getLocalXYVector().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

        // These names must match the strings compared in updateDesignVariablePropText, or their
        // captions are never refreshed.
        _fieldNameList = new Vector<String>(Arrays.asList(new String[] {"LocalOrigin", "LocalXAxis", "LocalXYVector" }));
    }

    /**
     * @return the user sketch plane.
     */
    public UserSketchPlane getUserSketchPlane()
    {
        return _userSketchPlane;
    }

    @Override
    protected void updateDesignVariablePropText(String field)
    {
        UserSketchPlane feature = getUserSketchPlane();
        // Returns early for a missing plane, a plane no longer registered with a root object, a
        // shutting-down process or a disconnected plane.
        if (null == feature || null == RootObject.getInstance(feature) || this.getRootProcessObject().isExiting()
                || !feature.isConnected())
        {
            return;
        }

        CadModel model = feature.getModel();
        if (null == model)
        {
            return;
        }

        SolidModelManager manager = model.getManager();
        if (null == manager)
        {
            return;
        }

        Scene scene = manager.getScene();
        // Captions change only for the active model and only while its scene exists and is not
        // being killed.
        if (model != manager.getActiveModel() || null == scene || scene.isInKill())
        {
            return;
        }

        if (field.equals("LocalOrigin"))
        {
            this.updateDesignVariableCaption("LocalOrigin", feature.getLocalOrigin());
        }
        else if (field.equals("LocalXAxis"))
        {
            this.updateDesignVariableCaption("LocalXAxis", feature.getLocalXAxis());
        }
        else if (field.equals("LocalXYVector"))
        {
            // The xy vector's value is written under the caption key LocalYAxis, not under its
            // field name; field names other than the three listed are ignored.
            this.updateDesignVariableCaption("LocalYAxis", feature.getLocalXYVector());
        }
    }
}
