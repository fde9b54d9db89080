package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/*****************************************************************************/
/*****************************************************************************/
/** The Perpendicular class holds a perpendicular constraint that
 * exists within a Sketch. It simply is a constraint that
 * associates two line primitives together by saying they are
 * perpendicular to each other.
 * Has no constraint lines or dimenisons, just two primitives
 *
 */
@StarBean(display="Perpendicular Constraint",
          hint="Perpendicular Constraint")
public class PerpendicularConstraint extends Constraint
{

/*****************************************************************************/

  /** Constructor
    *
    */
  public PerpendicularConstraint
  (
    ClientServerObjectKey key
    /**< [i] Client object representing the Constraint */
  )
  {
    super
    (
      key
    );
  }


/*****************************************************************************/

  /** Get the first associated line primitive
    * @return line primitive
    */
  public LineSketchPrimitive
  getLineSketchPrimitive1()
  {
    // The cast throws ClassCastException if the stored object is not a LineSketchPrimitive.
    return (LineSketchPrimitive)
      getClientServerObject("LineSketchPrimitive1");
  }


/*****************************************************************************/

  /** Get the second associated line primitive
    * @return line primitive
    */
  public LineSketchPrimitive
  getLineSketchPrimitive2()
  {
    return (LineSketchPrimitive)
      getClientServerObject("LineSketchPrimitive2");
  }

/*****************************************************************************/
/*****************************************************************************/

  /** Get a list of primitives associated with this constraint
    *
    * @return Vector of sketch primitives
    */
  @Override
  public Collection<SketchPrimitive>
  getPrimitives()
  {
    // Entries are in fixed order, first line then second, matching the getter numbering.
    Vector<SketchPrimitive> v = new Vector<>();
    v.add(getLineSketchPrimitive1());
    v.add(getLineSketchPrimitive2());
    return (v);
  }


/*****************************************************************************/


  /**  This method grabs the icon path for the perpendicular constraint.
    *
    * @return Returns the path.
    */
  @Override
  public String
  getIconPath()
  {
    // This is a resource path on the classpath, not a file system path.
    return "/star/cadmodeler/icons/perpendicularConstraintIcon.gif";
  }


/*****************************************************************************/
/*****************************************************************************/

 /** Export this constraint to the journal.
  *
  */
 @Override
 public void
 exportAsJournal
 (
   CadExportJournal journal,                    // cad journal to write constraint to
   String sketchJournalName,                    // sketch journal to link constraint too
   NeoProperty constraintProperties             // property to extract constraint data from
 )
 {
  // Journal names come from the live primitives, and constraintProperties is not read. The
  // first-then-second order sets the argument order of addPerpendicularConstraint on replay.
  String firstPrimitiveJournalName = getLineSketchPrimitive1().asJournalSymbol();
  String secPrimitiveJournalName = "null";
  secPrimitiveJournalName = getLineSketchPrimitive2().asJournalSymbol();

  String[] args = {firstPrimitiveJournalName,secPrimitiveJournalName};
  journal.methodToJournal(sketchJournalName,
                          "addPerpendicularConstraint",args);
 }

/*****************************************************************************/


/*****************************************************************************/
}
