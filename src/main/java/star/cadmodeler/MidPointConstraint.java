package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Constructor type for the constraints associated with a sketch.
 */
@StarBean(display="Mid Point Constraint",
          hint="Mid Point Constraint"
         )
public class MidPointConstraint extends Constraint
{
  /**
   * Creates an object of this type.
   * This constructor is used by (de)serialization mechanism.
   * 
   * @param key The key of the new object.
   */
  public MidPointConstraint(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Clients can safely call this method and cast result to PointSketchPrimitive.
   * 
   * @return The first PointSketchPrimitive.
   */
  public PointSketchPrimitive getPointSketchPrimitive()
  {
    // The cast needs the object stored under this tag to be a PointSketchPrimitive; anything else
    // throws ClassCastException.
    return (PointSketchPrimitive) getClientServerObject("PointSketchPrimitive");
  }

  /**
   * @return The LineSketchPrimitive.
   */
  public LineSketchPrimitive getLineSketchPrimitive()
  {
    return (LineSketchPrimitive) getClientServerObject("LineSketchPrimitive");
  }

  @Override
  public Collection<SketchPrimitive> getPrimitives()
  {
    // Point first, then line, in the same order as the arguments of addMidPointConstraint.
    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>();
    v.add(getPointSketchPrimitive());
    v.add(getLineSketchPrimitive());
    return v;
  }

  @Override
  public String getIconPath()
  {
    return "/star/cadmodeler/icons/midPointConstraintIcon.gif";
  }

  @Override
  public void exportAsJournal(CadExportJournal journal, 
                                 String sketchJournalName,
                                 NeoProperty constraintProperties)
  {
    String firstPrimitiveJournalName = "null";
    firstPrimitiveJournalName = getPointSketchPrimitive().asJournalSymbol();
    String secPrimitiveJournalName = "null";
    secPrimitiveJournalName = getLineSketchPrimitive().asJournalSymbol();
    // Both primitives must be non-null here, because asJournalSymbol is called on each of them
    // directly.
    String args[] = {firstPrimitiveJournalName, secPrimitiveJournalName};
    journal.methodToJournal(sketchJournalName, "addMidPointConstraint", args);   
  }
}
