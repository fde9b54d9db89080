/*
 * Tree node for a loft merge that stores the typed feature so callers get it without casting.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.LoftMerge;

public class LoftMergeNode extends LoftNode
{
  private LoftMerge _loftMerge = null;

  public LoftMergeNode(final LoftMerge loftMerge) throws IntrospectionException
  {
    super(loftMerge);
    _loftMerge = loftMerge;
  }

  public LoftMerge getLoftMerge()
  {
    return _loftMerge;
  }
}
