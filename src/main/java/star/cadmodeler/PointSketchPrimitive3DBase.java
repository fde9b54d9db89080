/*
 * Shared base for 3D sketch points: each subclass supplies getPoint. The base adds the "Dependent"
 * flag and two server queries, orphan status and whether the reference may change, each sent with
 * this point as its argument.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;

public abstract class PointSketchPrimitive3DBase
extends SketchPrimitive3D {
    public PointSketchPrimitive3DBase(ClientServerObjectKey key) {
        super(key);
    }

    public abstract DoubleVector getPoint();

    public boolean isDependent() {
        return this.getBoolean("Dependent");
    }

    public void setDependent(boolean dependent) {
        this.set("Dependent", dependent);
    }

    public boolean isOrphan() {
        NeoProperty args = new NeoProperty();
        args.put("PointSketchPrimitive3DBase", this);
        NeoProperty response = this.execute("IsPoint3DOrphan", args);
        return response.getBoolean("IsOrphan");
    }

    /**
     * Marked internal; the answer is the server's "CanChangeRef" flag.
     */
    @Internal
    public boolean canChangeReference() {
        NeoProperty args = new NeoProperty();
        args.put("PointSketchPrimitive3DBase", this);
        NeoProperty response = this.execute("CanChangeReference", args);
        return response.getBoolean("CanChangeRef");
    }
}
