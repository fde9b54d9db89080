/*
 * Variant of ShowBodyGroupsActionBase whose selection is reported as not coming from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Show")
public class ShowBodyGroupsAction extends ShowBodyGroupsActionBase {
  @Override
  protected boolean isSceneSelection(){ return false; }
}
