/*
 * Tree node for a point defined by location that keeps the design-variable caption of its Location
 * field current. The constructor subscribes the inherited listener to the location's property
 * changes and registers Location as the only field name. updateDesignVariablePropText then
 * refreshes the caption only when the point, its model, manager and scene are all still live and
 * the model is the active one.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.ReferencePointByLocation;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class ReferencePointByLocationNode extends ReferencePointNode {
  private ReferencePointByLocation _refPnt;
  
  public ReferencePointByLocationNode(ReferencePointByLocation refPnt) throws IntrospectionException {
    super(refPnt);
    _refPnt = refPnt;
    refPnt.getLocation().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    String[] fieldNameList = {"Location"};
    _fieldNameList = new Vector<String>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }
  
  private ReferencePointByLocation getReferencePoint() {
    return _refPnt;
  }
  
  @Override
  protected void updateDesignVariablePropText(String field) {
    ReferencePointByLocation feature = getReferencePoint();
    
    // DO NOT call updateDesignVariableCaption if the point
    // is no longer valid.
    //
    if((null == feature) ||
       (null == RootObject.getInstance(feature)) ||
       (getRootProcessObject().isExiting()) ||
       (!feature.isConnected()))
      return;
    
    CadModel model = feature.getModel();
    if(null == model)
      return;
    SolidModelManager manager = model.getManager();
    if(null == manager)
      return;
    
    Scene scene = manager.getScene();
    
    // Captions are refreshed only for the active model, and not while its scene is missing or
    // being killed.
    if((model != manager.getActiveModel()) ||
       (scene == null) ||
       (scene.isInKill()))
      return;
    
    // Any other field name is ignored.
    if(field.equals("Location"))
      updateDesignVariableCaption("Location", feature.getLocation());
  }
}
