/*
 * Variant of ShowDependencyBodiesActionBase whose selection is reported as not coming from the
 * scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Show Dependencies")
public class ShowDependencyBodiesAction extends ShowDependencyBodiesActionBase {
  @Override
  protected boolean isSceneSelection(){ return false; }
}
