package star.cadmodeler.ui;

import java.util.Iterator;
import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.vis.Scene;

/**
 * Base for actions that change the visibility of filter results. Every selected filter must pass
 * isValidContext in addition to the checks here.
 */
public abstract class FilterResultsVisibilityAction extends CadFilterActionBase
{
  protected abstract boolean isValidContext(CadFilter cadFilter);

  @Override
  public boolean isValid()
  {
    // Needs a scene that is not editing a part. An empty filter selection still counts as valid.
    if (!super.isValid())
    {
      return false;
    }

    Scene scene = getCurrentScene();
    if (null == scene || scene.isEditingPart())
    {
      return false;
    }

    boolean valid = true;

    Iterator<CadFilter> iter = lookupFilters().iterator();

    while (iter.hasNext())
    {
      final CadFilter cadFilter = iter.next();

      // A single out-of-date or unsupported filter disables the action for the whole selection.
      if (!cadFilter.getIsUpToDate() || !isValidResultType(cadFilter) || !isValidContext(cadFilter))
      {
        valid = false;
        break;
      }
    }

    return valid;
  }

  /**
   * Filter result visibility actions are only valid for result types 2, 3 and 4.
   *
   * @param filter the filter to check
   * @return true if the filter's result type is supported
   */
  private boolean isValidResultType(CadFilter filter)
  {
    // A null filter is rejected.
    if (filter != null)
    {
      int fType = filter.getResultType();
      if (fType == 2 ||
          fType == 3 ||
          fType == 4)
      {
        return true;
      }
    }

    return false;
  }

  protected Vector<CadFilter> lookupFilters()
  {
    return new Vector<CadFilter>(lookupObjects(CadFilter.class));
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Starts from the request combined with isValid(). With no filters or no usable scene this
    // value is kept.
    enabled = (enabled && isValid());

    final Vector<CadFilter> filters = lookupFilters();

    if (!filters.isEmpty())
    {
      Scene scene = getCurrentScene();

      if (null != scene && !scene.isEditingPart())
      {
        Iterator<CadFilter> iter = filters.iterator();

        while (iter.hasNext())
        {
          CadFilter cadFilter = iter.next();

          if (!cadFilter.getIsUpToDate())
          {
            enabled = false;
            break;
          }
        }
      }
    }

    super.setEnabled(enabled);
  }

  /**
   * Default, if we don't have an icon in the menu/toolbar, it'll be a text item.
   *
   * @return The name of the icon resource or null
   */
  protected String iconResource()
  {
    return null;
  }
}
