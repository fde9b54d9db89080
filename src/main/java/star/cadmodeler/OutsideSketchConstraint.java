package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Represents a Cad Sketch constraint defining that the primitive lies
 * outside a certain region.
 */
@StarBean(display = "Outside Sketch Constraint", hint = "Outside Sketch Constraint")
public class OutsideSketchConstraint extends Constraint {
    public OutsideSketchConstraint(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the constrained sketch primitive.
     * @return the SketchPrimitive of this constraint.
     */
    public SketchPrimitive getSketchPrimitive() {
        return (SketchPrimitive) getClientServerObject("SketchPrimitive");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<SketchPrimitive> getPrimitives() {
        // Always returns a one-element vector. If no primitive is stored, that element is null;
        // the vector is never empty.
        Vector<SketchPrimitive> v = new Vector<SketchPrimitive>();
        v.add(getSketchPrimitive());
        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIconPath() {
        return null;
    }
}
