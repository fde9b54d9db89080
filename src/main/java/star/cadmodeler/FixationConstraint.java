/*
 * A sketch constraint that fixes one sketch primitive in place. It reports that primitive as its
 * only member and exports itself as an addFixationConstraint call on the owning sketch's journal
 * name.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * A constraint to fixate points in space.
 */
@StarBean(
  display = "Fixation Constraint",
  hint    = "Fixation Constraint"
)
public class FixationConstraint extends Constraint
{
  public FixationConstraint( ClientServerObjectKey key ) {
    super(key);
  }

  public SketchPrimitive getSketchPrimitive() {
    return (SketchPrimitive)getClientServerObject("SketchPrimitive");
  }

  @Override
  public Collection<SketchPrimitive> getPrimitives() {
    // The result always holds exactly one element, the "SketchPrimitive" object, even if that
    // element is null.
    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>();
    v.add( getSketchPrimitive() );
    return v;
  }

  @Override
  public String getIconPath() {
    return "/star/cadmodeler/icons/fixedConstraintIcon.png";
  }


  //
  // CAD export support.
  //

  @Override
  public void exportAsJournal( CadExportJournal journal ,
                               String specificSketchJournalName ,
                               NeoProperty constraintProperties
                             )
  {
    String firstPrimitiveJournalName = "null" ;

    // The primitive is referred to by its journal symbol, so it must already have been journaled
    // before this constraint is.
    firstPrimitiveJournalName = getSketchPrimitive().asJournalSymbol() ;

    String[] args = { firstPrimitiveJournalName } ;
    journal.methodToJournal( specificSketchJournalName, "addFixationConstraint", args ) ;
  }
}
