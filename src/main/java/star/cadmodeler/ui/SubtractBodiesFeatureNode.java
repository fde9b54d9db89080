/*
 * Tree node for a subtract-bodies feature that keeps its Tolerance property in step with the
 * feature. The constructor registers a weakly held listener for ImprintOption changes and applies
 * the write-allowed rule once straight away. It also subscribes to tolerance change notifications.
 * setPropertyWriteAllowedAppropriately locks Tolerance whenever the imprint option is Precise.
 * updateDesignVariablePropText refreshes the Tolerance caption only while the feature is attached
 * and its model is the manager's active model with a live scene.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.BodiesFeature;
import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.SubtractBodiesFeature;
import star.common.RootObject;
import star.vis.Scene;

public class SubtractBodiesFeatureNode extends FeatureNode {

  public SubtractBodiesFeatureNode(SubtractBodiesFeature feature) throws IntrospectionException  {
     super(feature);
      // Add Tolerance Property Change Listener for ImprintOption field
      // This is needed since the Tolerance field is disabled when the Imprint option is "Precise"
     feature.addPropertyChangeListener("ImprintOption", WeakListeners.propertyChange(_listener, "ImprintOption", feature));
     // Called once here so the initial Tolerance state matches the current imprint option before
     // any change event arrives.
     setPropertyWriteAllowedAppropriately();


     // Add listeners for Design Variables properties change event
     feature.getTolerance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

     // Tolerance is the only field listed for design-variable caption updates.
     String[] fieldNameList = {"Tolerance"};

     _fieldNameList = new Vector<> ();
     Collections.addAll(_fieldNameList, fieldNameList);
   }

  public SubtractBodiesFeature getSubtractBodiesFeature()
  {
    return (SubtractBodiesFeature) getFeature();
  }

  @Override
  protected void setPropertyWriteAllowedAppropriately() {
    // Enable / disable tolerance
    if (BodiesFeature.PrecisionOption.Precise == getSubtractBodiesFeature().getImprintOptionEnum()) {
      setPropertyWriteAllowed("Tolerance", false);
    } else {
      setPropertyWriteAllowed("Tolerance", true);
    }
  }

  @Override
  protected void updateDesignVariablePropText(String field) {
    SubtractBodiesFeature feature = getSubtractBodiesFeature();

    // These guards skip the refresh when the feature is gone, has no root object, is disconnected,
    // or the application is exiting.
    if (null != feature && null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting() && feature.isConnected())
    {
      CadModel model = feature.getModel();
      if (null != model) {
        SolidModelManager manager = model.getManager();
        if (null != manager) {
          Scene scene = manager.getScene();
          // Inactive models and scenes being killed are skipped, and any field name other than
          // Tolerance is ignored.
          if (model == manager.getActiveModel() && scene != null && !scene.isInKill() && field.equals("Tolerance")) {
            updateDesignVariableCaption("Tolerance", feature.getTolerance());
          }
        }
      }
    }
  }
}
