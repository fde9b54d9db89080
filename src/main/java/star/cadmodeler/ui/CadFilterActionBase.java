/*
 * Shared base for filter actions. It enables an action only while an interactor exists and its
 * user interface is unlocked, and it reports the result type common to the selected filters. It
 * can also warn when a filter is being edited, and its DeleteOperation deletes filters while the
 * simulation lock is held.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

@StarAction(display = "CadFilterActionBase")
public abstract class CadFilterActionBase extends CadModelAction
{
  private static @StarField("Active Filter Warning") final String DELETE_TITLE = Localizer.getField("DELETE_TITLE");

  private static @StarField("A Filter is being edited. Please expand the edit panel to save or ignore the changes.") final String CONFIRM_DELETE_MESSAGE = Localizer.getField("CONFIRM_DELETE_MESSAGE");

  /**
   * Returns false after showing a warning dialog when the manager has a filter open for editing,
   * so callers should stop when it returns false.
   */
  protected boolean checkForEditingFilter(CadFilterManager manager)
  {
    if (null != manager.getEditingFilter())
    {
      NeoGui.showMessageDialog(DELETE_TITLE, CONFIRM_DELETE_MESSAGE, null);
      return false;
    }
    return true;
  }
  
  @Override
  public boolean isValid()
  {
    CadModelInteractor interactor = getInteractor();
    return null != interactor && !interactor.isUserInterfaceLocked();
  }

  /**
   * Whatever value the caller passes, the action stays disabled while isValid is false.
   */
  @Override
  public void setEnabled(boolean v)
  {
    super.setEnabled(v && isValid());
  }
  
  /**
   * Returns the result type shared by every selected filter, or -1 when the selection is empty or
   * the types differ. For example, types 2, 2, 1 give -1 when the third filter is reached, while
   * 2, 2 give 2.
   */
  public int getFilterOutputType()
  {
    int fType = -1;
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
    if (null != filters && !filters.isEmpty())
    {
      fType = filters.firstElement().getResultType();
      for (int ii = 1; ii < filters.size(); ++ii)
      {
        if (filters.get(ii).getResultType() != fType)
        {
          fType = -1;
          return fType;
        }
      }
      return fType;
    }
    return fType;
  }
  
  /**
   * Deletes the given filters through their manager while holding the simulation lock; a null
   * collection makes this a no-op.
   */
  @StarOperation(title = "Deleting Filters")
  class DeleteOperation extends SimulationLockOperation
  {
    private Collection<CadFilter> _filters;
    private CadFilterManager _manager;

    public DeleteOperation(SimulationProcessObject spo, Vector<CadFilter> filters, CadFilterManager manager)
    {
      super(spo);
      _filters = filters;
      _manager = manager;
    }

    @Override
    protected void performAction()
    {
      if (_filters != null)
        _manager.deleteFilters(_filters);
    }
  }
}
