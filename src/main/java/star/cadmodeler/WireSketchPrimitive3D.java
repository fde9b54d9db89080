/*
 * Base for 3D sketch wire primitives; its start, end and point-list accessors return null at this
 * level, so callers must handle null.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;

public abstract class WireSketchPrimitive3D extends SketchPrimitive3D
{
    public WireSketchPrimitive3D(ClientServerObjectKey key)
    {
        super(key);
    }

    public PointSketchPrimitive3DBase getStartPoint() { return null; }

    public PointSketchPrimitive3DBase getEndPoint() { return null; }

    public Vector<PointSketchPrimitive3DBase> getPoints() { return null; }
}
