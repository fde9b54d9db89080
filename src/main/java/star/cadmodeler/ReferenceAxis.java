/*
 * Exposes a reference axis as its origin and direction vectors, both read from this object's
 * server-side properties.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Axis", hint="Axis")
public class ReferenceAxis extends ReferenceGeometry {
  public ReferenceAxis(ClientServerObjectKey key) {
	  super(key);
  }
  
  @StarBeanProperty(display="Origin", hint="Origin of the axis")
  public DoubleVector getOrigin() {
    return getDoubleVector("Origin");
  }
  
  /**
   * The direction is returned as stored, and no normalization is done here.
   */
  @StarBeanProperty(display="Direction", hint="Normalized direction of the axis")
  public DoubleVector getDirection() {
    return getDoubleVector("Direction");
  }
}
