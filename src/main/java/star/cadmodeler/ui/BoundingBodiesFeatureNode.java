/*
 * Tree node for a bounding-bodies feature that keeps its property sheet consistent with the
 * feature's settings. Four feature properties are watched through weak listeners. The watched
 * feature therefore does not keep the node alive. Each change can reapply the write-allowed rules,
 * which tie two properties to other settings. The direction vector is observed separately, and its
 * design-variable caption is refreshed only while the feature's model is active and its scene is
 * alive.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.BoundingBodiesFeature;
import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class BoundingBodiesFeatureNode extends FeatureNode {
    public BoundingBodiesFeatureNode(BoundingBodiesFeature feature) throws IntrospectionException {
        super(feature);
        feature.addPropertyChangeListener("BoundingBodyShape",
            WeakListeners.propertyChange(this._listener, "BoundingBodyShape", feature));
        feature.addPropertyChangeListener("DirectionOption",
            WeakListeners.propertyChange(this._listener, "DirectionOption", feature));
        feature.addPropertyChangeListener("IsOneBoundingBoxPerBody",
            WeakListeners.propertyChange(this._listener, "IsOneBoundingBoxPerBody", feature));
        feature.addPropertyChangeListener("KeepInputBodies",
            WeakListeners.propertyChange(this._listener, "KeepInputBodies", feature));
        // Applied once here so the initial editability matches the feature before any property
        // change arrives.
        this.setPropertyWriteAllowedAppropriately();
        (feature.getDirectionVector()).getPropertyChangeObservable().addObserver(this._designVariablePropNameListener);
        final String[] fieldNameList = { "DirectionVector" };
        // Lists the fields with design-variable captions, only the direction vector here.
        this._fieldNameList = new Vector<String>();
        Collections.addAll(this._fieldNameList, fieldNameList);
    }
    
    public BoundingBodiesFeature getBoundingBodiesFeature() {
        return (BoundingBodiesFeature)this.getFeature();
    }
    
    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        // The body-group flag can be edited only while input bodies are kept.
        this.setPropertyWriteAllowed("IsBodyGroupCreationFlag",
            this.getBoundingBodiesFeature().getKeepInputBodies());
        // The direction vector can be edited only when the direction option is eSpecified, not for
        // any other option.
        this.setPropertyWriteAllowed("DirectionVector", 
            this.getBoundingBodiesFeature().getDirectionOptionEnum() == BoundingBodiesFeature.DirectionOption.eSpecified);
    }
    
    @Override
    protected void updateDesignVariablePropText(final String field) {
        BoundingBodiesFeature feature = this.getBoundingBodiesFeature();
        // Skips the update when the feature has no root object or the process is shutting down.
        if (feature != null && 
                RootObject.getInstance(feature) != null && 
                !this.getRootProcessObject().isExiting() ) {
            if (!feature.isConnected()) {
                return;
            }
            final CadModel model = feature.getModel();
            if (model != null) {
                final SolidModelManager manager = model.getManager();
                // Only the manager's active model refreshes captions, and a scene being killed is
                // skipped, as is any field other than DirectionVector.
                if (manager != null && model == manager.getActiveModel()) {
                    final Scene scene = manager.getScene();
                    if (scene != null && !scene.isInKill() && 
                            field.equals("DirectionVector")) {
                        this.updateDesignVariableCaption("DirectionVector", feature.getDirectionVector());
                    }
                }
            }
        }
    }
}
