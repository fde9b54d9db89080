/*
 * Shows an intersect-bodies feature as a tree node and ties whether its "Tolerance" property can
 * be edited to the feature's imprint option. The constructor listens to the feature's
 * ImprintOption property through a weak listener and sets the initial write permission. It also
 * registers the design-variable listener on the tolerance quantity. updateDesignVariablePropText
 * refreshes the tolerance caption under the same liveness checks used by the other feature nodes.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.BodiesFeature;
import star.cadmodeler.CadModel;
import star.cadmodeler.IntersectBodiesFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class IntersectBodiesFeatureNode extends FeatureNode
{
  public IntersectBodiesFeatureNode(IntersectBodiesFeature intersectBodiesFeature) throws IntrospectionException
  {
    super(intersectBodiesFeature);

    // WeakListeners wraps the inherited _listener so the feature holds it weakly, and only
    // "ImprintOption" changes are delivered.
    intersectBodiesFeature.addPropertyChangeListener(
      "ImprintOption",
      WeakListeners.propertyChange(_listener, "ImprintOption", intersectBodiesFeature));

    // This call sets the permission once at construction, so a feature already set to Precise
    // opens with Tolerance read-only.
    setPropertyWriteAllowedAppropriately();

    intersectBodiesFeature.getTolerance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

    final String[] fieldNameList = { TOLERENCE_TAG };
    _fieldNameList = new Vector<String>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  public IntersectBodiesFeature getIntersectBodiesFeature()
  {
    // The cast holds because the constructor passed an IntersectBodiesFeature to the superclass.
    return (IntersectBodiesFeature) getFeature();
  }

  @Override
  protected void setPropertyWriteAllowedAppropriately()
  {
    // The Precise option ignores tolerance, so the field is locked, and every other option lets
    // the user edit it.
    if(BodiesFeature.PrecisionOption.Precise == getIntersectBodiesFeature().getImprintOptionEnum())
    {
      setPropertyWriteAllowed(TOLERENCE_TAG, false);
    }
    else
    {
      setPropertyWriteAllowed(TOLERENCE_TAG, true);
    }
  }

  @Override
  protected void updateDesignVariablePropText(final String field)
  {
    final IntersectBodiesFeature feature = getIntersectBodiesFeature();
    // The caption is refreshed only when the feature exists, is connected and the process is not
    // exiting.
    if (null != feature && null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting() && feature.isConnected())
    {
      final CadModel model = feature.getModel();
      if (null != model)
      {
        final SolidModelManager manager = model.getManager();
        if (null != manager)
        {
          final Scene scene = manager.getScene();
          // Only the active model with a live scene is refreshed.
          if (model == manager.getActiveModel() && scene != null && !scene.isInKill())
          {
            if (field.equals(TOLERENCE_TAG))
            {
              updateDesignVariableCaption(TOLERENCE_TAG, feature.getTolerance());
            }
          }
        }
      }
    }
  }

  /**
   * This key is shared by the field list, the write permission and the caption update, so all
   * three stay in step.
   */
  private static final String TOLERENCE_TAG = "Tolerance";
}
