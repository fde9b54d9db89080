// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;

/** A global parameter whose value is a scalar quantity. */
public class ScalarGlobalParameter extends GlobalParameterBase {
  public ScalarGlobalParameter(ClientServerObjectKey key) {
    super(key);
  }

  public ScalarPhysicalQuantity getQuantity() {
    return RootObject.child(this, "Quantity", ScalarPhysicalQuantity.class);
  }

  @Override
  public Dimensions getDimensions() {
    return getQuantity().getUnits().getDimensions();
  }
}
