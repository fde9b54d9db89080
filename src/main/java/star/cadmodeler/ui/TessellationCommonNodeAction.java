/*
 * Display Resolution action that answers false to isSceneSelection; all other behaviour comes from
 * TessellationCommonActionBase.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Display Resolution")
public class TessellationCommonNodeAction extends TessellationCommonActionBase{

  protected boolean isSceneSelection() {
     return false;
  }

}
