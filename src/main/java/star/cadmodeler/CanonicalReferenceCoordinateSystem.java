/*
 * Represents the read-only coordinate system at the origin, and it adds only bean display metadata
 * to ReferenceCoordinateSystem while passing the key straight to the parent constructor.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * CanonicalReferenceCoordinateSystem class represents read-only coordinate system
 * <p>
 * created automatically at {0,0,0}.
 */
@StarBean(display = "Canonical Reference Coordinate System",
        hint = "Lab Coordinate System (read-only coordinate system created automatically at (0,0,0), with X-direction as (1,0,0) and Y-direction as (0,1,0)).")
public class CanonicalReferenceCoordinateSystem extends ReferenceCoordinateSystem {
    public CanonicalReferenceCoordinateSystem(ClientServerObjectKey objectKey) {
        super(objectKey);
    }
}
