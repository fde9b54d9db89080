/*
 * Tree node for an extend-solid feature that makes editable only the properties that apply to the
 * feature's current extend direction and direction option. The inherited _listener is registered
 * weakly for changes to ExtendDirection and DirectionOption. The five design-variable quantities
 * report to _designVariablePropNameListener, and their names are stored in _fieldNameList.
 * updateDesignVariablePropText refreshes a quantity's caption only while the feature is connected
 * and its model is the active one with a live scene.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.ExtendSolidFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class ExtendSolidFeatureNode extends FeatureNode
{
 
  public ExtendSolidFeatureNode(ExtendSolidFeature extendSolidFeature) throws IntrospectionException
  {
    super(extendSolidFeature);
    // WeakListeners wraps _listener so the feature holds it only weakly; the wrapper is bound to
    // the property name and source so it can remove itself.
    extendSolidFeature.addPropertyChangeListener("ExtendDirection", WeakListeners.propertyChange(_listener, "ExtendDirection", extendSolidFeature));
    extendSolidFeature.addPropertyChangeListener("DirectionOption", WeakListeners.propertyChange(_listener, "DirectionOption", extendSolidFeature));
    // Called after registration so that initial editability matches the feature's current
    // direction and option.
    setPropertyWriteAllowedAppropriately();

    extendSolidFeature.getOffset().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    extendSolidFeature.getLinearDirectionDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    extendSolidFeature.getAxis().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    extendSolidFeature.getPosition().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    extendSolidFeature.getAngle().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

    // These names match the quantities observed above and the fields that
    // updateDesignVariablePropText handles.
    String[] fieldNameList = new String[] { "Offset", "LinearDirectionDistance", "Axis", "Position", "Angle"};
    _fieldNameList = new Vector<>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  public ExtendSolidFeature getExtendSolidFeature()
  {
    return (ExtendSolidFeature) getFeature();
  }

  @Override
  protected void setPropertyWriteAllowedAppropriately()
  {
    // The stored integer is used as an index into the ExtendDirection values.
    CadModelEnumerations.ExtendDirection extDirection = CadModelEnumerations.ExtendDirection.values()[getExtendSolidFeature().getExtendDirection()];

    // NORMAL and THICKEN use only Offset; every other direction uses the direction settings. For
    // example, LINEAR with DirectionOption 0 makes Axis and LinearDirectionDistance writable, and
    // Position and Angle read-only.
    if (CadModelEnumerations.ExtendDirection.NORMAL != extDirection && CadModelEnumerations.ExtendDirection.THICKEN != extDirection)
    {
      setPropertyWriteAllowed("Offset", false);
      setPropertyWriteAllowed("DirectionOption", true);

      if (0 == getExtendSolidFeature().getDirectionOption())
      {
        setPropertyWriteAllowed("Axis", true);
      }
      else
      {
        setPropertyWriteAllowed("Axis", false);
      }

      // Position is writable only for an ANGULAR extend whose direction option is 0.
      if (CadModelEnumerations.ExtendDirection.ANGULAR == extDirection && 0 == getExtendSolidFeature().getDirectionOption())
      {
        setPropertyWriteAllowed("Position", true);
      }
      else
      {
        setPropertyWriteAllowed("Position", false);
      }
      // Every direction that reaches this point other than LINEAR, ANGULAR included, gets Angle
      // instead of LinearDirectionDistance.
      if (CadModelEnumerations.ExtendDirection.LINEAR == extDirection)
      {
        setPropertyWriteAllowed("LinearDirectionDistance", true);
        setPropertyWriteAllowed("Angle", false);
      }
      else
      {
        setPropertyWriteAllowed("LinearDirectionDistance", false);
        setPropertyWriteAllowed("Angle", true);
      }
    }
    else
    {
      setPropertyWriteAllowed("Offset", true);
      setPropertyWriteAllowed("DirectionOption", false);
      setPropertyWriteAllowed("Axis", false);
      setPropertyWriteAllowed("Position", false);
      setPropertyWriteAllowed("LinearDirectionDistance", false);
      setPropertyWriteAllowed("Angle", false);
    }
  }

  @Override
  protected void updateDesignVariablePropText(final String field)
  {
    ExtendSolidFeature feature = getExtendSolidFeature();
    // Skips the update while the feature has no root object, the application is exiting, or the
    // feature is disconnected.
    if (null != feature && null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting() && feature.isConnected())
    {
      CadModel model = feature.getModel();
      if (null != model)
      {
        SolidModelManager manager = model.getManager();
        if (null != manager)
        {
          Scene scene = manager.getScene();
          // Captions are refreshed only for the active model and only while its scene exists and
          // is not being killed; field names not listed below are ignored.
          if (model == manager.getActiveModel() && scene != null && !scene.isInKill())
          {
            if (field.equals("LinearDirectionDistance"))
            {
              updateDesignVariableCaption("LinearDirectionDistance", feature.getLinearDirectionDistance());
            }
            else if (field.equals("Angle"))
            {
              updateDesignVariableCaption("Angle", feature.getAngle());
            }
            else if (field.equals("Position"))
            {
              updateDesignVariableCaption("Position", feature.getPosition());
            }
            else if (field.equals("Axis"))
            {
              updateDesignVariableCaption("Axis", feature.getAxis());
            }
            else if (field.equals("Offset"))
            {
              updateDesignVariableCaption("Offset", feature.getOffset());
            }
          }
        }
      }
    }
  }
}
