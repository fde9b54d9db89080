package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Represents the origin point of a cad sketch.
 */
@StarBean(display = "Origin Point", hint = "Origin Point")
public class OriginPointSketchPrimitive extends PointSketchPrimitive {
    /**
     * Adds no state or behaviour of its own; only the key is passed to PointSketchPrimitive.
     */
    public OriginPointSketchPrimitive(ClientServerObjectKey key) {
        super(key);
    }
}
