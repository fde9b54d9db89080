// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;

/** A parameter of the simulation that expressions can use. */
public abstract class GlobalParameterBase extends ParameterBase {
  public GlobalParameterBase(ClientServerObjectKey key) {
    super(key);
  }

  /** The dimensions of its value. */
  public abstract Dimensions getDimensions();
}
