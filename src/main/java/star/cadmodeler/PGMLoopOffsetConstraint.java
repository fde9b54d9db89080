/*
 * Models a loop offset constraint that carries no value: it reads its constrained primitives from
 * the server-side "Primitives" object vector and reports a fixed icon path, so it is never treated
 * as a dimension.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Represents an offset Constraint between loops.
 */
@StarBean(display = "OffSet Constraint", hint = "Offset Constraint")
public class PGMLoopOffsetConstraint extends Constraint {
    public PGMLoopOffsetConstraint(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIconPath() {
        return "/star/cadmodeler/icons/offsetDimensionConstraintIcon.gif"; 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<SketchPrimitive> getPrimitives() {
        // The element type of the vector is not checked, so a stored entry that is not a
        // SketchPrimitive surfaces only when a caller reads it.
        @SuppressWarnings("unchecked") 
        Vector<SketchPrimitive> v = getObjectVector("Primitives");
        return v; 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDimension() {
        return false;
    }
}
