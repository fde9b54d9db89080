package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;

@StarAction(display = "Axis from arc")
public class ReferenceAxisFromArcTreeAction extends ReferenceAxisFromArcActionBase implements FeatureToolbarAction
{
  @Override
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(ReferenceAxisFromArcTreeAction.class);
  }

//Returns true if we should add this as a scene action
  @Override
  protected boolean isSceneSelection() 
  {
    // False means this variant is not added as a scene action.
    return false;
  }
  
  //Returns the edge to use to create the feature
  @Override
  protected Edge getEdge() 
  {
    // Exactly one edge in the lookup is required. Otherwise null is returned, and enabling falls
    // back to isAlwaysValid().
    if(lookupObjects(Edge.class).size() == 1)
    {
      return (Edge) lookupObject(Edge.class);
    }
    return null;
  }
  
}
