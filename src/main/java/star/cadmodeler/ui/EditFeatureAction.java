/*
 * Feature edit action that takes its feature from outside the scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Edit")
public class EditFeatureAction extends EditFeatureActionBase { 
  @Override
  protected boolean isSceneSelection() {
    return false;
  }
}
