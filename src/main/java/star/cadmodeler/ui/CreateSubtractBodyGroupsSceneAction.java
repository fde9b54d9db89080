/*
 * Enables the scene-selection Subtract command for a mix of selected bodies, body groups and CAD
 * filters, and reports its validity while picking in the scene. setEnabled requires every
 * reachable body to be solid: the direct bodies, all child bodies of each group, and for filters
 * either their Body children or, for group-result filters, all child bodies of their groups.
 * isValid skips the solid check and answers true outright when isAlwaysValid() holds.
 * getToolbarClass returns this same class's shared SystemAction instance.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

// Singular Subtract Action
@StarAction(display = "Subtract")
public class CreateSubtractBodyGroupsSceneAction extends CreateSubtractCommonActionBase {
  public CadModelAction getToolbarClass() {
    return (CadModelAction) SystemAction.get(CreateSubtractBodyGroupsSceneAction.class);
  }
  
  protected boolean isSceneSelection() {
    return true;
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
      for (Body b : bodies) {
        if (b.getBodyType() != 0) {
          allSolids = false;
          break;
        }
      }
      if (allSolids) {
        for (BodyGroup bg : bodyGroups) {
          // This loop has no break, so every child of every group is visited even after a
          // non-solid body is found; the flag only ever moves from true to false.
          for (Body b : bg.getAllChildBodies()) {
            if (b.getBodyType() != 0)
              allSolids = false;
          }
        }
      }
      if (allSolids) {
        for (CadFilter f : cadFilters) {
          // only filters resulting in bodies (3) or body groups (4) are supported
          if (f.getResultType() != 3 && f.getResultType() != 4) {
            allSolids = false;
            break;
          } 
          else 
          {
            // A type-3 filter lists bodies directly, while a type-4 filter lists body groups,
            // which are expanded below through getAllChildBodies.
            if (f.getResultType() == 3) 
            {
              Collection<Object> bodyList = f.getChildren();
              for (Object b : bodyList) 
              {
                if (b instanceof Body) 
                {
                  if (((Body)b).getBodyType() != 0) 
                  {
                    allSolids = false;
                    break;
                  }
                }
              }
            } 
            else 
            {
              Collection<Object> bodyGroupList = f.getChildren();
              for (Object bg : bodyGroupList) 
              {
                // The cast assumes every child of a type-4 filter is a BodyGroup; a child of any
                // other class throws ClassCastException here.
                BodyGroup bodyGroup = (BodyGroup) bg;
                for (Body body : bodyGroup.getAllChildBodies()) 
                {
                  if (body.getBodyType() != 0) 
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
            // Runs for both result types after the branch above and repeats the direct Body check;
            // under a type-4 filter whose children are all groups, it finds nothing to test.
            Collection<Object> bodyList = f.getChildren();
            for (Object b : bodyList) 
            {
              if (b instanceof Body) 
              {
                if (((Body)b).getBodyType() != 0) 
                {
                  allSolids = false;
                  break;
                }
              }
            }
          }
        }
      }

      // Here isAlwaysValid() can stand in for an empty selection, but the solid flag, an open
      // scene and no part editing are still required. With nothing selected the flag stays true,
      // so only the scene decides.
      super.setEnabled((!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty() || isAlwaysValid()) 
          && allSolids && scene != null && !scene.isEditingPart());
    } 
    else 
    {
      super.setEnabled(enable);
    }
  }

  // Will check for validity when not in Standard Action (i.e When Doing Scene Selection)
  public boolean isValid() {
    // The early return skips both the selection and the scene checks, so with isAlwaysValid() set
    // the action counts as valid even without a current scene.
    if (isAlwaysValid()) {
      return true;
    }
    Collection bodies = getEntities(Body.class);
    Collection bodyGroups = getEntities(BodyGroup.class);
    Collection cadFilters = getEntities(CadFilter.class);
    Scene scene = getCurrentScene();
    
    return ((!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty()) && scene != null && !scene.isEditingPart());
  }
}
