package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Constrains two sketch primitives to have equal radius; they are typed as any SketchPrimitive.
 */
@StarBean(display = "Equal Radius Constraint", hint = "Equal Radius Constraint")
public class EqualRadiusConstraint extends Constraint {

  /**
   * Creates a EqualRadiusConstraint object from the key
   * 
   * @param key the key with which to create the object
   */
  public EqualRadiusConstraint(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Get first sketch primitive entity
   * 
   * @return Sketch primitive entity
   */
  public SketchPrimitive getSketchPrimitive1() {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive1");
  }

  /**
   * Get second sketch primitive entity
   * 
   * @return Sketch primitive entity
   */
  public SketchPrimitive getSketchPrimitive2() {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive2");
  }

  @Override
  public Collection<SketchPrimitive> getPrimitives() {
    // Order is fixed: first primitive, then second.
    Vector<SketchPrimitive> v = new Vector<>();
    v.add(getSketchPrimitive1());
    v.add(getSketchPrimitive2());
    return v;
  }

  @Override
  public String getIconPath() {
    return "/star/cadmodeler/icons/equalRadiusConstraintIcon.png";
  }

  /**
   * Exports a sketch constraint to Journal file.
   * 
   */
  @Override
  public void exportAsJournal(final CadExportJournal journal,
      final String sketchJournalName, final NeoProperty constraintProperties) {
    String firstPrimitiveJournalName = "null";
    // Both primitives must be set, because asJournalSymbol is called on each directly.
    firstPrimitiveJournalName = getSketchPrimitive1().asJournalSymbol();
    String secPrimitiveJournalName = "null";
    secPrimitiveJournalName = getSketchPrimitive2().asJournalSymbol();
    // Order must match addEqualRadiusConstraint: first primitive, then second.
    String[] args = new String[] { firstPrimitiveJournalName,
        secPrimitiveJournalName };
    journal.methodToJournal(sketchJournalName, "addEqualRadiusConstraint",
        args);
  }
}
