package star.cadmodeler;

import java.util.HashMap;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * The 3D sketch point on edge object.
 */
@StarBean(display="Sketch3D Point on Edge",
    hint="Sketch3D Point on Edge")
public class PointSketchPrimitive3DOnEdge extends PointSketchPrimitive3DBase {

  /**
   * The constructor.
   * @param key the key
   */
  public PointSketchPrimitive3DOnEdge(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Returns the point.
   * @return the point
   */
  @Override
  public DoubleVector getPoint() {
    return getDoubleVector("Position");
  }

  /**
   * Returns the bounds of the point.
   * @return the bounds of the point
   */
  public DoubleVector getBounds() {
    double[] point = getPoint().toDoubleArray();
    // x, y and z are kept, each repeated to give a zero-size box. For example, a point at
    // (1, 2, 3) gives {1, 2, 3, 1, 2, 3}.
    double[] bounds = {point[0], point[1], point[2], point[0], point[1], point[2]};
    return new DoubleVector(bounds);
  }

  /**
   * Get the reference edge of the point.
   * @return the reference edge of the point
   */
  public Edge getReferenceEdgeOfPoint() {
    // This form never writes to the journal. The public setters do record by default.
    return getReferenceEdgeOfPoint(false);
  }

  /**
   * Get the reference edge of the point.
   * @param recordMacro Whether macro needs to be recorded
   * @return the reference edge of the point
   */
  public Edge getReferenceEdgeOfPoint(boolean recordMacro) {
    if (recordMacro) {
      // The call is journaled before the server query runs, so the entry is recorded even if the
      // query then fails.
      methodToJournal("getReferenceEdgeOfPoint");
    }
    NeoProperty response = execute("GetReferenceEdgeOfPoint");
    Edge refEdge = null;
    // Returns null when the response has no RefEdge entry.
    if (response.containsKey("RefEdge")) {
      refEdge = (Edge) getModel().getCadObjectRepository().
        getCadObject(response, "RefEdge");
    }
    return refEdge;
  }

  /**
   * Set the reference edge of the point.
   * @param edge the reference edge of the point
   */
  public void setReferenceEdgeOfPoint(Edge edge) {
    // Unlike the getter, this form records the macro by default.
    setReferenceEdgeOfPoint(edge, true, false);
  }

  /**
   * Set the reference edge of the point.
   * @param edge the reference edge of the point
   * @param recordMacro Whether macro needs to be recorded
   */
  public void setReferenceEdgeOfPoint(Edge edge, boolean recordMacro) {
    setReferenceEdgeOfPoint(edge, recordMacro, false);
  }

  /**
   * Set the reference edge of the point.
   * @param edge the reference edge of the point
   * @param recordMacro Whether macro needs to be recorded
   * @param silentMode whether to run in silent mode
   */
  @Internal
  public void setReferenceEdgeOfPoint(Edge edge,
                                      boolean recordMacro, boolean silentMode) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("RefEdge", edge);
    args.put("SilentMode", silentMode);
    execute("SetReferenceEdgeOfPoint", args);
    // The journal entry is written only after execute returns. It carries just the edge, so a
    // replay runs with silent mode off.
    if (recordMacro) {
      NeoJournableArgument[] argsArray = {edge};
      methodToJournal("setReferenceEdgeOfPoint", argsArray);
    }
  }

  /**
   * Sets the normalized reference edge parameter of the point.
   * @param normParam the normalized reference edge parameter of the point
   */
  public void setNormalizedParam(double normParam) {
    setNormalizedParam(normParam, true, false);
  }

  /**
   * Sets the normalized reference edge parameter of the point.
   * @param normParam the normalized reference edge parameter of the point
   * @param recordMacro whether to record the macro
   */
  public void setNormalizedParam(double normParam, boolean recordMacro) {
    setNormalizedParam(normParam, recordMacro, false);
  }

  /**
   * Sets the normalized reference edge parameter of the point.
   * @param normParam the normalized reference edge parameter of the point
   * @param recordMacro whether to record the macro
   * @param silentMode whether to run in silent mode
   */
  @Internal
  public void setNormalizedParam(double normParam, boolean recordMacro,
                                 boolean silentMode) {
    NeoProperty args = new NeoProperty();
    args.put("NormParam", normParam);
    args.put("SilentMode", silentMode); 
    execute("SetNormParamOfPointOnEdge", args);
    if (recordMacro) {
      // Only the value is journaled; silent mode is not part of the replayed call.
      NeoJournableArgument[] argsArray = {new NeoDoubleArg(normParam)};
      methodToJournal("setNormalizedParam", argsArray);
    }
  }

  /**
   * Gets the normalized reference edge parameter of the point.
   * @return the normalized reference edge parameter
   */
  public CadModelScalarQuantity getNormParam() {
    return (CadModelScalarQuantity) getClientServerObject("NormParam");
  }

  /**
   * Sets the normalized reference edge parameter of the point.
   * @param dist the normalized reference edge parameter
   */
  public void setNormParam(double dist) {
    // This goes through the quantity object rather than the SetNormParamOfPointOnEdge command, and
    // records nothing here.
    getNormParam().setValue(dist);
  }

  /**
   * Sets the normalized parameter, passing the old value along, and
   * always records the macro.
   * @param oldValue the old normalized value
   * @param newValue the new normalized value
   */
  @Internal
  public void setNormalizedParam(double oldValue, double newValue) {
    // Sends no SilentMode entry. The journal gets only the new value, so a replay goes through the
    // one-argument setter without the old value.
    NeoProperty args = new NeoProperty();
    args.put("NormParam", newValue);
    args.put("OldNormParam", oldValue);
    execute("SetNormParamOfPointOnEdge", args);
    NeoJournableArgument[] argsArray = {new NeoDoubleArg(newValue)};
    methodToJournal("setNormalizedParam", argsArray);
  }

  /**
   * Gets the component of the object that matches the given journaled child.
   * @param child the object to match
   * @return the matching component
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Identity comparison against a fresh lookup of the NormParam child on each call.
    if (child == getNormParam()) {
      j = j + "getNormParam()";
    } else {
      // The prefix built above is discarded; the superclass result is returned as it is.
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Exports as the journal.
   * @param journal the journal
   * @param featureName the feature presentation name
   * @param sketchPrimitiveProperty the property object of the sketch primitive
   * @param pointPrimitiveProperties points info
   * @param exportedPrimitiveIdAndJournalName the key-value map of integer
   * id and the journal name as String of the primitive
   */
  @Override
  public void exportAsJournal(CadExportJournal journal, String featureName,
                              NeoProperty sketchPrimitiveProperty, 
                              HashMap<Integer, NeoProperty> pointPrimitiveProperties,
                              HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {
    
    // All values come from the passed property, not from this object's current state.
    int id = sketchPrimitiveProperty.getInt("SketchPrimitive3DId");
    
    String name = sketchPrimitiveProperty.getString("Name");
    Edge edge = (Edge) getModel().getCadObjectRepository().
      getCadObject(sketchPrimitiveProperty, "Edge");
    // The property must hold an Edge entry; otherwise this dereference fails.
    String edgeStr = edge.asJournalSymbol();
    
    ClientServerObjectKey normaParamKey = sketchPrimitiveProperty.
      getObjectKey("NormParam", getObjectRegistry());
    CadModelScalarQuantity normParam = 
      (CadModelScalarQuantity) normaParamKey.getObject();

    // The parameter is written as its SI value.
    String[] args = {CadExportJournalUtilities.asJournal(journal, id), 
      CadExportJournalUtilities.asJournal(journal, name), 
      edgeStr,
      CadExportJournalUtilities.asJournal(journal, normParam.getSIValue())};
    
    String pointJournalName = journal.methodToJournal(featureName, 
      "addPointOnEdge", args, this, 
      PointSketchPrimitive3DOnEdge.class); 
    
    // Records the id under the new point's journal name; a second export with the same id replaces
    // the earlier name.
    exportedPrimitiveIdAndJournalName.put(id, pointJournalName); 
    // This name has the same form journalChild produces, so later journal lines for the quantity
    // refer to the new point.
    String offsetQuantJournalName = pointJournalName + ".getNormParam()"; 
    normParam.exportCreationOfDPInJournal(journal, offsetQuantJournalName); 
    normParam.exportAsJournal(journal, offsetQuantJournalName);  
      
  }

}
