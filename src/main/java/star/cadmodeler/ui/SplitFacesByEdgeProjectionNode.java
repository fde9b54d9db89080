/*
 * Presents a split-faces-by-edge-projection feature as a tree node whose editable properties
 * follow the feature's direction option. The constructor weakly subscribes to changes of three
 * properties, observes the distance and axis design variables, and records both field names in
 * _fieldNameList. setPropertyWriteAllowedAppropriately locks or unlocks properties from the
 * current option. updateDesignVariablePropText refreshes a caption only for the active model's
 * live scene.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.SplitFacesByEdgeProjection;
import star.common.RootObject;
import star.vis.Scene;

/**
 * A node that visually represents a SplitFacesByEdgeProjection feature.
 */
public class SplitFacesByEdgeProjectionNode extends FeatureNode {
    /**
     * These names are used both to register listeners and to set write permissions, so they must
     * match the feature's property names.
     */
    private static final String MAX_PROJECTION_DISTANCE_TAG = "MaxProjectionDistance";
    private static final String DIRECTION_TYPE_TAG = "DirectionOption";
    private static final String PROJECTION_TYPE_TAG = "ProjectionOption";

    public SplitFacesByEdgeProjectionNode(SplitFacesByEdgeProjection splitFaces) throws IntrospectionException {
        super(splitFaces);
                               
        // WeakListeners lets this node be garbage-collected without first removing the listeners
        // from the feature.
        splitFaces.addPropertyChangeListener(MAX_PROJECTION_DISTANCE_TAG, WeakListeners.propertyChange(_listener, MAX_PROJECTION_DISTANCE_TAG, splitFaces));
        splitFaces.addPropertyChangeListener(DIRECTION_TYPE_TAG, WeakListeners.propertyChange(_listener, DIRECTION_TYPE_TAG, splitFaces));
        splitFaces.addPropertyChangeListener(PROJECTION_TYPE_TAG, WeakListeners.propertyChange(_listener, PROJECTION_TYPE_TAG, splitFaces));
                
        setPropertyWriteAllowedAppropriately();
        
        // Connect to listener for design variable changes
        splitFaces.getMaxProjectionDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        splitFaces.getDirectionAxis().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

        // DirectionAxis is written as a literal here and again in updateDesignVariablePropText,
        // and the two strings must stay identical for the axis caption to refresh.
        String[] fieldNameList = new String[] {
            MAX_PROJECTION_DISTANCE_TAG,
            "DirectionAxis"
        };

        _fieldNameList = new Vector<>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }

    public SplitFacesByEdgeProjection getSplitFaceFeature() {
        return (SplitFacesByEdgeProjection) getFeature();
    }
    
    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        // Option 0 locks ProjectionOption and leaves the distance editable, while options 1 and 2
        // do the reverse. Any other value unlocks all three, and DirectionOption stays writable in
        // every case.
        switch (getSplitFaceFeature().getDirectionOption()) {
            case 0:
                setPropertyWriteAllowed(MAX_PROJECTION_DISTANCE_TAG, true);
                setPropertyWriteAllowed(DIRECTION_TYPE_TAG, true);
                setPropertyWriteAllowed(PROJECTION_TYPE_TAG, false);
                break;
            case 1:
            case 2:                
                setPropertyWriteAllowed(MAX_PROJECTION_DISTANCE_TAG, false);
                setPropertyWriteAllowed(DIRECTION_TYPE_TAG, true);
                setPropertyWriteAllowed(PROJECTION_TYPE_TAG, true);
                break;
            default:
                setPropertyWriteAllowed(MAX_PROJECTION_DISTANCE_TAG, true);
                setPropertyWriteAllowed(DIRECTION_TYPE_TAG, true);
                setPropertyWriteAllowed(PROJECTION_TYPE_TAG, true);
        }
    }

    @Override
    protected void updateDesignVariablePropText(String field) {
        SplitFacesByEdgeProjection feature = getSplitFaceFeature();
            
        // Returns early when the feature is detached or unrooted, or when the application is
        // exiting.
        if (null == feature || null == RootObject.getInstance(feature) || getRootProcessObject().isExiting() || !feature.isConnected()) {
            return;
        }
        CadModel model = feature.getModel();
        if(null == model) {
            return;
        }
        
        SolidModelManager manager = model.getManager();
        if(null == manager) {
            return;
        }
                    
        Scene scene = manager.getScene();
        // Only the active model with a live scene gets its captions refreshed, so a change to a
        // feature of an inactive model is ignored here.
        if (model != manager.getActiveModel() || scene == null || scene.isInKill()) {
            return;
        }
        
        // Any field other than the two registered names is ignored.
        if (field.equals(MAX_PROJECTION_DISTANCE_TAG)) {
            updateDesignVariableCaption(MAX_PROJECTION_DISTANCE_TAG, feature.getMaxProjectionDistance());
        } else if (field.equals("DirectionAxis")) {
            updateDesignVariableCaption("DirectionAxis", feature.getDirectionAxis());
        }       
    }
}
