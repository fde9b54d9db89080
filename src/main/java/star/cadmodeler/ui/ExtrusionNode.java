package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadModel;
import star.cadmodeler.Extrusion;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/** Custom node class for Extrusion objects */
public class ExtrusionNode extends FeatureNode  {

// Constructors -----------------------------------------------------------

    /** Constructor */
    public ExtrusionNode(Extrusion aExtrusion) throws IntrospectionException  {
        super(aExtrusion);

        // Listen for changes in DistanceOption, so that appropriate actions can be taken
        aExtrusion.addPropertyChangeListener("DistanceOption", WeakListeners.propertyChange(_listener, "DistanceOption", aExtrusion));

        // Listen for changes in ExtrusionOption, so that appropriate actions can be taken
        aExtrusion.addPropertyChangeListener("ExtrusionOption", WeakListeners.propertyChange(_listener, "ExtrusionOption", aExtrusion));

        // Listen for changes in DraftOption, so that appropriate actions can be taken
        aExtrusion.addPropertyChangeListener("DraftOption", WeakListeners.propertyChange(_listener, "DraftOption", aExtrusion));

        // If necessary, grey out input properties (to match simulation pane)
        setPropertyWriteAllowedAppropriately();

        // Add listener for design variable status changes.
        // Note: This call is only needed when the property captions of the feature are modified.
        aExtrusion.getDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        // Each quantity registered here must also appear in the field name list below and in a
        // branch of updateDesignVariablePropText.
        aExtrusion.getDistanceAsymmetric().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        aExtrusion.getDraftAngle().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        aExtrusion.getOffsetDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        aExtrusion.getDirectionAxis().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

        //  Required field names to reflect design variable changes
        String[] fieldNameList = new String[] {
            "Distance", 
            "DistanceAsymmetric", 
            "DraftAngle", 
            "OffsetDistance", 
            "DirectionAxis"
        };
        // Subclasses that call this constructor inherit this list unless they replace it.
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }   // ExtrusionNode

    
// Methods ----------------------------------------------------------------

    /**
     * Returns the Extrusion
     * @return the Extrusion
     */
    public Extrusion getExtrusion() {
        return (Extrusion)this.getFeature();
    }   // getExtrusion

    /**
     * Returns the array of edit actions for an Extrusion
     * @return array of edit actions for an Extrusion
     */
    @Override
    protected SystemAction[] getEditActions() {
        // Sketch editing is the only edit action offered for every extrusion, including the cut
        // and merge subclasses.
        return new SystemAction[] {
            SystemAction.get(EditSketchAction.class)};
    }

    /**
     * A toggle switch for the editing grey out effect on "Asymmetric Distance" property 
     * @param distanceOptionFlag write permission to use when the distance option allows it
     */
    private void setAsymmetricDistWriteAllowedAppropriately(boolean distanceOptionFlag) {
        // Asymmetric distance is only editable for distance option 2
        if (2 != this.getExtrusion().getDistanceOption()) setPropertyWriteAllowed("DistanceAsymmetric", false);
        else setPropertyWriteAllowed("DistanceAsymmetric", distanceOptionFlag);

    }   // setAsymmetricDistWriteAllowedAppropriately

    /**
     * Sets write permissions for input fields, to match appearance in simulation pane
     */
    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        // Grey out appropriate properties based on ExtrusionOption
        int option = this.getExtrusion().getExtrusionOption();

        // Option 0 makes Distance editable. Option 1 keeps only DistanceOption editable. Option 4
        // makes only OffsetDistance editable. Any other value locks all four properties.
        switch (option) {
            case 0:
                setPropertyWriteAllowed("Distance", true);
                setPropertyWriteAllowed("OffsetDistance", false);
                setPropertyWriteAllowed("DistanceOption", true);
                // Passing true means DistanceAsymmetric becomes editable only when DistanceOption
                // is 2.
                setAsymmetricDistWriteAllowedAppropriately(true);
                break;
            case 1:
                setPropertyWriteAllowed("Distance", false);
                setPropertyWriteAllowed("OffsetDistance", false);
                setPropertyWriteAllowed("DistanceOption", true);
                setAsymmetricDistWriteAllowedAppropriately(true);
                break;
            case 4:
                setPropertyWriteAllowed("Distance", false);
                setPropertyWriteAllowed("OffsetDistance", true);
                setPropertyWriteAllowed("DistanceOption", false);
                // Set directly rather than through the helper, because DistanceOption is itself
                // locked for this option.
                setPropertyWriteAllowed("DistanceAsymmetric", false);
                break;
            default:
                setPropertyWriteAllowed("Distance", false);
                setPropertyWriteAllowed("OffsetDistance", false);
                setPropertyWriteAllowed("DistanceOption", false);
                setPropertyWriteAllowed("DistanceAsymmetric", false);
        }

        // Grey out Draft Angle property when no option is selected
        Extrusion.DraftOption draftOptionEnum = this.getExtrusion().getDraftOptionEnum();
        // Only None locks DraftAngle. A null draft option leaves it editable.
        if (Extrusion.DraftOption.None == draftOptionEnum) {
            setPropertyWriteAllowed("DraftAngle", false);
        } else {
            setPropertyWriteAllowed("DraftAngle", true);
        }
    }   // setPropertyWriteAllowedAppropriately

    /**
     * Sets/updates the caption (tooltip in GUI) of each node with the design variable tag/caption
     * Note: This is only needed if you are modifying the property captions of your features. Otherwise this method is not needed.
     * @param field name of the changed field
     */
    @Override
    protected void updateDesignVariablePropText(String field) {
        Extrusion feature = this.getExtrusion();

        // If the feature isn't connected or references aren't resolved, just return
        if (null == feature || null == RootObject.getInstance(feature) || this.getRootProcessObject().isExiting() || feature.isConnected() == false) {
            return;
        }

        CadModel cadModel = feature.getModel();
        if (null != cadModel) {
            SolidModelManager solidModelManager = cadModel.getManager();
            if (null != solidModelManager) {
                Scene scene = solidModelManager.getScene();
                // The caption is refreshed only for the active model while its scene exists and is
                // not being killed. An unknown field name is ignored.
                if ((cadModel == solidModelManager.getActiveModel()) && (scene != null) && !scene.isInKill()) {
                    if (field.equals("Distance")) {
                        updateDesignVariableCaption("Distance", feature.getDistance());
                    } else if (field.equals("DistanceAsymmetric")) {
                        updateDesignVariableCaption("DistanceAsymmetric", feature.getDistanceAsymmetric());
                    } else if (field.equals("DraftAngle")) {
                        updateDesignVariableCaption("DraftAngle", feature.getDraftAngle());
                    } else if (field.equals("OffsetDistance")) {
                        updateDesignVariableCaption("OffsetDistance", feature.getOffsetDistance());
                    } else if (field.equals("DirectionAxis")) {
                        // DirectionAxis is captioned under the property tag Direction. The other
                        // fields use the same name for both.
                        updateDesignVariableCaption("Direction", feature.getDirectionAxis());
                    }
                }
            }
        }   // End of if for CAD Model not null
    }   // updateDesignVariablePropText
}   // end ExtrusionNode class
