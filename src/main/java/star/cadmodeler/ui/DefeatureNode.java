/*
 * Feature tree node for a defeature that decides which of its properties are editable and keeps
 * the design variable captions up to date. A change to the defeature type re-runs the mode rule,
 * which locks or unlocks nine option and range properties together. The fillet, hole and chamfer
 * option properties notify the inherited _listener. setPropertyWriteAllowedAppropriately unlocks
 * only the min and max bounds that each range option uses. Six size values feed captions through
 * the inherited design variable listener and updateDesignVariablePropText.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.Defeature;
import star.cadmodeler.Feature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class DefeatureNode extends FeatureNode {
    
    /**
     * Held in a field because WeakListeners keeps only a weak reference to it; without this strong
     * reference the mode listener could be garbage collected while the node is still alive.
     */
    private final DefeatureModeListener _modeListener = new DefeatureModeListener();
    
    public DefeatureNode(Defeature aDefeature) throws IntrospectionException {
        super(aDefeature);
        // Registered through a weak wrapper keyed on DefeatureType, so the defeature does not keep
        // this node reachable.
        aDefeature.addPropertyChangeListener("DefeatureType", WeakListeners.propertyChange(_modeListener, "DefeatureType", aDefeature));
        // The range rule runs after this mode rule during construction, so it overrides the mode
        // rule's settings for the min and max bounds.
        setModePropertyWriteAllowedAppropriately();
        
        aDefeature.addPropertyChangeListener("FilletOption", WeakListeners.propertyChange(_listener, "FilletOption", aDefeature));
        aDefeature.addPropertyChangeListener("HoleOption", WeakListeners.propertyChange(_listener, "HoleOption", aDefeature));
        aDefeature.addPropertyChangeListener("ChamferOption", WeakListeners.propertyChange(_listener, "ChamferOption", aDefeature));
        
        setPropertyWriteAllowedAppropriately();
        
        aDefeature.getMinFilletRadius().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        aDefeature.getMaxFilletRadius().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        
        aDefeature.getMinChamferDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        aDefeature.getMaxChamferDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        
        aDefeature.getMinHoleDiameter().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        aDefeature.getMaxHoleDiameter().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        
        // The chamfer entries use Width names here, while their captions and properties use
        // Distance names; updateDesignVariablePropText maps one to the other.
        final String fieldNameList[] = {"MinFilletRadius", "MaxFilletRadius", "MinHoleDiameter", "MaxHoleDiameter", "MinChamferWidth", "MaxChamferWidth"};
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }
    
    public Defeature getDefeature() {
        return (Defeature) getFeature();
    }
    
    /**
     * Sets the same flag on the option selector and on its min and max bound for each of fillet,
     * hole and chamfer, nine properties in all.
     */
    private void enableAutomaticProperties(boolean flag) {
        this.setPropertyWriteAllowed("FilletOption", flag);
        this.setPropertyWriteAllowed("MinFilletRadius", flag);
        this.setPropertyWriteAllowed("MaxFilletRadius", flag);
        
        this.setPropertyWriteAllowed("HoleOption", flag);
        this.setPropertyWriteAllowed("MinHoleDiameter", flag);
        this.setPropertyWriteAllowed("MaxHoleDiameter", flag);
        
        this.setPropertyWriteAllowed("ChamferOption", flag);
        this.setPropertyWriteAllowed("MinChamferDistance", flag);
        this.setPropertyWriteAllowed("MaxChamferDistance", flag);
    }
    
    private void setModePropertyWriteAllowedAppropriately() {
        // Type 0 is the automatic defeature mode
        enableAutomaticProperties(getDefeature().getDefeatureType() == 0 ? true : false);
    }
    
    private void setRangeOptionsWriteAllowedAppropriately(Feature.RangeOption option, String minTag, String maxTag) {
        // Maps a range option to its editable bounds: None locks both, Below opens only the max,
        // Above opens only the min, and Between and NotBetween open both. For example, a Below
        // fillet option leaves MinFilletRadius read-only and MaxFilletRadius editable. A value
        // that matches no branch leaves both flags unchanged.
        if (Feature.RangeOption.None == option) {
            this.setPropertyWriteAllowed(minTag, false);
            this.setPropertyWriteAllowed(maxTag, false);
        } else if (Feature.RangeOption.Below == option) {
            this.setPropertyWriteAllowed(minTag, false);
            this.setPropertyWriteAllowed(maxTag, true);
        } else if (Feature.RangeOption.Above == option) {
            this.setPropertyWriteAllowed(minTag, true);
            this.setPropertyWriteAllowed(maxTag, false);
        } else if ((Feature.RangeOption.Between == option) || (Feature.RangeOption.NotBetween == option)) {
            this.setPropertyWriteAllowed(minTag, true);
            this.setPropertyWriteAllowed(maxTag, true);
        }
    }
    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        
        setRangeOptionsWriteAllowedAppropriately(getDefeature().getFilletOptionEnum(), "MinFilletRadius", "MaxFilletRadius");
        setRangeOptionsWriteAllowedAppropriately(getDefeature().getHoleOptionEnum(), "MinHoleDiameter", "MaxHoleDiameter");
 
        // Chamfer has its own range enum, and only its None, Below and Between values are handled;
        // any other value leaves the chamfer bounds as they were.
        Defeature.ChamferRangeOption chamferRangeOption = getDefeature().getChamferOptionEnum();
        if (Defeature.ChamferRangeOption.None == chamferRangeOption) {
            this.setPropertyWriteAllowed("MinChamferDistance", false);
            this.setPropertyWriteAllowed("MaxChamferDistance", false);
        } else if (Defeature.ChamferRangeOption.Below == chamferRangeOption) {
            this.setPropertyWriteAllowed("MinChamferDistance", false);
            this.setPropertyWriteAllowed("MaxChamferDistance", true);
        } else if (Defeature.ChamferRangeOption.Between == chamferRangeOption) {
            this.setPropertyWriteAllowed("MinChamferDistance", true);
            this.setPropertyWriteAllowed("MaxChamferDistance", true);
        }
        
    }
    
    protected void updateDesignVariablePropText(String field) {
        Defeature feature = getDefeature();
        // Captions update only for a live, connected defeature while the process is not exiting,
        // and only when its model is the manager's active model with a scene that is not being
        // killed.
        if ((null != feature) && (null != RootObject.getInstance(feature)) && !(getRootProcessObject().isExiting()) && (feature.isConnected())) {
            CadModel model = feature.getModel();
            if (null != model) {
                SolidModelManager manager = model.getManager();
                if (null != manager) {
                    Scene scene = manager.getScene();
                    if ((model == manager.getActiveModel()) && (scene != null) && !(scene.isInKill())) {
                        if (field.equals("MinFilletRadius")) {
                            updateDesignVariableCaption("MinFilletRadius", feature.getMinFilletRadius());
                        } else if (field.equals("MaxFilletRadius")) {
                            updateDesignVariableCaption("MaxFilletRadius", feature.getMaxFilletRadius());
                        } else if (field.equals("MinHoleDiameter")) {
                            updateDesignVariableCaption("MinHoleDiameter", feature.getMinHoleDiameter());
                        } else if (field.equals("MaxHoleDiameter")) {
                            updateDesignVariableCaption("MaxHoleDiameter", feature.getMaxHoleDiameter());
                        } else if (field.equals("MinChamferWidth")) {
                            // The MinChamferWidth field refreshes the MinChamferDistance caption,
                            // and the Max pair is mapped the same way.
                            updateDesignVariableCaption("MinChamferDistance", feature.getMinChamferDistance());
                        } else if (field.equals("MaxChamferWidth")) {
                            updateDesignVariableCaption("MaxChamferDistance", feature.getMaxChamferDistance());
                        }
                    }
                }
            }
        }
    }
    
    private class DefeatureModeListener implements PropertyChangeListener {
        
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Re-applies only the mode rule on each DefeatureType change; the range-based bounds
            // are not recomputed here.
            setModePropertyWriteAllowedAppropriately();
        }
    }
}
