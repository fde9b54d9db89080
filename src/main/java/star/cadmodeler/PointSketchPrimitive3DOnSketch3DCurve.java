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
 * The 3D sketch point on sketch curve object.
 */
@StarBean(display="Sketch3D Point on Sketch3D Curve",
    hint="Sketch3D Point on Sketch3D Curve")
public class PointSketchPrimitive3DOnSketch3DCurve 
    extends PointSketchPrimitive3DBase {

  /**
   * The constructor.
   * @param key the key
   */
  public PointSketchPrimitive3DOnSketch3DCurve(ClientServerObjectKey key) {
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
    // x, y and z are kept, each repeated to give a zero-size box. For example, (7, 8, 9) gives
    // {7, 8, 9, 7, 8, 9}.
    double[] bounds = {point[0], point[1], point[2], point[0], point[1], point[2]};
    return new DoubleVector(bounds);
  }

  /**
   * Returns the reference curve of the point.
   * @return the reference curve of the point
   */
  public WireSketchPrimitive3D getReferenceCurve() {
    // This form never writes to the journal. The public setters do record by default.
    return getReferenceCurve(false);
  }

  /**
   * Returns the reference curve of the point.
   * @param recordMacro whether to record the macro
   * @return the reference curve of the point
   */
  public WireSketchPrimitive3D getReferenceCurve(boolean recordMacro) {
    if (recordMacro) {
      // The call is journaled before the server query runs, so the entry stays even if the query
      // fails.
      methodToJournal("getReferenceCurve");
    }
    NeoProperty response = execute("GetReferenceCurveOfPOC");
    WireSketchPrimitive3D refCurve = null;
    // The curve is resolved through the object registry rather than the CAD object repository.
    // Returns null when the response has no ReferenceCurve entry.
    if (response.containsKey("ReferenceCurve")) {
      ClientServerObjectKey refCurveKey = response.
        getObjectKey("ReferenceCurve", getObjectRegistry());
      refCurve = (WireSketchPrimitive3D) refCurveKey.getObject();
    }
    return refCurve;
  }

  /**
   * Sets the reference curve of the point.
   * @param curve the reference curve of the point
   */
  public void setReferenceCurve(WireSketchPrimitive3D curve) {
    // Unlike the getter, this form records the macro by default.
    setReferenceCurve(curve, true, false);
  }

  /**
   * Sets the reference curve of the point.
   * @param curve the reference curve of the point
   * @param recordMacro whether to record the macro
   */
  public void setReferenceCurve(WireSketchPrimitive3D curve, 
                                boolean recordMacro) {
    setReferenceCurve(curve, recordMacro, false);
  }

  /**
   * Sets the reference curve of the point.
   * @param curve the reference curve of the point
   * @param recordMacro whether to record the macro
   * @param silentMode whether to run in silent mode
   */
  @Internal
  public void setReferenceCurve(WireSketchPrimitive3D curve,
                                boolean recordMacro, boolean silentMode) {
    // A plain NeoProperty is used here, unlike the edge and face setters, which build a
    // CadObjectNeoProperty.
    NeoProperty args = new NeoProperty();
    args.put("ReferenceCurve", curve);
    args.put("SilentMode", silentMode);
    execute("SetReferenceCurveOfPOC", args);
    // The journal entry is written only after execute returns. It carries just the curve, so a
    // replay runs with silent mode off.
    if (recordMacro) {
      NeoJournableArgument[] argsArray = {curve};
      methodToJournal("setReferenceCurve", argsArray);
    }
  }

  /**
   * Sets the normalized reference parameter of the point.
   * @param normParam the normalized reference parameter of the point
   */
  public void setNormalizedParam(double normParam) {
    setNormalizedParam(normParam, true, false);
  }

  /**
   * Sets the normalized reference parameter of the point.
   * @param normParam the normalized reference parameter of the point
   * @param recordMacro whether to record the macro
   */
  public void setNormalizedParam(double normParam, boolean recordMacro) {
    setNormalizedParam(normParam, recordMacro, false);
  } 

  /**
   * Sets the normalized reference parameter of the point.
   * @param normParam the normalized reference parameter of the point
   * @param recordMacro whether to record the macro
   * @param silentMode whether to run in silent mode
   */
  @Internal
  public void setNormalizedParam(double normParam, boolean recordMacro, 
                                 boolean silentMode) {
    NeoProperty args = new NeoProperty();
    args.put("NormParam", normParam);
    args.put("SilentMode", silentMode); 
    execute("SetNormParamOfPOC", args);
    if (recordMacro) {
      // Only the value is journaled; silent mode is left out.
      NeoJournableArgument[] argsArray = {new NeoDoubleArg(normParam)};
      methodToJournal("setNormalizedParam", argsArray);
    }
  }

  /**
   * Sets the normalized parameter, passing the old value along, and
   * always records the macro.
   * @param oldValue the old normalized value
   * @param newValue the new normalized value
   */
  @Internal
  public void setNormalizedParam(double oldValue, double newValue) {
    // No SilentMode entry is sent. Only the new value is journaled, so a replay goes through the
    // one-argument setter without the old value.
    NeoProperty args = new NeoProperty();
    args.put("NormParam", newValue);
    args.put("OldNormParam", oldValue);
    execute("SetNormParamOfPOC", args);
    NeoJournableArgument[] argsArray = {new NeoDoubleArg(newValue)};
    methodToJournal("setNormalizedParam", argsArray);
  }

  /**
   * Gets the normalized reference parameter of the point.
   * @return the normalized reference parameter
   */
  public CadModelScalarQuantity getNormParam() {
    return (CadModelScalarQuantity) getClientServerObject("NormParam");
  }

  /**
   * Sets the normalized reference parameter of the point.
   * @param dist the normalized reference parameter
   */
  public void setNormParam(double dist) {
    // This goes through the quantity object, not the SetNormParamOfPOC command, and records
    // nothing here.
    getNormParam().setValue(dist);
  }

  /**
   * Gets the component of the object that matches the given journaled child.
   * @param child the object to match
   * @return the matching component
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Identity comparison against a fresh lookup of the NormParam child.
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
    
    int id = sketchPrimitiveProperty.getInt("SketchPrimitive3DId");
    String name = sketchPrimitiveProperty.getString("Name");
    // Export reads the BaseCurve entry, while getReferenceCurve reads ReferenceCurve from the
    // server response.
    ClientServerObjectKey curveKey = sketchPrimitiveProperty.
      getObjectKey("BaseCurve", getObjectRegistry());
    WireSketchPrimitive3D baseCurve = 
      (WireSketchPrimitive3D) curveKey.getObject();
    String edgeStr = baseCurve.asJournalSymbol();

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
      "addPointOnSketch3DCurve", args, this,
      PointSketchPrimitive3DOnSketch3DCurve.class); 
    
    // A second export with the same id replaces the earlier name.
    exportedPrimitiveIdAndJournalName.put(id, pointJournalName); 
    
    // This name matches what journalChild produces, so later journal lines refer to the new point.
    String normJournalName = pointJournalName + ".getNormParam()"; 
    normParam.exportCreationOfDPInJournal(journal, normJournalName); 
    normParam.exportAsJournal(journal, normJournalName); 
  }
}
