package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.ExtendSurface;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/** Custom node class for ExtendSurface objects */
public class ExtendSurfaceNode extends FeatureNode  {
    /**
     * Tag for the extend distance property; it is used both to set write permission and to update
     * the design variable caption.
     */
    private static final String DISTANCE_TAG = "Distance";   // Property name of the extend distance
    
// Constructors -----------------------------------------------------------

    /** Constructor */
    public ExtendSurfaceNode(ExtendSurface aExtendSurface) throws IntrospectionException  {
        super(aExtendSurface);

        // Listen for changes in ExtendMethod, so that appropriate actions can be taken
        aExtendSurface.addPropertyChangeListener("ExtendMethod", WeakListeners.propertyChange(_listener, "ExtendMethod", aExtendSurface));

        // If necessary, grey out input properties (to match simulation pane)
        setPropertyWriteAllowedAppropriately();

        // Add listener for design variable status changes.
        // Note: This call is only needed when the property captions of the feature are modified.
        aExtendSurface.getDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

        //  Required field names to reflect design variable changes
        String[] fieldNameList = new String[] {
            "ExtendDistance"
        };
        // The field name is ExtendDistance but the property tag is Distance;
        // updateDesignVariablePropText maps the first to the second.
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }   // ExtendSurfaceNode

    
// Methods ----------------------------------------------------------------

    /**
     * Returns the ExtendSurface
     * @return the ExtendSurface
     */
    public ExtendSurface getExtendSurface() {
        return (ExtendSurface)this.getFeature();
    }   // getExtendSurface

    /**
     * Sets write permissions for input fields, to match appearance in simulation pane
     */
    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        // Distance property is only editable for extend method 0
        int extendMethod = getExtendSurface().getExtendMethod();
        // Any nonzero extend method makes the distance read-only.
        if (0 == extendMethod) {                               // Distance
            setPropertyWriteAllowed(DISTANCE_TAG, true);
        } else {
            setPropertyWriteAllowed(DISTANCE_TAG, false);
        }
    }

    /**
     * Sets/updates the caption (tooltip in GUI) of each node with the design variable tag/caption
     * Note: This is only needed if you are modifying the property captions of your features. Otherwise this method is not needed.
     * @param field name of the changed field
     */
    @Override
    protected void updateDesignVariablePropText(String field) {
        ExtendSurface feature = this.getExtendSurface();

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
                    !scene.isInKill() && field.equals("ExtendDistance")) {
                    updateDesignVariableCaption(DISTANCE_TAG, feature.getDistance());
                }
            }
        }   // End of if for CAD Model not null
    }   // updateDesignVariablePropText
}   // end ExtendSurfaceNode class
