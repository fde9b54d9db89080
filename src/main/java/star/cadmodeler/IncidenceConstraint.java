/*
 * Acts as the client-side handle for a coincidence constraint linking two sketch primitives stored
 * under the keys "SketchPrimitive1" and "SketchPrimitive2". getPrimitives returns both primitives,
 * and exportAsJournal writes a single addIncidenceConstraint call on the sketch using both
 * primitives' journal symbols.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
  display = "Coincidence Constraint",
  hint = "Coincidence Constraint")
public class IncidenceConstraint extends Constraint
{
  public IncidenceConstraint(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Gets the first sketch primitive attached to this IncidenceConstraint.
   */
  public SketchPrimitive getSketchPrimitive1() 
  {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive1");
  }
  
  /**
   * Gets the second sketch primitive attached to this IncidenceConstraint.
   */
  public SketchPrimitive getSketchPrimitive2() 
  {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive2");
  }
  
  @Override
  public Collection<SketchPrimitive> getPrimitives()
  {
    // Always holds two entries in a fixed order, first primitive then second; whatever each getter
    // returns is added as it is.
    Vector<SketchPrimitive> v = new Vector<>();
    v.add(getSketchPrimitive1());
    v.add(getSketchPrimitive2());
    return v;
  }
  
  @Override
  public String getIconPath()
  {
    return "/star/cadmodeler/icons/incidentConstraintIcon.gif";
  }
  
  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties)
  {
    String firstPrimitiveJournalName = "null";

    firstPrimitiveJournalName =  getSketchPrimitive1().asJournalSymbol();
  
    String secPrimitiveJournalName = "null";
    
    secPrimitiveJournalName  = getSketchPrimitive2().asJournalSymbol();
    
    // The argument order, primitive 1 then primitive 2, mirrors the two server keys.
    String[] args = { firstPrimitiveJournalName, secPrimitiveJournalName };
    journal.methodToJournal(sketchJournalName, "addIncidenceConstraint", args);
  }

}
