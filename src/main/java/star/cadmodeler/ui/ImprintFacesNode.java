/*
 * Project-tree node for an ImprintFaces feature that keeps the editability of its properties in
 * step with the feature's state. The constructor subscribes to the feature's tolerance-option and
 * two-group property changes and to the tolerance quantity's change observable, then sets the
 * initial write permissions. Tolerance is the only design-variable field, and its caption is
 * refreshed only while the feature's model is the active one in a live scene.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.ImprintFaces;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/**
 * Node in the project tree for a ImprintFaces object.
 *
 */
public class ImprintFacesNode extends FeatureNode
{
    /**
     * Property names used both to register change listeners on the feature and to grant write
     * permission.
     */
    private final static String TOLERANCE = "Tolerance";
    private final static String IMPRINT_OPTION = "ImprintToleranceOption";
    private final static String IMPRINT_BETWEEN_TWO_GROUPS = "ImprintBetweenTwoGroups";
    private final static String IMPRINT_ONTO_TOOLS = "ImprintOntoToolFacesFlag";

    public ImprintFacesNode(ImprintFaces anImprintFaces) throws IntrospectionException
    {
        super(anImprintFaces);

        // Want to be listening for it's own property changes
        anImprintFaces.addPropertyChangeListener(IMPRINT_OPTION, WeakListeners.propertyChange(_listener, IMPRINT_OPTION, anImprintFaces));
        // WeakListeners makes the feature hold the node's listener only weakly, so this
        // registration does not keep the node alive.
        anImprintFaces.addPropertyChangeListener(IMPRINT_BETWEEN_TWO_GROUPS, WeakListeners.propertyChange(_listener, IMPRINT_BETWEEN_TWO_GROUPS, anImprintFaces));

        // Sets write permissions from the current feature state before any change event arrives.
        setPropertyWriteAllowedAppropriately();

        // Set up a design variable property name listener
        anImprintFaces.getTolerance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        // TOLERANCE is the only field tracked as a design variable.
        _fieldNameList = new Vector(Arrays.asList(new String[]
            {
                TOLERANCE
        }));

    }

    /**
     * Return the Feature as a ImprintFaces object.
     */
    public ImprintFaces getImprintFaces()
    {
        return (ImprintFaces) getFeature();
    }

    /**
     *  Enable the input field for the tolerance only if we are not in precise mode.
     */
    @Override
    protected void setPropertyWriteAllowedAppropriately()
    {
        ImprintFaces.ImprintToleranceOption tolOption = getImprintFaces().getImprintToleranceOptionEnum();
        // Tolerance is editable for every option except Precise; the onto-tools flag only when the
        // imprint is between faces of two bodies.
        setPropertyWriteAllowed(TOLERANCE, (tolOption != ImprintFaces.ImprintToleranceOption.Precise));
        setPropertyWriteAllowed(IMPRINT_ONTO_TOOLS, getImprintFaces().isFacesOfTwoBodiesImprint());
    }


/**
     * Updates the value in the project tree.
     */
    @Override
    protected void updateDesignVariablePropText(String field)
    {
        ImprintFaces feature = getImprintFaces();
        // Skips the update when the feature is missing, has no root object or is disconnected, or
        // when the application is exiting.
        if (null != feature && null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting() && feature.isConnected())
        {
            CadModel model = feature.getModel();
            if (null != model)
            {
                SolidModelManager manager = model.getManager();
                if (null != manager)
                {
                    Scene scene = manager.getScene();
                    // Only the active model's caption is refreshed, and only for the tolerance
                    // field while the scene is not being killed.
                    if (model == manager.getActiveModel() && scene != null && !scene.isInKill() && field.equals(TOLERANCE))
                    {
                        updateDesignVariableCaption(TOLERANCE, feature.getTolerance());
                    }
                }
            }
        }
    }

}
