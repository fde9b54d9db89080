/*
 * Presents a unite-bodies feature as a node whose Tolerance property can be written only when the
 * imprint option is not Precise. The constructor registers a weak listener for ImprintOption
 * changes and an observer on the tolerance's property changes. It then applies the write rule
 * once, so the initial state matches the feature. When asked to refresh design-variable text, the
 * node updates the Tolerance caption only while the feature, its model, the manager and the scene
 * are all live and the model is the active one.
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
import star.cadmodeler.UniteBodiesFeature;
import star.common.RootObject;
import star.vis.Scene;

public class UniteBodiesFeatureNode extends FeatureNode
{
  /**
   * One key serves both the write-allowed switch and the design-variable caption, so both always
   * refer to the same property.
   */
  private final static String TOLERENCE_TAG = "Tolerance";

  /**
   * Creates the node and listens for changes to the imprint option and the tolerance.
   * @param ubf The unite bodies feature Object
   */
  public UniteBodiesFeatureNode(UniteBodiesFeature ubf) throws IntrospectionException
  {
    super(ubf);

    // WeakListeners wraps _listener so the feature does not keep this node reachable through it,
    // and only ImprintOption changes are passed on.
    ubf.addPropertyChangeListener( "ImprintOption", WeakListeners.propertyChange(_listener, "ImprintOption", ubf) );

    // Applied once here because the listener only reacts to later changes of the option.
    setPropertyWriteAllowedAppropriately();

    ubf.getTolerance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

    // Tolerance is the only field name registered for this node.
    String[] fieldNameList = { TOLERENCE_TAG };
    _fieldNameList = new Vector<String>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  public UniteBodiesFeature getUniteBodiesFeature()
  {
    return (UniteBodiesFeature) getFeature();
  }

  protected @Override void setPropertyWriteAllowedAppropriately()
  {
    // Precise locks the tolerance; every other imprint option unlocks it.
    if (BodiesFeature.ImprintOption.Precise == getUniteBodiesFeature().getImprintOptionEnum())
    {
      setPropertyWriteAllowed(TOLERENCE_TAG, false);
    }
    else
    {
      setPropertyWriteAllowed(TOLERENCE_TAG, true);
    }
  }

  protected @Override void updateDesignVariablePropText(String field)
  {
    UniteBodiesFeature f = getUniteBodiesFeature();
    // Each guard stops the refresh while the object is detached, unregistered or the application
    // is exiting, so nothing is read from a half torn-down model.
    if (null != f && null != RootObject.getInstance(f) && !getRootProcessObject().isExiting()
      && f.isConnected())
    {
      CadModel m = f.getModel();
      if (null != m)
      {
        SolidModelManager sm = m.getManager();
        if (null != sm)
        {
          Scene scene = sm.getScene();
          // Only the active model with a scene that is not being killed gets its caption
          // refreshed, and any field other than Tolerance is ignored.
          if (m == sm.getActiveModel() && scene != null && !scene.isInKill())
          {
            if (field.equals(TOLERENCE_TAG))
            {
              updateDesignVariableCaption(TOLERENCE_TAG,f.getTolerance());
            }
          }
        }
      }
    }
  }
}
