package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.BridgeSurface;
import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/**
 * Node for a Bridge Surface feature.
 *
 */
@SuppressWarnings("serial")
public class BridgeSurfaceNode extends FeatureNode {

    /**
     * Property name of the sew option of the feature.
     */
    private static final String SEW_OPTION_TAG = "SewOption";

    /**
     * Constructs a BridgeSurfaceNode node from the given object.
     *
     * @param ruledSurface -- the feature associated with the node.
     * @throws IntrospectionException
     */
    public BridgeSurfaceNode(final BridgeSurface ruledSurface)
            throws IntrospectionException {
        super(ruledSurface);
        // Listen to changes in the sew option
        ruledSurface.addPropertyChangeListener(SEW_OPTION_TAG,
                WeakListeners.propertyChange(_listener, SEW_OPTION_TAG, ruledSurface));
        // Sets Tolerance writability from the sew option the feature already has.
        setPropertyWriteAllowedAppropriately();

        ruledSurface.getTolerance().getPropertyChangeObservable()
                .addObserver(_designVariablePropNameListener);
        // Only Tolerance is listed, matching the one field updateDesignVariablePropText handles.
        final String[] fieldNameList = { "Tolerance"};
        _fieldNameList = new Vector<>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }

    /**
     * Getter for the Bridge Surface object.
     *
     * @return Bridge Surface object.
     */
    public BridgeSurface getBridgeSurface() {
        return (BridgeSurface) getFeature();
    }

    @Override
     protected void setPropertyWriteAllowedAppropriately() {
        // Tolerance can be edited only while sewing is on.
        if (getBridgeSurface().getSewOption()) {
            setPropertyWriteAllowed("Tolerance", true);
        } else {
            setPropertyWriteAllowed("Tolerance", false);
        }
     }
    
    /**
     * Update caption of properties based on the value from the Bridge Surface feature.
     * Do not change caption if scene is invalid or if scene is in kill.
     * @param field - Property name for which caption has to be updated.
     */
    @Override
    protected void updateDesignVariablePropText(final String field) {
        BridgeSurface feature = getBridgeSurface();
        // Captions are left unchanged for a detached or unregistered feature, or while the
        // application is exiting.
        if ((null == feature) || (null == RootObject.getInstance(feature))
            || (getRootProcessObject().isExiting()) || (!feature.isConnected())) {
            return;
        }
        CadModel model = feature.getModel();
        if (null == model) {
            return;
        }
        SolidModelManager manager = model.getManager();
        if (null == manager) {
            return;
        }
        Scene scene = manager.getScene();
        // Captions are updated only for the active model, with a scene that is not being killed.
        if ((model == manager.getActiveModel()) && (scene != null) && (!scene.isInKill())) {
            if (field.equals("Tolerance")) {
                updateDesignVariableCaption("Tolerance", feature.getTolerance());
            }
        }
    }
}
