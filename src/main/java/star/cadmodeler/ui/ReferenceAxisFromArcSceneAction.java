package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;

@StarAction(display = "Axis from Arc")
public class ReferenceAxisFromArcSceneAction extends  ReferenceAxisFromArcActionBase
{
  
//Returns true if we should add this as a scene action
  @Override
  protected boolean isSceneSelection() 
  {
    return true;
  }
    
  //Returns the edge to use to create the feature
  @Override
  protected Edge getEdge() 
  {
    // Returns an edge only when exactly one is selected. None or several give null, which disables
    // the action unless it is always valid.
    if(lookupCadObjects(Edge.class).size() == 1)
    {
      return lookupCadObject(Edge.class);
    }
    return null;
  }
  
}
