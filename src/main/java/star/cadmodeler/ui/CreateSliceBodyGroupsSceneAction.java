package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.TopologicalEntity;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * This class represents Scene actions for Slice which is common to
 * all bodygroup nodes, body nodes and filter nodes
 */
@StarAction(display="Slice")
public class CreateSliceBodyGroupsSceneAction extends CreateSliceCommonActionBase
{

  /**
   * Returns the action used as the toolbar button.
   **/
  public CadModelAction getToolbarClass()
  {
    // Returns its own class, so this action doubles as the toolbar button.
    return (CadModelAction)SystemAction.get(
             CreateSliceBodyGroupsSceneAction.class);
  }
  
  /**
   * @return true, if this is to be installed in the Scene popup
   *         context menu; false, otherwise
   */
  protected boolean isSceneSelection()
  {
    return true;
  }
  /**
   * Set if the action is currently enabled.
   *
   * @param v True or false.
   */
  public void setEnabled(boolean v) 
  {
    if (v) 
    {
      // isAlwaysValid() enables without looking at the selection or scene.
      if (isAlwaysValid())
      {
        super.setEnabled(true);
        return;
      }
      final Collection bodies = getEntities(Body.class);
      final Collection bodyGroups = getEntities(BodyGroup.class);
      final Collection cadFilters = getEntities(CadFilter.class);
      final Scene scene = getCurrentScene();
      super.setEnabled((!bodies.isEmpty() || !bodyGroups.isEmpty() ||
                        !cadFilters.isEmpty()) && scene != null && 
                       !scene.isEditingPart());
    }
    else 
    {
      super.setEnabled(v);
    }
  }

  /**
   * Return true if all the bodies and bodyGroups are valid.
   * For Mesh bodies slice is not valid. 
   *
   * @return True or false
   */
  public boolean isValid()
  {
    final Collection<Body> bodies = getEntities(Body.class);
    final Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
    final Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
    //check for Mesh body
    for(Body body : bodies)
    {
      if(body.isMeshBody())
        return false;
    }
    for(BodyGroup bodyGroup : bodyGroups)
    {
      // Covers all child bodies of the group, not just direct members.
      final Collection<Body> bodyList = bodyGroup.getAllChildBodies();
      for(Body body : bodyList)
      {
        if(body.isMeshBody())
          return false;
      }
    }
  
    if(!cadFilters.isEmpty())
    {
      //check for filter
      for(CadFilter filter : cadFilters)
      {
        final int resultType = filter.getResultType();
        // Any filter with result type 2 or lower makes the whole selection invalid.
        if(resultType <= 2)
          return false; //filter invalid
        if(resultType == 3)
        {
          // For type 3, only results that are Body instances are checked; others are skipped.
          Collection<TopologicalEntity> bodyList = filter.getResults();
          for(Object b : bodyList)
          {
            if(b instanceof Body)
            {
              //check for mesh body
              if(((Body)b).isMeshBody())
                return false; //filter result invalid
            }
          }
        }
        else
        {
          // For types above 3, every result must be a BodyGroup; any other type fails the cast
          // with ClassCastException.
          final Collection<TopologicalEntity> bodyGroupList = 
            filter.getResults();
          for(Object bg : bodyGroupList)
          {
            BodyGroup bodyGroup = (BodyGroup)bg;
            Collection<Body> bodyList = bodyGroup.getAllChildBodies();
            for(Body body : bodyList)
            {
              //check for mesh body
              if(body.isMeshBody())
                return false; //filter result invalid
            }
          }
        }
      }
    }

    // Reached only when no mesh body was found.
    if (isAlwaysValid())
      return true;
    final Scene scene = getCurrentScene();
    return (!bodies.isEmpty() || !bodyGroups.isEmpty() ||
            !cadFilters.isEmpty()) && scene != null && 
           !scene.isEditingPart();
  }
 
}
