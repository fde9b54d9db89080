/*
 * Shows a reference point defined by an offset from an existing point as a tree node whose only
 * design-variable field is "Offset". The constructor registers the inherited listener on the
 * offset's property changes. updateDesignVariablePropText refreshes the Offset caption from the
 * point's offset.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.ReferencePointFromExistingPoint;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class ReferencePointFromExistingPointNode extends ReferencePointNode {
  private ReferencePointFromExistingPoint _refPnt;

  public ReferencePointFromExistingPointNode(final ReferencePointFromExistingPoint refPnt) throws IntrospectionException {
    super(refPnt);
    _refPnt = refPnt;
    _refPnt.getOffset().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

    final String[] fieldNameList = new String[]{"Offset"};
    _fieldNameList = new Vector<>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  /**
   * @return the reference point
   */
  private ReferencePointFromExistingPoint getPoint() {
    return _refPnt;
  }

  @Override
  protected void updateDesignVariablePropText(final String field) {
    final ReferencePointFromExistingPoint point = getPoint();

    // The caption is touched only for a connected point while the program is not exiting, its
    // model is the manager's active one, and the scene exists and is not being killed; any null
    // along the chain skips the update.
    if ((null != point) && (null != RootObject.getInstance(point)) && !getRootProcessObject().isExiting() && point.isConnected()) {
      final CadModel model = point.getModel();
      if (null != model) {
        final SolidModelManager manager = model.getManager();
        if (null != manager) {
          final Scene scene = manager.getScene();
          if ((model == manager.getActiveModel()) && ((scene != null) && !scene.isInKill())) {
            if (field.equals("Offset")) {
              updateDesignVariableCaption("Offset", point.getOffset());
            }
          }
        }
      }
    }
  }

}
