/*
 * Writes an intersection-point constraint into a CAD export journal. It resolves the three sketch
 * primitives named in the constraint's property set, takes their journal symbols, and records one
 * addIntersectionProjectionConstraint call on the sketch.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * IntersectionPointConstraint.
 */
@StarBean(display = "IntersectionPoint Constraint", hint = "IntersectionPoint Constraint") 
public class IntersectionPointConstraint extends OutsideSketchConstraint
{
  /**
   * Constructor.
   * @param key the ClientServerObjectKey for this object
   */
  public IntersectionPointConstraint(ClientServerObjectKey key)
  { 
    super(key); 
  }
  
  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName,  NeoProperty constraintProperties)
  {
    ClientServerObjectKey inputPrimitiveKey;
    ClientServerObjectKey inputPointKey;
    ClientServerObjectKey projPrimitiveKey; 
    // Each key is looked up in this constraint's object registry. The object it resolves to must
    // be a SketchPrimitive, or the cast throws ClassCastException.
    inputPrimitiveKey = constraintProperties.getObjectKey("InputPrimitive", this.getObjectRegistry());
    SketchPrimitive inputPrimitive = (SketchPrimitive) inputPrimitiveKey.getObject();
    String firstPrimitiveJournalName = inputPrimitive.asJournalSymbol();
    
    inputPointKey = constraintProperties.getObjectKey("InputPoint", this.getObjectRegistry());
    SketchPrimitive inputPoint = (SketchPrimitive) inputPointKey.getObject();
    String pointPrimitiveJournalName = "null"; 
    pointPrimitiveJournalName = inputPoint.asJournalSymbol();
   
    projPrimitiveKey = constraintProperties.getObjectKey("ProjectedPrimitive", this.getObjectRegistry());
    SketchPrimitive projPrimitive = (SketchPrimitive) projPrimitiveKey.getObject();
    String projPrimitiveJournalName = projPrimitive.asJournalSymbol();
    
    // The order is fixed: first the intersected primitive, then the point, then the projected
    // primitive. The replayed call receives them by position.
    String[] args = { firstPrimitiveJournalName, pointPrimitiveJournalName, projPrimitiveJournalName };
    journal.methodToJournal(sketchJournalName, "addIntersectionProjectionConstraint", args);    
  }  
}
