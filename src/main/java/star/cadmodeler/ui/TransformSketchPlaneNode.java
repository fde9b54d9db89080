/*
 * Tree node for a plane built by transforming another plane. The constructor registers the
 * inherited design-variable listener on the translation, angle and origin quantities and records
 * their field names. updateDesignVariablePropText refreshes a caption only when all of these hold:
 * the feature still has a root object, the process is not exiting, the feature is connected, and
 * its model is the active model of a manager whose scene exists and is not being killed.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.TransformSketchPlane;
import star.common.RootObject;
import star.vis.Scene;

/**
 * creates the node for SketchPlane from Transformation of another Sketch Plane
 */
public class TransformSketchPlaneNode extends SketchPlaneNode{

        private TransformSketchPlane _transformSketchPlane = null;

        public TransformSketchPlaneNode(TransformSketchPlane aTransformSketchPlane)
        throws IntrospectionException
        {
            super(aTransformSketchPlane);
            _transformSketchPlane = aTransformSketchPlane;
            // The same inherited listener is added to all three quantities, so property changes on
            // any of them reach this node.
            aTransformSketchPlane.getTranslationVector().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
            aTransformSketchPlane.getAngle().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
            aTransformSketchPlane.getOriginVector().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
            // These names must match the strings tested in updateDesignVariablePropText; "Origin"
            // has no branch there, so it triggers no caption update.
            String[] fieldNameList = {"Translation", "Angle", "Origin"};
            _fieldNameList = new Vector();
            Collections.addAll(_fieldNameList, fieldNameList);
        }

        public TransformSketchPlane getTransformSketchPlane() {
            return _transformSketchPlane;
        }

        @Override
        protected void updateDesignVariablePropText(String field) {
          TransformSketchPlane feature = getTransformSketchPlane();
          if (null != feature) {
            if(null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting() && feature.isConnected()){
                CadModel model = feature.getModel();
                if (null != model) {
                  SolidModelManager manager = model.getManager();
                  if (null != manager) {
                    Scene scene = manager.getScene();
                    if (model == manager.getActiveModel() && null != scene && !scene.isInKill()) {
                        // "Translation" maps to the "TranslationVector" caption key, while "Angle"
                        // keeps its own name.
                        if (field.equals("Translation"))
                            updateDesignVariableCaption("TranslationVector", feature.getTranslationVector());
                        else if (field.equals("Angle"))
                                updateDesignVariableCaption("Angle", feature.getAngle());
                        }
                    }
                }
            }
          }
        }

}
