/*
 * Variant of ShowContactsActionBase whose selection is reported as not coming from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Show Contacts")
public class ShowContactsAllAction extends ShowContactsActionBase  {
  @Override
  protected boolean isSceneSelection(){ return false; }
}
