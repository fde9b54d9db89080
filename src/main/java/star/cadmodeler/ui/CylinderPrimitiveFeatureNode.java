/*
 * Feature tree node for a cylinder primitive that keeps the design variable captions for its
 * height, radius and bottom face centre current. The constructor registers the inherited
 * _designVariablePropNameListener on the change observables of those three values and lists their
 * field names in _fieldNameList. updateDesignVariablePropText then refreshes the caption for a
 * given field name.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.CylinderPrimitiveFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class CylinderPrimitiveFeatureNode extends FeatureNode {
    
    private CylinderPrimitiveFeature _cylinderPrimitive = null;
    
    public CylinderPrimitiveFeatureNode(CylinderPrimitiveFeature aCylinderPrimitive) throws IntrospectionException {
        super(aCylinderPrimitive);
        _cylinderPrimitive = aCylinderPrimitive;
        
        _cylinderPrimitive.getHeight().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        _cylinderPrimitive.getRadius().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        _cylinderPrimitive.getCenter().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        
        // These names must match the strings tested in updateDesignVariablePropText;
        // "BottomFaceCenter" is served by getCenter.
        final String fieldNameList[] = {"Height", "Radius", "BottomFaceCenter"};
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }
    
    public CylinderPrimitiveFeature getCylinderPrimitive() {
        return _cylinderPrimitive;
    }
    
    protected void updateDesignVariablePropText(String field) {
        CylinderPrimitiveFeature feature = getCylinderPrimitive();
        // Captions are refreshed only for a live, connected feature while the process is not
        // exiting. The feature's model must also be the manager's active model, with a scene that
        // is not being killed; otherwise the call does nothing.
        if ((null != feature) && (null != RootObject.getInstance(feature)) && !(getRootProcessObject().isExiting()) && (feature.isConnected())) {
            CadModel model = feature.getModel();
            if (null != model) {
                SolidModelManager manager = model.getManager();
                if (null != manager) {
                    Scene scene = manager.getScene();
                    if ((model == manager.getActiveModel()) && (scene != null) && !(scene.isInKill())) {
                        // A field name that matches no branch changes nothing.
                        if (field.equals("Height")) {
                            updateDesignVariableCaption("Height", feature.getHeight());
                        } else if (field.equals("Radius")) {
                            updateDesignVariableCaption("Radius", feature.getRadius());
                        } else if (field.equals("BottomFaceCenter")) {
                            updateDesignVariableCaption("BottomFaceCenter", feature.getCenter());
                        }
                    }
                }
            }
        }
    }
    
}
