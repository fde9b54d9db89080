/*
 * Manager of sketch primitives that returns its managed objects as a new Vector on each call.
 * Callers can add to that result, as the linear pattern does, without changing the group itself.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public class SketchPrimitiveGroup extends ClientServerObjectManager<SketchPrimitive> {

    public SketchPrimitiveGroup( ClientServerObjectKey key ) {
        super(key);
    }

    /**
     * All objects in this SubSketch group
     * 
     * @return Vector of all the objects.
     */
    public Vector<SketchPrimitive> getSketchPrimitives() {

        // The order of the new Vector follows the iteration order of getObjects.
        Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>();
        
        for( SketchPrimitive sp : getObjects() ) {
            primitives.add( sp );
        }
        
        return primitives;
    }
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return SketchPrimitive.class ;
    }
}
