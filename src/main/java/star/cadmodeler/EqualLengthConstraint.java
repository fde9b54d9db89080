package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Constrains two line primitives to have equal length.
 */
@StarBean(display = "Equal Length Constraint", hint = "Equal Length Constraint")
public class EqualLengthConstraint extends Constraint {

  /**
   * Creates a EqualLengthConstraint object from the key
   * 
   * @param key the key with which to create the object
   */
  public EqualLengthConstraint(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Get the first line sketch primitive
   * 
   * @return LineSketchPrimitive
   */
  public LineSketchPrimitive getLineSketchPrimitive1() {
    return (LineSketchPrimitive) getClientServerObject("LineSketchPrimitive1");
  }

  /**
   * Get the second line sketch primitive
   * 
   * @return LineSketchPrimitive
   */
  public LineSketchPrimitive getLineSketchPrimitive2() {
    return (LineSketchPrimitive) getClientServerObject("LineSketchPrimitive2");
  }

  @Override
  public Collection<SketchPrimitive> getPrimitives() {
    // Order is fixed: first line, then second.
    Vector<SketchPrimitive> v = new Vector<>();
    v.add(getLineSketchPrimitive1());
    v.add(getLineSketchPrimitive2());
    return v;
  }

  @Override
  public String getIconPath() {
    return "/star/cadmodeler/icons/equalLengthConstraintIcon.png";
  }

  /**
   * Exports a sketch constraint to Journal file.
   * 
   */
  @Override
  public void exportAsJournal(final CadExportJournal journal,
      final String sketchJournalName, final NeoProperty constraintProperties) {
    String firstPrimitiveJournalName = "null";
    // Both lines must be set, because asJournalSymbol is called on each directly.
    firstPrimitiveJournalName = getLineSketchPrimitive1().asJournalSymbol();
    String secPrimitiveJournalName = getLineSketchPrimitive2()
        .asJournalSymbol();
    // Order must match addEqualLengthConstraint: first line, then second.
    String[] args = new String[] { firstPrimitiveJournalName,
        secPrimitiveJournalName };
    journal.methodToJournal(sketchJournalName, "addEqualLengthConstraint",
        args);
  }

}
