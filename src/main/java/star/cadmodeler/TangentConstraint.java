/*
 * Sketch constraint that makes two primitives tangent. It exposes the two primitives singly and as
 * a pair, and exports itself as an addTangentConstraint call on the sketch's journal name.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Tangent Constraint", hint = "Tangent Constraint")
public class TangentConstraint extends Constraint
{
  public TangentConstraint(ClientServerObjectKey key)
  {
    super(key);
  }

  public SketchPrimitive getSketchPrimitive1()
  {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive1");
  }

  public SketchPrimitive getSketchPrimitive2()
  {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive2");
  }

  @Override
  public Collection<SketchPrimitive> getPrimitives()
  {
    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>();
    // The order is fixed: primitive 1 first, then primitive 2.
    v.add(getSketchPrimitive1());
    v.add(getSketchPrimitive2());
    return v;
  }

  @Override
  public String getIconPath()
  {
      return "/star/cadmodeler/icons/tangentConstraintIcon.png";
  }


  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties)
  {
    String firstPrimitiveJournalName="null";
    firstPrimitiveJournalName= getSketchPrimitive1().asJournalSymbol();
    String secPrimitiveJournalName="null";
    secPrimitiveJournalName= getSketchPrimitive2().asJournalSymbol();
    String[] args = {firstPrimitiveJournalName, secPrimitiveJournalName };
    // The arguments are the two primitives' journal symbols, in the same order as getPrimitives.
    journal.methodToJournal(sketchJournalName, "addTangentConstraint", args);
  }
}
