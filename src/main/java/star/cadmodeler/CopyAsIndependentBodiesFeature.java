package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Copy bodies as independent bodies feature
 */
@StarBean(display = "Copy Bodies as Independent Bodies", hint = "Copy Bodies as Independent Bodies Feature",
visualId = "copyAsIndependentBodiesFeatureIcon")
public class CopyAsIndependentBodiesFeature extends ImportCadFileFeature {
  /** Internal constructor to create a copy bodies as independent bodies feature.
   * @param key A internal identifier for the client/server communication.
   */
  public CopyAsIndependentBodiesFeature(ClientServerObjectKey key)
  {
    // Only forwards the key; all behaviour comes from ImportCadFileFeature.
    super(key);
  }
}
