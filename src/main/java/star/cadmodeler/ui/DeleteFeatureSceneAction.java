/*
 * Feature delete action for scene selection; isSceneSelection returns true and everything else is
 * inherited.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Delete")
public class DeleteFeatureSceneAction extends DeleteFeatureActionBase
{  

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  } 
  
 

}
