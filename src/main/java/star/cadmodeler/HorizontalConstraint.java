package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * The HorizontalConstraint represents horizontal constraints in sketches.
 */
@StarBean(
        display = "Horizontal Constraint",
        hint = "Horizontal Constraint"
)
public class HorizontalConstraint extends Constraint {

    /**
     * Basic constructor
     * @param key
     */
    public HorizontalConstraint(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Return the line sketch primitive associated with this horizontal constraint
     * @return The line sketch primitive associated with this horizontal constraint
     */
    public LineSketchPrimitive getLineSketchPrimitive() {
        return (LineSketchPrimitive) getClientServerObject("LineSketchPrimitive");
    }

    /**
     * Get the primitives referenced by this constraint
     * This method is defined in the base Constraint class so it can be used in all instances of constraints to get
     * the referenced primitives.
     * @return the primitives used by this constraint.
     */
    @Override
    public Collection<SketchPrimitive> getPrimitives() {
        // Always a one-element collection holding the constrained line.
        Vector<SketchPrimitive> v = new Vector<SketchPrimitive>();
        v.add(getLineSketchPrimitive());
        return v;
    }

    /**
    * Get the icon path
    * This method is defined in the base Constraint class as abstract so it can be overridden here to return the
    * absolute icon path to this class's icon.
    * @return the icon path
    */
    @Override
    public String getIconPath() {
        return "/star/cadmodeler/icons/horizontalConstraintIcon.png";
    }

    /**
     *  Export the horizontal constraint as journal.
     *
     * @param journal the journal to write to
     * @param constraintProperties
     * @param sketchJournalName
     */
    @Override
    public void exportAsJournal(CadExportJournal journal,
                                String sketchJournalName,
                                NeoProperty constraintProperties)
    {
        String firstPrimitiveJournalName = "null";
        // The constraint refers to the line by its journal symbol, so the line must already have
        // been journalled under that symbol.
        firstPrimitiveJournalName = getLineSketchPrimitive().asJournalSymbol();

        String[] args = new String[] {
            firstPrimitiveJournalName
        };
        // No journal name is kept for the created constraint, because nothing later in this method
        // refers to it.
        journal.methodToJournal(sketchJournalName, "addHorizontalConstraint", args);
    }

}
