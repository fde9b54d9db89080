/*
 * Presents a Revolve feature as a node and keeps its editable properties and design-variable
 * captions in step with the feature. The constructor registers a weak listener for angle-option
 * changes, applies the initial write permissions, observes the four parameter values and records
 * their field names. When a parameter changes, updateDesignVariablePropText refreshes the matching
 * caption. It does so only while the feature is live and its model is the active model with a
 * scene that is not being killed.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadModel;
import star.cadmodeler.Revolve;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class RevolveNode extends FeatureNode {
  public RevolveNode(Revolve aRevolve) throws IntrospectionException {
    super(aRevolve);
    
    // A weak listener lets this node be garbage-collected without first being removed from the
    // feature.
    aRevolve.addPropertyChangeListener("AngleOption",
        WeakListeners.propertyChange(_listener, "AngleOption", aRevolve));

    // Called once here so that AngleAsymmetric starts out read-only or writable according to the
    // current angle option.
    this.setPropertyWriteAllowedAppropriately();

    aRevolve.getAngle().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aRevolve.getAngleAsymmetric().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aRevolve.getSpecifiedAxisPosition().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aRevolve.getSpecifiedAxisDirection().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

    // These names match the field strings that updateDesignVariablePropText distinguishes.
    String[] fieldNameList = {"Angle", "AngleAsymmetric", "SpecifiedAxisDirection",
        "SpecifiedAxisPosition"};
    _fieldNameList = new Vector<String>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  public Revolve getRevolve() {
    return (Revolve) getFeature();
  }

  @Override
  protected SystemAction[] getEditActions() {
    return new SystemAction[] {
        SystemAction.get(EditSketchAction.class)
      };
  }

  @Override
  protected void setPropertyWriteAllowedAppropriately() {
    // AngleAsymmetric is writable only for TwoWayAsymmetric; every other angle option makes it
    // read-only.
    if (Revolve.AngleOption.TwoWayAsymmetric == getRevolve().getAngleOptionEnum()) {
      this.setPropertyWriteAllowed("AngleAsymmetric", true);
    } else {
      this.setPropertyWriteAllowed("AngleAsymmetric", false);
    }
  }

  @Override
  protected void updateDesignVariablePropText(String field) {
    Revolve feature = this.getRevolve();
    // Skips the update when the feature is missing, has no root object, is disconnected, or the
    // application is exiting, so no caption is written during shutdown.
    if (null == feature || null == RootObject.getInstance(feature) || this.getRootProcessObject().isExiting()
        || !feature.isConnected()) {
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

    // Captions are refreshed only for the active model and a scene that exists and is not being
    // killed; other models are left untouched.
    if (model != manager.getActiveModel() || scene == null || scene.isInKill()) {
      return;
    }

    // The axis fields map to the shorter captions Direction and Position; an unknown field matches
    // no branch and changes nothing.
    if (field.equals("Angle")) {
      updateDesignVariableCaption("Angle", feature.getAngle());
    } else if (field.equals("AngleAsymmetric")) {
      updateDesignVariableCaption("AngleAsymmetric", feature.getAngleAsymmetric());
    } else if (field.equals("SpecifiedAxisDirection")) {
      updateDesignVariableCaption("Direction", feature.getSpecifiedAxisDirection());
    } else if (field.equals("SpecifiedAxisPosition")) {
      updateDesignVariableCaption("Position", feature.getSpecifiedAxisPosition());
    }

  }

}
