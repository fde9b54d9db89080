/*
 * Exports a constraint that ties a projected sketch primitive to a model edge as one
 * addEdgeConstraint call on the sketch's journal symbol, with the primitive first and the edge
 * second.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
  display="OnEdge Constraint",
  hint="OnEdge Constraint"
  )
public class OnEdgeConstraint extends OutsideSketchConstraint {
  
  public OnEdgeConstraint(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties) {
    // The projected primitive is read without a presence check, then resolved through the registry
    // and cast to SketchPrimitive.
    ClientServerObjectKey projPrimitiveKey = constraintProperties.getObjectKey("ProjectedPrimitive", getObjectRegistry());
    SketchPrimitive projPrimitive = (SketchPrimitive)projPrimitiveKey.getObject();
    
    String firstPrimitiveJournalName = projPrimitive.asJournalSymbol();
    // The edge is looked up in the model repository; when it resolves to null, nothing is
    // journaled for this constraint.
    Edge edge = (Edge) getSketch().getModel().getCadObjectRepository().getCadObject(constraintProperties, "Edge");
    if (edge != null) {
      String edgeStr = edge.asJournalSymbol();
      String[] args = new String[2];
      args[0] = firstPrimitiveJournalName;
      args[1] = edgeStr;
      journal.methodToJournal(sketchJournalName, "addEdgeConstraint", args);
    }      
  }
}
