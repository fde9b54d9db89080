/*
 * Tree action that deletes the selected CAD filters after a yes/no confirmation. setEnabled
 * ignores the requested state and enables the action only when the first selected filter is not
 * the one being edited and a scene exists outside part editing. performAction picks a singular or
 * plural message, then runs a DeleteOperation with all selected filters and the first filter's
 * manager.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display = "Delete Filter(s)")
public class DeleteFiltersAction extends CadFilterActionBase
{
  @StarField("Confirm Filter Deletion")
  private static final String CONFIRM_DELETE_TITLE = Localizer.getField("CONFIRM_DELETE_TITLE");
  
  @StarField("Are you sure you want to delete these Filters?")
  private static final String CONFIRM_DELETE_MESSAGE = Localizer.getField("CONFIRM_DELETE_MESSAGE");
  
  @StarField("Are you sure you want to delete this Filter?")
  private static final String CONFIRM_DELETE_MESSAGE_SINGULAR = Localizer.getField("CONFIRM_DELETE_MESSAGE_SINGULAR");
  
  @Override
  protected boolean isSceneSelection()
  {   
    return false;
  }
 
  @Override
  public void setEnabled(boolean enabled)
  {
    // The incoming argument is discarded, and enablement is recomputed from the lookup on every
    // call.
    enabled = false; 
    // limit delete to filters not in edit mode
    Vector<Object> filters = new Vector<Object>(lookupObjects(CadFilter.class)); 
    if(!filters.isEmpty())
    {
      CadFilter filter = (CadFilter) filters.firstElement();
      if(filter != null)
      {
        CadFilterManager manager = filter.getFilterManager();
        // Only the first filter is compared with the manager's editing filter.
        if( manager.getEditingFilter()!= filter)
        {
          Scene scene = getCurrentScene();
          if((null != scene) && !scene.isEditingPart())
          {
            enabled = true;            
          }
            
        }
      }
    }
    super.setEnabled(enabled);
  }
  
  @Override
  public void performAction()
  {
    Vector<CadFilter> filters = new Vector<CadFilter>(lookupObjects(CadFilter.class));
    if(!filters.isEmpty())
    {    
      String message = CONFIRM_DELETE_MESSAGE;
      
      // A single filter gets the singular message; two or more keep the plural one.
      if(1 == filters.size())
      {
        message = CONFIRM_DELETE_MESSAGE_SINGULAR;
      }
     
      // The first filter's manager is passed for the whole list.
      CadFilterManager manager = filters.firstElement().getFilterManager(); 
      if(NeoGui.showYesNoDialog(CONFIRM_DELETE_TITLE, message, null))
      { 
        new DeleteOperation(getSimulationProcessObject(), filters, manager).execute();
      }
    }
  }
  
  protected String iconResource()
  {
    return "star/cadmodeler/icons/deleteActionIcon.png";
  }
}
