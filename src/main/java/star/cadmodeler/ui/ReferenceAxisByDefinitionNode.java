/*
 * Tree node for a reference axis defined by an explicit origin and direction, which keeps the
 * node's design-variable captions in step with those two coordinates. The constructor attaches the
 * inherited design-variable listener to the change observables of both coordinates and records
 * their two property names. updateDesignVariablePropText then refreshes the caption for one of
 * those names, but only while the feature is registered, the application is not exiting, and the
 * feature is connected to a model that its manager reports as active and whose scene exists and is
 * not being killed.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.ReferenceAxisByDefinition;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class ReferenceAxisByDefinitionNode extends ReferenceAxisNode {
    /**
     * Typed copy of the feature given to the superclass, so the getter can return the specific
     * type without a cast.
     */
    ReferenceAxisByDefinition _refAxis;

    public ReferenceAxisByDefinitionNode(ReferenceAxisByDefinition refAxis)
    throws IntrospectionException {
        super(refAxis);
        _refAxis = refAxis;

        // Both coordinates feed the same inherited listener, so edits to either one are reported
        // to it.
        refAxis.getLocalOrigin().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        refAxis.getLocalDirection().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

        // Make sure the following list of names exactly match the property names in the PropertyChangeEvent
        // that are posted for PropertyChangedField.
        String[] fieldNameList = {"LocalOrigin", "LocalDirection"};
        // Assigning a new list replaces whatever field-name list the superclass held before.
        _fieldNameList = new Vector<>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }

    public ReferenceAxisByDefinition getReferenceAxisByDefinition() {
        return _refAxis;
    }

    @Override
    protected void updateDesignVariablePropText(String field) {
        ReferenceAxisByDefinition feature = getReferenceAxisByDefinition();
        // RootObject.getInstance returning null is treated as the feature no longer being
        // registered, so no caption is touched.
        if (null != feature
            && null != RootObject.getInstance(feature)
            && !getRootProcessObject().isExiting()) {
            if (feature.isConnected()) {
                CadModel model = feature.getModel();
                if (null != model) {
                    SolidModelManager manager = model.getManager();
                    if (null != manager) {
                        Scene scene = manager.getScene();
                        if (model != manager.getActiveModel() ||
                            scene == null || scene.isInKill()) {
                            return; // The feature's model isn't the active one, or its scene is unavailable
                        }
                        // Any field name other than the two listed in the constructor falls
                        // through and changes nothing.
                        if (field.equals("LocalOrigin")) {
                            updateDesignVariableCaption("LocalOrigin", feature.getLocalOrigin());
                        } else if (field.equals("LocalDirection")) {
                            updateDesignVariableCaption("LocalDirection", feature.getLocalDirection());
                        } 
                    }
                }
            }
        }
    }
}
