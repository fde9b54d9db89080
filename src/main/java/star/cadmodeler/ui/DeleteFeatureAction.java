/*
 * Feature delete action for non-scene selection; isSceneSelection returns false and everything
 * else is inherited.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Delete")
public class DeleteFeatureAction extends DeleteFeatureActionBase
{  

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  } 
  
 

}
