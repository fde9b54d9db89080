/*
 * Tree node for a body linear pattern feature that keeps the captions of its six design-variable
 * properties current. The constructor registers the inherited listener on the property-change
 * observable of each distance, direction and copy-count variable, and records their field names in
 * the inherited list. updateDesignVariablePropText maps a field name to its variable and refreshes
 * that caption, but only while the feature's model is active and its scene is alive.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.BodyLinearPattern;
import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class BodyLinearPatternNode extends FeatureNode {
  private BodyLinearPattern _linearPattern = null;

  public BodyLinearPatternNode(BodyLinearPattern aLinearPattern) throws IntrospectionException {
    super(aLinearPattern);
    _linearPattern = aLinearPattern;
    // All six variables notify the same listener field, which is inherited from FeatureNode.
    aLinearPattern.getDistance1().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aLinearPattern.getDistance2().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aLinearPattern.getDirection1().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aLinearPattern.getDirection2().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aLinearPattern.getNumberCopy1().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aLinearPattern.getNumberCopy2().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    // These names must match the strings tested in updateDesignVariablePropText, or the caption
    // refresh for that field is skipped.
    String[] fieldNameList = new String[] {"Distance1", "Distance2", "Direction1", "Direction2", "NumberCopy1", "NumberCopy2"};
    _fieldNameList = new Vector<String>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  public BodyLinearPattern getBodyLinearPattern() {
    return _linearPattern;
  }

  /**
   * Returns without change if the feature or its root object is missing, the process is exiting,
   * the feature is disconnected, or the model is not the manager's active model with a live scene.
   * Otherwise the field name selects the variable; for example, "Direction2" refreshes its caption
   * from getDirection2. Unknown names are ignored.
   */
  @Override
  protected void updateDesignVariablePropText(String field) {
    BodyLinearPattern feature = getBodyLinearPattern();
    if (null != feature && null != RootObject.getInstance(feature)) {
      if (!getRootProcessObject().isExiting() && feature.isConnected()) {
        CadModel model = feature.getModel();
        if (null != model) {
          SolidModelManager manager = model.getManager();
          if (null != manager) {
            Scene scene = manager.getScene();
            if (model == manager.getActiveModel() && scene != null && !scene.isInKill()) {
              if (field.equals("Distance1")) {
                updateDesignVariableCaption("Distance1", feature.getDistance1());
              }
              else if (field.equals("Distance2")) {
                updateDesignVariableCaption("Distance2", feature.getDistance2());
              }
              else if (field.equals("Direction1")) {
                updateDesignVariableCaption("Direction1", feature.getDirection1());
              }
              else if (field.equals("Direction2")) {
                updateDesignVariableCaption("Direction2", feature.getDirection2());
              }
              else if (field.equals("NumberCopy1")) {
                updateDesignVariableCaption("NumberCopy1", feature.getNumberCopy1());
              }
              else if (field.equals("NumberCopy2")) {
                updateDesignVariableCaption("NumberCopy2", feature.getNumberCopy2());
              }
            }
          }
        }
      }
    }
  }
}
