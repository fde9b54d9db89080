/*
 * Tree node for a sketch imprint feature that keeps the captions of its two design variables, the
 * maximum projection distance and the direction axis, in step with the model. The constructor
 * attaches the inherited property listener to both quantities and records their field names.
 * updateDesignVariablePropText then refreshes the caption for the named field once several
 * liveness checks pass. Editing is offered through EditSketchAction.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadModel;
import star.cadmodeler.SketchImprint;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/**
 * A Sketch Imprint Feature Node class.
 */
public class SketchImprintNode extends FeatureNode {
  /**
   * Constructor
   *
   * @param aSketchImprint   The sketch imprint model object
   * @throws IntrospectionException
   */

  public SketchImprintNode(SketchImprint aSketchImprint) throws IntrospectionException {
    super(aSketchImprint);
    _sketchImprint = aSketchImprint;
    // One listener watches both properties; the list built below holds the same field names that
    // updateDesignVariablePropText recognises.
    _sketchImprint.getMaxProjectionDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    _sketchImprint.getDirectionAxis().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    final String[] fieldNameList = { "MaxProjectionDistance", "DirectionAxis" };
    _fieldNameList = new Vector<String>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  /**
   * Get sketch imprint model object.
   *
   * @return the sketch imprint model object
   */
  public SketchImprint getSketchImprint() {
    return _sketchImprint;
  }

  protected void updateDesignVariablePropText(String field) {
    final SketchImprint feature = getSketchImprint();
    // Does nothing unless the feature is still registered with a root object, the process is not
    // exiting and the feature is connected; each later step also stops quietly on a null model,
    // manager or scene.
    if (null != feature && null != RootObject.getInstance(feature) &&
        !getRootProcessObject().isExiting() && feature.isConnected()) {
      final CadModel model = feature.getModel();
      if (null != model) {
        final SolidModelManager manager = model.getManager();
        if (null != manager) {
          final Scene scene = manager.getScene();

          // make sure it's in the active model
          if (model == manager.getActiveModel() && scene != null && !scene.isInKill()) {
            if (field.equals("MaxProjectionDistance")) {
              updateDesignVariableCaption("MaxProjectionDistance", feature.getMaxProjectionDistance());
            } else if (field.equals("DirectionAxis")) {
              // The DirectionAxis field is shown under the caption name Direction; any other field
              // name is ignored.
              updateDesignVariableCaption("Direction", feature.getDirectionAxis());
            }
          }
        }
      }
    }
  }

  protected SystemAction[] getEditActions() {
    return new SystemAction[] { SystemAction.get(EditSketchAction.class) };
  }

  private SketchImprint _sketchImprint = null;
}
