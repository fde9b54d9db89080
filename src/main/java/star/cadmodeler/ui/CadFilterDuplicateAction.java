/*
 * Duplicates one selected filter through its manager under the simulation lock, and is enabled
 * only when exactly one filter is selected and nothing blocks the duplication.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display="Duplicate Filter")
public class CadFilterDuplicateAction extends CadFilterActionBase
{
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
  
  /**
   * Ignores the incoming value. It enables only when exactly one filter is selected, that filter
   * is not the one its manager is editing, and a current scene exists that is not editing a part.
   * The super call still ANDs the result with isValid, so a missing interactor or a locked
   * interface keeps the action disabled.
   */
  @Override
  public void setEnabled(boolean v)
  {
    v = false;
    Vector<Object> filters = new Vector<Object>(lookupObjects(CadFilter.class));
    if (!filters.isEmpty())
    {
      if (1 == filters.size())
      {
        CadFilter filter = (CadFilter)filters.firstElement();
        if (null != filter)
        {
          CadFilterManager manager = filter.getFilterManager();
          if (manager.getEditingFilter() != filter)
          {
            Scene scene = getCurrentScene();
            if (null != scene)
            {
              if (!scene.isEditingPart())
                v = true;
            }
          }
        }
      }
    }
    super.setEnabled(v);
  }
  
  @Override
  public void performAction()
  {
    // Only the single-selection check is repeated here; the editing and scene conditions come from
    // setEnabled.
    Vector<CadFilter> filters = new Vector<CadFilter>(lookupObjects(CadFilter.class));
    if (!filters.isEmpty())
    {
      if (1 == filters.size())
      {
        CadFilter filter = filters.firstElement();
        if (null != filter)
          new DuplicateFilter(getSimulationProcessObject(), filter.getFilterManager(), filter).execute();
      }      
    }      
  }

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/FilterDuplicate.png";
  } 
  
  /**
   * Runs the duplication inside the simulation lock; a null manager or filter makes it a no-op.
   */
  @StarOperation(title="Duplicate Filter")
  class DuplicateFilter extends SimulationLockOperation
  {
    private CadFilterManager _manager;
    CadFilter _filter;

    public DuplicateFilter(SimulationProcessObject spo, CadFilterManager manager, CadFilter filter)
    {
      super(spo);
      _manager = manager;
      _filter = filter;
    }

    @Override
    protected void performAction()
    {
      if (_manager != null && null != _filter)
        _manager.duplicateCadFilter(_filter);
    }
  }
}
