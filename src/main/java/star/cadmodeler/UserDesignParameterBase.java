/*
 * Abstract bean base shared by user-defined design parameters; it adds nothing beyond passing the
 * key to PhysicalQuantityDesignParameter.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/** 
 * A base class for user-defined design parameters.
 */

@StarBean(
  display = "User Design Parameter",
  hint = "User-defined design parameter"
)
public abstract class UserDesignParameterBase extends PhysicalQuantityDesignParameter 
{
  public UserDesignParameterBase(ClientServerObjectKey key) 
  {
    super(key);
  }
}
