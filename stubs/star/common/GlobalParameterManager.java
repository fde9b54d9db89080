// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

/** The global parameters of a simulation (and groups of them). */
@StarBean(display = "Parameters", hint = "Global Parameter Manager")
public class GlobalParameterManager extends ClientServerObjectManager<ClientServerObject> {
  public GlobalParameterManager(ClientServerObjectKey key) {
    super(key);
  }
}
