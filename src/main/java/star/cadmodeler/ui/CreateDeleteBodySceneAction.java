/*
 * Makes the shared Delete action report scene selection by returning true from isSceneSelection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Delete")
public class CreateDeleteBodySceneAction extends CreateDeleteBodyActionBase {
  protected boolean isSceneSelection() {
    return true;
  } // isSceneSelection

} // class CreateDeleteBodySceneAction
