/*
 * Journals the 3D form of the intersection-point constraint. It reads the same three property keys
 * as the 2D form, but the input primitive is a 3D sketch primitive and the recorded call is
 * addIntersectionProjectionConstraint3D.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * IntersectionPointConstraint3D.
 */
@StarBean(display = "IntersectionPoint Constraint", hint = "IntersectionPoint Constraint") 
public class IntersectionPointConstraint3D extends OutsideSketchConstraint
{
  /**
   * Constructor.
   * @param key the ClientServerObjectKey for this object
   */
  public IntersectionPointConstraint3D(ClientServerObjectKey key)
  { 
    super(key); 
  }
  
  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName,  NeoProperty constraintProperties)
  {
    ClientServerObjectKey inputPrimitiveKey;
    ClientServerObjectKey inputPointKey;
    ClientServerObjectKey projPrimitiveKey; 
    inputPrimitiveKey = constraintProperties.getObjectKey("InputPrimitive", this.getObjectRegistry());
    // Only the input primitive is cast to SketchPrimitive3D. The point and the projected primitive
    // below are still cast to SketchPrimitive, so a mismatched type in any slot throws
    // ClassCastException.
    SketchPrimitive3D inputPrimitive = (SketchPrimitive3D) inputPrimitiveKey.getObject();
    String firstPrimitiveJournalName = inputPrimitive.asJournalSymbol();
    
    inputPointKey = constraintProperties.getObjectKey("InputPoint", this.getObjectRegistry());
    SketchPrimitive inputPoint = (SketchPrimitive) inputPointKey.getObject();
    String pointPrimitiveJournalName = "null"; 
    pointPrimitiveJournalName = inputPoint.asJournalSymbol();
   
    projPrimitiveKey = constraintProperties.getObjectKey("ProjectedPrimitive", this.getObjectRegistry());
    SketchPrimitive projPrimitive = (SketchPrimitive) projPrimitiveKey.getObject();
    String projPrimitiveJournalName = projPrimitive.asJournalSymbol();
    
    String[] args = { firstPrimitiveJournalName, pointPrimitiveJournalName, projPrimitiveJournalName };
    // The three journal symbols go in by position as input primitive, point and projected
    // primitive, the same order in which the properties were read.
    journal.methodToJournal(sketchJournalName, "addIntersectionProjectionConstraint3D", args);    
  } 
}
