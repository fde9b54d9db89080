/*
 * Tree node for a mirror body feature that keeps its property sheet in step with the feature. It
 * listens weakly for CopyOption changes and observes the Axis and Position quantities, whose names
 * it records in _fieldNameList so their design variable captions can be refreshed.
 * setPropertyWriteAllowedAppropriately locks IsBodyGroupCreationFlag while CopyOption is 0, and
 * updateDesignVariablePropText refreshes a caption only while the feature, its model and its scene
 * are live.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.MirrorBodyFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class MirrorBodyFeatureNode extends FeatureNode {

    private MirrorBodyFeature _mirrorBodyFeature = null;

    public MirrorBodyFeatureNode(MirrorBodyFeature mirrorBodyFeature) throws IntrospectionException {
        super(mirrorBodyFeature);

        _mirrorBodyFeature = mirrorBodyFeature;

        // The weak wrapper lets the node be collected even though the feature still holds the
        // listener.
        mirrorBodyFeature.addPropertyChangeListener("CopyOption",
                WeakListeners.propertyChange(_listener, "CopyOption", mirrorBodyFeature));

        // also observe the design variable names of these fields
        mirrorBodyFeature.getAxis().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        mirrorBodyFeature.getPosition().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

        final String[] fieldNameList = { "Axis", "Position" };

        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);

    }

    public MirrorBodyFeature getMirrorBodyFeature() {
        return _mirrorBodyFeature;
    }

    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        // A copy option of 0 makes the body group flag read-only; any other value makes it
        // writable.
        if (0 == getMirrorBodyFeature().getCopyOption()) {
            setPropertyWriteAllowed("IsBodyGroupCreationFlag", false);
        } else {
            setPropertyWriteAllowed("IsBodyGroupCreationFlag", true);
        }
    }

    @Override
    protected void updateDesignVariablePropText(String field) {
        final MirrorBodyFeature feature = getMirrorBodyFeature();
        if (null == feature)
            return;

        // Skips updates during shutdown or after the feature is disconnected.
        if (null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting() && feature.isConnected()) {
            final CadModel model = feature.getModel();

            if (null != model) {
                final SolidModelManager manager = model.getManager();

                if (null != manager) {
                    final Scene scene = manager.getScene();
                    // Only the active model with a scene not being killed is refreshed; field
                    // names other than Axis and Position are ignored.
                    if (model == manager.getActiveModel() && scene != null && !scene.isInKill()) {
                        if (field.equals("Axis")) {
                            updateDesignVariableCaption("Axis", feature.getAxis());
                        } else if (field.equals("Position")) {
                            updateDesignVariableCaption("Position", feature.getPosition());
                        }
                    }
                }
            }
        }
    }
}
