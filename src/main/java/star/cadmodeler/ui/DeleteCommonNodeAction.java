/*
 * Tree-selection delete action whose toolbar class follows the selection. Body and body-group
 * selections, and the empty case, map to CreateDeleteBodySceneAction; only face selections or a
 * face filter map to CreateDeleteFacesAction.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;

@StarAction(display = "Delete")
public class DeleteCommonNodeAction extends DeleteBodyGroupsActionBase
{

  @Override
  public CadModelAction getToolbarClass()
  {
    Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
    
    boolean hasBodyGroups=false;
    boolean hasBodies=false;
    boolean hasFaces=false;
    

    
    hasFaces=!faces.isEmpty();
    if(!hasFaces)
      hasBodies=!bodies.isEmpty();
    if(!hasBodies)
      hasBodyGroups=!bodyGroups.isEmpty();
    
    // filter result types: 2 = faces, 3 = bodies, 4 = body groups
    boolean hasFaceFilter = false;
    boolean hasBodyFilter = false;
    boolean hasBodyGroupFilter = false;
    // The flags are overwritten on each pass, so only the last filter counts. Example: a selected
    // face plus a last filter of result type 3 sets hasBodyFilter, and the body action is returned
    // even though faces are selected.
    for(CadFilter f : filters)
    {
      int resultType = f.getResultType();
      
      hasFaceFilter = resultType == 2;
      hasBodyFilter = resultType == 3;
      hasBodyGroupFilter = resultType == 4;
    }

    if(hasBodies || hasBodyFilter)
    {
      return (CadModelAction) SystemAction.get(CreateDeleteBodySceneAction.class);
    }
    else if(hasBodyGroups || hasBodyGroupFilter)
    {
      return (CadModelAction) SystemAction.get(CreateDeleteBodySceneAction.class);
    }
    
    if(hasFaces || hasFaceFilter)
    {
      return (CadModelAction) SystemAction.get(CreateDeleteFacesAction.class);      
    }
    
    return (CadModelAction) SystemAction.get(CreateDeleteBodySceneAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

}
