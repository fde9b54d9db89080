/*
 * Tree node for a loft feature that keeps a typed reference alongside the FeatureNode base.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.Loft;

public class LoftNode extends FeatureNode
{
  private Loft _loft = null;

  public LoftNode(final Loft loft) throws IntrospectionException
  {
    super(loft);
    _loft = loft;
  }

  public Loft getLoft()
  {
    return _loft;
  }
}
