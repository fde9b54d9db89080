/*
 * Ties a single line sketch primitive to a vertical constraint, reports that line as the
 * constraint's only primitive, and journals the constraint as an addVerticalConstraint call on the
 * sketch.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display="Vertical Constraint", hint="Vertical Constraint")
public class VerticalConstraint extends Constraint
{
    public VerticalConstraint(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * @private
     */
    public LineSketchPrimitive getLineSketchPrimitive()
    {
        return (LineSketchPrimitive)
           this.getClientServerObject("LineSketchPrimitive");
    }

    @Override
    public Collection<SketchPrimitive> getPrimitives()
    {
        Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>();
        // The list holds exactly one entry, the line from getLineSketchPrimitive().
        primitives.add((SketchPrimitive)getLineSketchPrimitive());
        return primitives;
    }

    
    @Override
    public String getIconPath()
    {
        return "/star/cadmodeler/icons/verticalConstraintIcon.png";
    }
    
    /**
     * Add constraint as journal
     */
    public void exportAsJournal(CadExportJournal journal, String sketchJournalName, 
      NeoProperty constraintProperties)
    {
        String firstPrimitiveJournalName = "null";
        // The "null" placeholder is replaced at once by the line's journal symbol, which is the
        // sole argument of the journaled call.
        firstPrimitiveJournalName = getLineSketchPrimitive().asJournalSymbol();

        String[] args = new String[] {firstPrimitiveJournalName};
        journal.methodToJournal(sketchJournalName, "addVerticalConstraint", args);
    }
}
