// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/** A named parameter of a simulation or a model. */
public class ParameterBase extends NamedObject {
  public ParameterBase(ClientServerObjectKey key) {
    super(key);
  }

  /** The name the parameter is known by in expressions and journals. */
  public String getInternalName() {
    return getPresentationName();
  }
}
