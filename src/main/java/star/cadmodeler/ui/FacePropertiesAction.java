/*
 * Face properties action for the scene selection: all behaviour comes from the base class, with
 * isSceneSelection returning true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Properties")
public class FacePropertiesAction extends FacePropertiesActionBase
{
  //--------------------------------------------------------------
  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
  
}
