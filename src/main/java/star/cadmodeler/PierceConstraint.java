package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * A constraint between exactly two sketch primitives. Both are read as server-side child objects
 * named "SketchPrimitive1" and "SketchPrimitive2".
 */
@StarBean(display = "Pierce Constraint", hint = "Pierce Constraint")
public class PierceConstraint extends Constraint {
  public PierceConstraint(ClientServerObjectKey key) {
    super(key);
  }

  public SketchPrimitive getSketchPrimitive1() {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive1");
  }

  public SketchPrimitive getSketchPrimitive2() {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive2");
  }

  @Override
  public Collection<SketchPrimitive> getPrimitives() {
    // Builds a new Vector on each call, so a caller that changes it leaves the constraint
    // untouched. The order is always primitive 1, then primitive 2.
    Vector<SketchPrimitive> v = new Vector<>();
    v.add(getSketchPrimitive1());
    v.add(getSketchPrimitive2());
    return v;
  }

  @Override
  public String getIconPath() {
    return "/star/cadmodeler/icons/pierceConstraintIcon.gif";
  }

  /**
   * Export this CAD object as a 'journal' string.
   *
   * @param journal             CAD Export Journal to which this command is to be appended.
   * @param sketchJournalName   Name of the Sketch.
   * @param constraintProperties NeoProperty to export properties for this Constraint.
   */
  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties) {
    String firstPrimitiveJournalName = "null";

    firstPrimitiveJournalName = this.getSketchPrimitive1().asJournalSymbol();

    String secPrimitiveJournalName = "null";
    secPrimitiveJournalName = this.getSketchPrimitive2().asJournalSymbol();

    // The argument order matches getPrimitives(): first primitive, then second.
    String args[] = new String[]{firstPrimitiveJournalName, secPrimitiveJournalName};
    journal.methodToJournal(sketchJournalName, "addPierceConstraint", args);
  }
}
