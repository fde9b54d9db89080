/*
 * Holds the shared logic for showing one feature's dependencies, while subclasses decide through
 * getFeatures where the selected features come from. setEnabled requires a current scene, no part
 * editing and exactly one feature. performAction takes the first feature and runs a locked
 * operation that builds a DependencyPanel from that feature's model. The operation's finish step
 * then adds the panel to the shared DependencyDialog.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Class describing the action of showing the dependencies of selected features.
 */
@StarAction(display="Show Dependencies")
public abstract class ShowDependencyFeatureActionBase
  extends FeatureAction
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/ShowDependencyActionIcon.png";
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // An invalid context here explicitly disables the action, rather than leaving the enabled
    // state untouched.
    enabled = enabled && isValid();

    if (enabled)
    {
      Collection features = getFeatures();

      // Ensure only one object selected
      super.setEnabled(features.size()==1, true);
    }
    else
    {
      super.setEnabled(enabled, true);
    }
  }

  /**
   * Checks only the scene. The one-feature rule is applied separately in setEnabled.
   */
  public boolean isValid()
  {
    Scene scene = this.getCurrentScene();
    if(null != scene && ! scene.isEditingPart())
      return true;
    else
      return false;
  }

  abstract public Collection getFeatures();

  @Override
  public void performAction()
  {
    Vector<Feature> features = new Vector<Feature>(getFeatures());
    // Precondition: at least one feature is present. setEnabled enforces this by enabling the
    // action only when there is exactly one.
    Feature feature = features.elementAt(0);
    new ShowDependencyOperation(getSimulationProcessObject(), feature).execute();
    super.performAction();
  }

  @StarOperation(title="Show Dependencies")
  private class ShowDependencyOperation extends SimulationLockOperation
  {
    private Feature _feature = null;
    private DependencyPanel _dependencyPanel = null;

    public ShowDependencyOperation(SimulationProcessObject spo,
                                   Feature feature)
    {
      super(spo);
      _feature = feature;
    }

    protected void performAction()
    {
      CadModel model = _feature.getModel();

      _dependencyPanel = new DependencyPanel(model,_feature);
    }

    @Override
    protected void finish()
    {
      // The finally block makes sure super.finish runs even if adding the panel to the dialog
      // throws.
      try
      {
        DependencyDialog dd = DependencyDialog.getInstance();

        dd.addPanel(_dependencyPanel);
      }
      finally
      {
        super.finish();
      }
    }
  }
}
