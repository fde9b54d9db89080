package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.ExternalFluidExtraction;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/** Custom node class for ExternalFluidExtraction objects */
public class ExternalFluidExtractionNode extends FeatureNode  {

// Constructors -----------------------------------------------------------

    /** Constructor */
    public ExternalFluidExtractionNode(ExternalFluidExtraction aFluid) throws IntrospectionException  {
        super(aFluid);

        // Listen for changes in ImprintOption, so that appropriate actions can be taken
        aFluid.addPropertyChangeListener("ImprintOption", WeakListeners.propertyChange(_listener, "ImprintOption", aFluid));

        // If necessary, grey out input properties (to match simulation pane)
        setPropertyWriteAllowedAppropriately();

        // Add listener for design variable status changes.
        // Note: This call is only needed when the property captions of the feature are modified.
        aFluid.getTolerance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

        //  Required field names to reflect design variable changes
        String[] fieldNameList = new String[] {
            "Tolerance"
        };
        // Tolerance is both the field name and the property tag, so updateDesignVariablePropText
        // passes it straight through to the caption.
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }   // ExternalFluidExtractionNode

    
// Methods ----------------------------------------------------------------

    /**
     * Returns the ExternalFluidExtraction
     * @return the ExternalFluidExtraction
     */
    public ExternalFluidExtraction getExternalFluidExtraction() {
        return (ExternalFluidExtraction)this.getFeature();
    }   // getExternalFluidExtraction

    /**
     * Sets write permissions for input fields, to match appearance in simulation pane
     */
    @Override
    protected void setPropertyWriteAllowedAppropriately() {

        // Grey out Tolerance property when the ImprintOptionEnum is "Precise"
        if (ExternalFluidExtraction.ImprintOption.Precise == getExternalFluidExtraction().getImprintOptionEnum()) {
            setPropertyWriteAllowed("Tolerance", false);
        } else {
            setPropertyWriteAllowed("Tolerance", true);
        }
    }   // setPropertyWriteAllowedAppropriately

    /**
     * Sets/updates the caption (tooltip in GUI) of each node with the design variable tag/caption
     * Note: This is only needed if you are modifying the property captions of your features. Otherwise this method is not needed.
     * @param field name of the changed field
     */
    @Override
    protected void updateDesignVariablePropText(String field) {
        ExternalFluidExtraction feature = this.getExternalFluidExtraction();

        // If the feature isn't connected or references aren't resolved, just return
        if (null == feature || null == RootObject.getInstance(feature) || this.getRootProcessObject().isExiting() || feature.isConnected() == false) {
            return;
        }

        // The caption is refreshed only for the active model while its scene exists and is not
        // being killed. Otherwise the call does nothing.
        CadModel cadModel = feature.getModel();
        if (null != cadModel) {
            SolidModelManager solidModelManager = cadModel.getManager();
            if (null != solidModelManager) {
                Scene scene = solidModelManager.getScene();
                // The field check comes last, so a null field only fails here once every other
                // condition holds.
                if ((cadModel == solidModelManager.getActiveModel()) && (scene != null) &&
                    !scene.isInKill() && field.equals("Tolerance")) {
                    updateDesignVariableCaption("Tolerance", feature.getTolerance());
                }
            }
        }   // End of if for CAD Model not null
    }   // updateDesignVariablePropText
}   // end ExternalFluidExtractionNode class
