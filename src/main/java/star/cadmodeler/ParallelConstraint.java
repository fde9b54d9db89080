package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Represents a parallel Constraint between two lines.
 */
@StarBean(display = "Parallel Constraint", hint = "Parallel Constraint")
public class ParallelConstraint extends Constraint {
    public ParallelConstraint(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the first Line in the ParallelConstraint.
     * @return a LineSketchPrimitive object.
     */
    public LineSketchPrimitive getLineSketchPrimitive1() {
        return (LineSketchPrimitive) getClientServerObject("LineSketchPrimitive1");
    }

    /**
     * Returns the second Line in the ParallelConstraint.
     * @return a LineSketchPrimitive object.
     */
    public LineSketchPrimitive getLineSketchPrimitive2() {
        return (LineSketchPrimitive) getClientServerObject("LineSketchPrimitive2");
    }

    /**
     * Returns a Vector of the constrained lines.
     * @return a vector of constrained line objects.
     * @see star.cadmodeler.Constraint#getPrimitives()
     */
    @Override
    public Collection<SketchPrimitive> getPrimitives() {
        // Always two elements, in the order line 1 then line 2.
        Vector<SketchPrimitive> v = new Vector<SketchPrimitive>();
        v.add(getLineSketchPrimitive1());
        v.add(getLineSketchPrimitive2());
        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIconPath() {
        return "/star/cadmodeler/icons/parallelConstraintIcon.gif";
    }
    
    @Override
    public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties) {
        String firstPrimitiveJournalName = "null";
        firstPrimitiveJournalName = getLineSketchPrimitive1().asJournalSymbol();

        String secPrimitiveJournalName = "null";
        secPrimitiveJournalName = getLineSketchPrimitive2().asJournalSymbol();

        // The lines are named by their current journal symbols, read from this object rather than
        // from constraintProperties. Argument order follows line 1 then line 2.
        String[] args =
            new String[] { firstPrimitiveJournalName, secPrimitiveJournalName };

        // No journal name is returned or recorded, so later entries cannot refer to this
        // constraint through the journal.
        journal.methodToJournal(sketchJournalName, "addParallelConstraint", args);
    }
}
