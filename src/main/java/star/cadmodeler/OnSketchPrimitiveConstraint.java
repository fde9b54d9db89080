/*
 * Exports a constraint between two sketch primitives as one addSketchPrimitiveProjectionConstraint
 * call on the sketch, with the input primitive first and the projected one second.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
  display="OnSketchPrimitive Constraint",
  hint="OnSketchPrimitive Constraint"
  )
public class OnSketchPrimitiveConstraint extends OutsideSketchConstraint {
  
  public OnSketchPrimitiveConstraint(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties) {
    // Both keys are read without a presence check and resolved through the object registry, and
    // both objects must be SketchPrimitive instances.
    ClientServerObjectKey inputPrimitiveKey = constraintProperties.getObjectKey("InputPrimitive", getObjectRegistry());
    SketchPrimitive inputPrimitive = (SketchPrimitive)inputPrimitiveKey.getObject();

    ClientServerObjectKey projPrimitiveKey = constraintProperties.getObjectKey("ProjectedPrimitive", getObjectRegistry());
    SketchPrimitive projPrimitive = (SketchPrimitive)projPrimitiveKey.getObject();
    
    String secPrimitiveJournalName = projPrimitive.asJournalSymbol();
    // Order matters: the input symbol goes first and the projection second.
    String[] args = new String[2];
    args[0] = inputPrimitive.asJournalSymbol();
    args[1] = secPrimitiveJournalName;
    journal.methodToJournal(sketchJournalName, "addSketchPrimitiveProjectionConstraint", args);
  }
}
