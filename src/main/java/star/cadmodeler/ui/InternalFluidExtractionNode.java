/*
 * Shows an internal fluid extraction feature as a tree node and keeps its "UniteTolerance"
 * design-variable caption current. The constructor registers the inherited design-variable
 * listener on the tolerance quantity and names that field in the inherited field list. When the
 * caption refresh runs, it changes the caption only when the feature, model, manager and scene are
 * all live.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.InternalFluidExtraction;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class InternalFluidExtractionNode extends FeatureNode
{

  private InternalFluidExtraction _fluid = null;

  public InternalFluidExtractionNode(final InternalFluidExtraction fluid) throws IntrospectionException
  {
    super(fluid);

    _fluid = fluid;

    // Property changes on the tolerance quantity reach the inherited listener, which leads to the
    // caption refresh below.
    fluid.getUniteTolerance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

    final String[] fieldNameList =
    {
      "UniteTolerance",
    };

    // The field list holds one entry, and it must match the name tested in
    // updateDesignVariablePropText.
    _fieldNameList = new Vector<String>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  public InternalFluidExtraction getInternalFluidExtraction()
  {
    return _fluid;
  }

  @Override
  protected void updateDesignVariablePropText(final String field)
  {
    final InternalFluidExtraction feature = getInternalFluidExtraction();
    // The refresh is skipped while the process is exiting or the feature is disconnected, because
    // the model chain below may no longer be valid.
    if (null != feature && null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting() && feature.isConnected())
    {
      final CadModel model = feature.getModel();
      if (null != model)
      {
        final SolidModelManager manager = model.getManager();
        if (null != manager)
        {
          final Scene scene = manager.getScene();
          // Only the manager's active model with a scene that is not being killed gets an update,
          // so inactive models leave their captions alone.
          if (model == manager.getActiveModel() && scene != null && !scene.isInKill())
          {
            if (field.equals("UniteTolerance"))
            {
              updateDesignVariableCaption("UniteTolerance", feature.getUniteTolerance());
            }
          }
        }
      }
    }
  }
}
