/*
 * Constrains two line primitives of a sketch to be collinear. Both lines are read as named
 * client-server properties, reported as the constraint's primitives with the first line before the
 * second, and exported as an addCollinearConstraint journal call.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Collinear Constraint",
hint = "Collinear Constraint")

public class CollinearConstraint extends Constraint {
    public CollinearConstraint(ClientServerObjectKey clientServerObjectKey) {
        super(clientServerObjectKey);
    }

    public LineSketchPrimitive getLineSketchPrimitive1() {
        return (LineSketchPrimitive) getClientServerObject(
                "LineSketchPrimitive1");
    }

    public LineSketchPrimitive getLineSketchPrimitive2() {
        return (LineSketchPrimitive) getClientServerObject(
                "LineSketchPrimitive2");
    }

    @Override
    public Collection<SketchPrimitive> getPrimitives() {
        
        // A new Vector is built on each call, holding the first line and then the second, so
        // changing the returned collection leaves the constraint unchanged.
        Vector<SketchPrimitive> v = new Vector<>();
        v.add(getLineSketchPrimitive1());
        v.add(getLineSketchPrimitive2());
        return v;
    }

    @Override
    public String getIconPath() {
        return "/star/cadmodeler/icons/collinearConstraintIcon.gif";
    }
    
    @Override
    public void exportAsJournal(CadExportJournal journal,
                                String sketchJournalName,
                                NeoProperty constraintProperties) {
        String firstPrimitiveJournalName="null";
        firstPrimitiveJournalName = getLineSketchPrimitive1().asJournalSymbol();
        
        String secPrimitiveJournalName="null";

        secPrimitiveJournalName = getLineSketchPrimitive2().asJournalSymbol();

        // The journal call takes each line's own journal symbol rather than an id from the
        // exported properties, with the first line before the second, the same order getPrimitives
        // uses.
        String[] args = new String[2];
        args[0] = firstPrimitiveJournalName;
        args[1] = secPrimitiveJournalName;
        journal.methodToJournal(sketchJournalName, "addCollinearConstraint",
                                args);
    }
}
