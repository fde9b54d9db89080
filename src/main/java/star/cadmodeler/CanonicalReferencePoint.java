/*
 * Represents the read-only reference point at the global origin, and it differs from
 * ReferencePoint only in its bean metadata and in how it exposes its position.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * CanonicalReferencePoint class represents read-only point
 * <p>
 * created automatically at {0,0,0}.
 */
@StarBean(display = "Canonical Reference Point",
        hint = "Global origin (read-only point created automatically at (0,0,0)).")
public class CanonicalReferencePoint extends ReferencePoint {
    public CanonicalReferencePoint(ClientServerObjectKey objectKey) {
        super(objectKey);
    }

    /**
     * Reads the stored "Position" vector and marks the getter internal, and the hint gives the
     * coordinates in SI units.
     */
    @Override
    @Internal
    @StarBeanProperty(
            display = "Position",
            hint = "Global X, Y, Z Coordinates in SI Units")
    public DoubleVector getPosition() {
        return getDoubleVector("Position");
    }
}
