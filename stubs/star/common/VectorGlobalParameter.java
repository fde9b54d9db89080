// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.ClientServerObjectKey;

/** A global parameter whose value is a vector quantity. */
public class VectorGlobalParameter extends GlobalParameterBase {
  public VectorGlobalParameter(ClientServerObjectKey key) {
    super(key);
  }

  public VectorPhysicalQuantity getQuantity() {
    return RootObject.child(this, "Quantity", VectorPhysicalQuantity.class);
  }

  @Override
  public Dimensions getDimensions() {
    return getQuantity().getUnits().getDimensions();
  }
}
