package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * IntersectionPointSketchPrimitive - just a point!
 */
@StarBean(display="Intersection Point", hint="Intersection Point")
public class IntersectionPointSketchPrimitive extends PointSketchPrimitive
{
  /**
   * Constructor.
   * @param key the ClientServerObjectKey for this object
   */
  public IntersectionPointSketchPrimitive(ClientServerObjectKey key)
  { 
    // Adds no behaviour of its own; the separate type only gives the point its own bean display
    // name.
    super(key); 
  }
}
