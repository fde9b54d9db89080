/*
 * Enables the tree-node Subtract command when bodies, body groups or CAD filters are selected,
 * every body reached through them is solid, and the scene is open and not editing a part. The
 * solid check runs in three stages: the direct bodies, then every child body of each group, then
 * the Body children of each filter. Each stage runs only while the flag is still true. isValid
 * returns true unconditionally, and the toolbar counterpart is the scene-selection group action.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

// Singular Subtract Action for Standard Node
@StarAction(display = "Subtract")
public class CreateSubtractBodyGroupsAction extends CreateSubtractCommonActionBase 
{
  @SuppressWarnings("unchecked")
  public CadModelAction getToolbarClass() {
    return (CadModelAction) SystemAction.get(CreateSubtractBodyGroupsSceneAction.class);
  }
  
  protected boolean isSceneSelection() {
    return false;
  }
  
  @SuppressWarnings("unchecked")
  public void setEnabled(boolean enable) {
    if (enable) {
      Collection<Body> bodies = getEntities(Body.class);
      Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
      Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
      Scene scene = getCurrentScene();

      // body type 0 is a solid body
      boolean allSolids = true;
      // Stops at the first non-solid body; once the flag is false, the group and filter stages
      // below are skipped.
      for (Body b : bodies) 
      {
        if (b.getBodyType() != 0) 
        {
          allSolids = false;
          break;
        }
      }
      if (allSolids) 
      {
        for (BodyGroup bg : bodyGroups) 
        {
          for (Body b : bg.getAllChildBodies()) 
          {
            if (b.getBodyType() != 0) 
            {
              allSolids = false;
              break;
            }
          }
          if (!allSolids) 
          {
            break;
          }
        }
      }
      if (allSolids) 
      {
        // A filter with result type 3 or 4 passes only if each child that is a Body is solid;
        // children of other classes, such as groups under a type-4 filter, are not expanded here.
        for (CadFilter f : cadFilters) 
        {
          // only filters resulting in bodies (3) or body groups (4) are supported
          if (f.getResultType() != 3 && f.getResultType() != 4) 
          {
            allSolids = false;
            break;
          } 
          else 
          {
            Collection<Object> bodyList = f.getChildren();
            for (Object b : bodyList) 
            {
              if (b instanceof Body) 
              {
                if (((Body)b).getBodyType() != 0) 
                {
                  allSolids = false;
                  // This break leaves only the child loop, and the filter loop keeps going, but
                  // nothing sets the flag back to true, so the outcome is unchanged.
                  break;
                }
              }
            }
          }
        }
      }

      // isAlwaysValid() is not part of this condition, so an empty selection always leaves this
      // action disabled.
      super.setEnabled((!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty()) 
                        && allSolids && scene != null && !scene.isEditingPart());
    } 
    else 
    {
      super.setEnabled(enable);
    }
  }

  public boolean isValid() {
    return true;
  }
}
