/*
 * Keeps the writability of a delete-body feature's range properties in step with its delete mode
 * and range options. The constructor registers weak property listeners for the delete type and for
 * the solid and sheet options, applies the current state once, attaches the design-variable
 * observer to the four min/max quantities, and records their field names. Type 1 locks all six
 * range properties; any other type unlocks them and then lets each range option decide whether
 * min, max or both are writable. updateDesignVariablePropText refreshes a caption only while the
 * feature is live and its model is active in a live scene.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.DeleteBodyFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class DeleteBodyFeatureNode extends FeatureNode {

    /**
     * Kept in a field because WeakListeners holds the listener only weakly; without this strong
     * reference it could be garbage collected and mode changes would stop updating the locks.
     */
    private final DeleteBodyModeListener _modeListener = new DeleteBodyModeListener();

    public DeleteBodyFeatureNode(DeleteBodyFeature aDeleteBodyFeature) throws IntrospectionException {

        super(aDeleteBodyFeature);

        // DeleteBodyFeatureType listener
        aDeleteBodyFeature.addPropertyChangeListener("DeleteBodyFeatureType",
                WeakListeners.propertyChange(_modeListener, "DeleteBodyFeatureType", aDeleteBodyFeature));
        // Applies the locks for the mode the feature already has.
        setModePropertyWriteAllowedAppropriately();

        // Add listener for solid/sheet
        aDeleteBodyFeature.addPropertyChangeListener("SolidOption",
                WeakListeners.propertyChange(_listener, "SolidOption", aDeleteBodyFeature));
        aDeleteBodyFeature.addPropertyChangeListener("SheetOption",
                WeakListeners.propertyChange(_listener, "SheetOption", aDeleteBodyFeature));
        setPropertyWriteAllowedAppropriately();

        // Setup  property change for design variables
        aDeleteBodyFeature.getMaxSolidVolume().getPropertyChangeObservable().addObserver
                (_designVariablePropNameListener);
        aDeleteBodyFeature.getMinSolidVolume().getPropertyChangeObservable().addObserver
                (_designVariablePropNameListener);
        aDeleteBodyFeature.getMaxSheetArea().getPropertyChangeObservable().addObserver
                (_designVariablePropNameListener);
        aDeleteBodyFeature.getMinSheetArea().getPropertyChangeObservable().addObserver
                (_designVariablePropNameListener);
        // These names must match the fields that updateDesignVariablePropText recognises.
        String[] fieldNameList = {"MaxSolidVolume", "MinSolidVolume", "MaxSheetArea", "MinSheetArea"};
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }

    public DeleteBodyFeature getDeleteBodyFeature() {
        return (DeleteBodyFeature) getFeature();
    }

    private void enableAutomaticProperties(boolean flag) {
        setPropertyWriteAllowed("SolidOption", flag);
        setPropertyWriteAllowed("MaxSolidVolume", flag);
        setPropertyWriteAllowed("MinSolidVolume", flag);

        setPropertyWriteAllowed("SheetOption", flag);
        setPropertyWriteAllowed("MinSheetArea", flag);
        setPropertyWriteAllowed("MaxSheetArea", flag);
    }

    /**
     * Unlocking first and then applying the options means that after a switch away from type 1,
     * only the bounds each option uses stay writable.
     */
    private void setModePropertyWriteAllowedAppropriately() {
        // type 1 is the manual delete mode
        if (1 == getDeleteBodyFeature().getDeleteBodyFeatureType()) {
            enableAutomaticProperties(false);
        } else {
            enableAutomaticProperties(true);
            setPropertyWriteAllowedAppropriately();
        }
    }

    /**
     * None locks both bounds, Below allows only the max, Above only the min, and Between and
     * NotBetween allow both; for example, Below on solids leaves only MaxSolidVolume editable.
     */
    private void setRangeOptionsWriteAllowedAppropriately(Feature.RangeOption option, String minTag, String maxTag) {
        if (Feature.RangeOption.None == option) {
            setPropertyWriteAllowed(minTag, false);
            setPropertyWriteAllowed(maxTag, false);
        } else if (Feature.RangeOption.Below == option) {
            setPropertyWriteAllowed(minTag, false);
            setPropertyWriteAllowed(maxTag, true);
        } else if (Feature.RangeOption.Above == option) {
            setPropertyWriteAllowed(minTag, true);
            setPropertyWriteAllowed(maxTag, false);
        } else if (Feature.RangeOption.Between == option || Feature.RangeOption.NotBetween == option) {
            setPropertyWriteAllowed(minTag, true);
            setPropertyWriteAllowed(maxTag, true);
        }
    }

    @Override
    protected void setPropertyWriteAllowedAppropriately() {

        // type 1 is the manual delete mode, where the range properties stay locked
        if (1 == getDeleteBodyFeature().getDeleteBodyFeatureType()) {
            return;
        }

        setRangeOptionsWriteAllowedAppropriately(getDeleteBodyFeature().getSolidOptionEnum(),
                "MinSolidVolume", "MaxSolidVolume");

        setRangeOptionsWriteAllowedAppropriately(getDeleteBodyFeature().getSheetOptionEnum(),
                "MinSheetArea", "MaxSheetArea");
    }


    @Override
    protected void updateDesignVariablePropText(String field) {

        DeleteBodyFeature feature = getDeleteBodyFeature();

        // Skips the update unless the feature belongs to a live root object, the process is not
        // exiting, and the feature is still connected.
        if (null != feature && null != RootObject.getInstance(feature)) {
            if(!getRootProcessObject().isExiting() && feature.isConnected())
            {
                CadModel model = feature.getModel();
                if (null != model) {
                    SolidModelManager manager = model.getManager();
                    if (null != manager) {
                        Scene scene = manager.getScene();

                        // Only the active model with a scene that is not being killed gets its
                        // captions refreshed; field names other than the four listed are ignored.
                        if ((model == manager.getActiveModel()) && (scene != null) && (!scene.isInKill())) {
                            if (field.equals("MaxSolidVolume")) {
                                updateDesignVariableCaption("MaxSolidVolume", feature.getMaxSolidVolume());
                            } else if (field.equals("MinSolidVolume")) {
                                updateDesignVariableCaption("MinSolidVolume", feature.getMinSolidVolume());
                            } else if (field.equals("MaxSheetArea")) {
                                updateDesignVariableCaption("MaxSheetArea", feature.getMaxSheetArea());
                            } else if (field.equals("MinSheetArea")) {
                                updateDesignVariableCaption("MinSheetArea", feature.getMinSheetArea());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reapplies the mode locks each time DeleteBodyFeatureType changes.
     */
    private class DeleteBodyModeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            setModePropertyWriteAllowedAppropriately();
        }
    }


}
