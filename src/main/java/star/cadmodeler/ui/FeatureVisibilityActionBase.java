/*
 * Base for feature show and hide actions. It is valid only with a current scene that is not
 * editing a part. performAction runs the subclass's performVisibilityAction inside a
 * SimulationLockOperation, after deselecting all and before clearing reference-geometry highlights
 * in the captured scene. Subclasses that override setEnabled call super, so the scene check still
 * applies.
 */
package star.cadmodeler.ui;

import star.cadmodeler.vis.ReferenceGeometryHighlightHandler;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

public abstract class FeatureVisibilityActionBase extends FeatureAction
{
  public abstract void performVisibilityAction();

  @Override
  public boolean isValid()
  {
    if (getCurrentScene() != null &&
        !getCurrentScene().isEditingPart())
    {
      return true;
    }
    return false;
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    boolean enable = false;
    if (enabled)
    {
      if (isValid())
      {
        enable = true;
      }
    }
    super.setEnabled(enable);
  }

  @Override
  public void performAction()
  {
    // The scene is read once here and handed to the task, so the highlights cleared are those of
    // the scene current when the action fired.
    new VisibilityTask(getSimulationProcessObject(),
                       getCurrentScene(), this)
        .execute();
  }

  @StarOperation(title = "Feature Visibility")
  private class VisibilityTask extends SimulationLockOperation
  {
    private Scene _scene = null;
    private FeatureVisibilityActionBase _action = null;

    public VisibilityTask(SimulationProcessObject spo,
                          Scene scene,
                          FeatureVisibilityActionBase action)
    {
      super(spo);
      _scene = scene;
      _action = action;
    }

    /**
     * Deselects first, then applies visibility, then clears highlights; a null scene skips only
     * the last step.
     */
    protected void performAction()
    {
      _action.deselectAll();
      _action.performVisibilityAction();
      if (_scene != null)
      {
        new ReferenceGeometryHighlightHandler(_scene).clearHighlights();
      }
    }
  }
}
