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
 * The 3D sketch point on face object.
 */
@StarBean(display="Sketch3D Point on Face",
    hint="Sketch3D Point on Face")
public class PointSketchPrimitive3DOnFace extends PointSketchPrimitive3DBase {

  /**
   * The constructor.
   * @param key the key
   */
  public PointSketchPrimitive3DOnFace(ClientServerObjectKey key) {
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
    // x, y and z are kept, each repeated to give a zero-size box. For example, (4, 5, 6) gives
    // {4, 5, 6, 4, 5, 6}.
    double[] bounds = {point[0], point[1], point[2], point[0], point[1], point[2]};
    return new DoubleVector(bounds);
  }

  /**
   * Get the reference face of the point.
   * @return the reference face of the point
   */
  public Face getReferenceFaceOfPoint() {
    // This form never writes to the journal. The public setters do record by default.
    return getReferenceFaceOfPoint(false);
  }

  /**
   * Get the reference face of the point.
   * @param recordMacro Whether macro needs to be recorded
   * @return the reference face of the point
   */
  public Face getReferenceFaceOfPoint(boolean recordMacro) {
    if (recordMacro) {
      // The call is journaled before the server query runs, so the entry stays even if the query
      // fails.
      methodToJournal("getReferenceFaceOfPoint");
    }
    NeoProperty response = execute("GetReferenceFaceOfPoint");
    Face refFace = null;
    // Returns null when the response has no RefFace entry.
    if (response.containsKey("RefFace")) {
      refFace = (Face) getModel().getCadObjectRepository().
        getCadObject(response, "RefFace");
    }
    return refFace;
  }

  /**
   * Set the reference face of the point.
   * @param face the reference face of the point
   */
  public void setReferenceFaceOfPoint(Face face) {
    // Unlike the getter, this form records the macro by default.
    setReferenceFaceOfPoint(face, true, false);
  }

  /**
   * Set the reference face of the point.
   * @param face the reference face of the point
   * @param recordMacro Whether macro needs to be recorded
   */
  public void setReferenceFaceOfPoint(Face face, boolean recordMacro) {
    setReferenceFaceOfPoint(face, recordMacro, false);
  }

  /**
   * Set the reference face of the point.
   * @param face the reference face of the point
   * @param recordMacro Whether macro needs to be recorded
   * @param silentMode whether to run in silent mode
   */
  @Internal
  public void setReferenceFaceOfPoint(Face face,
                                      boolean recordMacro, boolean silentMode) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("RefFace", face);
    args.put("SilentMode", silentMode);
    execute("SetReferenceFaceOfPoint", args);
    // The journal entry is written only after execute returns. It carries just the face, so a
    // replay runs with silent mode off.
    if (recordMacro) {
      NeoJournableArgument[] argsArray = {face};
      methodToJournal("setReferenceFaceOfPoint", argsArray);
    }
  }

  /**
   * Sets the normalized reference face parameter of the point.
   * @param normParamU the normalized reference face U parameter of the point
   * @param normParamV the normalized reference face V parameter of the point
   */
  public void setNormalizedParam(double normParamU, double normParamV) {
    setNormalizedParam(normParamU, normParamV, true, false);
  }

  /**
   * Sets the normalized reference face parameter of the point.
   * @param normParamU the normalized reference face U parameter of the point
   * @param normParamV the normalized reference face V parameter of the point
   * @param recordMacro whether to record the macro
   */
  public void setNormalizedParam(double normParamU, double normParamV, 
                                 boolean recordMacro) {
    setNormalizedParam(normParamU, normParamV, recordMacro, false);
  }

  /**
   * Sets the normalized reference face parameter of the point.
   * @param normParamU the normalized reference face U parameter of the point
   * @param normParamV the normalized reference face V parameter of the point
   * @param recordMacro whether to record the macro
   * @param silentMode whether to run in silent mode
   */
  @Internal
  public void setNormalizedParam(double normParamU, double normParamV,
                                 boolean recordMacro, boolean silentMode) {
    NeoProperty args = new NeoProperty();
    args.put("NormParamU", normParamU);
    args.put("NormParamV", normParamV);
    args.put("SilentMode", silentMode); 
    execute("SetNormParamOfPointOnFace", args);
    if (recordMacro) {
      // U and V are journaled in that order; silent mode is left out.
      NeoJournableArgument[] argsArray = {new NeoDoubleArg(normParamU), 
                                          new NeoDoubleArg(normParamV)};
      methodToJournal("setNormalizedParam", argsArray);
    }
  }

  /**
   * Gets the normalized reference face U parameter of the point.
   * @return the normalized reference face U parameter
   */
  public CadModelScalarQuantity getNormParamU() {
    return (CadModelScalarQuantity) getClientServerObject("NormParamU");
  }

  /**
   * Gets the normalized reference face V parameter of the point.
   * @return the normalized reference face V parameter
   */
  public CadModelScalarQuantity getNormParamV() {
    return (CadModelScalarQuantity) getClientServerObject("NormParamV");
  }

  /**
   * Sets the normalized reference face U parameter of the point.
   * @param dist the normalized reference face U parameter
   */
  public void setNormParamU(double dist) {
    // This goes through the quantity object, not the SetNormParamOfPointOnFace command, and
    // records nothing here.
    getNormParamU().setValue(dist);
  }

  /**
   * Sets the normalized reference face V parameter of the point.
   * @param dist the normalized reference face V parameter
   */
  public void setNormParamV(double dist) {
    getNormParamV().setValue(dist);
  }

  /**
   * Sets the normalized parameters, passing the old values along, and
   * always records the macro.
   * @param oldValue the old normalized values
   * @param newValue the new normalized values
   */
  @Internal
  public void setNormalizedParam(DoubleVector oldValue, DoubleVector newValue) {
    // Both vectors must hold at least two entries, index 0 for U and index 1 for V; shorter
    // vectors throw.
    NeoProperty args = new NeoProperty();
    args.put("NormParamU", newValue.get(0));
    args.put("NormParamV", newValue.get(1));
    args.put("OldNormParamU", oldValue.get(0));
    args.put("OldNormParamV", oldValue.get(1));
    // No SilentMode entry is sent. Only the new values are journaled, so a replay goes through the
    // two-value setter without the old ones.
    execute("SetNormParamOfPointOnFace", args);
    NeoJournableArgument[] argsArray = {new NeoDoubleArg(newValue.get(0)),
      new NeoDoubleArg(newValue.get(1))};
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
    // Identity comparisons against fresh lookups of the U and V children.
    if (child == getNormParamU()) {
      j = j + "getNormParamU()";
    } else if (child == getNormParamV()) {
      j = j + "getNormParamV()";
    } else {
      // The prefix built above is discarded; the superclass result is returned as it is.
      j = super.journalChild(child);
    }
    return j;
  }
  
  /**
   * Exports as the journal.
   * @param journal the Journal
   * @param featureName the feature presentation name
   * @param sketchPrimitiveProperty the property of the sketch primitive
   * @param pointPrimitiveProperties points info
   * @param exportedPrimitiveIdAndJournalName the key-value map of integer
   * id and the journal name as String of the primitive
   */
  @Override
  public void exportAsJournal(CadExportJournal journal, String featureName,
                              NeoProperty sketchPrimitiveProperty, 
                              HashMap<Integer, NeoProperty> pointPrimitiveProperties,
                              HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {
    
    int id = sketchPrimitiveProperty.getInt("SketchPrimitive3DId");
    String name = sketchPrimitiveProperty.getString("Name");
    Face face = (Face) getModel().getCadObjectRepository().
      getCadObject(sketchPrimitiveProperty, "Face");
    // The property must hold a Face entry; otherwise this dereference fails.
    String faceStr = face.asJournalSymbol();
    
    ClientServerObjectKey normaParamUKey = sketchPrimitiveProperty.
      getObjectKey("NormParamU", getObjectRegistry());
    CadModelScalarQuantity normParamU = 
      (CadModelScalarQuantity) normaParamUKey.getObject();
    ClientServerObjectKey normaParamVKey = sketchPrimitiveProperty.
      getObjectKey("NormParamV", getObjectRegistry());
    CadModelScalarQuantity normParamV = 
      (CadModelScalarQuantity) normaParamVKey.getObject();
    
    // The argument order is id, name, face, U, then V, with both parameters as SI values.
    String[] args = {
      CadExportJournalUtilities.asJournal(journal, id), 
      CadExportJournalUtilities.asJournal(journal, name), 
      faceStr,
      CadExportJournalUtilities.asJournal(journal, normParamU.getSIValue()),
      CadExportJournalUtilities.asJournal(journal, normParamV.getSIValue())};
    
    String pointJournalName = journal.methodToJournal(featureName, 
      "addPointOnFace", args, this, PointSketchPrimitive3DOnFace.class);
    
    // A second export with the same id replaces the earlier name.
    exportedPrimitiveIdAndJournalName.put(id, pointJournalName);
    
    // These names match what journalChild produces for U and V.
    String normParamUJournalName = pointJournalName + ".getNormParamU()"; 
    normParamU.exportCreationOfDPInJournal(journal, normParamUJournalName);
    normParamU.exportAsJournal(journal, normParamUJournalName);  
    
    String normParamVJournalName = pointJournalName + ".getNormParamV()"; 
    normParamV.exportCreationOfDPInJournal(journal, normParamVJournalName);
    normParamV.exportAsJournal(journal, normParamVJournalName);  
  }

}
