// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import star.vis.Scene;

/** A toolbar action on the scene of the current selection (the scene the active view shows). */
public abstract class SceneToolbarAction extends ActiveSimulationAction {
  protected Scene activated = null;

  public Scene getScene() {
    return activated;
  }

  @Override
  protected void selectionChanged() {
    activated = lookupObject(Scene.class);
    enableImpl();
  }

  protected void enableImpl() {
    enableInternal();
  }

  protected void enableInternal() {
    setEnabled(activated != null);
  }
}
