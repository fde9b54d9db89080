/*
 * Variant of ShowDependencyBodiesActionBase whose selection is reported as coming from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Show Dependencies")
public class ShowDependencyBodiesSceneAction extends ShowDependencyBodiesActionBase {
  @Override
  protected boolean isSceneSelection(){ return true; }
}
