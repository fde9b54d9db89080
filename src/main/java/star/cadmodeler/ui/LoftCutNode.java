/*
 * Tree node for a loft cut that keeps the typed feature for callers next to the LoftNode handling.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.LoftCut;

public class LoftCutNode extends LoftNode
{
  private LoftCut _loftCut = null;

  public LoftCutNode(final LoftCut loftCut) throws IntrospectionException
  {
    super(loftCut);
    _loftCut = loftCut;
  }

  public LoftCut getLoftCut()
  {
    return _loftCut;
  }
}
