package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * A concentric constraint class. Holds information that enforces concentric condition between two sketch primitives.
 */
@StarBean (display="Concentric Constraint",hint="Concentric Constraint")
public class ConcentricConstraint extends Constraint 
{
  /**
   * Ctor.
   * @param key ClientServerObjectKey
   */
  public ConcentricConstraint(ClientServerObjectKey key) 
  { 
    super(key);
  }
  
  /**
   * Gets the first sketch primitive that this constraint uses.
   * @return the first sketch primitive used by this constraint.
   */
  public SketchPrimitive getSketchPrimitive1()
  {
    return (SketchPrimitive)getClientServerObject("SketchPrimitive1");
  }
  
  /**
   * Gets the second sketch primitive that this constraint uses.
   * @return the second sketch primitive used by this constraint.
   */
  public SketchPrimitive getSketchPrimitive2() 
  {
    return (SketchPrimitive)getClientServerObject("SketchPrimitive2");
  }
  
  /**
   * Gets a collection of the sketch primitives for this constraint.
   * @return The vector containing the sketch primitives for this constraint.
   */
  @Override
  public Collection<SketchPrimitive> getPrimitives() 
  {
    // Always two entries, first primitive then second, in the same order getStatistics lists their
    // names.
    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>();
    v.add(getSketchPrimitive1());
    v.add(getSketchPrimitive2());
    return v;
  }
  
  /**
   * Gets the icon path for this constraint.
   * @return The icon path of this constraint.
   */
  @Override
  public String getIconPath()
  {
    // Icon resource for this constraint type, replacing the base class icon.
    return "/star/cadmodeler/icons/concentricConstraintIcon.png";
  }
  
  /**
   * Exports this constraint and its data to journal. 
   * @param journal The journal to export data to.
   * @param sketchJournalName The name to which this constraint has been recorded in journal.
   * @param constraintProperties properties including sketch name.
   */
  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties)
  {   
    String firstPrimitiveJournalName = "null";
    // Both primitives must be set, because asJournalSymbol is called on each. The "null" defaults
    // are replaced before use.
    firstPrimitiveJournalName = getSketchPrimitive1().asJournalSymbol();    
    String secPrimitiveJournalName = "null";
    secPrimitiveJournalName = getSketchPrimitive2().asJournalSymbol();
    // The argument order is first primitive, then second. The journal name returned for the
    // constraint is not kept.
    String[] args = new String[] {firstPrimitiveJournalName, secPrimitiveJournalName};
    journal.methodToJournal(sketchJournalName, "addConcentricConstraint", args);
  }
}
