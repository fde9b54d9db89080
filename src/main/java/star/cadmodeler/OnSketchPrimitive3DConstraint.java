/*
 * Exports a constraint between a 3D sketch primitive and a projected sketch primitive as one
 * addSketchPrimitive3DProjectionConstraint call on the sketch, with the input primitive first and
 * the projected one second.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
  display="OnSketchPrimitive3D Constraint",
  hint="OnSketchPrimitive3D Constraint"
  )
public class OnSketchPrimitive3DConstraint extends OutsideSketchConstraint {
  
  public OnSketchPrimitive3DConstraint(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties) {
    // InputPrimitive must resolve to a SketchPrimitive3D, unlike the plain sketch primitive the 2D
    // variant expects; a different type makes the cast throw.
    ClientServerObjectKey inputPrimitiveKey = constraintProperties.getObjectKey("InputPrimitive", getObjectRegistry());
    SketchPrimitive3D inputPrimitive = (SketchPrimitive3D)inputPrimitiveKey.getObject();

    ClientServerObjectKey projPrimitiveKey = constraintProperties.getObjectKey("ProjectedPrimitive", getObjectRegistry());
    SketchPrimitive projPrimitive = (SketchPrimitive)projPrimitiveKey.getObject();
    
    String secPrimitiveJournalName = projPrimitive.asJournalSymbol();
    // Order matters: the input symbol goes first and the projection second.
    String[] args = new String[2];
    args[0] = inputPrimitive.asJournalSymbol();
    args[1] = secPrimitiveJournalName;
    journal.methodToJournal(sketchJournalName, "addSketchPrimitive3DProjectionConstraint", args);
  }
}
