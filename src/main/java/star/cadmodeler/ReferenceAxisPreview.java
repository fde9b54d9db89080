/*
 * Passes preview properties to updatePreview; computePreview always reports success by returning
 * true.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class ReferenceAxisPreview extends FeaturePreview
{
  public ReferenceAxisPreview(ClientServerObjectKey key)
  {
    super(key);
  }

  public boolean computePreview(NeoProperty props)
  {
    updatePreview(props);
    return true;
  }
}
